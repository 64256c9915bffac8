/*
 * Draws one dot per page of the attached ViewPager through a single LayerRenderer, and redraws
 * whenever the pager selects a page. Nothing is drawn until setPager has been called and the pager
 * has an adapter.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.R;

import config.RenderConfig;
import draw.layer.LayerRenderer;
import drawable.DrawableItem;

/** Home's page dots under its pager, one per page, the current page's in the selected colour. */
public class PageIndicator extends View {
    private final LayerRenderer renderer;
    private ViewPager pager;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The renderer is built once with the grey and accent colours and is reused for every dot.
        renderer = new LayerRenderer(new RenderConfig(context.getColor(R.color.grey), context.getColor(R.color.accent_default), 0));
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Invalidating on each selection moves the highlighted dot along with the pager.
                invalidate();
            }
        });
    }

    /** Dots of half the view's height, a dot apart, centred. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null)
            return;
        int count = pager.getAdapter().getCount(), size = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            // x steps by 2*size around the view's middle: with 3 pages, height 20 (size 10) and
            // width 200, the dots sit at x 80, 100 and 120, all at y 10.
            renderer.setBounds(getWidth() / 2 + (2 * i + 1 - count) * size, getHeight() / 2, size);
            // Only the dot whose index equals the pager's current item gets true as the third
            // argument.
            renderer.drawPill(canvas, new DrawableItem(0, 0, i == pager.getCurrentItem(), 0));
        }
    }
}
