/*
 * Shrinks an image view to 80% while it is pressed and returns it to full size on release,
 * animating over 100 ms each time.
 */
package com.tools.vietbm.peopledge.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image button that shrinks while pressed.
 */
public class ImageViewClickAnimation extends AppCompatImageView {

    /**
     * This is the only constructor, the two-argument form that layout inflation calls.
     */
    public ImageViewClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Each press change starts a new animation from the current scale, so releasing mid-shrink
        // grows back from wherever the shrink stopped.
        float scale = pressed ? 0.8F : 1.0F;
        animate().scaleX(scale).scaleY(scale).setDuration(100);
    }
}
