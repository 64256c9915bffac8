/*
 * Robolectric tests for OverlayService's control centre. They cover opening it by swiping the edge
 * handle and closing it with a background tap, each tile and slider changing system state, slot
 * taps and long presses opening settings screens, and the status row on an LTE cellular network.
 * Each test stores a tile list, grants overlay permission, makes BackgroundExecutor inline and
 * starts the service with ACTION_DRAW_CENTER; the ControlCenterView is kept in cc and the service
 * is destroyed afterwards. Helpers idle the looper for two seconds so posted updates and
 * animations settle.
 */
package com.ralrefen.openlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.HomeTest;
import com.ralrefen.openlauncher.activity.settings.SettingsDarkMode;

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
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.controlcenter.ControlCenterView;
import app.controlcenter.OverlayHandleView;
import app.controlcenter.OverlayTouchLayout;
import app.launcher.LauncherPrefs;
import overlay.LockCameraHelper;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private Application app;
    private ControlCenterView cc;
    private ServiceController<OverlayService> controller;

    @Before
    public void drawCenter() {
        app = RuntimeEnvironment.getApplication();
        BackgroundExecutor.executor = Runnable::run;
        ShadowSettings.setCanDrawOverlays(true);
        // Stored tiles: flashlight, location, auto-brightness, dark mode, Bluetooth.
        app.getSharedPreferences("control_center", 0).edit().putString("items", "1,2,3,19,18").commit();
        // startCommand delivers the draw intent. Only after idling does the service's
        // controlCenter field hold the view.
        controller = Robolectric.buildService(OverlayService.class, new Intent("ACTION_DRAW_CENTER"))
                .create().startCommand(0, 1);
        idle();
        cc = controller.get().controlCenter;
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    @Test
    public void handleSwipeOpensAndBackgroundTapCloses() {
        // The service adds its views as windows, and the shadow WindowManager lists them.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        assertTrue(windows.contains(cc));
        View handle = windows.stream().filter(v -> v instanceof OverlayHandleView).findFirst().get();
        assertTrue(windows.stream().anyMatch(v -> v instanceof OverlayTouchLayout));
        assertEquals(View.GONE, cc.getVisibility());

        touch(handle, MotionEvent.ACTION_DOWN, 300, 200);
        // The swipe goes left by maxSwipeDistance from x 300; for example, a distance of 200 ends
        // at x 100.
        touch(handle, MotionEvent.ACTION_MOVE, 300 - LockCameraHelper.maxSwipeDistance, 200);
        touch(handle, MotionEvent.ACTION_UP, 300 - LockCameraHelper.maxSwipeDistance, 200);
        idle();
        assertEquals(View.VISIBLE, cc.getVisibility());
        // Alpha is checked with a tolerance once the opening animation has run.
        assertEquals(1f, cc.getAlpha(), 0.01f);

        // A tap at (1,1) on the centre's background closes it.
        touch(cc, MotionEvent.ACTION_DOWN, 1, 1);
        touch(cc, MotionEvent.ACTION_UP, 1, 1);
        idle();
        assertEquals(View.GONE, cc.getVisibility());
    }

    @Test
    public void eachTileChangesWhatItShows() throws Exception {
        // The centre is made visible directly so tile taps reach it without a swipe.
        cc.setVisibility(View.VISIBLE);
        idle();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Comparing against the starting state keeps the check valid whichever way the shadow
        // starts.
        boolean wifiOn = wifi.isWifiEnabled();
        click(R.id.wifiItem);
        assertNotEquals(wifiOn, wifi.isWifiEnabled());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        boolean btOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        click(R.id.bluetoothItem);
        assertNotEquals(btOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Notification policy access is granted first so the ringer mode change is allowed.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        click(R.id.ringerItem);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        click(R.id.rotationItem);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera "0" reports a flash, so slot1 can turn the torch on and then off.
        shadowOf(cameras).addCamera("0", flash);
        click(R.id.slot1);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        click(R.id.slot1);
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        boolean dark = LauncherPrefs.getInstance().isDarkMode();
        click(R.id.slot4);
        assertNotEquals(dark, LauncherPrefs.getInstance().isDarkMode());

        // Sliders: a drag to a quarter of the bar's height sets three quarters of the range.
        View brightness = cc.findViewById(R.id.brightnessBar);
        int h = brightness.getHeight();
        touch(brightness, MotionEvent.ACTION_DOWN, 5, h / 2f);
        touch(brightness, MotionEvent.ACTION_MOVE, 5, h / 4f);
        // Worked example: with h 400, the drag ends at y 100, so (400 - 100) * 255 / 400 = 191.25,
        // truncated to 191.
        assertEquals((int) ((h - (int) (h / 4f)) * 255f / h), Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        View volume = cc.findViewById(R.id.volumeBar);
        touch(volume, MotionEvent.ACTION_DOWN, 5, volume.getHeight());
        // Dragging from the bottom edge to the top sets the ring volume to its maximum.
        touch(volume, MotionEvent.ACTION_MOVE, 5, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void slotOpensItsScreen() {
        // Registering a screen for the action lets the shadow resolve the start.
        HomeTest.addSettingsScreen(app, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        click(R.id.slot2);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        HomeTest.addSettingsScreen(app, Settings.ACTION_BLUETOOTH_SETTINGS);
        click(R.id.slot5);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tileLongPressOpensItsSettingsAndReleaseTogglesNothing() {
        cc.setVisibility(View.VISIBLE);
        idle();
        boolean dark = LauncherPrefs.getInstance().isDarkMode();
        View tile = cc.findViewById(R.id.slot4);
        touch(tile, MotionEvent.ACTION_DOWN, 5, 5);
        // Idling two seconds between DOWN and UP lets the long press fire, so the release must not
        // also toggle dark mode.
        idle();
        touch(tile, MotionEvent.ACTION_UP, 5, 5);
        idle();

        assertEquals(SettingsDarkMode.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dark, LauncherPrefs.getInstance().isDarkMode());
    }

    @Test
    public void phoneOnLteKeepsTheSignalBarsAndShows4G() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(controller.get().getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Every registered network callback gets cellular capabilities, as the system would report
        // them.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks())
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), cellular);
        idle();

        assertEquals(View.VISIBLE, cc.findViewById(R.id.signalIcon).getVisibility());
        assertEquals(View.GONE, cc.findViewById(R.id.dataIcon).getVisibility());
        // An LTE data network is shown as "4G".
        assertEquals("4G", ((TextView) cc.findViewById(R.id.trafficText)).getText().toString());
    }

    private void click(int id) {
        cc.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
