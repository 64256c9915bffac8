/*
 * Each Option pairs a name with a ViewPager.PageTransformer, which the pager calls per page with
 * pos 0 for the centred page, negative on the left and positive on the right. Every transformer
 * starts with reset and then sets only what its effect uses.
 */
package app.launcher;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page-transition effects. LauncherPrefs stores the index of the chosen one.
 */
public class ChoiceOptions {
    public static class Option {
        private final String name;
        private final ViewPager.PageTransformer transformer;

        Option(String name, ViewPager.PageTransformer transformer) {
            this.name = name;
            this.transformer = transformer;
        }

        public String getName() {
            return name;
        }

        public ViewPager.PageTransformer getTransformer() {
            return transformer;
        }
    }

    /**
     * The array index is what gets stored, so reordering or inserting here changes which effect a
     * saved choice picks.
     */
    public static final Option[] options = {
            new Option("Default", (page, pos) -> reset(page)),
            new Option("Fade", (page, pos) -> {
                reset(page);
                // Offsetting by -pos widths cancels the pager's slide, so pages stay in place and
                // only cross-fade.
                page.setTranslationX(-pos * page.getWidth());
                page.setAlpha(Math.max(0f, 1 - Math.abs(pos)));
            }),
            new Option("Zoom out", (page, pos) -> {
                reset(page);
                float scale = Math.max(0.85f, 1 - Math.abs(pos));
                page.setScaleX(scale);
                page.setScaleY(scale);
                // Alpha maps the scale range 0.85..1 onto 0.5..1: pos 0.1 gives scale 0.9 and
                // alpha about 0.67.
                page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
            }),
            new Option("Depth", (page, pos) -> {
                reset(page);
                // Only the incoming page on the right shrinks and fades in place; at pos 0.5 its
                // scale is 0.875 and alpha 0.5, while the left page slides normally.
                if (pos > 0 && pos <= 1) {
                    float scale = 0.75f + 0.25f * (1 - pos);
                    page.setAlpha(1 - pos);
                    page.setTranslationX(-pos * page.getWidth());
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }),
            new Option("Cube", (page, pos) -> {
                reset(page);
                // The pivot sits on the edge shared with the centred page, and pos -1 turns a page
                // -90 degrees about it.
                page.setPivotX(pos < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(90 * pos);
            }),
    };

    /** Each effect starts from a plain page, so switching effects leaves nothing behind. */
    private static void reset(View page) {
        page.setAlpha(1);
        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setRotationY(0);
    }
}
