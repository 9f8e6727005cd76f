/*
 * Draws a two-path icon whose shape, offset and rotation all follow progress, which an animator
 * can drive through PROGRESS. Progress 1 draws a triangle made of two halves overlapping by 1 px,
 * and progress 0 draws two separate bars. onBoundsChange must run before draw, because every size
 * comes from the bounds height. forward picks the rotation formula and is flipped by
 * PlayPauseAnimListener.
 */
package com.google.android.gms.dynamic;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public final class PlayPauseDrawable extends Drawable {
    /**
     * Exposes progress to property animators; each set triggers a redraw so every animation frame
     * is painted.
     */
    public static final Property<PlayPauseDrawable, Float> PROGRESS = new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
        @Override
        public final Float get(PlayPauseDrawable drawable) {
            return drawable.progress;
        }

        @Override
        public final void set(PlayPauseDrawable drawable, Float value) {
            drawable.progress = value;
            drawable.invalidateSelf();
        }
    };
    private final Path leftPath = new Path();
    private final Path rightPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    /**
     * Starts at 1, the triangle shape, at the 90° rotation that both formulas give.
     */
    public float progress = 1.0F;
    public boolean forward = true;
    private float pauseBarWidth;
    private float barHeight;
    private float pauseBarDistance;
    private float width;
    private float height;

    public PlayPauseDrawable(int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public final void draw(Canvas canvas) {
        float xOffset = 0.0F;
        // Example with 100x100 bounds: barHeight 40, pauseBarWidth 16, pauseBarDistance ≈10.67.
        // This value runs from 9.67 at progress 0 to -1 at progress 1.
        float barDistance = pauseBarDistance + progress * (xOffset - pauseBarDistance) - 1.0F;
        // Goes from pauseBarWidth at progress 0 to barHeight / 2 at 1, which is 16 to 20 in the
        // 100x100 example.
        float barWidth = (barHeight / 2.0F - pauseBarWidth) * progress + pauseBarWidth;
        // xOffset is 0, so this is progress × barWidth: the left bar's top-left corner slides from
        // x 0 to barWidth, turning the rectangle into a right triangle.
        float firstBarTopLeft = progress * (barWidth - xOffset) + xOffset;

        float secondBarLeft = (barWidth + barDistance);
        // At progress 0 this is the right bar's bottom-right x, giving a rectangle; at 1 it equals
        // secondBarLeft, so the bar becomes the mirrored triangle half.
        float secondBarTopRight = (barWidth * 2.0F + barDistance)
                + progress * (secondBarLeft - (barWidth * 2.0F + barDistance));

        // Paths are rebuilt on every draw, so they must be cleared first or the old outline would
        // stay in them.
        leftPath.rewind();
        rightPath.rewind();

        leftPath.moveTo(xOffset, xOffset);
        leftPath.lineTo(firstBarTopLeft, -barHeight);
        leftPath.lineTo(barWidth, -barHeight);
        leftPath.lineTo(barWidth, 0.0F);
        leftPath.close();

        rightPath.moveTo(barWidth + barDistance, 0.0F);
        rightPath.lineTo(barWidth + barDistance, -barHeight);
        rightPath.lineTo(secondBarTopRight, -barHeight);
        rightPath.lineTo(barWidth * 2.0F + barDistance, 0.0F);
        rightPath.close();

        canvas.save();

        // Shifts the shape right by up to barHeight / 8, 5 px in the example, at progress 1.
        float translateXOffset = xOffset + (barHeight / 8.0F - xOffset) * progress;
        canvas.translate(translateXOffset, 0.0F);

        // With forward set, the angle runs from 180° at progress 0 to 90° at 1; otherwise it runs
        // from 0° to 90°. Both end at 90° when progress is 1.
        float rotateDegrees = (forward ? (90.0F + (1.0F - progress) * 90.0F) : 90.0F * progress);
        canvas.rotate(rotateDegrees, width / 2.0F, height / 2.0F);
        // The paths are built upward from y 0, so this shift puts the middle of their combined
        // width and height on the bounds centre.
        canvas.translate(width / 2.0F - (barWidth * 2.0F + barDistance) / 2.0F, height / 2.0F + barHeight / 2.0F);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        // Translucent because only the paths are painted and the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * All geometry scales from the bounds height. barHeight, pauseBarWidth and pauseBarDistance are
     * each a fixed fraction of the previous value.
     */
    @Override
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        bounds.set(rect);
        width = bounds.width();
        height = bounds.height();
        barHeight = height / 2.5F;
        pauseBarWidth = barHeight / 2.5F;
        pauseBarDistance = pauseBarWidth / 1.5F;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
