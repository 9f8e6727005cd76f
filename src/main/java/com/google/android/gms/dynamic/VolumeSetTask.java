package com.google.android.gms.dynamic;

/**
 * Applies a seek bar value as the music stream volume.
 */
final class VolumeSetTask implements Runnable {
    private final VolumeSeekListener listener;
    private final int volume;

    VolumeSetTask(VolumeSeekListener listener, int volume) {
        this.listener = listener;
        this.volume = volume;
    }

    @Override
    public void run() {
        VolumeSeekListener seekListener = this.listener;

        MusicEdgeView musicView = seekListener.musicView;
        int progress = this.volume;
        // Flags 0: no volume panel and no sound on change.
        musicView.audioManager.setStreamVolume(musicView.audioManager.STREAM_MUSIC, progress, 0);
    }
}
