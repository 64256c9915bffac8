package manager;

import android.app.Activity;

/**
 * Stands in front of the theme detail screen. This app puts no step there (no ad, reward or
 * purchase service), so every tap passes through to the detail screen and no result with request
 * code 1221 ever comes back.
 */
public class ThemeManager {
    private static ThemeManager instance;
    private ThemeActionListener listener;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }

    public void attach(Activity activity, ThemeActionListener listener) {
        this.listener = listener;
    }

    public void setListener(ThemeActionListener listener) {
        this.listener = listener;
    }

    /** True when the tap is taken here; false lets the caller open the detail screen. */
    public boolean handleThemeClick(Activity activity, int themeId) {
        return false;
    }

    /** The end of a step started for request code 1221; none is started, so nothing is pending. */
    public void handleActivityResult() {
    }
}
