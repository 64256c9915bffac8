/*
 * Robolectric tests for the Home activity. They check that a widget chosen through the system
 * widget picker appears on the home page, and that a long-press drag of one cell moves it and
 * survives a fresh activity. They also check that the page indicator recolours its dots when the
 * pager changes page. Each test starts from a newly built Home, and touches go through the
 * activity's own dispatchTouchEvent so every intercepting parent sees them in device order.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.controlcenter.WidgetHostView;
import app.launcher.LauncherPrefs;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Home home;

    @Before
    public void startHome() {
        // Clearing the cached LauncherPrefs instance makes it rebuild for this test's application
        // instead of reusing an earlier test's object.
        LauncherPrefs.instance = null;
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Running posted work lets Home finish layout before tests read positions or sizes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both down time and event time are 0. Long-press timing comes from advancing the looper
     * clock, not from these timestamps.
     */
    private void touch(int action, float x, float y) {
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pickedWidgetShowsOnTheHomePageAndItsLongPressMovesItAcrossRestarts() {
        CellContainer homePage = home.getHomePage();
        HomeStartsTest.choose(home, 0);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(context, "example.ClockWidget");
        // Id 7 is registered as already bound so Home can look up provider info for the id carried
        // in the picker result.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(7, provider);
        // No bind or configure step is simulated here, so the widget must be added straight from
        // this result.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));

        WidgetHostView widget = (WidgetHostView) homePage.getChildAt(0);
        assertEquals(7, widget.getAppWidgetId());
        // Records what the widget's inner content receives, to show that the drag takes the
        // gesture away from it.
        List<Integer> contentEvents = new ArrayList<>();
        View content = new View(context);
        content.setOnTouchListener((v, e) -> contentEvents.add(e.getActionMasked()));
        widget.addView(content);
        // A layout pass is needed so getLocationInWindow returns real coordinates.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        widget.getLocationInWindow(at);
        // The touch lands 5 px inside the widget's top-left corner, which is within its first
        // cell.
        touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        // Advancing the clock by the long-press timeout while the finger is still down lets the
        // long-press callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // The move is exactly one cell width, so the drop should land one column right, from x 0
        // to x 1.
        touch(MotionEvent.ACTION_MOVE, at[0] + 5 + homePage.getCellWidth(), at[1] + 5);
        touch(MotionEvent.ACTION_UP, at[0] + 5 + homePage.getCellWidth(), at[1] + 5);

        // The content sees DOWN and then CANCEL, never MOVE or UP, because the long press handed
        // the gesture to the drag.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), contentEvents);
        // A new Home reads the saved layout back, so the widget's id and column must come from
        // storage.
        home = Robolectric.buildActivity(Home.class).setup().get();
        WidgetHostView restored = (WidgetHostView) home.getHomePage().getChildAt(0);
        assertEquals(7, restored.getAppWidgetId());
        assertEquals(1, ((CellContainer.LayoutParams) restored.getLayoutParams()).x);
    }

    /**
     * Native graphics mode is needed so drawing into a Bitmap produces real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCurrentPagesDotTakesTheSelectedColour() {
        View dots = home.findViewById(R.id.home_page_indicator);
        // The probe points assume dots spaced 2*size apart with the first one 2*size left of
        // centre. For example, a 200x40 view gives size 20, y 20, a first probe at x 60 and a
        // second at x 100.
        int size = dots.getHeight() / 2, y = dots.getHeight() / 2, first = dots.getWidth() / 2 - 2 * size;
        Bitmap before = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(before));
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        Bitmap after = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(after));

        assertEquals(context.getColor(R.color.accent_default), before.getPixel(first, y));
        // After switching to page 1, the first dot turns grey and the next dot takes the accent
        // colour.
        assertEquals(context.getColor(R.color.grey), after.getPixel(first, y));
        assertEquals(context.getColor(R.color.accent_default), after.getPixel(first + 2 * size, y));
    }
}
