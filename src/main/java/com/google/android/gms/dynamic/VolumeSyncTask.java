/*
 * Copies the current music-stream volume into the slider; because the slider listener fires on any
 * change, the same value is then written back to the stream.
 */
package com.google.android.gms.dynamic;

import android.media.AudioManager;

final class VolumeSyncTask implements Runnable {
    private final MusicEdgeView musicView;

    VolumeSyncTask(MusicEdgeView musicView) {
        this.musicView = musicView;
    }

    @Override
    public void run() {
        musicView.volumeSeekBar.setProgress(musicView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
