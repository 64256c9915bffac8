/*
 * Holds the process-wide state that launcher screens and overlays read without a Context. onCreate
 * sets the static instance first, then the two preference stores, then registers receivers for
 * package changes and battery updates and a listener for signal strength. Those callbacks write
 * into public fields (batteryLevel, batteryCharging, signalLevel) that other code reads on demand.
 * The config and HTTP client are built lazily on first request and then shared; screen size, Wi-Fi
 * and mobile data are queried fresh on each call.
 */
package com.ralrefen.openlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alnolor.base.dao.BaseConfig;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.theme.ThemeHostInterceptor;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.launcher.AppUpdateReceiver;
import app.launcher.LauncherPrefs;
import okhttp3.OkHttpClient;
import util.Logger;

/**
 * The app singleton, reached as get(), getInstance() and getApp().
 * It keeps the device state that the overlays show (battery, signal) and the shared stores.
 */
public class Application extends android.app.Application {
    /**
     * Null until onCreate runs, so all three static getters return null before then.
     */
    private static Application instance;

    /** Height of one home-grid cell, set by Home once the home page is laid out; 0 until then. */
    public int cellHeight;
    /** Height of an app icon tile on the home page; 0 until known. */
    public int itemHeight;
    /**
     * Percent, 0 to 100, written by the battery receiver registered in onCreate.
     */
    public int batteryLevel;
    public boolean batteryCharging;
    /**
     * Level from SignalStrength.getLevel, 0 to 4; stays 0 if the listener could not be registered.
     */
    public int signalLevel;
    public Bitmap background;
    public Bitmap blurredHomeWallpaper;
    public ControlCenterStore controlCenterStore;
    public UsageTracker usageTracker;

    private BaseConfig config;
    private OkHttpClient httpClient;

    public static Application get() {
        return instance;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Application getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Picasso's start-up provider is not in this build's manifest, so it is set up here, once
        // per process (the first instance): its singleton can be set only once.
        if (instance == null) Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        // Set before the stores and receivers are created, so code they start can already reach
        // the app through get().
        instance = this;
        controlCenterStore = new ControlCenterStore(this);
        usageTracker = new UsageTracker(this);
        // Package broadcasts reach only receivers registered at run time (API 26+).
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addDataScheme("package");
        register(new AppUpdateReceiver(), packages);
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Raw level scaled to percent: level 45 with scale 50 gives 90. A scale of 0 would
                // divide by zero, so the raw level is used instead; missing extras give 0 * 100 /
                // 100 = 0.
                batteryLevel = scale > 0 ? level * 100 / scale : level;
                // Full also counts as charging, so a full battery still plugged in shows as
                // charging.
                batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Any failure, such as a missing phone permission or no telephony service, is logged and
        // the app carries on with signalLevel at 0.
        try {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    signalLevel = signalStrength.getLevel();
                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
            Logger.error("signal listener", e);
        }
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the registration states its export flag explicitly; earlier versions have
        // only the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public int getScreenWidth() {
        return realMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return realMetrics().heightPixels;
    }

    public boolean isWifiOn() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public boolean isMobileDataOn() {
        // Any exception, such as a missing permission, counts as mobile data off.
        try {
            return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).isDataEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDarkMode() {
        return LauncherPrefs.getInstance().isDarkMode();
    }

    public BaseConfig getConfig() {
        if (config == null) {
            config = new BaseConfig();
        }
        return config;
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // One client for the whole process, with ThemeHostInterceptor on every request it
            // sends.
            httpClient = new OkHttpClient.Builder().addInterceptor(new ThemeHostInterceptor()).build();
        }
        return httpClient;
    }

    /** Control-centre tiles in their stored order (ids, comma separated); ids 1-12 by default. */
    public static class ControlCenterStore {
        private final SharedPreferences prefs;

        ControlCenterStore(Context context) {
            prefs = context.getSharedPreferences("control_center", MODE_PRIVATE);
        }

        public ArrayList<ControlCenterItem> getItems() {
            ArrayList<ControlCenterItem> items = new ArrayList<>();
            // Blank pieces from doubled or trailing commas are skipped; every other piece must be
            // an integer id.
            for (String id : prefs.getString("items", "1,2,3,4,5,6,7,8,9,10,11,12").split(",")) {
                if (!id.trim().isEmpty()) {
                    items.add(new ControlCenterItem(Integer.parseInt(id.trim())));
                }
            }
            return items;
        }

        /**
         * Stored as given, with no check; getItems parses it on each read.
         */
        public void setItems(String ids) {
            prefs.edit().putString("items", ids).apply();
        }
    }

    /** Counts the launches of each app and keeps the time and source of the last one. */
    public static class UsageTracker {
        private final SharedPreferences prefs;

        UsageTracker(Context context) {
            prefs = context.getSharedPreferences("usage", MODE_PRIVATE);
        }

        /**
         * Keys are the package name plus ":count", ":time" and ":source"; the count starts from 0
         * when none is stored, so the first launch stores 1.
         */
        public void track(String packageName, String source) {
            prefs.edit()
                    .putInt(packageName + ":count", prefs.getInt(packageName + ":count", 0) + 1)
                    .putLong(packageName + ":time", System.currentTimeMillis())
                    .putString(packageName + ":source", source)
                    .apply();
        }
    }
}
