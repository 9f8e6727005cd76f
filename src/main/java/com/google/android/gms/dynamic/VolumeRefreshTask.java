/*
 * Moves the view's volume bar to the music stream's current level, leaving max and the seek
 * listener as VolumeInitTask set them.
 */
package com.google.android.gms.dynamic;

import android.media.AudioManager;

final class VolumeRefreshTask implements Runnable {
    private final MusicEdgeView2 view;

    VolumeRefreshTask(MusicEdgeView2 volumeBarView) {
        view = volumeBarView;
    }

    @Override
    public final void run() {
        view.volumeBar.setProgress(view.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
