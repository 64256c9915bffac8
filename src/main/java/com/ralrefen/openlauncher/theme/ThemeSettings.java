/*
 * Lazy singleton around the private "theme_settings" preferences file, built from the application
 * context on the first get().
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrefen.openlauncher.Application;

/** Stored settings of the theme in use. */
public class ThemeSettings {
    private static ThemeSettings instance;
    private final SharedPreferences prefs;

    private ThemeSettings(Context context) {
        prefs = context.getSharedPreferences("theme_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling it first at the same moment cannot create two instances.
     */
    public static synchronized ThemeSettings get() {
        if (instance == null) instance = new ThemeSettings(Application.get());
        return instance;
    }

    /** Whether the theme's own background (wallpaper) is in use. */
    public void usingBack(boolean using) {
        // commit writes to storage synchronously on the calling thread, and its success result is
        // dropped.
        prefs.edit().putBoolean("using_back", using).commit();
    }
}
