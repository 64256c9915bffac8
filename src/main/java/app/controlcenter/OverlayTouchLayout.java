/*
 * Sits over other content as a full-size touch layer that takes every touch from its children and
 * turns gestures into actions. A downward pull past both thresholds opens the system notification
 * shade through the accessibility service, and a short tap opens the notification center or the
 * control center, both held by the shared OverlayService instance.
 */
package app.controlcenter;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;

import util.ScreenInsets;

import databinding.OverlayTouchBinding;

import app.launcher.LauncherPrefs;
import app.launcher.NotificationAccessUtil;

public class OverlayTouchLayout extends FrameLayout {

    private OverlayTouchBinding binding;
    private float touchDownX, touchDownY;
    private long touchDownTime;
    /**
     * Reset on each ACTION_DOWN and set only when the global action is actually sent.
     */
    private boolean pullTriggered = false;

    public OverlayTouchLayout(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        binding = OverlayTouchBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        addView(binding.getRoot(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs as the callback given to drawNC, and checks the service and its notification center
     * again, returning quietly if either is null.
     */
    private static void showNotificationCenter() {
        if (OverlayService.overlayService == null) return;
        if (OverlayService.overlayService.notificationCenter == null) return;
        OverlayService.overlayService.notificationCenter.show(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down position and time are recorded before normal dispatch, so they are set even if
        // onTouchEvent is not reached; onTouchEvent records the same values again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pullTriggered = false;
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
            touchDownTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Intercepting every event hands whole gestures to onTouchEvent; child views never get
     * touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullTriggered = false;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // a long enough pull down opens the system notification shade once per gesture
                float dy = event.getRawY() - touchDownY;
                // Both limits apply: with a 63 px status bar the pull needs 100 px, with a 120 px
                // one it needs 120 px. If the accessibility service is not running, the flag stays
                // clear and later moves try again.
                if (dy >= 100 && dy >= ScreenInsets.getInstance().getStatusBarHeight() && !pullTriggered) {
                    AccessibilityService mService = AccessibilityServiceExt.instance;
                    if (mService != null) {
                        pullTriggered = true;
                        mService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getRawX() - touchDownX;
                float deltaY = event.getRawY() - touchDownY;
                // A tap stays within 12 px on both axes and lasts under 100 ms: 8 px in 80 ms is a
                // tap, 8 px in 150 ms is not.
                boolean isTap = Math.abs(deltaX) <= 12 && Math.abs(deltaY) <= 12 && System.currentTimeMillis() - touchDownTime < 100;

                if (isTap) {
                    // left half opens the notification center, right half the control center
                    float halfwidth = (float) this.getWidth() / 2;
                    if (event.getRawX() <= halfwidth) {
                        if (OverlayService.overlayService == null) return super.onTouchEvent(event);
                        // Without notification access the access screen opens instead. The
                        // notification center opens only if isTapOpensNotificationCenter(), and only
                        // through the callback that drawNC runs.
                        if (!NotificationAccessUtil.isNotificationListenerEnabled(getContext()))
                            NotificationAccessUtil.openNotificationListenerSettings(getContext());
                        else if (LauncherPrefs.getInstance().isTapOpensNotificationCenter())
                            OverlayService.overlayService.drawNC(OverlayTouchLayout::showNotificationCenter);
                    } else {
                        if (OverlayService.overlayService == null) return super.onTouchEvent(event);
                        if (OverlayService.overlayService.controlCenter == null) return super.onTouchEvent(event);
                        // The control center is made visible before setPanelShown(true).
                        OverlayService.overlayService.controlCenter.setVisibility(VISIBLE);
                        OverlayService.overlayService.controlCenter.setPanelShown(true);
                    }
                }
                break;
        }
        // Every case ends with FrameLayout's own onTouchEvent, which decides the return value.
        return super.onTouchEvent(event);
    }

}
