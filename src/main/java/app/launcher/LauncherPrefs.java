package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.theme.IconPackManager;

import home.AppContext;

import util.EdgeUtil;
import util.ScreenInsets;

import prefs.BasePrefs;

/**
 * Settings store for the launcher. Each accessor passes an integer resource id to the BasePrefs
 * helpers, and the default sits at each call site. A getter and its setter must therefore use the
 * same id, and a stored value always wins over the default.
 */
public class LauncherPrefs extends BasePrefs {
    public static LauncherPrefs instance;
    private final int columns = 4;

    private LauncherPrefs(Context context) {
        super(context);
    }

    /**
     * Created lazily with the application from Application.get() and not synchronized. The first
     * call must come after that application object exists.
     */
    public static LauncherPrefs getInstance() {
        if (instance == null)
            instance = new LauncherPrefs(Application.get());
        return instance;
    }

    /**
     * Taller screens get one more column. For example, 2400/1080 ≈ 2.22 gives 6, and 1920/1080 ≈
     * 1.78 gives 5.
     */
    private int defaultColumnCount() {
        float aspectRatio = (float) Application.get().getScreenHeight() / Application.get().getScreenWidth();
        return aspectRatio >= 2f ? 6 : 5;
    }

    /**
     * Vertical room left per row, in px. This is the screen height minus the insets, two 16dp card
     * paddings, the fixed dimensions, and each row's label block (4dp + 2×8dp + text scale). That
     * remainder is shared across count + 1 gaps. The fraction is truncated by the int cast.
     */
    private int computeMaxColumnWidth() {
        float screenH = AppContext.get().getScreenHeight();
        float topInset = ScreenInsets.getInstance().getTopInset();
        float cardHeight = EdgeUtil.dpToPx(AppContext.get(), 16) * 2;
        float cardRadius = AppContext.get().getResources().getDimension(2131166157);
        return (int) ((screenH - topInset - cardHeight - cardRadius
                - AppContext.get().getResources().getDimension(2131165463)
                - AppContext.get().getResources().getDimension(2131165219)
                - AppContext.get().getResources().getDimension(2131166084)
                - ScreenInsets.getInstance().getBottomInset()
                - (EdgeUtil.dpToPxFloat(AppContext.get(), 4f) + EdgeUtil.dpToPxFloat(AppContext.get(), 8f) * 2 + getIconTextScale()) * getColumnCountOrDefault())
                / (getColumnCountOrDefault() + 1f));
    }

    /**
     * The base dimension divided by 5, scaled by the theme's text_size percent. A text_size of 100
     * leaves the base/5 unchanged, and 50 halves it.
     */
    public float getIconTextScale() {
        return Application.get().getResources().getDimension(2131165610) / 5.0f
                * (IconPackManager.get().themeConfig.home.text_size / 100.0f);
    }

    public boolean isSearchAnimated() {
        return getBoolean(2131886691, true);
    }

    public void setSearchAnimated(boolean a) {
        putBoolean(2131886691, a);
    }

    public int getColumnCountOrDefault() {
        return getInt(2131886690, defaultColumnCount());
    }

    public int getColumnCount() {
        return getInt(2131886684, columns);
    }

    public void setColumnCount(int c) {
        putInt(2131886684, c);
    }

    public int getRowCount() {
        return getInt(2131886697, columns);
    }

    public void setRowCount(int c) {
        putInt(2131886697, c);
    }

    public boolean isShowDock() {
        return getBoolean(2131886725, true);
    }

    public boolean isSearchEnabled() {
        return getBoolean(2131886735, false);
    }

    public boolean isLaunchOnBoot() {
        return getBoolean(2131886687, false);
    }

    public void setLaunchOnBoot(boolean b) {
        putBoolean(2131886687, b);
    }

    public void setShowTabs(boolean b) {
        putBoolean(2131886783, b);
    }

    public void setShowWidgets(boolean b) {
        putBoolean(2131886767, b);
    }

    public void setShowStatusBar(boolean b) {
        putBoolean(2131886692, b);
    }

    public String getIconPackName() {
        return getString(2131886680, "");
    }

    public void setIconPackName(String s) {
        putString(2131886680, s);
    }

    public void setFontName(String s) {
        putString(2131886747, s);
    }

    public boolean isSaveImmediately() {
        return getBoolean(2131886749, false);
    }

    /**
     * commit() writes synchronously and returns only after the write, so the value is persisted
     * before the caller continues.
     */
    @SuppressLint("ApplySharedPref")
    public void setSaveImmediately(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(2131886749), b).commit();
    }

    public boolean isIconBorder() {
        return getBoolean(2131886713, true);
    }

    public boolean isListAnimated() {
        return getBoolean(2131886692, true);
    }

    public boolean isShowDrawer() {
        return getBoolean(2131886804, true);
    }

    public void setShowDrawer(boolean b) {
        putBoolean(2131886804, b);
    }

    public boolean isShowStatusBar() {
        return getBoolean(2131886716, true);
    }

    /**
     * The theme only picks the fallback. A stored colour is returned unchanged in both light and
     * dark mode.
     */
    public int getDockTextColor() {
        if (isDarkMode())
            return getInt(2131886742, Color.WHITE);
        else
            return getInt(2131886742, Color.BLACK);
    }

    public void setDockTextColor(int c) {
        putInt(2131886742, c);
    }

    public int getDrawerTextColor() {
        if (isDarkMode())
            return getInt(2131886744, Color.WHITE);
        else
            return getInt(2131886744, Color.BLACK);
    }

    public void setDrawerTextColor(int color) {
        putInt(2131886744, color);
    }

    /**
     * Removing both keys makes the text colour getters fall back to theme-dependent defaults
     * again. Each removal is a separate asynchronous apply.
     */
    public void clearTextColors() {
        prefs.edit().remove(getKey(2131886744)).apply();
        prefs.edit().remove(getKey(2131886742)).apply();
    }

    public void setSearchBar(boolean b) {
        putBoolean(2131886743, b);
    }

    public boolean isHintEnabled() {
        return getBoolean(2131886743, true);
    }

    public void setWidgetsEnabled(boolean b) {
        putBoolean(2131886711, b);
    }

    public boolean isHideAppLabels() {
        return getBoolean(2131886668, false);
    }

    public void setHideStatusBar(boolean b) {
        putBoolean(2131886668, b);
    }

    public int getAccentColor() {
        return getInt(2131886683, ContextCompat.getColor(context, 2131099783));
    }

    public int getDefaultAccent() {
        return ContextCompat.getColor(AppContext.get(), 2131100057);
    }

    public float getWallpaperScale() {
        return getFloat(2131886766, 100.0f);
    }

    /**
     * Half the gap between icons. For example, width 1080 with icon 162 and 4 columns gives (1080
     * − 648) / 5 / 2 = 43. All steps are integer division.
     */
    public int getHorizontalSpacing() {
        int columnWidth = getIconSize();
        int totalHorizontalSpaceForColumns = AppContext.get().getScreenWidth() - (columnWidth * getColumnCount());
        int numVisibleDividers = getColumnCount() + 1;
        return totalHorizontalSpaceForColumns / numVisibleDividers / 2;
    }

    public int getLabelAlpha() {
        // 93% of the icon size, truncated. For example, 162 gives 150.
        return (int) (getIconSize() * 0.93f);
    }

    /**
     * Half the column width, scaled by the icon percent and capped by the vertical limit. For
     * example, 1080/4 = 270, /2 = 135, ×120/100 = 162. Division happens before the multiply, so
     * truncation applies early. A stored column count of 0 throws ArithmeticException.
     */
    public int getIconSize() {
        int maxColumnWidth = AppContext.get().getScreenWidth() / getColumnCount();
        int labelSpace = maxColumnWidth / 2 * getIconPercent() / 100;
        return Math.min(labelSpace, computeMaxColumnWidth());
    }

    /**
     * Same formula with a fixed 4 columns, so the result ignores the stored column count.
     */
    public int getDefaultIconSize() {
        int maxColumnWidth = AppContext.get().getScreenWidth() / 4;
        int labelSpace = maxColumnWidth / 2 * getIconPercent() / 100;
        return Math.min(labelSpace, computeMaxColumnWidth());
    }

    /**
     * Uses the row count as the divisor and applies no vertical cap.
     */
    public int getIconSizeForRows() {
        int maxColumnWidth = AppContext.get().getScreenWidth() / getRowCount();
        int labelSpace = maxColumnWidth / 2 * getIconPercent() / 100;
        return labelSpace;
    }

    public long getLastSyncTime() {
        return getLong(2131886728, 0L);
    }

    public void setLastSyncTime(long time) {
        putLong(2131886728, time);
    }

    public int getSpinnerIndex() {
        return getInt(2131886724, 0);
    }

    public void setSpinnerIndex(int index) {
        putInt(2131886724, index);
    }

    public int getPageCount() {
        return getInt(2131886721, 1);
    }

    public int getLastPageIndex() {
        return getInt(2131886727, -1);
    }

    public void setLastPageIndex(int index) {
        putInt(2131886727, index);
    }

    /**
     * Integer result. For example, 43 × 5 / 6 = 35.
     */
    public int getHalfIconCount() {
        return getBadgeableCount() * 5 / 6;
    }

    public boolean isScreenOnMode() {
        return getBoolean(2131886711, true);
    }

    public void setHidden(boolean hidden) {
        putBoolean(2131886801, hidden);
    }

    public boolean isHidden() {
        return getBoolean(2131886801, true);
    }

    public void setShowHidden(boolean b) {
        putBoolean(2131886681, b);
    }

    public void setShowGrid(boolean b) {
        putBoolean(2131886733, b);
    }

    /**
     * Reads before clearing, so only the first call ever returns true. Later calls return false
     * until the key is cleared.
     */
    public boolean consumeFirstRunFlag() {
        boolean v = getBoolean(2131886807, true);
        putBoolean(2131886807, false);
        return v;
    }

    public boolean consumeSecondFlag() {
        boolean v = getBoolean(2131886808, true);
        putBoolean(2131886808, false);
        return v;
    }

    /**
     * One-shot flag per index. The key is the resource string with the index appended, so each
     * index is consumed independently.
     */
    public boolean consumeCustomKey(int index) {
        boolean v = getBooleanByKey(AppContext.get().getString(2131886805) + index, true);
        putBooleanByKey(AppContext.get().getString(2131886805) + index, false);
        return v;
    }

    /**
     * True until removeCustomKey has been called for the same key string.
     */
    public boolean hasCustomKey(String key) {
        return getBooleanByKey(AppContext.get().getString(2131886834) + key, true);
    }

    public void removeCustomKey(String key) {
        putBooleanByKey(AppContext.get().getString(2131886834) + key, false);
    }

    public boolean isAnimations() {
        return getBoolean(2131886723, true);
    }

    public void setRoundIcons(boolean b) {
        putBoolean(2131886735, b);
    }

    public void setFullScreen(boolean b) {
        putBoolean(2131886699, b);
    }

    public void setShowLabels(boolean b) {
        putBoolean(2131886770, b);
    }

    public int getIconStyle() {
        return getInt(2131886788, 0);
    }

    public void setIconStyle(int s) {
        putInt(2131886788, s);
    }

    public int getTimeoutSeconds() {
        return getInt(2131886785, 60);
    }

    public void setTimeoutSeconds(int i) {
        putInt(2131886785, i);
    }

    public void setAutoSave(boolean b) {
        putBoolean(2131886718, b);
    }

    public int getMenuSize() {
        return getInt(2131886762, 0);
    }

    public void setMenuSize(int size) {
        putInt(2131886762, size);
    }

    public int getBadgeMode() {
        return getInt(2131886667, -1);
    }

    public void setBadgeMode(int mode) {
        putInt(2131886667, mode);
    }

    public void setShowBadges(boolean b) {
        putBoolean(2131886714, b);
    }

    public void setPortrait(boolean b) {
        putBoolean(2131886745, b);
    }

    public boolean isSmallIcons() {
        return getBoolean(2131886745, false);
    }

    public boolean isAutoSave() {
        return getBoolean(2131886718, true);
    }

    public boolean isShowBadges() {
        return getBoolean(2131886714, true);
    }

    public void setHomePackage(String pkg) {
        putString(2131886810, pkg);
    }

    public void setAnimate(boolean b) {
        putBoolean(2131886802, b);
    }

    /**
     * Falls back to this app's own package when nothing is stored.
     */
    public String getHomePackage() {
        String PACKAGE_NAME = AppContext.get().getPackageName();
        return getString(2131886810, PACKAGE_NAME);
    }

    public void setDefaultPage(int i) {
        putInt(2131886795, i);
    }

    public boolean isAnimate() {
        return getBoolean(2131886802, false);
    }

    public void setHideLabels(boolean b) {
        putBoolean(2131886710, b);
    }

    public boolean isLabelsHidden() {
        return getBoolean(2131886710, true);
    }

    public void setWelcomeSeen(boolean b) {
        putBoolean(2131886759, b);
    }

    public int getSelectedTab() {
        return getInt(2131886761, -1);
    }

    public void setSelectedTab(int i) {
        putInt(2131886761, i);
    }

    public void setGridCount(int i) {
        putInt(2131886752, i);
    }

    public void setIconSize(int i) {
        putInt(2131886690, i);
    }

    public void setShowSearchIcon(boolean b) {
        putBoolean(2131886809, b);
    }

    public void setShowClock(boolean b) {
        putBoolean(2131886813, b);
    }

    public boolean isShowSearchBar() {
        return getBoolean(2131886729, false);
    }

    public void setShowSearchBar(boolean b) {
        putBoolean(2131886729, b);
    }

    public boolean isShowWidgets() {
        return getBoolean(2131886767, true);
    }

    public boolean isShowSearchIcon() {
        return getBoolean(2131886809, true);
    }

    public String getCustomName(int index) {
        return getStringByKey(AppContext.get().getString(2131886796) + index, "");
    }

    public void setCustomName(int index, String name) {
        putStringByKey(AppContext.get().getString(2131886796) + index, name);
    }

    public String getCustomLabel(int index) {
        return getStringByKey(context.getString(2131886663) + index, "");
    }

    public void setCustomLabel(int index, String name) {
        putStringByKey(context.getString(2131886663) + index, name);
    }

    public int getIconPercent() {
        return getInt(2131886748, 120);
    }

    public void setIconPercent(int percent) {
        putInt(2131886748, percent);
    }

    public int getIconAlpha() {
        return getInt(2131886682, 0);
    }

    public void setIconAlpha(int alpha) {
        putInt(2131886682, alpha);
    }

    /**
     * Follows the system 24-hour setting until a value is stored under this key.
     */
    public boolean isTimeFormat24h() {
        return getBoolean(2131886781, DateFormat.is24HourFormat(Application.get()));
    }

    public void setHomeVisible(boolean b) {
        putBoolean(2131886781, b);
    }

    /**
     * Spare width per gap with four default-sized icons, halved. For example, (1080 − 4×162) / 5 /
     * 2 = 43.
     */
    public int getBadgeableCount() {
        return (AppContext.get().getScreenWidth() - getDefaultIconSize() * 4) / 5 / 2;
    }

    public String getFontName() {
        return getString(2131886747, "");
    }

    public int getClockStyle() {
        return getInt(2131886782, 1);
    }

    public void setClockStyle(int i) {
        putInt(2131886782, i);
    }

    public int getTapCount() {
        return getInt(2131886751, 0);
    }

    public void setTapCount(int i) {
        putInt(2131886751, i);
    }

    /**
     * True until incrementPromptCount has run three times.
     */
    public boolean shouldShowPrompt() {
        return getInt(2131886819, 0) < 3;
    }

    public void incrementPromptCount() {
        putInt(2131886819, getInt(2131886819, 0) + 1);
    }

    public int getGridCount() {
        return getInt(2131886752, 0);
    }

    public boolean isShowTitle() {
        return getBoolean(2131886712, true);
    }

    public boolean isShowFooter() {
        return getBoolean(2131886815, true);
    }

    public void setShowFooter(boolean b) {
        putBoolean(2131886715, b);
    }

    public boolean isFooterEnabled() {
        return getBoolean(2131886715, true);
    }

    public boolean isShowIcons() {
        return getBoolean(2131886719, true);
    }

    public void setShowIcons(boolean b) {
        putBoolean(2131886719, b);
    }

    public void setShowPreview(boolean b) {
        putBoolean(2131886725, b);
    }

    public boolean isShowLabels() {
        return getBoolean(2131886770, true);
    }

    public void setFooterVisible(boolean b) {
        putBoolean(2131886713, b);
    }

    public void setShowTitle(boolean b) {
        putBoolean(2131886712, b);
    }

    public void setAnimations(boolean b) {
        putBoolean(2131886723, b);
    }

    public int getThemeMode() {
        return getInt(2131886795, 2);
    }

    public void incrementBackupCount() {
        putInt(2131886763, getInt(2131886763, 0) + 1);
    }

    public boolean isBackupPromptDue() {
        return getInt(2131886763, 0) < 2;
    }

    public int getSavedStep() {
        return getInt(2131886764, 0);
    }

    public void setSavedStep(int i) {
        putInt(2131886764, i);
    }

    public boolean isDoubleTapEnabled() {
        return getBoolean(2131886820, false);
    }

    public void setDoubleTapEnabled(boolean b) {
        putBoolean(2131886820, b);
    }

    /**
     * Mode 2, the stored default, follows the system night flag. If that flag is undefined, this
     * falls through and reports light. Mode 1 forces dark, and any other value is light.
     */
    public boolean isDarkMode() {
        int mode = getThemeMode();
        if (mode == 2) { // system default
            int uiMode = AppContext.get().getResources().getConfiguration().uiMode;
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
     * A custom icon pack's theme overrides the stored value, but only when its dark_wallpaper
     * switch is set.
     */
    public boolean isWallpaperDark() {
        if (IconPackManager.get().customIconPack()) {
            if (IconPackManager.get().themeConfig.darkLight.dark_wallpaper) {
                return IconPackManager.get().themeConfig.darkLight.dark_wallpaper_value;
            }
        }
        return getBoolean(2131886681, true);
    }

    /**
     * An index at or past the option count is reset to 0 and written back, so later reads agree.
     */
    public int getSafeIndex() {
        int index = getInt(2131886800, 0);
        if (index >= ChoiceOptions.options.length) {
            setSortIndex(0);
            index = 0;
        }
        return index;
    }

    public void setSortIndex(int i) {
        putInt(2131886800, i);
    }

    /**
     * Only -1, 0 and 1 pass through; anything else reads as -1. The stored value is not rewritten.
     */
    public int getSortOrder() {
        int order = getInt(2131886739, -1);
        switch (order) {
            case -1:
            case 0:
            case 1:
                return order;
        }
        return -1;
    }

    public void setSortOrder(int i) {
        putInt(2131886739, i);
    }

    /**
     * Stores 1 for descending and 0 otherwise.
     */
    public void setSortDescending(boolean descending) {
        setDefaultPage(descending ? 1 : 0);
    }

    public boolean isRoundIcons() {
        return getBoolean(2131886733, true);
    }

    public boolean isWallpaperAnimated() {
        return getBoolean(2131886790, true);
    }

    public void setAllowRotation(boolean b) {
        putBoolean(2131886790, b);
    }

    public boolean isAutoRotate() {
        return getBoolean(2131886789, true);
    }

    public void clearAutoRotate() {
        putBoolean(2131886789, false);
    }

    /**
     * True while incrementTipCount has run fewer than three times.
     */
    public boolean isTipShown() {
        return getInt(2131886791, 0) < 3;
    }

    public float getWallpaperBlur() {
        return getFloat(2131886772, 100.0f);
    }

    public void setShowBorders(boolean b) {
        putBoolean(2131886716, b);
    }

    public boolean isShowTabs() {
        return getBoolean(2131886813, true);
    }

    public void incrementTipCount() {
        putInt(2131886791, getInt(2131886791, 0) + 1);
    }

    /**
     * Adds one to the value getPageCount reads. Starting from its default of 1, the first call
     * stores 2.
     */
    public void incrementRestartCount() {
        putInt(2131886721, getPageCount() + 1);
    }

    public boolean isNotificationDot() {
        return getBoolean(2131886825, true);
    }

    public void clearNotificationDot() {
        putBoolean(2131886825, false);
    }

    public boolean isGuidePending() {
        return getBoolean(2131886826, true);
    }

    public void dismissGuide() {
        putBoolean(2131886826, false);
    }

    public boolean isWidgetsEnabled() {
        return getBoolean(2131886783, false);
    }

    public void setTimeout(int i) {
        putInt(2131886774, i);
    }

    public void setCardStyle(int i) {
        putInt(2131886773, i);
    }

    public void setGestureAction(int index, String value) {
        putStringByKey(context.getString(2131886771) + index, value);
    }

    public String getGestureAction(int index) {
        return getStringByKey(context.getString(2131886771) + index, "");
    }

    /**
     * Index 0 defaults to mode 1, and every other index defaults to mode 0.
     */
    public int getSwipeMode(int index) {
        if (index == 0) {
            return getIntByKey(context.getString(2131886768) + index, 1);
        } else {
            return getIntByKey(context.getString(2131886768) + index, 0);
        }
    }

    /**
     * Maps swipe modes 0–9 to label strings. Any other mode yields an empty string.
     */
    public String getGestureLabel(int index) {
        switch (getSwipeMode(index)) {
            case 0:
                return Application.get().getString(2131887107);
            case 1:
                return Application.get().getString(2131887108);
            case 2:
                return Application.get().getString(2131887209);
            case 3:
                return Application.get().getString(2131887104);
            case 4:
                return Application.get().getString(2131887211);
            case 5:
                return Application.get().getString(2131887210);
            case 6:
                return Application.get().getString(2131887099);
            case 7:
                return Application.get().getString(2131887203);
            case 8:
                return Application.get().getString(2131887205);
            case 9:
                return Application.get().getString(2131887202);
        }
        return "";
    }

    public int getCardStyle() {
        return getInt(2131886773, 0);
    }

    public int getTimeout() {
        return getInt(2131886774, 400);
    }

    public boolean isHapticFeedback() {
        return getBoolean(2131886775, true);
    }

    public void setHapticFeedback(boolean b) {
        putBoolean(2131886775, b);
    }

    public void setSwipeMode(int index, int swipeMode) {
        putIntByKey(context.getString(2131886768) + index, swipeMode);
    }

    public long getLastTimestamp(long index) {
        return getLongByKey(AppContext.get().getString(2131886797) + index, -1L);
    }

    public void setCustomTime(int i, long time) {
        putLongByKey(AppContext.get().getString(2131886797) + i, time);
    }

    public void setScrollPosition(int position) {
        putInt(2131886765, position);
    }

    public int getScrollPosition() {
        return getInt(2131886765, 0);
    }

    public void setShowCounter(boolean b) {
        putBoolean(2131886815, b);
    }

    public boolean isVibrate() {
        return getBoolean(2131886786, false);
    }

    public void setVibrate(boolean b) {
        putBoolean(2131886786, b);
    }

    public void setScrollSpeed(int speed) {
        putInt(2131886822, speed);
    }

    public boolean isVibrateEnabled() {
        return getBoolean(2131886827, false);
    }

    /**
     * Returns the value before the increment. Passing false only peeks.
     */
    public int takeSequenceNumber(boolean increment) {
        int v = getInt(2131886828, 0);
        if (increment) {
            putInt(2131886828, v + 1);
        }
        return v;
    }

    /**
     * Every call counts itself, so only the first two calls return true. Calling it twice for one
     * check uses up both.
     */
    public boolean isOnboardingIncomplete() {
        int i = getInt(2131886818, 0);
        putInt(2131886818, i + 1);
        return i < 2;
    }

    /**
     * Counts each call, returning true for the first three calls only.
     */
    public boolean isStartupCountLow() {
        int i = getInt(2131886817, 0);
        putInt(2131886817, i + 1);
        return i < 3;
    }

    public boolean isLegacyMode() {
        return false;
    }

    /**
     * True while incrementDrawerTip has run fewer than three times.
     */
    public boolean isTipReached() {
        return getInt(2131886792, 0) < 3;
    }

    public boolean isOverlayEnabled() {
        return true;
    }

    public void incrementDrawerTip() {
        putInt(2131886792, getInt(2131886792, 0) + 1);
    }

    public boolean isSupportedDevice() {
        return true;
    }

    /** Label text colour of the app library and list, on the key that getLastPageIndex reads. */
    public int getLabelColor() {
        return getInt(2131886727, Color.WHITE);
    }

    public void setLabelColor(int color) {
        putInt(2131886727, color);
    }

    public int getCategoryFolderColor() {
        return getAccentColor();
    }

    public void setCategoryFolderColor(int color) {
        putInt(2131886683, color);
    }

    /** The library category the user put the app in, else the given (the app's own) one. */
    public int getAppCategory(String packageName, int def) {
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

    public int getTransitionIndex() {
        return getSafeIndex();
    }

    public void setTransitionIndex(int i) {
        setSortIndex(i);
    }

    public boolean isDrawerTipDue() {
        return isTipReached();
    }

    public void disableTutorial() {
        clearAutoRotate();
    }

    /** The floating button's x, read back by getCardStyle. */
    public void setDockSize(int x) {
        setCardStyle(x);
    }

}
