/*
 * FrameLayout that paints, clipped to a rounded rect, the matching slice of Application's blurred
 * home wallpaper and then the color tint. The framework draws the children after onDraw, outside
 * that clip.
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
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.Application;

/**
 * A rounded tile: the part of the blurred home wallpaper behind it, tinted with color. Subclasses
 * create their children in setupViews, which the constructor calls.
 */
public class BlurViewColor extends FrameLayout {
    /**
     * Semi-transparent white tint. Assigning it does not invalidate, so a caller must trigger a
     * redraw for a new value to show.
     */
    public int color = 0x33FFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path clip = new Path();
    private final int[] location = new int[2];

    public BlurViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the blur and tint would never
        // paint.
        setWillNotDraw(false);
        // Runs before subclass field initializers, so an override must not rely on its own
        // initialized fields.
        setupViews();
    }

    public void setupViews() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is a sixth of the shorter side: a 120x90 tile gets 15 px corners.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        Bitmap blur = Application.get().blurredHomeWallpaper;
        if (blur != null && !blur.isRecycled()) {
            // The blurred bitmap covers the whole screen at a smaller scale.
            getLocationOnScreen(location);
            // One scale serves both axes and is taken from widths only. Example: a blur 270 px
            // wide on a 1080 px screen gives 0.25, so a 200x200 view at (100,400) reads src
            // (25,100)-(75,150).
            float scale = (float) blur.getWidth() / Application.get().getScreenWidth();
            Rect src = new Rect((int) (location[0] * scale), (int) (location[1] * scale),
                    (int) ((location[0] + getWidth()) * scale), (int) ((location[1] + getHeight()) * scale));
            canvas.drawBitmap(blur, src, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        // Drawn even when no blur bitmap exists, so the tile still shows the tint alone.
        canvas.drawColor(color);
        // Restores before super so that later drawing is not clipped.
        canvas.restore();
        super.onDraw(canvas);
    }
}
