/*
 * Receives the ViewPager page transformer that was just picked.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

public interface PageTransformerListener {
    void onTransformerChanged(ViewPager.PageTransformer pageTransformer);
}
