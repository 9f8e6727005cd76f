/*
 * Writes the slider value to the music stream with flags 0, so no system volume UI appears; it
 * reads musicView, which only the MusicEdgeView constructor of the listener sets.
 */
package com.google.android.gms.dynamic;

import android.media.AudioManager;

final class VolumeSetTask implements Runnable {
    private final VolumeSeekListener listener;
    private final int volume;

    VolumeSetTask(VolumeSeekListener listener, int volume) {
        this.listener = listener;
        this.volume = volume;
    }

    @Override
    public void run() {
        listener.musicView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
