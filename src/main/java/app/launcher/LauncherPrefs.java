/*
 * Stores the launcher's settings in one lazily created object over BasePrefs, with each getter and
 * setter tied to a string-resource key and a default for when nothing is stored. It also derives
 * layout sizes from stored values. Icon size and spacing come from screen width, the column or row
 * count and the icon percent, capped by a height budget built from insets, dimension resources and
 * the theme's label text size. Dark mode resolves a stored theme mode against the system night
 * flag. Several counters and one-shot flags both read and write on every call, so calling them has
 * side effects.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.IconPackManager;

import util.EdgeUtil;
import util.ScreenInsets;

import prefs.BasePrefs;

public class LauncherPrefs extends BasePrefs {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static LauncherPrefs instance;
    /**
     * Default of 4 for both getColumnCount and getRowCount when no value is stored.
     */
    private final int columns = 4;

    private LauncherPrefs(Context context) {
        super(context);
    }

    /**
     * Takes its context from Application.get(), so callers pass none.
     */
    public static LauncherPrefs getInstance() {
        if (instance == null)
            instance = new LauncherPrefs(Application.get());
        return instance;
    }

    /**
     * Taller screens get one more column. A 2400 by 1080 screen gives 2.22 and returns 6, while
     * 1920 by 1080 gives 1.78 and returns 5. Used only as the fallback in getColumnCountOrDefault.
     */
    private int defaultColumnCount() {
        float aspectRatio = (float) Application.get().getScreenHeight() / Application.get().getScreenWidth();
        return aspectRatio >= 2f ? 6 : 5;
    }

    /**
     * Computes a height budget per icon. From the screen height it subtracts the top and bottom
     * insets, two 16dp margins, the card radius and three reserved dimension resources. For each
     * column it also subtracts a label block of 4dp plus 2 × 8dp plus getIconTextScale. What is
     * left is split into columns + 1 parts. It counts columns with getColumnCountOrDefault, not
     * getColumnCount, and its result caps getIconSize and getDefaultIconSize.
     */
    private int computeMaxColumnWidth() {
        float screenH = Application.get().getScreenHeight();
        float topInset = ScreenInsets.getInstance().getTopInset();
        float cardHeight = EdgeUtil.dpToPx(Application.get(), 16) * 2;
        float cardRadius = Application.get().getResources().getDimension(R.dimen.home_card_radius);
        return (int) ((screenH - topInset - cardHeight - cardRadius
                - Application.get().getResources().getDimension(R.dimen.home_reserved_height_a)
                - Application.get().getResources().getDimension(R.dimen.overlay_handle_width)
                - Application.get().getResources().getDimension(R.dimen.home_reserved_height_b)
                - ScreenInsets.getInstance().getBottomInset()
                - (EdgeUtil.dpToPxFloat(Application.get(), 4f) + EdgeUtil.dpToPxFloat(Application.get(), 8f) * 2 + getIconTextScale()) * getColumnCountOrDefault())
                / (getColumnCountOrDefault() + 1f));
    }

    /**
     * Divides the base label dimension by 5 and scales it by the theme's home text_size percent. A
     * 15px base gives 3.0 at text_size 100 and 4.5 at 150.
     */
    public float getIconTextScale() {
        return Application.get().getResources().getDimension(R.dimen.icon_label_text_size_base) / 5.0f
                * (IconPackManager.get().themeConfig.home.text_size / 100.0f);
    }

    public boolean isSearchAnimated() {
        return getBoolean(R.string.pref_key_search_animated, true);
    }

    public void setSearchAnimated(boolean a) {
        putBoolean(R.string.pref_key_search_animated, a);
    }

    /**
     * Reads the key that setIconSize writes. When nothing is stored, the aspect-ratio default of 5
     * or 6 applies.
     */
    public int getColumnCountOrDefault() {
        return getInt(R.string.pref_key_icon_grid_columns, defaultColumnCount());
    }

    /**
     * Uses a separate key from getColumnCountOrDefault and defaults to 4. This is the count that
     * getIconSize and getHorizontalSpacing divide by.
     */
    public int getColumnCount() {
        return getInt(R.string.pref_key_column_count, columns);
    }

    public void setColumnCount(int c) {
        putInt(R.string.pref_key_column_count, c);
    }

    public int getRowCount() {
        return getInt(R.string.pref_key_row_count, columns);
    }

    public void setRowCount(int c) {
        putInt(R.string.pref_key_row_count, c);
    }

    public boolean isShowDock() {
        return getBoolean(R.string.pref_key_show_dock, true);
    }

    public boolean isLockEnabled() {
        return getBoolean(R.string.pref_key_lock_enabled, false);
    }

    public boolean isHideNavigation() {
        return getBoolean(R.string.pref_key_cc_hide_navigation, false);
    }

    public void setHideNavigation(boolean b) {
        putBoolean(R.string.pref_key_cc_hide_navigation, b);
    }

    public void setWidgetsEnabled(boolean b) {
        putBoolean(R.string.pref_key_widgets_enabled, b);
    }

    public void setTouchButtonSnapAnimated(boolean b) {
        putBoolean(R.string.pref_key_touch_button_snap_anim, b);
    }

    public void setListAnimated(boolean b) {
        putBoolean(R.string.pref_key_list_animated, b);
    }

    /**
     * Empty string when no code is stored.
     */
    public String getLockCode() {
        return getString(R.string.pref_key_lock_code, "");
    }

    public void setLockCode(String s) {
        putString(R.string.pref_key_lock_code, s);
    }

    public void setFontName(String s) {
        putString(R.string.pref_key_font_name, s);
    }

    public boolean isSaveImmediately() {
        return getBoolean(R.string.pref_key_save_immediately, false);
    }

    /**
     * Writes through its own editor with commit(), which returns only after the value is
     * persisted, instead of going through putBoolean.
     */
    @SuppressLint("ApplySharedPref")
    public void setSaveImmediately(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.pref_key_save_immediately), b).commit();
    }

    public boolean isTapOpensNotificationCenter() {
        return getBoolean(R.string.pref_key_tap_opens_nc, true);
    }

    public boolean isListAnimated() {
        return getBoolean(R.string.pref_key_list_animated, true);
    }

    public boolean isShowDrawer() {
        return getBoolean(R.string.pref_key_show_drawer, true);
    }

    public void setShowDrawer(boolean b) {
        putBoolean(R.string.pref_key_show_drawer, b);
    }

    public boolean isShowStatusBar() {
        return getBoolean(R.string.pref_key_show_status_bar, true);
    }

    /**
     * A stored colour wins in both themes. Only the fallback follows isDarkMode: white when dark,
     * black when light.
     */
    public int getSecondaryTextColor() {
        if (isDarkMode())
            return getInt(R.string.pref_key_secondary_text_color, Color.WHITE);
        else
            return getInt(R.string.pref_key_secondary_text_color, Color.BLACK);
    }

    public void setSecondaryTextColor(int c) {
        putInt(R.string.pref_key_secondary_text_color, c);
    }

    /**
     * Same rule as getSecondaryTextColor, on its own key.
     */
    public int getPrimaryTextColor() {
        if (isDarkMode())
            return getInt(R.string.pref_key_primary_text_color, Color.WHITE);
        else
            return getInt(R.string.pref_key_primary_text_color, Color.BLACK);
    }

    public void setPrimaryTextColor(int color) {
        putInt(R.string.pref_key_primary_text_color, color);
    }

    /**
     * Removes both keys, so both text-colour getters fall back to their theme-dependent defaults
     * again.
     */
    public void clearTextColors() {
        prefs.edit().remove(getKey(R.string.pref_key_primary_text_color)).apply();
        prefs.edit().remove(getKey(R.string.pref_key_secondary_text_color)).apply();
    }

    public void setHintEnabled(boolean b) {
        putBoolean(R.string.pref_key_hint_enabled, b);
    }

    public boolean isHintEnabled() {
        return getBoolean(R.string.pref_key_hint_enabled, true);
    }

    public void setShowBatteryPercent(boolean b) {
        putBoolean(R.string.pref_key_show_battery_percent, b);
    }

    public boolean isHideAppLabels() {
        return getBoolean(R.string.pref_key_hide_app_labels, false);
    }

    public void setHideAppLabels(boolean b) {
        putBoolean(R.string.pref_key_hide_app_labels, b);
    }

    /**
     * The fallback is read from the colour resource on each call. getCategoryFolderColor and
     * setCategoryFolderColor use this same key.
     */
    public int getAccentColor() {
        return getInt(R.string.pref_key_accent_color, ContextCompat.getColor(context, R.color.accent_color_default));
    }

    public int getDefaultAccent() {
        return ContextCompat.getColor(Application.get(), R.color.accent_default);
    }

    public float getTouchButtonOpacity() {
        return getFloat(R.string.pref_key_touch_button_opacity, 100.0f);
    }

    /**
     * Half of one gap between columns. With a 1080px screen, 180px icons and 4 columns, 1080 − 720
     * = 360, divided over 5 gaps is 72, and halved gives 36.
     */
    public int getHorizontalSpacing() {
        int columnWidth = getIconSize();
        int totalHorizontalSpaceForColumns = Application.get().getScreenWidth() - (columnWidth * getColumnCount());
        int numVisibleDividers = getColumnCount() + 1;
        return totalHorizontalSpaceForColumns / numVisibleDividers / 2;
    }

    /**
     * 93 percent of getIconSize, truncated, so a 162px icon gives 150.
     */
    public int getTouchButtonSize() {
        return (int) (getIconSize() * 0.93f);
    }

    /**
     * Half a column width scaled by the icon percent, then capped by the height budget. With
     * 1080px and 4 columns: 270, halved to 135, times 120 / 100 gives 162, unless
     * computeMaxColumnWidth is smaller. Integer arithmetic runs left to right, so each division
     * drops its remainder.
     */
    public int getIconSize() {
        int maxColumnWidth = Application.get().getScreenWidth() / getColumnCount();
        int labelSpace = maxColumnWidth / 2 * getIconPercent() / 100;
        return Math.min(labelSpace, computeMaxColumnWidth());
    }

    /**
     * Same formula fixed at 4 columns, so it ignores the stored column count.
     * getDefaultHorizontalSpacing depends on it, and getFolderIconPadding depends on that.
     */
    public int getDefaultIconSize() {
        int maxColumnWidth = Application.get().getScreenWidth() / 4;
        int labelSpace = maxColumnWidth / 2 * getIconPercent() / 100;
        return Math.min(labelSpace, computeMaxColumnWidth());
    }

    /**
     * Uses the row count in place of the column count and skips the height cap, so the result can
     * exceed getIconSize.
     */
    public int getIconSizeForRows() {
        int maxColumnWidth = Application.get().getScreenWidth() / getRowCount();
        int labelSpace = maxColumnWidth / 2 * getIconPercent() / 100;
        return labelSpace;
    }

    /**
     * 0 means no sync time has been stored.
     */
    public long getLastSyncTime() {
        return getLong(R.string.pref_key_last_sync_time, 0L);
    }

    public void setLastSyncTime(long time) {
        putLong(R.string.pref_key_last_sync_time, time);
    }

    public int getSpinnerIndex() {
        return getInt(R.string.pref_key_spinner_index, 0);
    }

    public void setSpinnerIndex(int index) {
        putInt(R.string.pref_key_spinner_index, index);
    }

    /**
     * Starts at 1 when unset; incrementPageCount adds one to whatever this returns.
     */
    public int getPageCount() {
        return getInt(R.string.pref_key_page_count, 1);
    }

    /**
     * Returns -1 when nothing is stored. Because setLabelColor writes this key, after such a call
     * the stored colour value comes back here as the index.
     */
    public int getLastPageIndex() {
        return getInt(R.string.pref_key_label_text_color, -1);
    }

    public void setLastPageIndex(int index) {
        putInt(R.string.pref_key_label_text_color, index);
    }

    /**
     * Five sixths of getDefaultHorizontalSpacing in integer arithmetic, so a spacing of 36 gives
     * 30.
     */
    public int getFolderIconPadding() {
        return getDefaultHorizontalSpacing() * 5 / 6;
    }

    public boolean isShowBatteryPercent() {
        return getBoolean(R.string.pref_key_show_battery_percent, true);
    }

    public void setHidden(boolean hidden) {
        putBoolean(R.string.pref_key_hidden, hidden);
    }

    public boolean isHidden() {
        return getBoolean(R.string.pref_key_hidden, true);
    }

    public void setWallpaperDark(boolean b) {
        putBoolean(R.string.pref_key_wallpaper_dark, b);
    }

    public void setRoundIcons(boolean b) {
        putBoolean(R.string.pref_key_round_icons, b);
    }

    /**
     * Returns true while the key is unset, and false on every later call, because it stores false
     * before returning.
     */
    public boolean consumeFirstRunFlag() {
        boolean v = getBoolean(R.string.pref_key_first_run, true);
        putBoolean(R.string.pref_key_first_run, false);
        return v;
    }

    /**
     * Same read-then-clear pattern as consumeFirstRunFlag, on a second key.
     */
    public boolean consumeSecondFlag() {
        boolean v = getBoolean(R.string.pref_key_second_run, true);
        putBoolean(R.string.pref_key_second_run, false);
        return v;
    }

    /**
     * One-shot flag per index, keyed by the prefix resource followed by the index digits. Index 3
     * and index 30 therefore get distinct keys, and each returns true once.
     */
    public boolean consumeCustomKey(int index) {
        boolean v = getBooleanByKey(Application.get().getString(R.string.pref_key_once_prefix) + index, true);
        putBooleanByKey(Application.get().getString(R.string.pref_key_once_prefix) + index, false);
        return v;
    }

    /**
     * True until removeCustomKey stores false under the same prefixed key; reading does not clear
     * it.
     */
    public boolean hasCustomKey(String key) {
        return getBooleanByKey(Application.get().getString(R.string.pref_key_custom_flag_prefix) + key, true);
    }

    public void removeCustomKey(String key) {
        putBooleanByKey(Application.get().getString(R.string.pref_key_custom_flag_prefix) + key, false);
    }

    public boolean isAnimations() {
        return getBoolean(R.string.pref_key_animations, true);
    }

    public void setLockEnabled(boolean b) {
        putBoolean(R.string.pref_key_lock_enabled, b);
    }

    public void setFullScreen(boolean b) {
        putBoolean(R.string.pref_key_full_screen, b);
    }

    public void setTouchButtonSnapToEdge(boolean b) {
        putBoolean(R.string.pref_key_touch_button_snap_edge, b);
    }

    public int getIconStyle() {
        return getInt(R.string.pref_key_icon_style, 0);
    }

    public void setIconStyle(int s) {
        putInt(R.string.pref_key_icon_style, s);
    }

    /**
     * 60 seconds when unset.
     */
    public int getTimeoutSeconds() {
        return getInt(R.string.pref_key_timeout_seconds, 60);
    }

    public void setTimeoutSeconds(int i) {
        putInt(R.string.pref_key_timeout_seconds, i);
    }

    public void setAutoGroupHintEnabled(boolean b) {
        putBoolean(R.string.pref_key_ls_auto_group_hint, b);
    }

    public int getMenuSize() {
        return getInt(R.string.pref_key_menu_size, 0);
    }

    public void setMenuSize(int size) {
        putInt(R.string.pref_key_menu_size, size);
    }

    public int getBadgeMode() {
        return getInt(R.string.pref_key_badge_mode, -1);
    }

    public void setBadgeMode(int mode) {
        putInt(R.string.pref_key_badge_mode, mode);
    }

    public void setShowBadges(boolean b) {
        putBoolean(R.string.pref_key_show_badges, b);
    }

    public void setLockLogoShown(boolean b) {
        putBoolean(R.string.pref_key_ls_show_logo, b);
    }

    public boolean isLockLogoShown() {
        return getBoolean(R.string.pref_key_ls_show_logo, false);
    }

    public boolean isAutoGroupHintEnabled() {
        return getBoolean(R.string.pref_key_ls_auto_group_hint, true);
    }

    public boolean isShowBadges() {
        return getBoolean(R.string.pref_key_show_badges, true);
    }

    public void setHomePackage(String pkg) {
        putString(R.string.pref_key_home_package, pkg);
    }

    public void setAnimate(boolean b) {
        putBoolean(R.string.pref_key_animate, b);
    }

    /**
     * Falls back to this app's own package name when none is stored.
     */
    public String getHomePackage() {
        String PACKAGE_NAME = Application.get().getPackageName();
        return getString(R.string.pref_key_home_package, PACKAGE_NAME);
    }

    public void setThemeMode(int i) {
        putInt(R.string.pref_key_theme_mode, i);
    }

    public boolean isAnimate() {
        return getBoolean(R.string.pref_key_animate, false);
    }

    public void setHideLabels(boolean b) {
        putBoolean(R.string.pref_key_hide_labels, b);
    }

    public boolean isLabelsHidden() {
        return getBoolean(R.string.pref_key_hide_labels, true);
    }

    public void setWelcomeSeen(boolean b) {
        putBoolean(R.string.pref_key_welcome_seen, b);
    }

    public int getSelectedTab() {
        return getInt(R.string.pref_key_selected_tab, -1);
    }

    public void setSelectedTab(int i) {
        putInt(R.string.pref_key_selected_tab, i);
    }

    public void setStatusRightMargin(int i) {
        putInt(R.string.pref_key_ls_status_right_margin, i);
    }

    /**
     * Writes the key that getColumnCountOrDefault reads, so the number stored here becomes that
     * column count.
     */
    public void setIconSize(int i) {
        putInt(R.string.pref_key_icon_grid_columns, i);
    }

    public void setShowSearchIcon(boolean b) {
        putBoolean(R.string.pref_key_show_search_icon, b);
    }

    public void setShowTabs(boolean b) {
        putBoolean(R.string.pref_key_show_tabs, b);
    }

    public boolean isFourDigitPin() {
        return getBoolean(R.string.pref_key_pin_4_digit, false);
    }

    public void setFourDigitPin(boolean b) {
        putBoolean(R.string.pref_key_pin_4_digit, b);
    }

    public boolean isTouchButtonSnapAnimated() {
        return getBoolean(R.string.pref_key_touch_button_snap_anim, true);
    }

    public boolean isShowSearchIcon() {
        return getBoolean(R.string.pref_key_show_search_icon, true);
    }

    /**
     * The key is the name prefix resource plus the index; returns an empty string when unset.
     */
    public String getCustomName(int index) {
        return getStringByKey(Application.get().getString(R.string.pref_key_custom_name_prefix) + index, "");
    }

    public void setCustomName(int index, String name) {
        putStringByKey(Application.get().getString(R.string.pref_key_custom_name_prefix) + index, name);
    }

    public String getCustomLabel(int index) {
        return getStringByKey(context.getString(R.string.pref_key_custom_label_prefix) + index, "");
    }

    public void setCustomLabel(int index, String name) {
        putStringByKey(context.getString(R.string.pref_key_custom_label_prefix) + index, name);
    }

    /**
     * The percent applied to half a column width in the icon-size methods; 120 when unset.
     */
    public int getIconPercent() {
        return getInt(R.string.pref_key_icon_percent, 120);
    }

    public void setIconPercent(int percent) {
        putInt(R.string.pref_key_icon_percent, percent);
    }

    public int getIconAlpha() {
        return getInt(R.string.pref_key_icon_alpha, 0);
    }

    public void setIconAlpha(int alpha) {
        putInt(R.string.pref_key_icon_alpha, alpha);
    }

    /**
     * Until a value is stored, follows the system's 24-hour setting as read at the time of the
     * call.
     */
    public boolean isTimeFormat24h() {
        return getBoolean(R.string.pref_key_time_24h, DateFormat.is24HourFormat(Application.get()));
    }

    public void setTimeFormat24h(boolean b) {
        putBoolean(R.string.pref_key_time_24h, b);
    }

    /**
     * Half the gap between four default-size icons across the screen width, (width − 4 × icon) / 5
     * / 2, with integer division at each step.
     */
    public int getDefaultHorizontalSpacing() {
        return (Application.get().getScreenWidth() - getDefaultIconSize() * 4) / 5 / 2;
    }

    public String getFontName() {
        return getString(R.string.pref_key_font_name, "");
    }

    public int getClockStyle() {
        return getInt(R.string.pref_key_clock_style, 1);
    }

    public void setClockStyle(int i) {
        putInt(R.string.pref_key_clock_style, i);
    }

    public int getCarrierMargin() {
        return getInt(R.string.pref_key_ls_carrier_margin, 0);
    }

    public void setCarrierMargin(int i) {
        putInt(R.string.pref_key_ls_carrier_margin, i);
    }

    /**
     * True until incrementPromptCount has run three times; reading does not increment.
     */
    public boolean shouldShowPrompt() {
        return getInt(R.string.pref_key_prompt_count, 0) < 3;
    }

    public void incrementPromptCount() {
        putInt(R.string.pref_key_prompt_count, getInt(R.string.pref_key_prompt_count, 0) + 1);
    }

    public int getStatusRightMargin() {
        return getInt(R.string.pref_key_ls_status_right_margin, 0);
    }

    public boolean isShowTitle() {
        return getBoolean(R.string.pref_key_show_title, true);
    }

    public boolean isShowFooter() {
        return getBoolean(R.string.pref_key_show_footer, true);
    }

    public void setFooterEnabled(boolean b) {
        putBoolean(R.string.pref_key_footer_enabled, b);
    }

    public boolean isFooterEnabled() {
        return getBoolean(R.string.pref_key_footer_enabled, true);
    }

    public boolean isShowIcons() {
        return getBoolean(R.string.pref_key_show_icons, true);
    }

    public void setShowIcons(boolean b) {
        putBoolean(R.string.pref_key_show_icons, b);
    }

    public void setShowDock(boolean b) {
        putBoolean(R.string.pref_key_show_dock, b);
    }

    public boolean isTouchButtonSnapToEdge() {
        return getBoolean(R.string.pref_key_touch_button_snap_edge, true);
    }

    public void setTapOpensNotificationCenter(boolean b) {
        putBoolean(R.string.pref_key_tap_opens_nc, b);
    }

    public void setShowTitle(boolean b) {
        putBoolean(R.string.pref_key_show_title, b);
    }

    public void setAnimations(boolean b) {
        putBoolean(R.string.pref_key_animations, b);
    }

    /**
     * The default of 2 is the follow-the-system mode in isDarkMode.
     */
    public int getThemeMode() {
        return getInt(R.string.pref_key_theme_mode, 2);
    }

    public void incrementBackupCount() {
        putInt(R.string.pref_key_backup_prompt_count, getInt(R.string.pref_key_backup_prompt_count, 0) + 1);
    }

    /**
     * True until incrementBackupCount has run twice.
     */
    public boolean isBackupPromptDue() {
        return getInt(R.string.pref_key_backup_prompt_count, 0) < 2;
    }

    public int getSavedStep() {
        return getInt(R.string.pref_key_saved_step, 0);
    }

    public void setSavedStep(int i) {
        putInt(R.string.pref_key_saved_step, i);
    }

    public boolean isDoubleTapEnabled() {
        return getBoolean(R.string.pref_key_double_tap, false);
    }

    public void setDoubleTapEnabled(boolean b) {
        putBoolean(R.string.pref_key_double_tap, b);
    }

    /**
     * Mode 2 follows the configuration's night flag. If that flag is neither yes nor no, control
     * falls through and returns false, since the mode is not 1. Mode 1 is dark, and 0 or any other
     * value is light.
     */
    public boolean isDarkMode() {
        int mode = getThemeMode();
        if (mode == 2) { // system default
            int uiMode = Application.get().getResources().getConfiguration().uiMode;
            int nightModeFlags = uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    return true;
                case Configuration.UI_MODE_NIGHT_NO:
                    return false;
            }
        }

        if (mode == 1) { // force dark
            return true;
        } else {
            return false;
        }
    }

    /**
     * A custom icon pack whose theme config sets dark_wallpaper decides the answer from
     * dark_wallpaper_value, ignoring the stored preference. Otherwise the stored value, true by
     * default, is used.
     */
    public boolean isWallpaperDark() {
        if (IconPackManager.get().customIconPack()) {
            if (IconPackManager.get().themeConfig.darkLight.dark_wallpaper) {
                return IconPackManager.get().themeConfig.darkLight.dark_wallpaper_value;
            }
        }
        return getBoolean(R.string.pref_key_wallpaper_dark, true);
    }

    /**
     * An index equal to or above ChoiceOptions.options.length is reset to 0, both in storage and
     * in the result.
     */
    public int getSafeIndex() {
        int index = getInt(R.string.pref_key_sort_index, 0);
        if (index >= ChoiceOptions.options.length) {
            setSortIndex(0);
            index = 0;
        }
        return index;
    }

    public void setSortIndex(int i) {
        putInt(R.string.pref_key_sort_index, i);
    }

    /**
     * Only -1, 0 and 1 pass through. Any other stored number reads as -1 but stays stored
     * unchanged.
     */
    public int getLockType() {
        int order = getInt(R.string.pref_key_lock_type, -1);
        switch (order) {
            case -1:
            case 0:
            case 1:
                return order;
        }
        return -1;
    }

    public void setLockType(int i) {
        putInt(R.string.pref_key_lock_type, i);
    }

    /**
     * Stores theme mode 1 for dark and 0 (light) otherwise.
     */
    public void setDarkMode(boolean dark) {
        setThemeMode(dark ? 1 : 0);
    }

    public boolean isRoundIcons() {
        return getBoolean(R.string.pref_key_round_icons, true);
    }

    public boolean isWallpaperAnimated() {
        return getBoolean(R.string.pref_key_wallpaper_animated, true);
    }

    public void setWallpaperAnimated(boolean b) {
        putBoolean(R.string.pref_key_wallpaper_animated, b);
    }

    public boolean isCastTutorialEnabled() {
        return getBoolean(R.string.pref_key_cast_tutorial, true);
    }

    public void disableCastTutorial() {
        putBoolean(R.string.pref_key_cast_tutorial, false);
    }

    /**
     * True while incrementRecordTipCount has run fewer than three times.
     */
    public boolean isRecordTipDue() {
        return getInt(R.string.pref_key_tip_record_count, 0) < 3;
    }

    public float getWallpaperBlur() {
        return getFloat(R.string.pref_key_wallpaper_blur, 100.0f);
    }

    public void setShowStatusBar(boolean b) {
        putBoolean(R.string.pref_key_show_status_bar, b);
    }

    public boolean isShowTabs() {
        return getBoolean(R.string.pref_key_show_tabs, true);
    }

    public void incrementRecordTipCount() {
        putInt(R.string.pref_key_tip_record_count, getInt(R.string.pref_key_tip_record_count, 0) + 1);
    }

    /**
     * Adds one to the current count, so an unset count of 1 becomes 2.
     */
    public void incrementPageCount() {
        putInt(R.string.pref_key_page_count, getPageCount() + 1);
    }

    public boolean isNotificationDot() {
        return getBoolean(R.string.pref_key_notification_dot, true);
    }

    public void clearNotificationDot() {
        putBoolean(R.string.pref_key_notification_dot, false);
    }

    public boolean isGuidePending() {
        return getBoolean(R.string.pref_key_guide_pending, true);
    }

    public void dismissGuide() {
        putBoolean(R.string.pref_key_guide_pending, false);
    }

    public boolean isWidgetsEnabled() {
        return getBoolean(R.string.pref_key_widgets_enabled, false);
    }

    public void setTouchButtonY(int i) {
        putInt(R.string.pref_key_touch_button_y, i);
    }

    public void setTouchButtonX(int i) {
        putInt(R.string.pref_key_touch_button_x, i);
    }

    public void setGestureAction(int index, String value) {
        putStringByKey(context.getString(R.string.pref_key_gesture_action_prefix) + index, value);
    }

    public String getGestureAction(int index) {
        return getStringByKey(context.getString(R.string.pref_key_gesture_action_prefix) + index, "");
    }

    /**
     * Each index has its own key under the gesture mode prefix. Index 0 defaults to mode 1 and
     * every other index to mode 0.
     */
    public int getSwipeMode(int index) {
        if (index == 0) {
            return getIntByKey(context.getString(R.string.pref_key_gesture_mode_prefix) + index, 1);
        } else {
            return getIntByKey(context.getString(R.string.pref_key_gesture_mode_prefix) + index, 0);
        }
    }

    /**
     * Maps modes 0 to 9 to their label strings. Any other mode, such as a value stored by
     * setSwipeMode outside that range, gives an empty string.
     */
    public String getGestureLabel(int index) {
        switch (getSwipeMode(index)) {
            case 0:
                return Application.get().getString(R.string.gesture_mode_label_0);
            case 1:
                return Application.get().getString(R.string.gesture_mode_label_1);
            case 2:
                return Application.get().getString(R.string.gesture_mode_label_2);
            case 3:
                return Application.get().getString(R.string.gesture_mode_label_3);
            case 4:
                return Application.get().getString(R.string.gesture_mode_label_4);
            case 5:
                return Application.get().getString(R.string.gesture_mode_label_5);
            case 6:
                return Application.get().getString(R.string.gesture_mode_label_6);
            case 7:
                return Application.get().getString(R.string.gesture_mode_label_7);
            case 8:
                return Application.get().getString(R.string.gesture_mode_label_8);
            case 9:
                return Application.get().getString(R.string.gesture_mode_label_9);
        }
        return "";
    }

    public int getTouchButtonX() {
        return getInt(R.string.pref_key_touch_button_x, 0);
    }

    public int getTouchButtonY() {
        // 400 is the Y used until setTouchButtonY stores one.
        return getInt(R.string.pref_key_touch_button_y, 400);
    }

    public boolean isTouchButtonPositionRemembered() {
        return getBoolean(R.string.pref_key_touch_button_remember_pos, true);
    }

    public void setTouchButtonPositionRemembered(boolean b) {
        putBoolean(R.string.pref_key_touch_button_remember_pos, b);
    }

    public void setSwipeMode(int index, int swipeMode) {
        putIntByKey(context.getString(R.string.pref_key_gesture_mode_prefix) + index, swipeMode);
    }

    /**
     * Takes a long index but builds the same key text that setCustomTime builds from an int, since
     * both append the decimal digits. -1 means nothing is stored.
     */
    public long getLastTimestamp(long index) {
        return getLongByKey(Application.get().getString(R.string.pref_key_custom_time_prefix) + index, -1L);
    }

    public void setCustomTime(int i, long time) {
        putLongByKey(Application.get().getString(R.string.pref_key_custom_time_prefix) + i, time);
    }

    public void setScrollPosition(int position) {
        putInt(R.string.pref_key_scroll_position, position);
    }

    public int getScrollPosition() {
        return getInt(R.string.pref_key_scroll_position, 0);
    }

    public void setShowFooter(boolean b) {
        putBoolean(R.string.pref_key_show_footer, b);
    }

    public boolean isVibrate() {
        return getBoolean(R.string.pref_key_vibrate, false);
    }

    public void setVibrate(boolean b) {
        putBoolean(R.string.pref_key_vibrate, b);
    }

    public void setScrollSpeed(int speed) {
        putInt(R.string.pref_key_scroll_speed, speed);
    }

    public boolean isSearchExpanded() {
        return getBoolean(R.string.pref_key_search_expanded, false);
    }

    /**
     * Returns the current number and, when increment is true, stores the next one. The first call
     * returns 0; with increment false the value is only read.
     */
    public int takeSequenceNumber(boolean increment) {
        int v = getInt(R.string.pref_key_sequence_number, 0);
        if (increment) {
            putInt(R.string.pref_key_sequence_number, v + 1);
        }
        return v;
    }

    /**
     * Increments its counter on every call, so it returns true for the first two calls only. A
     * call made just to check still counts.
     */
    public boolean isOnboardingIncomplete() {
        int i = getInt(R.string.pref_key_onboarding_count, 0);
        putInt(R.string.pref_key_onboarding_count, i + 1);
        return i < 2;
    }

    /**
     * Same pattern as isOnboardingIncomplete, with a threshold of three calls.
     */
    public boolean isStartupCountLow() {
        int i = getInt(R.string.pref_key_startup_count, 0);
        putInt(R.string.pref_key_startup_count, i + 1);
        return i < 3;
    }

    /**
     * Always false; no key is read.
     */
    public boolean isLegacyMode() {
        return false;
    }

    /**
     * True while incrementVolumeTipCount has run fewer than three times.
     */
    public boolean isVolumeTipDue() {
        return getInt(R.string.pref_key_tip_volume_panel_count, 0) < 3;
    }

    /**
     * Always true; no key is read.
     */
    public boolean isOverlayEnabled() {
        return true;
    }

    public void incrementVolumeTipCount() {
        putInt(R.string.pref_key_tip_volume_panel_count, getInt(R.string.pref_key_tip_volume_panel_count, 0) + 1);
    }

    /**
     * Always true; no key is read.
     */
    public boolean isSupportedDevice() {
        return true;
    }

    /** Label text colour of the app library and list, on the key that getLastPageIndex reads. */
    public int getLabelColor() {
        return getInt(R.string.pref_key_label_text_color, Color.WHITE);
    }

    public void setLabelColor(int color) {
        putInt(R.string.pref_key_label_text_color, color);
    }

    /**
     * Same stored value as getAccentColor, so setting one changes the other.
     */
    public int getCategoryFolderColor() {
        return getAccentColor();
    }

    public void setCategoryFolderColor(int color) {
        putInt(R.string.pref_key_accent_color, color);
    }

    /** The library category the user put the app in, else the given (the app's own) one. */
    public int getAppCategory(String packageName, int def) {
        // Keys here are literal strings built from the package name rather than resource keys. def
        // is returned for any package with no stored category.
        return getIntByKey("app_category_" + packageName, def);
    }

    public void setAppCategory(String packageName, int categoryId) {
        putIntByKey("app_category_" + packageName, categoryId);
    }

    /** Library category ids in the user's order, comma separated; "" = the default order. */
    public String getCategoryOrder() {
        return getStringByKey("category_order", "");
    }

    public void setCategoryOrder(String ids) {
        putStringByKey("category_order", ids);
    }

    public boolean isLightTheme() {
        return !isDarkMode();
    }

    /**
     * Shares the sort index key, so transition index and sort index are one setting, including the
     * reset to 0 in getSafeIndex.
     */
    public int getTransitionIndex() {
        return getSafeIndex();
    }

    public void setTransitionIndex(int i) {
        setSortIndex(i);
    }

    /**
     * Same as disableCastTutorial; isCastTutorialEnabled returns false afterwards.
     */
    public void disableTutorial() {
        disableCastTutorial();
    }

}
