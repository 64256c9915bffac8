/*
 * Robolectric tests that start OverlayService with draw intents and check the floating touch
 * button, the top touch strip and the dialog through the windows the shadow WindowManager records.
 * Setup clears the shared singletons, runs background work inline and grants overlay permission.
 * It then connects the accessibility service, so global actions can be recorded, and sends
 * ACTION_DRAW_CENTER and then ACTION_DRAW_TOUCH to one service instance before idling the main
 * looper. Each test finds its view by class among the added windows and feeds synthetic
 * MotionEvents straight to dispatchTouchEvent. Teardown destroys the service and unbinds
 * accessibility.
 */
package com.ralrefen.openlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.controlcenter.DialogView;
import app.controlcenter.FloatingTouchButton;
import app.controlcenter.OverlayTouchLayout;
import app.launcher.LauncherPrefs;
import overlay.OverlayHelperTest;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class TouchButtonTest {
    private Application app;
    private ServiceController<OverlayService> controller;
    private AccessibilityServiceExt accessibility;

    @Before
    public void drawOverlays() throws Exception {
        // The helper keeps the context of its first caller, so it is cleared here to make it bind
        // to the service built in this test.
        OverlayHelperTest.reset();
        app = RuntimeEnvironment.getApplication();
        // Dropping the cached prefs object keeps a swipe mode set in one test from being read in
        // the next.
        LauncherPrefs.instance = null;
        // Tasks handed to BackgroundExecutor run on the calling thread, so their results exist
        // before the next statement.
        BackgroundExecutor.executor = Runnable::run;
        ShadowSettings.setCanDrawOverlays(true);
        accessibility = Robolectric.setupService(AccessibilityServiceExt.class);
        accessibility.onServiceConnected();
        controller = Robolectric.buildService(OverlayService.class, new Intent("ACTION_DRAW_CENTER")).create().startCommand(0, 1);
        // withIntent and startId 2 deliver a second command to the same service created just
        // above, rather than building another.
        controller.withIntent(new Intent("ACTION_DRAW_TOUCH")).startCommand(0, 2);
        // Advancing the clock one second also runs callbacks posted with a delay of up to a
        // second.
        idle();
    }

    @After
    public void destroy() {
        controller.destroy();
        accessibility.onUnbind(null);
    }

    @Test
    public void dragMovesReleaseSnapsAndPositionSurvivesRestart() {
        FloatingTouchButton button = find(FloatingTouchButton.class);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
        int startY = lp.y;
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // The pointer's y goes from 10 to -40, a change of -50, which must already show in lp.y
        // while the finger is still down.
        touch(button, MotionEvent.ACTION_MOVE, 10 + screenWidth / 2f, -40);
        assertEquals(startY - 50, lp.y);
        // Release happens more than half a screen to the right, and after idling, x must equal
        // screenWidth minus the button width, the right edge.
        touch(button, MotionEvent.ACTION_UP, 10 + screenWidth / 2f, -40);
        idle();
        assertEquals(screenWidth - button.getWidth(), lp.x);

        // Destroying must remove the button's window, and a fresh service sent only
        // ACTION_DRAW_TOUCH must restore both the snapped x and the dragged y.
        controller.destroy();
        assertFalse(windows().contains(button));
        controller = Robolectric.buildService(OverlayService.class, new Intent("ACTION_DRAW_TOUCH")).create().startCommand(0, 1);
        idle();
        WindowManager.LayoutParams again = (WindowManager.LayoutParams) find(FloatingTouchButton.class).getLayoutParams();
        // The old button still reports its measured width, so it serves as the expected offset.
        assertEquals(screenWidth - button.getWidth(), again.x);
        assertEquals(startY - 50, again.y);
    }

    @Test
    public void tapRunsTheGestureActionSet() {
        FloatingTouchButton button = find(FloatingTouchButton.class);
        tap(button);
        assertEquals(View.VISIBLE, controller.get().controlCenter.getVisibility());
        // The shadow records every performGlobalAction call, so an empty list shows the default
        // tap only opened the control centre.
        assertTrue(shadowOf(accessibility).getGlobalActionsPerformed().isEmpty());

        LauncherPrefs.getInstance().setSwipeMode(0, 2);
        tap(button);
        assertTrue(shadowOf(accessibility).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    @Test
    public void dragDownTheStripPullsTheShade() {
        OverlayTouchLayout strip = find(OverlayTouchLayout.class);
        touch(strip, MotionEvent.ACTION_DOWN, 100, 5);
        touch(strip, MotionEvent.ACTION_MOVE, 100, 200);
        touch(strip, MotionEvent.ACTION_MOVE, 100, 260);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), shadowOf(accessibility).getGlobalActionsPerformed());
    }

    @Test
    public void dialogShowsItsTitleAndRemoveAllTakesItAway() {
        // startIds 3 and 4 continue the service set up before the test, and the dialog text comes
        // from the "title" and "msg" extras.
        controller.withIntent(new Intent("ACION_DRAW_DIALOG").putExtra("title", "Rotation Settings").putExtra("msg", "m")).startCommand(0, 3);
        idle();
        DialogView dialog = find(DialogView.class);
        assertEquals("Rotation Settings", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        controller.withIntent(new Intent("ACION_REMOVE_ALL_EXT")).startCommand(0, 4);
        // No idle is needed here, because the dialog's window is already gone right after the
        // remove command returns.
        assertFalse(windows().contains(dialog));
    }

    private void tap(View view) {
        // Down and up land at the same point with no move between them, so the button sees a tap
        // and not a drag.
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
        idle();
    }

    private <T extends View> T find(Class<T> type) {
        // get() throws if no window of the type was added, which fails the test.
        return type.cast(windows().stream().filter(type::isInstance).findFirst().get());
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static void touch(View view, int action, float x, float y) {
        // downTime, eventTime and metaState are all 0, and x and y are taken as coordinates inside
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
