/*
 * Sets the volume bar from the music stream. Max is set first so the current level is not clamped
 * by the bar's old max. VolumeSeekListener is attached last, so setProgress here does not reach
 * it.
 */
package com.google.android.gms.dynamic;

import android.media.AudioManager;

final class VolumeInitTask implements Runnable {
    private final MusicEdgeView2 view;

    VolumeInitTask(MusicEdgeView2 volumeBarView) {
        view = volumeBarView;
    }

    @Override
    public final void run() {
        try {
            view.volumeBar.setMax(view.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            view.volumeBar.setProgress(view.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            view.volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(view));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
