/*
 * Turns slider changes into volume writes posted to the calling thread's looper, using
 * VolumeSetTask for MusicEdgeView and VolumeSetTask2 for the other constructor's view. fromUser is
 * not checked, so programmatic setProgress calls also write the stream volume.
 */
package com.google.android.gms.dynamic;

import android.os.Handler;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicEdgeView musicView;
    final MusicEdgeView2 view;

    VolumeSeekListener(MusicEdgeView musicView) {
        this.musicView = musicView;
        this.view = null;
    }

    VolumeSeekListener(MusicEdgeView2 volumeBarView) {
        this.musicView = null;
        view = volumeBarView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (musicView != null) {
            new Handler().post(new VolumeSetTask(this, progress));
        } else {
            new Handler().post(new VolumeSetTask2(this, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
}
