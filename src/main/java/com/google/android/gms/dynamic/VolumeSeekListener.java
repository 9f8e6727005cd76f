package com.google.android.gms.dynamic;

import android.os.Handler;
import android.widget.SeekBar;

/**
 * Writes seek bar changes to the music stream.
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicEdgeView musicView;

    VolumeSeekListener(MusicEdgeView musicView) {
        this.musicView = musicView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a programmatic setProgress also writes its value back to the
        // stream.
        new Handler().post(new VolumeSetTask(this, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
}
