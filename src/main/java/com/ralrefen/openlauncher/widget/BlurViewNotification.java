/*
 * A caller passes the current blurred bitmap to updateBlur each frame, and it invalidates only
 * when the bitmap reference, the force flag or the view's screen position has changed. onDraw
 * records that position in lastX/lastY, cuts the matching slice out of the bitmap, and draws it
 * into a rounded clip under a fixed tint. setBlurBitmap stores a bitmap and redraws without that
 * comparison.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded card background that shows the part of the blurred wallpaper lying under it on
 * screen, lightly tinted. The blurred bitmap may be smaller than the screen (e.g. a quarter); the
 * view's screen rect is scaled into it.
 */
public class BlurViewNotification extends View {
    private static final int TINT = 0x26FFFFFF;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final int[] location = new int[2];
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private Bitmap blur;
    /**
     * Start at MIN_VALUE so the first updateBlur always counts as a move and redraws.
     */
    private int lastX = Integer.MIN_VALUE, lastY = Integer.MIN_VALUE;

    public BlurViewNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new blurred wallpaper. */
    public void setBlurBitmap(boolean force, Bitmap bitmap) {
        // Stores the bitmap and invalidates every time, unlike updateBlur.
        blur = bitmap;
        invalidate();
    }

    /** Called before each frame: redraws only when the bitmap changed or the view moved on screen. */
    public void updateBlur(boolean force, Bitmap bitmap) {
        getLocationOnScreen(location);
        // Compares references, so a bitmap changed in place under the same object redraws only
        // when force is set or the view has moved.
        if (force || bitmap != blur || location[0] != lastX || location[1] != lastY) {
            blur = bitmap;
            invalidate();
        }
    }

    /** Takes the size its card fixes, never the size merely offered (which would stretch a wrap_content card). */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // resolveSize(0, spec) yields the spec size only for EXACTLY; AT_MOST and UNSPECIFIED both
        // give 0. The card's exact size must therefore reach this view, or it measures to 0.
        setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The position is saved at draw time, so updateBlur compares against what was last drawn.
        getLocationOnScreen(location);
        lastX = location[0];
        lastY = location[1];
        // 14 dp: at density 3 the corners are 42 px.
        float radius = 14 * getResources().getDisplayMetrics().density;
        dst.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(dst, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // A null or recycled bitmap skips the slice and leaves only the tint.
        if (blur != null && !blur.isRecycled()) {
            // Each axis has its own scale. Example: a 270x600 bitmap on a 1080x2400 display gives
            // 0.25 on both axes, so a 1000x300 view at (40,200) reads src (10,50)-(260,125).
            float scaleX = blur.getWidth() / (float) getResources().getDisplayMetrics().widthPixels;
            float scaleY = blur.getHeight() / (float) getResources().getDisplayMetrics().heightPixels;
            src.set((int) (lastX * scaleX), (int) (lastY * scaleY),
                    (int) ((lastX + getWidth()) * scaleX), (int) ((lastY + getHeight()) * scaleY));
            canvas.drawBitmap(blur, src, dst, paint);
        }
        canvas.drawColor(TINT);
        canvas.restore();
    }
}
