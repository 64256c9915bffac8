/*
 * Hosts the lock panel in a full-screen overlay window. show makes the view visible and resets the
 * panel: lock screen, notifications, status info and the launchCameraAsync call, with an optional
 * drop-in. hide first cancels fingerprint auth and stops the camera preview, then removes the
 * window, after a slide up when animated. unLock hides at once and passes control to the service's
 * camera when one is waiting.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.service.OverlayService;

import overlay.LockCameraHelper;

/**
 * The notification centre: a full-screen overlay window holding the lock panel. OverlayService
 * attaches it (drawNC); hiding it removes the window so it never keeps touches from the apps
 * below. Unlocking the panel hides it, then opens the camera if the panel asked for it.
 */
public class NotificationCenterWindow extends FrameLayout implements Unlockable {
    public final NotificationPanel panel;

    public NotificationCenterWindow(Context context) {
        super(context);
        panel = new NotificationPanel(context, this);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; the LAYOUT_IN_SCREEN
        // and NO_LIMITS flags let the window extend over the system bar areas.
        setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT));
    }

    /** Shows the panel fresh (dropping in from the top when animated) and reloads its content. */
    public void show(boolean animate) {
        setVisibility(VISIBLE);
        panel.showLockScreen();
        panel.reloadNotifications();
        panel.refreshStatusInfo(true);
        panel.launchCameraAsync();
        if (animate) {
            // The panel starts one screen height above its place and animates to 0; on a
            // 2400-pixel-tall screen it starts at -2400.
            panel.setTranslationY(-getResources().getDisplayMetrics().heightPixels);
            panel.animate().translationY(0f).setListener(null).start();
        }
    }

    public void hide(boolean animate) {
        panel.cancelFingerprintAuth();
        LockCameraHelper.stopPreview();
        if (animate) {
            // setListener(null) clears any listener left on the shared animator, and withEndAction
            // removes the window only after the slide has finished.
            panel.animate().translationY(-getHeight()).setListener(null).withEndAction(this::removeWindow).start();
        } else {
            removeWindow();
        }
    }

    private void removeWindow() {
        setVisibility(GONE);
        // Removing a window that was never added, or was already removed, becomes a no-op; any
        // failure from WindowManager is swallowed.
        if (!isAttachedToWindow()) return;
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void unLock() {
        // The overlay is removed before the camera opens, so it never covers the camera.
        hide(false);
        OverlayService service = OverlayService.overlayService;
        if (service != null && service.isWaitingCamera) service.openCamera();
    }
}
