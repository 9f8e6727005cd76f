/*
 * Moves a PlayPauseDrawable's PROGRESS with an ObjectAnimator toward 1 when paused and 0 when
 * playing. Only one animator is kept at a time, and each new one gets a PlayPauseAnimListener on
 * the drawable.
 */
package vietbm.edgeview.music_edge.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.google.android.gms.dynamic.PlayPauseAnimListener;
import com.google.android.gms.dynamic.PlayPauseDrawable;

/**
 * Play/pause button: paused shows the play triangle, playing the pause bars, morphing between
 * them.
 */
public class PlayPauseView extends AppCompatImageView {
    private final PlayPauseDrawable drawable = new PlayPauseDrawable(Color.WHITE);
    /**
     * This starts true, so a first setPaused(true) returns early and only setPaused(false)
     * animates.
     */
    private boolean paused = true;
    private ObjectAnimator animator;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(drawable);
    }

    public void setPaused(boolean paused) {
        // Repeating the current state returns early and leaves any running animation alone.
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        // The old animator is cancelled so it stops writing progress while the new one runs.
        if (animator != null) {
            animator.cancel();
        }
        // Only the end value is given, so the animator starts from the drawable's current
        // progress, and a reversal mid-way continues from there.
        animator = ObjectAnimator.ofFloat(drawable, PlayPauseDrawable.PROGRESS, paused ? 1.0F : 0.0F);
        animator.addListener(new PlayPauseAnimListener(drawable));
        animator.start();
    }
}
