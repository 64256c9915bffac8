package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.alnolor.base.dao.BaseTypeface;
import com.ralrefen.openlauncher.Application;

import app.launcher.LauncherPrefs;

/**
 * System bar sizes, plus the font preferences: pinned styles and the current style (stored as the
 * LauncherPrefs font name), all keyed by BaseTypeface.STYLE.name().
 */
public class ScreenInsets {
    private static ScreenInsets instance;

    protected ScreenInsets() {
    }

    public static ScreenInsets getInstance() {
        if (instance == null)
            instance = new ScreenInsets();
        return instance;
    }

    private int systemDimen(String name) {
        Resources res = Application.get().getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public int getTopInset() {
        return getStatusBarHeight();
    }

    public int getBottomInset() {
        return systemDimen("navigation_bar_height");
    }

    private SharedPreferences pins() {
        return Application.get().getSharedPreferences("font_pins", Context.MODE_PRIVATE);
    }

    public boolean isPinned(String styleName) {
        return pins().getBoolean(styleName, false);
    }

    public void setPinned(String styleName, boolean pinned) {
        pins().edit().putBoolean(styleName, pinned).apply();
    }

    public String getCurrentTypeface() {
        String name = LauncherPrefs.getInstance().getFontName();
        return name.isEmpty() ? BaseTypeface.STYLE.DEFAULT.name() : name;
    }
}
