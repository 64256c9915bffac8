/*
 * Keeps a static handle to whichever service is connected, so other code can run global actions
 * through performMode without holding a reference. The handle is set when the system connects the
 * service and cleared on unbind or destroy. While no service is connected, performMode shows a
 * dialog instead. The help bar is a single window owned by the service: showHelp replaces any
 * earlier one, and removeHelp runs on unbind and destroy so no bar outlives the service.
 */
package com.ralrefen.openlauncher.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.ralrefen.openlauncher.R;

import app.controlcenter.HelpView;
import overlay.OverlayHelper;

/**
 * The app's accessibility service: runs global actions (shade, back, home...) for the overlays and
 * the touch button, and can show the help bar above every window, system settings included.
 */
public class AccessibilityServiceExt extends AccessibilityService {
    /** The connected service, null while it is not enabled. */
    public static AccessibilityServiceExt instance;
    /** Touch-button modes 2..9 (labels getGestureLabel) as global actions. */
    private static final int[] MODE_ACTIONS = {GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS,
            GLOBAL_ACTION_NOTIFICATIONS, GLOBAL_ACTION_QUICK_SETTINGS, GLOBAL_ACTION_LOCK_SCREEN,
            GLOBAL_ACTION_TAKE_SCREENSHOT, GLOBAL_ACTION_POWER_DIALOG};
    private HelpView helpView;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // From here on performMode runs actions instead of showing the dialog.
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        removeHelp();
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        removeHelp();
        // Cleared only while it still points at this object, so a newer connected service is not
        // forgotten.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Runs the global action of a touch-button mode (2..9). Without the service, the dialog that
     * leads to the accessibility settings is shown instead.
     */
    public static void performMode(Context context, int mode) {
        // A mode maps to an index by subtracting 2: mode 2 is index 0 (back) and mode 9 is index 7
        // (power dialog). Modes 0, 1 and 10 or more return without doing anything.
        if (mode < 2 || mode - 2 >= MODE_ACTIONS.length) return;
        if (instance != null) {
            instance.performGlobalAction(MODE_ACTIONS[mode - 2]);
            return;
        }
        String name = context.getString(R.string.app_name);
        OverlayHelper.getInstance(context).showDialog(context.getString(R.string.accessibility_needed_title),
                context.getString(R.string.accessibility_needed_msg, name), 2);
    }

    /** The help bar for step in an accessibility overlay window, which needs no overlay permission. */
    public void showHelp(int step) {
        // Removing first stops a second call from stacking another bar on top.
        removeHelp();
        helpView = new HelpView(this);
        helpView.setUp(step);
        // Full width and as tall as its content. It is not focusable, so key input stays with the
        // window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(helpView, params);
    }

    public void removeHelp() {
        if (helpView == null) return;
        // removeView throws if the view is no longer attached; that is ignored and the field is
        // still cleared.
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(helpView);
        } catch (Exception ignored) {
        }
        helpView = null;
    }
}
