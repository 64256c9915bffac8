/*
 * Runs as a started service and keeps a static reference to itself in overlayService, so the
 * notification listener and other code can reach its windows. Each start intent picks one job:
 * draw the control centre windows, draw the touch button, show a dialog, or hide the helper
 * overlays. onCreate registers the battery and wallpaper receiver, the signal listener, the
 * default-network callback and the event bus; onDestroy undoes all of them and removes every
 * window. Status changes reach the control centre only while it exists. The wallpaper is turned
 * into the blurred backgrounds stored on the Application.
 */
package com.ralrefen.openlauncher.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralrefen.openlauncher.Application;

import app.controlcenter.ControlCenterView;
import app.controlcenter.FloatingTouchButton;
import app.controlcenter.NotificationCenterWindow;
import app.controlcenter.OverlayHandleView;
import app.controlcenter.OverlayTouchLayout;
import app.launcher.AppLauncher;
import app.launcher.DarkModeEvent;
import app.launcher.LauncherPrefs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import overlay.OverlayHelper;
import util.Logger;
import util.ScreenInsets;

/**
 * Owns the overlay windows: the control centre with its edge handle and top touch strip, the
 * floating touch button, the notification centre, and the helper overlays. It also feeds the
 * control centre's status strip (battery, signal, network, wallpaper).
 */
public class OverlayService extends Service {
    /** The running service, null while it is stopped. */
    public static OverlayService overlayService;
    /**
     * Made again by each drawCenter and null before the first one, so every status callback checks
     * for null.
     */
    public ControlCenterView controlCenter;
    /**
     * Created lazily by drawNC and then reused for the life of the service.
     */
    public NotificationCenterWindow notificationCenter;
    /** Set by the lock panel: open the camera once the lock code has been entered. */
    public boolean isWaitingCamera = false;
    private OverlayHandleView handleView;
    private OverlayTouchLayout touchLayout;
    private FloatingTouchButton touchButton;
    private WindowManager windowManager;
    private TelephonyManager telephonyManager;

    /**
     * Gets the two actions registered in onCreate. Battery changes go to the status strip; the
     * only other action, a wallpaper change, rebuilds the backgrounds.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (controlCenter == null) return;
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                controlCenter.postBatteryUpdate();
            } else {
                updateBackground();
            }
        }
    };

    private final PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (controlCenter != null) controlCenter.postSignalUpdate();
        }
    };

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
            if (controlCenter == null) return;
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // calculateSignalLevel with 4 levels gives 0 to 3 from the current Wi-Fi RSSI.
                int level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 4);
                // Kind 0 is Wi-Fi with its bar level. Kind 1 below is mobile data with its
                // generation label, the last flag true only for "3G". Kind 2 in onLost means no
                // network.
                controlCenter.postNetworkUpdate(0, "", level, false);
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                String name = dataNetworkName();
                // dataNetworkName never returns null, so equals is called on a real string.
                controlCenter.postNetworkUpdate(1, name, 0, name.equals("3G"));
            }
        }

        @Override
        public void onLost(Network network) {
            if (controlCenter != null) controlCenter.postNetworkUpdate(2, "", 0, false);
        }
    };

    public static void startServiceExt(Context context, String action) {
        // With no extras the array is empty and the loop below does nothing.
        startServiceExt(context, action, new String[0][]);
    }

    /** Starts the service with an action; each row of extras is a {key, value} pair. */
    public static void startServiceExt(Context context, String action, String[][] extras) {
        Intent intent = new Intent(context, OverlayService.class).setAction(action);
        // Each row needs at least two entries. A shorter row throws here, before the start and
        // outside the try.
        for (String[] extra : extras) {
            intent.putExtra(extra[0], extra[1]);
        }
        try {
            // A refused start is logged with its action and not passed on to the caller.
            context.startService(intent);
        } catch (Exception e) {
            Logger.error("startServiceExt " + action, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayService = this;
        // Needed for onEvent to receive DarkModeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(statusReceiver, filter);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Failures here are only logged, so the service still runs, just without live signal or
        // network updates.
        try {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            Logger.error("status listeners", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart. It matches no action and only keeps the
        // service running.
        String action = intent == null ? null : intent.getAction();
        // Action strings are compared exactly as spelt here, so senders must use these same
        // strings.
        if ("ACTION_DRAW_CENTER".equals(action)) {
            drawCenter();
        } else if ("ACTION_DRAW_TOUCH".equals(action)) {
            drawTouch();
        } else if ("ACION_DRAW_DIALOG".equals(action)) {
            // The dialog takes its title and text from the "title" and "msg" extras.
            OverlayHelper.getInstance(this).showDialog(intent.getStringExtra("title"), intent.getStringExtra("msg"), 1);
        } else if ("ACION_REMOVE_ALL_EXT".equals(action)) {
            OverlayHelper.getInstance(this).hideAll();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is where
        // the null intent above comes from.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown undoes onCreate, then removes the control centre windows, the touch button, the
        // notification centre and the helper overlays. The static reference is dropped last.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(statusReceiver);
        try {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        } catch (Exception ignored) {
        }
        removeCenter();
        if (touchButton != null) touchButton.removeFromWindow();
        removeWindow(notificationCenter);
        OverlayHelper.getInstance(this).hideAll();
        overlayService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The control centre window (made again on each call), its edge handle and the top strip. */
    private void drawCenter() {
        // Without the overlay permission nothing is drawn, and any old windows are left as they
        // are.
        if (!Settings.canDrawOverlays(this)) return;
        // Old windows go first, so repeated calls never stack a second handle or strip.
        removeCenter();
        controlCenter = new ControlCenterView(this);
        controlCenter.reattachWindow();
        handleView = new OverlayHandleView(this);
        addWindow(handleView, handleView.getLayoutParams());
        touchLayout = new OverlayTouchLayout(this);
        // The strip spans the full width at status-bar height and is pinned to the top. It is not
        // focusable and may lie over the status bar area.
        WindowManager.LayoutParams strip = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenInsets.getInstance().getStatusBarHeight(), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        strip.gravity = Gravity.TOP;
        addWindow(touchLayout, strip);
        // The new control centre gets its background right away instead of waiting for a wallpaper
        // change.
        updateBackground();
    }

    /** The floating button adds its own window; a second call replaces it. */
    private void drawTouch() {
        if (!Settings.canDrawOverlays(this)) return;
        // The old button's window is removed first, so only one button is shown.
        if (touchButton != null) touchButton.removeFromWindow();
        try {
            touchButton = new FloatingTouchButton(this);
        } catch (Exception e) {
            Logger.error("drawTouch", e);
        }
    }

    /** The touch-button gestures run their action set; a dark-mode change redraws the overlays. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DarkModeEvent event) {
        // Any other action is ignored.
        switch (event.getAction()) {
            case "action_single_click_touch_button":
                runGesture(0);
                break;
            case "action_double_click_touch_button":
                runGesture(1);
                break;
            case "action_long_press_touch_button":
                runGesture(2);
                break;
            case "action_change_darkmode":
                if (controlCenter != null) controlCenter.postDarkLightUpdate();
                // Only an attached notification centre reloads. One created but detached waits
                // until drawNC attaches it.
                if (notificationCenter != null && notificationCenter.isAttachedToWindow()) notificationCenter.panel.reloadNotifications();
                break;
        }
    }

    /** Mode 0 does nothing, 1 opens the control centre, 2..9 are the accessibility service's global actions. */
    private void runGesture(int index) {
        // Index 0 is single tap, 1 double tap, 2 long press, as mapped in onEvent.
        int mode = LauncherPrefs.getInstance().getSwipeMode(index);
        // Mode 0 also goes to performMode, whose range check returns at once. Mode 1 does nothing
        // while no control centre exists.
        if (mode != 1) {
            AccessibilityServiceExt.performMode(this, mode);
        } else if (controlCenter != null) {
            controlCenter.setVisibility(View.VISIBLE);
            controlCenter.setPanelShown(true);
        }
    }

    /** Attaches the notification centre window once, then runs the callback (which shows it). */
    public void drawNC(Runnable callback) {
        if (notificationCenter == null) {
            notificationCenter = new NotificationCenterWindow(this);
        }
        // Checked on each call, so a window that was removed or never added is attached again and
        // an attached one is not added twice.
        if (!notificationCenter.isAttachedToWindow()) {
            addWindow(notificationCenter, notificationCenter.getLayoutParams());
        }
        // The callback runs even when adding the window failed and was only logged.
        callback.run();
    }

    /** Opens the camera app; the notification centre is hidden so it does not cover it. */
    public void openCamera() {
        isWaitingCamera = false;
        if (notificationCenter != null) notificationCenter.hide(false);
        try {
            // A service is not an activity, so the new-task flag is needed to start one. A missing
            // camera app is only logged.
            startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger.error("openCamera", e);
        }
    }

    private void removeCenter() {
        if (controlCenter != null) controlCenter.detachFromWindow();
        removeWindow(handleView);
        removeWindow(touchLayout);
    }

    private void addWindow(View view, ViewGroup.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            Logger.error("addWindow", e);
        }
    }

    private void removeWindow(View view) {
        if (view == null) return;
        try {
            // Removing a view that is not attached throws; that is ignored, so teardown can call
            // this for any window.
            windowManager.removeView(view);
        } catch (Exception ignored) {
        }
    }

    /** The control centre background and the blurred home wallpaper: the home wallpaper, saved first, blurred by scaling it down (and up again). */
    private void updateBackground() {
        AppLauncher.saveWallpaper(this);
        Bitmap wallpaper = AppLauncher.getWallpaperBitmap(this);
        // Without a wallpaper bitmap the stored backgrounds stay as they were, but the control
        // centre is still told to refresh.
        if (wallpaper != null) {
            // Example: a 1080 x 2400 wallpaper shrinks to 67 x 150 (integer division by 16) and is
            // stretched back to 1080 x 2400, which smears the detail. Math.max keeps each side at
            // least 1 pixel for images under 16 pixels on a side.
            Bitmap small = Bitmap.createScaledBitmap(wallpaper, Math.max(1, wallpaper.getWidth() / 16), Math.max(1, wallpaper.getHeight() / 16), true);
            Application.getInstance().background = Bitmap.createScaledBitmap(small, wallpaper.getWidth(), wallpaper.getHeight(), true);
            // The small copy is stored as it is; the full-size stretched copy is the control
            // centre background.
            Application.getInstance().blurredHomeWallpaper = small;
        }
        if (controlCenter != null) {
            controlCenter.postBackgroundUpdate();
            controlCenter.postDarkLightUpdate();
        }
    }

    /** Generation label of the mobile data network; empty without phone-state access. */
    private String dataNetworkName() {
        try {
            // NR gives 5G, LTE gives 4G and unknown gives an empty label. Every other type,
            // including the 2G ones, counts as 3G.
            switch (telephonyManager.getDataNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "";
                default:
                    return "3G";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
