/*
 * Holds one lazily built instance for the loaded theme. get() creates it and loads the home
 * package chosen in LauncherPrefs; release clears or forgets it, and init(true) forces a fresh
 * load. Loading reads the theme's JSON with Gson into ThemeConfig and keeps the package's
 * Resources. The nested config classes answer every look-up through getters that fall back to
 * built-in colours, sizes and drawables when the theme leaves a value out. Drawable getters reach
 * the current instance through get(), so after a reload they return the new theme's drawables on
 * their next call.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ralrefen.openlauncher.Application;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.launcher.LauncherPrefs;
import util.Logger;

/**
 * The theme in use: LauncherPrefs.getHomePackage(). This app's own package means the built-in look
 * (the defaults below). A theme package carries its values in assets/theme.json and may replace
 * any built-in drawable with one of the same name.
 */
public class IconPackManager {
    private static IconPackManager instance;

    /**
     * Starts as all defaults. It is replaced by the parsed JSON only on a successful load, and
     * reset to defaults on failure or release.
     */
    public ThemeConfig themeConfig = new ThemeConfig();
    private Resources packRes;
    private String packName;

    /**
     * Synchronized, so concurrent first calls build and load only one instance.
     */
    public static synchronized IconPackManager get() {
        if (instance == null) {
            instance = new IconPackManager();
            instance.load(Application.get());
        }
        return instance;
    }

    /** Drops the theme in use; with forget the next get() loads the home package afresh. */
    public static synchronized void release(boolean forget) {
        // Without forget the instance stays, now in the built-in look, and get() keeps returning
        // it without loading again.
        if (instance != null) {
            instance.packRes = null;
            instance.packName = null;
            instance.themeConfig = new ThemeConfig();
        }
        if (forget) instance = null;
    }

    /** Loads the home package's theme; reload replaces one already loaded. The other flags are unused. */
    public static synchronized void init(boolean reload, boolean unused1, boolean unused2) {
        // Without reload an existing instance is kept as it is; get() loads only when there is
        // none.
        if (reload) instance = null;
        get();
    }

    /** True when a theme package is in use. */
    public boolean customIconPack() {
        return packRes != null;
    }

    private void load(Context context) {
        String pkg = LauncherPrefs.getInstance().getHomePackage();
        // No chosen package, or this app's own package, leaves the defaults and no pack resources.
        if (pkg == null || pkg.equals(context.getPackageName())) return;
        try {
            // createPackageContext throws when the package is not installed. That is logged and
            // the defaults are restored below.
            Context theme = context.createPackageContext(pkg, 0);
            try (Reader in = new InputStreamReader(theme.getAssets().open("theme.json"), StandardCharsets.UTF_8)) {
                // Gson builds the classes through their no-argument constructors, so keys missing
                // from the JSON keep the field initialisers here, such as the slider backgrounds
                // and the 4 dp item margins.
                themeConfig = new Gson().fromJson(in, ThemeConfig.class);
            }
            // Set only after theme.json has been parsed, so a theme without a readable file never
            // counts as a custom pack.
            packRes = theme.getResources();
            packName = pkg;
        } catch (Exception e) {
            Logger.error("theme " + pkg, e);
            themeConfig = new ThemeConfig();
        }
    }

    /** The theme's drawable named like the built-in resId, else the built-in one. */
    Drawable drawable(int resId) {
        Context app = Application.get();
        if (packRes != null) {
            try {
                // Looks up by entry name: a built-in drawable with entry name X is searched for as
                // drawable X in the theme package. An id of 0 means the theme has none, and the
                // built-in drawable is returned below.
                int id = packRes.getIdentifier(app.getResources().getResourceEntryName(resId), "drawable", packName);
                if (id != 0) return packRes.getDrawable(id, null);
            } catch (Exception e) {
                // A failed look-up in the theme also falls back to the built-in drawable.
                Logger.error("theme drawable", e);
            }
        }
        return ContextCompat.getDrawable(app, resId);
    }

    /** A drawable of the theme package by name; null when it has none. */
    Drawable drawable(String name) {
        // With no theme package every named look-up gives null, so callers must handle null.
        if (packRes == null || name == null) return null;
        int id = packRes.getIdentifier(name, "drawable", packName);
        return id == 0 ? null : packRes.getDrawable(id, null);
    }

    static int color(String value, int def) {
        try {
            // Accepts what Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB". A null
            // value or an unparseable one, such as a misspelt name, gives def.
            return value == null ? def : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    static int px(float dp) {
        // Rounded to the nearest pixel: 4 dp is 11 px at density 2.75 and 6 px at density 1.5.
        return Math.round(dp * Application.get().getResources().getDisplayMetrics().density);
    }

    public static class ThemeConfig {
        public CcConfig cc = new CcConfig();
        public NotificationConfig notification = new NotificationConfig();
        public HomeConfig home = new HomeConfig();
        public DarkLightConfig darkLight = new DarkLightConfig();
    }

    /** Control centre. Style 0 tints the built-in icons; any other style uses the theme's drawables. */
    public static class CcConfig {
        public int icon_style;
        public int icon_style_12;
        /**
         * Colour strings stay raw; each getter parses on every call and falls back to white.
         */
        private String icon_color, icon_color_select, icon_color_12;
        /**
         * Null unless the theme sets them, so callers get null for a missing entry.
         */
        private BgSpec background_network, background_mp, background_21, background_brightness_select,
                background_volume_select;
        /** A theme that leaves the slider bars out keeps the default theme's (layout colour, R.dimen.radius). */
        private BgSpec background_brightness = new BgSpec("#66303030", 20), background_volume = new BgSpec("#66303030", 20);
        /**
         * Null unless the theme defines them.
         */
        public TopIcon top_network, top_mp;

        public Drawable getIc(int resId) { return get().drawable(resId); }
        public int getIcon_color() { return color(icon_color, Color.WHITE); }
        public int getIcon_color_select() { return color(icon_color_select, Color.WHITE); }
        public int getIcon_color_12() { return color(icon_color_12, Color.WHITE); }
        public BgSpec getBackground_network() { return background_network; }
        public BgSpec getBackground_mp() { return background_mp; }
        public BgSpec getBackground_21() { return background_21; }
        public BgSpec getBackground_brightness() { return background_brightness; }
        public BgSpec getBackground_volume() { return background_volume; }
        public BgSpec getBackground_brightness_select() { return background_brightness_select; }
        public BgSpec getBackground_volume_select() { return background_volume_select; }
    }

    /** Notification centre and lock panel; margins and header offsets are in dp. */
    public static class NotificationConfig {
        public int title_icon_style, mp_icon_style;
        public int item_title_typeface, item_des_typeface, header_time_typeface, header_date_typeface;
        public boolean header_custom_lock;
        private String title_icon_color, title_text_color, title_less_text_color, header_text_color,
                mp_time_text_color, mp_sb_background_color, mp_sb_progress_color, mp_sb_thumb_color,
                mp_icon_color;
        private BgSpec background_item, background_group, background_menu, background_mp;
        /**
         * Stored in dp; the getters convert them to px on every call.
         */
        private int item_margin_top = 4, item_margin_bottom = 4;
        /**
         * Raw Gravity values, returned unchanged and centred horizontally by default.
         */
        private int header_lock_gravity = Gravity.CENTER_HORIZONTAL, header_time_gravity = Gravity.CENTER_HORIZONTAL,
                header_date_gravity = Gravity.CENTER_HORIZONTAL;
        /**
         * Default 0 and returned as stored, without the dp-to-px conversion the item margins get.
         */
        private int header_time_margin_top, header_date_margin_top;

        public Drawable getIc(int resId) { return get().drawable(resId); }
        public Drawable getIc1(int resId) { return get().drawable(resId); }
        public Drawable getTitleIcDelete(int resId) { return get().drawable(resId); }
        public int getTitle_icon_color() { return color(title_icon_color, Color.WHITE); }
        public int getTitle_text_color() { return color(title_text_color, Color.WHITE); }
        /**
         * The only colour here that defaults to black.
         */
        public int getTitle_less_text_color() { return color(title_less_text_color, Color.BLACK); }
        public int getHeader_text_color() { return color(header_text_color, Color.WHITE); }
        public int getMp_time_text_color() { return color(mp_time_text_color, Color.WHITE); }
        public int getMp_sb_background_color() { return color(mp_sb_background_color, Color.GRAY); }
        public int getMp_sb_progress_color() { return color(mp_sb_progress_color, Color.WHITE); }
        public int getMp_sb_thumb_color() { return color(mp_sb_thumb_color, Color.WHITE); }
        public int getMp_icon_color() { return color(mp_icon_color, Color.WHITE); }
        public BgSpec getBackground_item() { return background_item; }
        public BgSpec getBackground_group() { return background_group; }
        public BgSpec getBackground_Menu() { return background_menu; }
        public BgSpec getBackground_mp() { return background_mp; }
        public int getItem_margin_top() { return px(item_margin_top); }
        public int getItem_margin_bottom() { return px(item_margin_bottom); }
        /**
         * Null when the theme package lacks these names or no theme is in use.
         */
        public Drawable getHeader_icon_unlock() { return get().drawable("header_icon_unlock"); }
        public Drawable getHeader_icon_lock() { return get().drawable("header_icon_lock"); }
        public int getHeader_lock_gravity() { return header_lock_gravity; }
        public int getHeader_time_gravity() { return header_time_gravity; }
        public int getHeader_date_gravity() { return header_date_gravity; }
        public int getHeader_time_margin_top() { return header_time_margin_top; }
        public int getHeader_date_margin_top() { return header_date_margin_top; }
    }

    /**
     * Example: a theme value of 120 means labels 1.2 times the built-in size; without the key it
     * stays 100.
     */
    public static class HomeConfig {
        /** Label text size in percent of the built-in size. */
        public int text_size = 100;
    }

    public static class DarkLightConfig {
        /** When set, the theme decides whether the wallpaper counts as dark (dark_wallpaper_value). */
        public boolean dark_wallpaper;
        public boolean dark_wallpaper_value;
    }

    /** A themed background: a drawable of the theme or a colour with rounded corners (dp). */
    public static class BgSpec {
        /**
         * Either may be null: getDrawable then gives null and the colour getter gives transparent.
         */
        private String background_color, background_drawable;
        /**
         * The corner is scaled by density without rounding, so 20 dp at density 2.75 gives 55.0
         * px. padding_top is rounded through px.
         */
        private float background_corner;
        private int padding_top;

        BgSpec() {
        }

        /**
         * Used in this file only for the two slider defaults.
         */
        BgSpec(String color, float corner) {
            background_color = color;
            background_corner = corner;
        }

        public Drawable getDrawable() { return get().drawable(background_drawable); }
        public int getBackground_color() { return color(background_color, Color.TRANSPARENT); }
        /** In px. */
        public float getBackground_corner() { return background_corner * Application.get().getResources().getDisplayMetrics().density; }
        /** In px. */
        public int getPaddingTop() { return px(padding_top); }
    }

    /** An icon of the theme drawn above or under (under = true) a tile, margin in dp. */
    public static class TopIcon {
        /**
         * False by default, so an icon without the key is drawn above the tile.
         */
        public boolean under;
        private String drawable;
        /**
         * In dp and converted by getMargin; 0 when the theme omits it.
         */
        private int margin;

        public Drawable getDrawable() { return get().drawable(drawable); }
        public int getMargin() { return px(margin); }
    }
}
