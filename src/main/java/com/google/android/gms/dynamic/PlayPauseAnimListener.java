/*
 * Flips the drawable's forward flag at the start of each animation it listens to, so draw()
 * switches between its two rotation formulas on successive runs.
 */
package com.google.android.gms.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PlayPauseAnimListener extends AnimatorListenerAdapter {
    final PlayPauseDrawable drawable;

    public PlayPauseAnimListener(PlayPauseDrawable playPauseDrawable) {
        super();
        drawable = playPauseDrawable;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        drawable.forward = !drawable.forward;
    }
}
