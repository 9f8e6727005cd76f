package com.google.android.gms.dynamic;

import android.os.Handler;
import android.widget.SeekBar;

/**
 * Writes the seek bar position to the music stream.
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicEdgeView2 view;

    VolumeSeekListener(MusicEdgeView2 volumeBarView) {
        view = volumeBarView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls also post a write of that
        // level.
        new Handler().post(new VolumeSetTask2(this, progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
