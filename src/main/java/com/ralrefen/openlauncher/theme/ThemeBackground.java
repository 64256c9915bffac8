/*
 * Lets a theme replace a tile's background. setBg installs the spec's own drawable if it has one,
 * or else builds a rounded GradientDrawable from the spec's colour and corner radius. A null spec
 * changes nothing.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tile background that the theme in use may replace. Without a spec (the built-in look) the
 * layout's own background stays.
 */
public class ThemeBackground extends View {

    public ThemeBackground(Context context) {
        super(context);
    }

    public ThemeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ordinary entry point: installs the spec and asks for a redraw.
     */
    public void setBg(IconPackManager.BgSpec spec) {
        setBg(spec, true);
    }

    /** redraw = false while the view is still being built (nothing to redraw yet). */
    public void setBg(IconPackManager.BgSpec spec, boolean redraw) {
        // Returns before touching the background, so a view that already took one spec keeps it
        // when later given null.
        if (spec == null) return;
        Drawable drawable = spec.getDrawable();
        if (drawable == null) {
            // Fallback shape. setCornerRadius takes pixels, so a corner value of 12 gives 12 px
            // corners on any screen density.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(spec.getBackground_color());
            shape.setCornerRadius(spec.getBackground_corner());
            drawable = shape;
        }
        setBackground(drawable);
        if (redraw) invalidate();
    }
}
