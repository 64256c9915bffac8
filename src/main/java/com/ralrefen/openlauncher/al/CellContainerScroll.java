/*
 * Makes a CellContainer whose height is set by the app-wide cell height rather than by the parent.
 * Horizontal padding comes from LauncherPrefs, with no vertical padding. The measured height is
 * rows × cell height, plus the bottom screen inset and the overlay handle dimension.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.widget.CellContainer;

import util.ScreenInsets;

import app.launcher.LauncherPrefs;

public class CellContainerScroll extends CellContainer {

    public CellContainerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(LauncherPrefs.getInstance().getHorizontalSpacing(), 0, LauncherPrefs.getInstance().getHorizontalSpacing(), 0);
    }

    @Override
    public int getCellHeight() {
        // The cell height comes from the shared Application value, not from this container's own
        // size.
        return Application.getInstance().cellHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The super measurement is replaced only when both the cell height and the row count are
        // positive. For example, cell height 200, 5 rows, inset 48 and handle 24 give 1072 px.
        if (getCellHeight() > 0 && rowCount > 0) {
            int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int h = getCellHeight() * rowCount
                    + ScreenInsets.getInstance().getBottomInset()
                    + getResources().getDimensionPixelSize(R.dimen.overlay_handle_width);

            setMeasuredDimension(w, h);
        }
    }
}
