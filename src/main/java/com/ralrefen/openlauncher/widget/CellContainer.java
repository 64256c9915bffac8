/*
 * ViewGroup that lays children on a fixed grid, with column and row counts read from LauncherPrefs
 * at construction. Cell size is derived from the measured size less padding, so getCellWidth,
 * getCellHeight and cellAt only give useful values after a measure pass. isFree and findFreeCell
 * read the children's LayoutParams. addView never checks that a cell is free, so callers choose
 * positions and children may overlap.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.launcher.LauncherPrefs;

/**
 * A grid of columnCount x rowCount cells. Each child stands at its LayoutParams cell (x, y) and
 * spans spanX x spanY cells.
 */
public class CellContainer extends ViewGroup {
    protected int columnCount;
    protected int rowCount;

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnCount = LauncherPrefs.getInstance().getColumnCount();
        rowCount = LauncherPrefs.getInstance().getColumnCountOrDefault();
    }

    public int getCellWidth() {
        // Integer division drops the remainder: 1080 wide with 20 padding per side and 5 columns
        // gives 1040/5 = 208. max(1, …) avoids division by zero when the count is 0.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, columnCount);
    }

    public int getCellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, rowCount);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void addView(View child, int x, int y, int spanX, int spanY) {
        LayoutParams lp = new LayoutParams(x, y);
        lp.spanX = spanX;
        lp.spanY = spanY;
        addView(child, lp);
    }

    /** The cell {x, y} under a point of this view, or null outside the grid. */
    public int[] cellAt(float px, float py) {
        // Casting truncates toward zero, so a point just left of or above the padding would map to
        // cell 0; the padding test below rejects it. Example: px 300, padding 20, cell 260 gives
        // 280/260 = 1.07, which is column 1.
        int x = (int) ((px - getPaddingLeft()) / Math.max(1, getCellWidth()));
        int y = (int) ((py - getPaddingTop()) / Math.max(1, getCellHeight()));
        if (px < getPaddingLeft() || py < getPaddingTop() || x >= columnCount || y >= rowCount)
            return null;
        return new int[]{x, y};
    }

    public boolean isFree(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // A cell is taken when it lies anywhere inside a child's span, not only at the child's
            // origin: a 2x2 child at (1,1) blocks (2,2).
            if (x >= lp.x && x < lp.x + lp.spanX && y >= lp.y && y < lp.y + lp.spanY)
                return false;
        }
        return true;
    }

    /** The first free cell row by row, or null when the grid is full. */
    public int[] findFreeCell() {
        // Row-major scan that checks a single cell only, so the result may not fit a child
        // spanning more than one cell.
        for (int y = 0; y < rowCount; y++)
            for (int x = 0; x < columnCount; x++)
                if (isFree(x, y))
                    return new int[]{x, y};
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container sets its own size first, because getCellWidth and getCellHeight read the
        // measured size and must run after this.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int cw = getCellWidth(), ch = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Every child is forced to exactly the size of its span.
            child.measure(MeasureSpec.makeMeasureSpec(cw * lp.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch * lp.spanY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = getCellWidth(), ch = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A child smaller than its cells (AppIconView sizes itself) is centred in them.
            int left = getPaddingLeft() + lp.x * cw + Math.max(0, cw * lp.spanX - child.getMeasuredWidth()) / 2;
            int top = getPaddingTop() + lp.y * ch + Math.max(0, ch * lp.spanY - child.getMeasuredHeight()) / 2;
            // A child larger than its span keeps the top-left of its first cell and overflows
            // right and down, since the centring offsets are floored at 0. Example: a 260 px cell
            // with a 200 px child gives a 30 px offset.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type fails this check, and generateLayoutParams then replaces it with
        // cell (0,0) and a 1x1 span. Position is kept only by addView(child, x, y, …) or by
        // passing these LayoutParams directly.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Spans default to 1, so a new params covers one cell.
         */
        public int x, y, spanX = 1, spanY = 1;

        public LayoutParams(int x, int y) {
            // The MATCH_PARENT width and height are never read by this container's measure or
            // layout.
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
        }
    }
}
