/*
 * Drives the Home activity against a fake package list. Before each test, Alpha and Beta are
 * installed as games and LauncherPrefs is cleared. The tests then check the app list and category
 * tiles, install broadcasts, search with its more/less toggle, the letter strip, and dragging and
 * moving tiles on the home page. The static helpers install and addSettingsScreen register
 * activities and intent filters with Robolectric's package manager, and other tests call them too.
 * Touches go through the activity's dispatchTouchEvent at window coordinates, and the main looper
 * is idled after each step so posted work, such as list updates and long-press timers, has run
 * before the asserts.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.al.AppAdapter;
import com.ralrefen.openlauncher.al.CategoryAdapter;
import com.ralrefen.openlauncher.al.FastScrollView;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.controlcenter.AppIconView;
import app.launcher.LauncherPrefs;
import app.ui.AppSearchAdapter;
import category.AppCategory;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in startHome before every test.
     */
    private Home home;

    /** An app with a MAIN/LAUNCHER activity, as the package manager reports it. */
    public static void install(Context context, String pkg, String label, int category) {
        // The activity class is the package plus .Main, e.g. com.example.alpha.Main, which the
        // search test expects in the launch intent.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // The returned ActivityInfo is the one the package manager keeps, so the label and
        // category set on it are what later queries report.
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.category = category;
        // MAIN with LAUNCHER is the pair that launcher-style queries resolve against.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** A system settings screen that answers the action (for intents with the given data schemes). */
    public static void addSettingsScreen(Context context, String action, String... schemes) {
        // The action string doubles as the class name, so each action gets its own screen
        // component.
        ComponentName screen = new ComponentName("com.android.settings", action);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity starts add CATEGORY_DEFAULT, so a filter without it would not match
        // them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With no schemes given, the filter matches only intents that carry no data.
        for (String scheme : schemes)
            filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** An app installed while Home runs: the package broadcast tells Home. */
    private void add(String pkg, String label, int uid) {
        install(context, pkg, label, ApplicationInfo.CATEGORY_GAME);
        // The package: URI and EXTRA_UID mirror an install broadcast; each added app takes its own
        // uid, e.g. 10123 for Gamma.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_UID, uid));
    }

    @Before
    public void startHome() {
        // Cleared so that prefs from the previous test do not carry over into the new Home.
        LauncherPrefs.instance = null;
        install(context, "com.example.alpha", "Alpha", ApplicationInfo.CATEGORY_GAME);
        install(context, "com.example.beta", "Beta", ApplicationInfo.CATEGORY_GAME);
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs the loading work posted during setup before any test reads the lists.
        shadowOf(Looper.getMainLooper()).idle();
        // Home has asked for leave to draw over other apps.
        shadowOf(home).clearNextStartedActivities();
    }

    private List<String> listLabels() {
        List<String> labels = new ArrayList<>();
        // Reads labels from the adapter's data rather than from drawn rows, so apps off screen
        // count too.
        for (App app : ((AppAdapter) ((RecyclerView) home.findViewById(R.id.home_app_list)).getAdapter()).getApps())
            labels.add(app.getLabel());
        return labels;
    }

    private AppCategory games() {
        RecyclerView categories = home.findViewById(R.id.home_categories);
        // Picks the category whose id is the platform's CATEGORY_GAME, the category every app here
        // is installed with.
        for (AppCategory category : ((CategoryAdapter) categories.getAdapter()).getCategories())
            if (category.getId() == ApplicationInfo.CATEGORY_GAME)
                return category;
        throw new AssertionError("no games category");
    }

    @Test
    public void installedAppsShowInTheLibraryAndTheList() {
        // Alpha must sit ahead of Beta in the list, and the two lines below check the same order
        // in the games tile.
        assertTrue(listLabels().indexOf("Alpha") < listLabels().indexOf("Beta"));
        assertEquals("Alpha", games().getApps().get(0).getLabel());
        assertEquals("Beta", games().getApps().get(1).getLabel());
        // The tile's first icon sits one padding gap from its top-left corner.
        RecyclerView categories = home.findViewById(R.id.home_categories);
        int games = ((CategoryAdapter) categories.getAdapter()).getCategories().indexOf(games());
        // findViewHolderForAdapterPosition returns a holder only for laid-out rows, so the games
        // tile must be on screen.
        ViewGroup folder = categories.findViewHolderForAdapterPosition(games).itemView.findViewById(R.id.categoryFolder);
        // Equal left and top offsets mean the same padding gap on both edges.
        assertEquals(folder.getChildAt(0).getLeft(), folder.getChildAt(0).getTop());
    }

    @Test
    public void installBroadcastAddsTheApp() {
        add("com.example.gamma", "Gamma", 10123);
        // The broadcast is delivered on the main looper, so idling is needed before the new app
        // appears.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listLabels().contains("Gamma"));
        // Three apps: Alpha, Beta and Gamma all carry the game category.
        assertEquals(3, games().getApps().size());
    }

    @Test
    public void searchFindsByPartOfTheNameAndTapLaunchesAndRecordsUse() {
        ((EditText) home.findViewById(R.id.home_search)).setText("LPH");
        RecyclerView results = home.findViewById(R.id.home_search_results);
        shadowOf(Looper.getMainLooper()).idle();
        AppSearchAdapter adapter = (AppSearchAdapter) results.getAdapter();
        assertEquals(1, adapter.getApps().size());
        assertEquals("Alpha", adapter.getApps().get(0).getLabel());

        // Tapping the first result row must both launch the app and record one use.
        results.getChildAt(0).performClick();

        assertEquals("com.example.alpha.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Use counts live in the usage prefs under the key package:count.
        assertEquals(1, context.getSharedPreferences("usage", 0).getInt("com.example.alpha:count", 0));
    }

    @Test
    public void searchShowsFourResultsAndEightWhenExpandedThenFourAgain() {
        // Read before searching so that result rows can be compared with the home page's cell
        // height.
        int cellHeight = home.getHomePage().getCellHeight();
        // Eight More apps give eight matches for more; Alpha and Beta do not match.
        for (int i = 0; i < 8; i++)
            add("com.example.more" + i, "More " + i, 10130 + i);
        ((EditText) home.findViewById(R.id.home_search)).setText("more");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = home.findViewById(R.id.home_search_results);
        // Collapsed, only four of the eight matches are shown.
        assertEquals(4, results.getAdapter().getItemCount());
        TextView more = home.findViewById(R.id.home_search_more);

        more.performClick();

        assertEquals(8, results.getAdapter().getItemCount());
        // The rows added keep the home page's cell height, and "Less" keeps its own.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cellHeight, results.getChildAt(results.getChildCount() - 1).getHeight());
        assertEquals("Less", more.getText().toString());
        // Checked first because the tap below must hit the button at its on-screen position.
        assertTrue(more.isShown() && more.getHeight() > 0);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        // A real down and up 5 px inside the button, rather than performClick, so the button must
        // be reachable by hit testing through the window.
        touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, results.getAdapter().getItemCount());
    }

    @Test
    public void touchingALetterOfTheStripScrollsTheListToThatLetter() {
        for (int i = 0; i < 8; i++)
            add("com.example.app" + i, (i < 2 ? "Cpp " : "Dpp ") + i, 10140 + i);
        shadowOf(Looper.getMainLooper()).idle();
        FastScrollView strip = home.findViewById(R.id.home_fast_scroll);
        // The middle of the fourth drawn line: A, B, C, "D".
        float y = strip.getTotalPaddingTop() + (strip.getLayout().getLineTop(3) + strip.getLayout().getLineBottom(3)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Only a down is sent, so the list must scroll on the touch itself, with no up needed.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = home.findViewById(R.id.home_app_list);
        // The first visible row must be the first D app.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("Dpp 2", ((AppAdapter) list.getAdapter()).getApps().get(first).getLabel());
    }

    /** One touch on Home, at a point of its window. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and meta state is 0.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags Alpha from its library tile onto the home page's first cell and returns the tile made there. */
    private AppIconView dragAlphaToTheHomePage() {
        RecyclerView categories = home.findViewById(R.id.home_categories);
        int games = ((CategoryAdapter) categories.getAdapter()).getCategories().indexOf(games());
        ViewGroup folder = categories.findViewHolderForAdapterPosition(games).itemView.findViewById(R.id.categoryFolder);
        // Long-pressing the first icon of the games tile, which is Alpha, starts the drag.
        folder.getChildAt(0).performLongClick();

        int[] at = new int[2];
        home.getHomePage().getLocationInWindow(at);
        // The up lands 5 px inside the home page's top-left corner, in its first cell, and ends
        // the drag there.
        touch(MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The dropped tile is read back as the home page's first child.
        return (AppIconView) home.getHomePage().getChildAt(0);
    }

    /** Presses a home-page tile past the long-press timeout; returns the point pressed. */
    private int[] holdOn(View tile) {
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        // A second of looper time passes the long-press timeout while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new int[]{at[0] + 5, at[1] + 5};
    }

    @Test
    public void dragFromTheLibraryEndsOnTheHomePageWhereATapLaunchesIt() {
        AppIconView icon = dragAlphaToTheHomePage();

        assertEquals(1, home.getHomePage().getChildCount());
        assertEquals("Alpha", icon.getLabel());
        // Column 0: the tile landed in the first cell.
        assertEquals(0, icon.getItem().getX());
        // Drops starts recorded during the drag, so only the tap's launch is checked.
        shadowOf(home).clearNextStartedActivities();
        icon.performClick();
        assertEquals("com.example.alpha", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void longPressOnAHomeTileShowsItsMenuAndLaunchesNothing() {
        AppIconView icon = dragAlphaToTheHomePage();
        shadowOf(home).clearNextStartedActivities();
        int[] at = holdOn(icon);
        // Lifting after the long press must leave the popup menu open and not count as a tap.
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aHomeTileHeldAndMovedIsDroppedInTheCellUnderTheFinger() {
        CellContainer homePage = home.getHomePage();
        holdOn(dragAlphaToTheHomePage());
        int[] at = new int[2];
        homePage.getLocationInWindow(at);
        // x is the middle of the second column and y the middle of the first row, so the drop cell
        // is column 1, row 0.
        float x = at[0] + homePage.getCellWidth() * 1.5f, y = at[1] + homePage.getCellHeight() / 2f;
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);

        assertEquals(1, homePage.getChildCount());
        assertEquals(1, ((AppIconView) homePage.getChildAt(0)).getItem().getX());
        // The home prefs hold one entry per tile as package, x and y, e.g. com.example.alpha 1 0
        // after the move.
        assertEquals(Collections.singleton("com.example.alpha 1 0"),
                context.getSharedPreferences("home", Context.MODE_PRIVATE).getStringSet("items", null));
    }

    @Test
    public void aHomeTileWhoseMoveIsCancelledGoesBackToItsCell() {
        CellContainer homePage = home.getHomePage();
        holdOn(dragAlphaToTheHomePage());
        int[] at = new int[2];
        homePage.getLocationInWindow(at);
        touch(MotionEvent.ACTION_MOVE, at[0] + homePage.getCellWidth() * 1.5f, at[1] + 5);
        // A cancel instead of an up must send the tile back to column 0.
        touch(MotionEvent.ACTION_CANCEL, at[0] + homePage.getCellWidth() * 1.5f, at[1] + 5);

        assertEquals(0, ((AppIconView) homePage.getChildAt(0)).getItem().getX());
    }

    @Test
    public void settingsStoreKeepsTheFloatingButtonXUnderTheKeyItsReaderUses() {
        // Written through LauncherPrefs, then read back through it and through the default shared
        // preferences under pref_key_touch_button_x, so the writer and any reader of that key
        // agree.
        LauncherPrefs.getInstance().setTouchButtonX(123);
        assertEquals(123, LauncherPrefs.getInstance().getTouchButtonX());
        assertEquals(123, android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_key_touch_button_x), 0));
    }
}
