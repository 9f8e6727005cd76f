package com.google.android.gms.dynamic;

/**
 * Sets up the seek bar range and position from the music stream.
 */
final class SeekInitTask implements Runnable {
    private final MusicEdgeView musicView;

    SeekInitTask(MusicEdgeView musicView) {
        this.musicView = musicView;
    }

    @Override
    public void run() {
        MusicEdgeView musicView = this.musicView;
        try {
            musicView.volumeSeekBar.setMax(musicView.audioManager.getStreamMaxVolume(musicView.audioManager.STREAM_MUSIC));
            musicView.volumeSeekBar.setProgress(musicView.audioManager.getStreamVolume(musicView.audioManager.STREAM_MUSIC));
            // Attached last, so the initial setProgress does not write the volume back.
            musicView.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(musicView));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
