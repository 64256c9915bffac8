/*
 * A narrow handle on the right screen edge, in its own overlay window, that opens the control
 * center when swiped left. While the finger moves left, the control center is shown and given a
 * transition progress based on the distance. On release, the panel is shown fully or dismissed
 * depending on its alpha. Holding still for twice the long-press timeout enters drag mode, in
 * which the handle widens and follows the finger vertically. The layout params built here are
 * reused for every window update, and those updateViewLayout calls need this view to already be
 * added to the window manager.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.R;

import util.DateFormatter;
import util.Logger;

import databinding.OverlayBinding;

import overlay.LockCameraHelper;

public class OverlayHandleView extends FrameLayout {

    private OverlayBinding binding;
    /**
     * The window's y at touch down; drag moves add the vertical finger offset to it.
     */
    private int startY;
    private float downX, downY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Set once the long-press runnable has run, and enables vertical dragging until the finger
     * lifts.
     */
    private boolean longPressed = false;
    /**
     * Enters drag mode with a short vibration, a wider window, the drag icon and the drag
     * background. Any exception is logged rather than thrown.
     */
    private Runnable longPressRunnable = new Runnable() {
        public void run() {
            try {
                DateFormatter.vibrate(getContext(), 24);
                longPressed = true;
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.overlay_handle_width_drag);
                windowManager.updateViewLayout(OverlayHandleView.this, layoutParams);
                binding.dragIcon.setVisibility(VISIBLE);
                binding.handle.setBackgroundResource(R.drawable.bg_overlay_handle_drag);
            } catch (Exception e) {
                Logger.logException("runnableLongClick", e);
            }
        }
    };

    public OverlayHandleView(Context context) {
        super(context);
        setupWindow();
    }

    private void setupWindow() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required from Android O for app overlay windows, and earlier
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input with the app behind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(getResources().getDimensionPixelSize(R.dimen.overlay_handle_width),
                    getResources().getDimensionPixelSize(R.dimen.overlay_handle_height),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(getResources().getDimensionPixelSize(R.dimen.overlay_handle_width),
                    getResources().getDimensionPixelSize(R.dimen.overlay_handle_height),
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = 0;
        // Centres the handle vertically. Example: a 2000px screen and a 200px handle give y = 1000
        // - 100 = 900 from the top, with x = 0 against the right edge.
        layoutParams.y = (Application.getInstance().getScreenHeight() / 2) - (getResources().getDimensionPixelSize(R.dimen.overlay_handle_height) / 2);

        setLayoutParams(layoutParams);

        binding = OverlayBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(binding.getRoot(), params);

    }

    private void showHandle() {
        binding.handle.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = layoutParams.y;
                downX = event.getRawX();
                downY = event.getRawY();

                longPressed = false;
                removeCallbacks(longPressRunnable);
                // Clears any pending run left from an earlier touch, then schedules a fresh one at
                // twice the system long-press timeout.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() * 2L);
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = event.getRawX() - downX;

                if (!longPressed) {
                    // A horizontal move of 36px or more in either direction, before the long press
                    // fires, cancels drag mode for this touch.
                    if (Math.abs(dx) >= 36f) {
                        removeCallbacks(longPressRunnable);
                    }
                }

                if (longPressed) {
                    float dy = event.getRawY() - downY;
                    // The window follows the finger vertically only in drag mode.
                    layoutParams.y = (int) (startY + dy);

                    windowManager.updateViewLayout(this, layoutParams);
                }

                if (OverlayService.overlayService != null) {
                    if (OverlayService.overlayService.controlCenter != null) {
                        float x;
                        // A rightward or zero offset hides the panel and resets its progress. A
                        // leftward offset shows it with progress min(distance / maxSwipeDistance,
                        // 1). Example: dx = -150 with a maximum of 300 gives progress 0.5 and
                        // offset 150. This also runs during drag mode.
                        if (dx >= 0) {
                            if (OverlayService.overlayService.controlCenter.getVisibility() != View.GONE) {
                                OverlayService.overlayService.controlCenter.setVisibility(View.GONE);
                            }
                            OverlayService.overlayService.controlCenter.setTransitionProgress(0, 0);
                        } else {
                            if (OverlayService.overlayService.controlCenter.getVisibility() != View.VISIBLE) {
                                OverlayService.overlayService.controlCenter.setVisibility(View.VISIBLE);
                            }
                            x = -dx;
                            float per = Math.min(x / LockCameraHelper.maxSwipeDistance, 1);
                            OverlayService.overlayService.controlCenter.setTransitionProgress(per, x);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                removeCallbacks(longPressRunnable);
                // A visible drag icon means drag mode was entered. This restores the narrow width
                // and the normal background, and brings the handle back after 200ms.
                if (binding.dragIcon.getVisibility() != GONE) {
                    binding.dragIcon.setVisibility(GONE);
                    binding.handle.setVisibility(GONE);
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.overlay_handle_width);
                    windowManager.updateViewLayout(this, layoutParams);
                    binding.handle.setBackgroundResource(R.drawable.bg_overlay_handle);
                    postDelayed(() -> showHandle(), 200);
                }

                if (OverlayService.overlayService != null) {
                    if (OverlayService.overlayService.controlCenter != null) {
                        // The swipe completes (setPanelShown(true)) when the control center alpha
                        // has reached 0.2. Otherwise setPanelShown(false) is called.
                        if (OverlayService.overlayService.controlCenter.getAlpha() >= 0.2f) {
                            OverlayService.overlayService.controlCenter.setPanelShown(true);
                        } else {
                            OverlayService.overlayService.controlCenter.setPanelShown(false);
                        }
                    }
                }
                break;

        }
        // Consuming every event, including ACTION_DOWN, keeps the MOVE and UP events coming to
        // this view.
        return true;
    }
}
