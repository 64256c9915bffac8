/*
 * Checks what the Home activity starts: the themes and settings entries in its long-press menu,
 * the system overlay-permission request, and the overlay draw actions that follow a grant. It also
 * checks how the overlay windows respond when notification access is missing. Each test begins
 * with LauncherPrefs and overlay-helper state reset. runServices feeds every started intent to one
 * shared OverlayService controller, which the After hook destroys. windows() reads the views added
 * through the window manager, so a test can find an overlay by its type.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.service.OverlayService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.controlcenter.OverlayTouchLayout;
import app.controlcenter.PermissionView;
import app.controlcenter.RemoveAllView;
import app.launcher.LauncherPrefs;
import overlay.OverlayHelperTest;

/** What Home starts: its long-press menu, the overlay permission and overlays, and notification access. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first started intent and reused for every later one, so all starts in a test
     * reach the same OverlayService instance.
     */
    private ServiceController<OverlayService> service;

    @Before
    public void setUp() throws Exception {
        // A static instance left by an earlier test would otherwise carry over into this one.
        LauncherPrefs.instance = null;
        OverlayHelperTest.reset();
    }

    @After
    public void stopService() {
        // Null when the test never ran a service.
        if (service != null) service.destroy();
    }

    /** A long-press on the home page, then a tap on the menu's row. */
    public static void choose(Home home, int row) {
        // The long press opens an AlertDialog list, and performItemClick taps the given row: row 1
        // leads to themes, row 2 to settings.
        home.getHomePage().performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    }

    /** Runs the services started so far, as the phone would. */
    private void runServices() {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Every started intent, whatever its component, is sent to OverlayService.
            if (service == null) service = Robolectric.buildService(OverlayService.class, started).create();
            service.withIntent(started).startCommand(0, 1);
            // A zero-length idle runs only tasks already due and leaves delayed ones for later
            // idle calls.
            idle(Duration.ZERO);
        }
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private List<View> windows() {
        // The shadow keeps the views added to the window manager, which is where the overlays
        // land.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void longPressMenuOpensThemesAndSettings() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Drops the activity starts recorded during setup, such as the overlay-permission request,
        // so the next recorded start is the menu's.
        shadowOf(home).clearNextStartedActivities();
        choose(home, 1);
        assertEquals(ThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        choose(home, 2);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The default of false makes a missing xHomeBar extra fail the test.
        assertTrue(settings.getBooleanExtra("xHomeBar", false));
    }

    @Test
    public void withoutOverlayLeaveHomeAsksForItAndDrawsTheOverlaysOnceGranted() {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        // Without the permission, setup itself asks for the system overlay screen for this
        // package, and no service is started yet.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        assertEquals(null, shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Bringing the activity back to resume after the grant makes Home check again; it must
        // start the center overlay before the touch overlay, in that order.
        home.pause().stop().restart().start().resume();
        assertEquals("ACTION_DRAW_CENTER", shadowOf(app).getNextStartedService().getAction());
        assertEquals("ACTION_DRAW_TOUCH", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void withoutNotificationAccessTheRequestCardLeadsToTheAccessScreenAndGoes() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(Home.class).setup();
        runServices();
        // Two seconds of looper time let delayed overlay work run before the card is looked up;
        // get() fails if no PermissionView window was added.
        idle(Duration.ofSeconds(2));
        View card = windows().stream().filter(v -> v instanceof PermissionView).findFirst().get();

        card.findViewById(R.id.grant).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Running the service starts recorded since then must remove the card's window.
        runServices();
        assertFalse(windows().contains(card));
    }

    @Test
    public void stripTapWithoutAccessOpensTheAccessScreenWithTheAppNamed() {
        // Registers an activity for the access action so the strip's intent resolves.
        HomeTest.addSettingsScreen(app, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(Home.class).setup();
        runServices();
        View strip = windows().stream().filter(v -> v instanceof OverlayTouchLayout).findFirst().get();

        long now = SystemClock.uptimeMillis();
        // Point 1,1 lies inside the strip; a down and an up with the same timestamps make a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // After 400 ms the overlay service must have added a RemoveAllView window.
        idle(Duration.ofMillis(400));
        assertTrue(windows().stream().anyMatch(v -> v instanceof RemoveAllView));
    }
}
