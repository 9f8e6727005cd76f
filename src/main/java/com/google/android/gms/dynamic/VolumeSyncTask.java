package com.google.android.gms.dynamic;

/**
 * Copies the current music volume onto the seek bar. This code has no catch.
 */
final class VolumeSyncTask implements Runnable {
    private final MusicEdgeView musicView;

    VolumeSyncTask(MusicEdgeView musicView) {
        this.musicView = musicView;
    }

    @Override
    public void run() {
        MusicEdgeView musicView = this.musicView;
        musicView.volumeSeekBar.setProgress(musicView.audioManager.getStreamVolume(musicView.audioManager.STREAM_MUSIC));
    }
}
