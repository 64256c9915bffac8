/*
 * ImageView tile. setType(1) swaps the image for a CircleIndicator, which is drawn on top of the
 * image each frame; any other type drops the indicator.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.controlcenter.CircleIndicator;

/** A control-centre shortcut tile. Type 1 (screen recorder) draws the recording dot-in-ring itself. */
public class CCItemDb extends AppCompatImageView {
    private CircleIndicator indicator;

    public CCItemDb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        // Switching away from type 1 does not restore the image cleared on the next line; a caller
        // must set it again.
        indicator = type == 1 ? new CircleIndicator(getContext()) : null;
        if (indicator != null) setImageDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator == null) return;
        // Laid out to the full tile on every draw, so it follows size changes.
        indicator.layout(0, 0, getWidth(), getHeight());
        indicator.draw(canvas);
    }
}
