/*
 * Shows a draggable button in its own overlay window, added to the WindowManager from the
 * constructor. dispatchTouchEvent moves the window by writing layoutParams.x/y and calling
 * updateViewLayout, and turns taps and long presses into DarkModeEvent posts on EventBus.
 * layoutParams is shared by dragging, the edge-snap animator, setY and refreshLimitRect, which
 * keeps the position inside limitRect when size or configuration changes. A delayed alphaRunnable
 * dims the button when idle, and removeFromWindow, also run on detach, cancels it and removes the
 * window.
 */
package app.controlcenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.ralrefen.openlauncher.R;

import util.Logger;

import app.launcher.DarkModeEvent;
import app.launcher.LauncherPrefs;

import org.greenrobot.eventbus.EventBus;

public class FloatingTouchButton extends AppCompatImageView implements View.OnTouchListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Allowed range for layoutParams.x and y, measured from the top-left corner; it stays empty
     * until refreshLimitRect first runs.
     */
    private Rect limitRect;
    private DisplayMetrics displayMetrics;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; a drag places the window at
     * initialX/initialY plus the finger's offset from here.
     */
    private float touchDownX, touchDownY;
    private int initialX, initialY;
    private ValueAnimator moveAnimator;
    /**
     * Milliseconds allowed between two tap releases for a double click, and also the delay before
     * a pending single click fires.
     */
    private final int doubleClickInterval = 200;
    private long lastClickTime = 0;
    /**
     * Posted with that delay in double-click mode; the next ACTION_DOWN removes it, so a quick
     * second tap becomes a double click instead.
     */
    private Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new DarkModeEvent("action_single_click_touch_button"));
        }
    };
    /**
     * Set by longPressRunnable; the next ACTION_UP clears it and skips the click logic for that
     * gesture.
     */
    private boolean longPressed = false;
    /**
     * Posted on ACTION_DOWN at twice the system long-press timeout, and removed on ACTION_UP or
     * once the finger moves over 36 px.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            EventBus.getDefault().post(new DarkModeEvent("action_long_press_touch_button"));
        }
    };
    /**
     * Milliseconds after a release before dimming; right after creation the first dim waits twice
     * this, 6000 ms.
     */
    private final int idleFadeDelay = 3000;
    /**
     * The idle alpha is 30% of the normal alpha. For example, getTouchButtonOpacity() of 80 gives 0.8
     * normally and 0.24 when idle.
     */
    private Runnable alphaRunnable = new Runnable() {
        @Override
        public void run() {
            setAlpha((float) LauncherPrefs.getInstance().getTouchButtonOpacity() / 100 * 0.3f);
        }
    };

    public FloatingTouchButton(@NonNull Context context) {
        super(context);
        initWindow();
    }

    /**
     * Looks up a platform dimension by name in the android package; getIdentifier returns 0 when
     * it is missing, which gives 0 px here.
     */
    private int getDimenByName(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void initWindow() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        limitRect = new Rect();

        setImageResource(R.drawable.ic_floating_touch_button);
        setScaleType(ScaleType.CENTER_CROP);

        // TYPE_APPLICATION_OVERLAY is required from API 26, and older versions use TYPE_PHONE. The
        // window is square, with both sides taken from getTouchButtonSize(). Being not focusable and
        // not touch modal lets key input and touches outside the button reach the app below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(LauncherPrefs.getInstance().getTouchButtonSize(),
                    LauncherPrefs.getInstance().getTouchButtonSize(),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(LauncherPrefs.getInstance().getTouchButtonSize(),
                    LauncherPrefs.getInstance().getTouchButtonSize(),
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }
        // TOP|LEFT makes x and y offsets from the top-left corner, the frame that limitRect and
        // the drag math use.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With isTouchButtonPositionRemembered set, the saved getTouchButtonX/Y position is
        // restored. Otherwise the button starts at (0, 100).
        layoutParams.x = LauncherPrefs.getInstance().isTouchButtonPositionRemembered() ? LauncherPrefs.getInstance().getTouchButtonX() : 0;
        layoutParams.y = LauncherPrefs.getInstance().isTouchButtonPositionRemembered() ? LauncherPrefs.getInstance().getTouchButtonY() : 100;
        setAlpha((float) LauncherPrefs.getInstance().getTouchButtonOpacity() / 100);
        setLayoutParams(layoutParams);
        // getLayoutParams returns the layoutParams set just above, so the window and this class
        // share one object that later updates change in place.
        windowManager.addView(this, getLayoutParams());
        setOnTouchListener(this);
        postDelayed(alphaRunnable, idleFadeDelay * 2);
    }

    /**
     * Picks the nearer side by comparing startX with the middle of the free width: a 1080 px
     * screen and a 120 px button give midX 480, so startX 600 goes to limitRect.right and 400 to
     * limitRect.left.
     */
    private void animateToEdge(int startX) {
        int midX = (displayMetrics.widthPixels - getWidth()) / 2;
        int endX = startX > midX ? limitRect.right : limitRect.left;
        endX = Math.min(Math.max(limitRect.left, endX), limitRect.right);

        // Only x is saved here, as the target endX before the animation runs; y was already saved
        // during the drag.
        if (LauncherPrefs.getInstance().isTouchButtonPositionRemembered())
            LauncherPrefs.getInstance().setTouchButtonX(endX);

        moveAnimator = ValueAnimator.ofInt(startX, endX);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animation can outlive the window; this check keeps updateViewLayout from
                // running on a view no longer attached.
                if (!ViewCompat.isAttachedToWindow(FloatingTouchButton.this)) return;
                int value = (int) animation.getAnimatedValue();
                layoutParams.x = value;
                if (windowManager == null) return;
                windowManager.updateViewLayout(FloatingTouchButton.this, layoutParams);
            }
        });

        // A duration of 0 makes the snap an instant jump when isTouchButtonSnapAnimated is off.
        moveAnimator.setDuration(LauncherPrefs.getInstance().isTouchButtonSnapAnimated() ? 450 : 0);
        // The overshoot carries x briefly past the target edge before settling, so it can leave
        // limitRect during the animation.
        moveAnimator.setInterpolator(new OvershootInterpolator(1.25f));
        moveAnimator.start();
    }

    /**
     * Recomputes limitRect from the real display size minus the button size and system bar
     * heights, keeping the button at the same relative spot.
     */
    private void refreshLimitRect() {
        try {
            if (windowManager == null)
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int statusBarHeight = getDimenByName("status_bar_height");
            // In landscape the landscape status bar height replaces the portrait one when the
            // platform defines it.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int heightLand = getDimenByName("status_bar_height_landscape");
                if (heightLand != 0) statusBarHeight = heightLand;
            }
            int navigationBarHeight = getDimenByName("navigation_bar_height");

            // Fractions are taken against the old limitRect before it changes; with the empty rect
            // of the first call the division gives NaN or infinity, which fails the range check
            // below.
            float xPerc = (layoutParams.x / (limitRect.right - (float) limitRect.left));
            float yPerc = (layoutParams.y / (limitRect.bottom - (float) limitRect.top));

            // Portrait takes the navigation bar off the height, landscape takes it off the width.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                limitRect.set(0, 0, screenWidth - viewWidth, screenHeight - viewHeight - statusBarHeight - navigationBarHeight);
            else
                limitRect.set(0, 0, screenWidth - viewWidth - navigationBarHeight, screenHeight - viewHeight - statusBarHeight);

            // Example: old right 960 and x 480 give xPerc 0.5; a new right of 1800 then puts x at
            // 900. Positions outside the old rect skip this and are only clamped below.
            if (xPerc >= 0 && xPerc <= 1 && yPerc >= 0 && yPerc <= 1) {
                this.layoutParams.x = (int) (xPerc * (this.limitRect.right - this.limitRect.left));
                this.layoutParams.y = (int) (yPerc * (this.limitRect.bottom - this.limitRect.top));
                windowManager.updateViewLayout(this, this.layoutParams);
            }

            if (this.layoutParams.x < this.limitRect.left) {
                this.layoutParams.x = this.limitRect.left;
                windowManager.updateViewLayout(this, this.layoutParams);
            } else if (this.layoutParams.x > this.limitRect.right) {
                this.layoutParams.x = this.limitRect.right;
                windowManager.updateViewLayout(this, this.layoutParams);
            }

            if (this.layoutParams.y < this.limitRect.top) {
                this.layoutParams.y = this.limitRect.top;
                windowManager.updateViewLayout(this, this.layoutParams);
            } else if (this.layoutParams.y > this.limitRect.bottom) {
                this.layoutParams.y = this.limitRect.bottom;
                windowManager.updateViewLayout(this, this.layoutParams);
            }

            // A running snap was aimed at an edge of the old bounds, so it is cancelled.
            if (moveAnimator != null && moveAnimator.isRunning()) {
                moveAnimator.cancel();
                moveAnimator = null;
            }
        } catch (Exception e) {
            Logger.error("refreshLimitRect", e);
        }
    }

    /**
     * Repeated calls do no more once windowManager is null; removeView failures are swallowed.
     */
    public void removeFromWindow() {
        removeCallbacks(alphaRunnable);
        try {
            if (windowManager != null) {
                windowManager.removeView(this);
                windowManager = null;
            }
        } catch (Exception ignored) {

        }

        // Removing the update listeners stops any still-running snap from moving the window.
        if (moveAnimator != null) {
            moveAnimator.removeAllUpdateListeners();
            moveAnimator = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Handles the whole gesture here without calling super, so the usual view touch dispatch is
     * not used; returning true keeps the rest of the gesture coming.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A snap still running would keep moving the window under the finger.
                    if (moveAnimator != null) moveAnimator.cancel();
                    initialX = layoutParams.x;
                    initialY = layoutParams.y;
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    postDelayed(longPressRunnable, 2L * ViewConfiguration.getLongPressTimeout());
                    removeCallbacks(alphaRunnable);
                    removeCallbacks(singleClickRunnable);
                    setAlpha((float) LauncherPrefs.getInstance().getTouchButtonOpacity() / 100);
                    return true;

                case MotionEvent.ACTION_UP:
                    // A long press ends without any click event, but the snap and idle fade below
                    // still run.
                    if (longPressed) {
                        longPressed = false;
                    } else {
                        int deltaX = (int) (event.getRawX() - touchDownX);
                        int deltaY = (int) (event.getRawY() - touchDownY);
                        // A tap moves less than 36 px on both axes: offsets (20, 30) count as a
                        // tap, (40, 0) do not.
                        if (Math.abs(deltaX) < 36 && Math.abs(deltaY) < 36) {
                            // Swipe mode 0 posts a single click at once with no double-click
                            // check; other modes wait for a possible second tap.
                            if (LauncherPrefs.getInstance().getSwipeMode(1) == 0) {
                                EventBus.getDefault().post(new DarkModeEvent("action_single_click_touch_button"));
                            } else {
                                long currentTime = System.currentTimeMillis();
                                // Times are taken at release: a release at 1000 ms queues a single
                                // click for 1200 ms, and a second release at 1150 ms is 150 ms
                                // later, so it posts a double click.
                                if (currentTime - lastClickTime < doubleClickInterval) {
                                    EventBus.getDefault().post(new DarkModeEvent("action_double_click_touch_button"));
                                } else {
                                    postDelayed(singleClickRunnable, doubleClickInterval);
                                }
                                lastClickTime = currentTime;
                            }
                        }
                    }

                    // Snapping to an edge happens only when isTouchButtonSnapToEdge is set.
                    if (LauncherPrefs.getInstance().isTouchButtonSnapToEdge()) animateToEdge(layoutParams.x);
                    removeCallbacks(longPressRunnable);
                    removeCallbacks(alphaRunnable);
                    postDelayed(alphaRunnable, idleFadeDelay);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) (event.getRawX() - touchDownX);
                    int moveY = (int) (event.getRawY() - touchDownY);
                    layoutParams.x = Math.min(Math.max(initialX + moveX, limitRect.left), limitRect.right);
                    layoutParams.y = Math.min(Math.max(initialY + moveY, limitRect.top), limitRect.bottom);

                    if (LauncherPrefs.getInstance().isTouchButtonPositionRemembered()) {
                        LauncherPrefs.getInstance().setTouchButtonX(layoutParams.x);
                        LauncherPrefs.getInstance().setTouchButtonY(layoutParams.y);
                    }

                    windowManager.updateViewLayout(this, layoutParams);
                    // The long press is dropped only past 36 px, so a move of exactly 36 px
                    // neither cancels it nor counts as a tap.
                    if (Math.abs(moveX) > 36 || Math.abs(moveY) > 36)
                        removeCallbacks(longPressRunnable);
                    return true;
            }
        } catch (Exception e) {
            Logger.error("onTouch button", e);
        }
        return true;
    }

    /**
     * An int overload, not View.setY(float): it moves the window vertically without clamping to
     * limitRect or saving the position, and ignores failures.
     */
    public void setY(int value) {
        try {
            if (layoutParams != null) {
                layoutParams.y = value;
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns at once if already GONE; otherwise starts from full alpha, not the dimmed alpha, and
     * hides the view after 150 ms.
     */
    public void fadeOut() {
        if (getVisibility() == GONE)
            return;
        setAlpha(1.0f);
        setVisibility(VISIBLE);
        animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        }).setDuration(150).start();
    }

    /**
     * Returns at once if already VISIBLE, so it cannot interrupt a fadeOut, which keeps the view
     * VISIBLE until its end; otherwise fades from 0 to full alpha over 600 ms.
     */
    public void fadeIn() {
        if (getVisibility() == VISIBLE)
            return;
        setAlpha(0.0f);
        setVisibility(VISIBLE);
        animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        }).setDuration(600).start();
    }

    /**
     * Reports the window position rather than the view's offset inside its parent, once
     * layoutParams exists; getY does the same for y.
     */
    @Override
    public float getX() {
        if (layoutParams != null) {
            return layoutParams.x;
        }
        return super.getX();
    }

    /**
     * Rotation changes the screen size, so the bounds and position are recomputed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLimitRect();
    }

    @Override
    public float getY() {
        if (layoutParams != null) {
            return layoutParams.y;
        }
        return super.getY();
    }

    /**
     * Runs once the window lays out the view, giving refreshLimitRect a measured size to subtract.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLimitRect();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeFromWindow();
    }
}
