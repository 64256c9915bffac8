/*
 * Each call cancels the fade running on the view, so the latest call sets the final alpha; both
 * last DURATION milliseconds.
 */
package color;

import android.view.View;

/**
 * Short alpha fades. fadeOut keeps the view VISIBLE at alpha 0, so fadeIn only has to restore alpha.
 */
public class FadeHelper {
    private static final long DURATION = 200;

    public static void fadeOut(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).start();
    }

    public static void fadeIn(View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }
}
