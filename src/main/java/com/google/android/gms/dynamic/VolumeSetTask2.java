/*
 * Sets the music stream to the volume captured at construction, reaching the AudioManager through
 * the listener's view; flags 0 shows no system volume UI.
 */
package com.google.android.gms.dynamic;

import android.media.AudioManager;

final class VolumeSetTask2 implements Runnable {
    private final VolumeSeekListener listener;
    private final int volume;

    VolumeSetTask2(VolumeSeekListener listener, int volume) {
        this.listener = listener;
        this.volume = volume;
    }

    @Override
    public final void run() {
        listener.view.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
