/*
 * Sets the slider's range to the music-stream maximum and its value to the current volume, then
 * attaches the listener; attaching last keeps this first setProgress from writing the volume back.
 */
package com.google.android.gms.dynamic;

import android.media.AudioManager;

final class SeekInitTask implements Runnable {
    private final MusicEdgeView musicView;

    SeekInitTask(MusicEdgeView musicView) {
        this.musicView = musicView;
    }

    @Override
    public void run() {
        try {
            musicView.volumeSeekBar.setMax(musicView.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            musicView.volumeSeekBar.setProgress(musicView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            musicView.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(musicView));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
