/*
 * Builds the lock-screen overlay. It shows the active notifications from the notification listener
 * service in a RecyclerView and a separate groups view, and it unlocks by swipe, PIN, pattern or
 * fingerprint. A gesture on the touch area takes one of two modes, chosen from the lock
 * preferences at every touch-down. In swipe mode it slides the whole panel up; in code mode it
 * fades the content out to reveal the code pad. The wallpaper is decoded and cropped on a
 * background thread, then blurred on the UI thread. The blurred bitmap is shared with every blur
 * view, which a pre-draw listener refreshes except during a swipe. Status updates are posted to
 * the UI thread, and successful unlocks are reported through the Unlockable listener.
 */
package app.controlcenter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.NotificationEntry;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.BlurViewNotification;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import com.andrognito.patternlockview.utils.PatternLockUtils;

import util.BackgroundExecutor;
import util.DateFormatter;
import util.Logger;

import databinding.LockScreenBinding;

import overlay.LockCameraHelper;

import app.ui.NotificationActionListener;
import app.ui.NotificationAdapter;

import animator.FadeItemAnimator;
import animator.SlideItemAnimator;

import app.launcher.AppLauncher;
import app.launcher.BatteryIconBinder;
import app.launcher.FingerprintAuthenticator;
import app.launcher.FingerprintCallback;
import app.launcher.FingerprintSupport;
import app.launcher.FlashlightController;
import app.launcher.FlashlightListener;
import app.launcher.LauncherPrefs;
import app.launcher.NotificationItemDecoration;
import app.launcher.SwipeTouchCallback;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * A FrameLayout whose single child is the inflated lock layout, which fills it completely; all
 * other views are reached through the binding.
 */
public class NotificationPanel extends FrameLayout {

    //all view
    private LockScreenBinding binding;
    /**
     * The items list of this adapter is changed directly by updateNotificationList and
     * clearNotifications, so the adapter must be notified after each change.
     */
    public NotificationAdapter adapter = null;
    /**
     * Kept so dispatchTouchEvent can check whether the first row is fully visible before it starts
     * a pull-to-clear.
     */
    private LinearLayoutManager layoutManager;

    //listener event unlock screen
    private Unlockable unlockListener;

    //var to solve wallpaper and blur effect
    private long wallpaperSize = 0L;
    /**
     * Together with wallpaperSize, this records the last applied wallpaper so an unchanged one is
     * not decoded again. It holds the home wallpaper's file name without ".jpg". Both are reset
     * when the blurred bitmap is missing or recycled.
     */
    private String wallpaperName = "";

    //store notifications
    private ArrayList<NotificationEntry> notifications = new ArrayList<>();

    //store blur bitmap
    private Bitmap blurredWallpaper;

    //finger print properties
    private KeyStore keyStore;
    /**
     * Set up by initCipher in encrypt mode with the keystore key and wrapped in a CryptoObject for
     * fingerprint authentication.
     */
    private Cipher cipher;
    /**
     * Non-null only after an authentication has been started; cancelFingerprintAuth cancels it and
     * sets it back to null.
     */
    private CancellationSignal cancellationSignal;
    /**
     * True only after startAuth has been called; every early exit from startFingerprintAuth and
     * every cancel sets it false.
     */
    private boolean fingerprintActive = false;

    //unlock properties
    private boolean swipeUnlockMode = true;
    /**
     * Raw screen Y at ACTION_DOWN, used for the drag distance and, on release, for the fling
     * speed.
     */
    private float touchStartY;
    /**
     * Holds the wall-clock time at ACTION_DOWN; on release it is overwritten with the elapsed
     * milliseconds of the gesture.
     */
    private long touchStartTime;

    //whether the blur views may be refreshed on draw
    private boolean canRefreshBlur = true;
    /**
     * Runs before every frame while the panel is attached. It pushes the current blurred wallpaper
     * into each blur view in the list and the groups view, so rows that have just scrolled in pick
     * it up.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // canRefreshBlur is false while a swipe-mode drag moves the panel, so blur views are
            // not updated on every frame of the gesture. The end of the settle animation turns it
            // back on.
            if (canRefreshBlur && isShown()) {
                if (blurredWallpaper != null) {
                    for (BlurViewNotification blurViewNotification : getListBlur()) {
                        blurViewNotification.updateBlur(false, blurredWallpaper);
                    }
                }
            }
            // Returning true lets the frame draw; returning false would cancel it.
            return true;
        }
    };
    /**
     * Raw Y baseline for the pull-to-clear gesture. A value of 0 means unset, and the next move at
     * the top of the list adopts its own position as the baseline.
     */
    private float dragOffset = 0;
    /**
     * Latches once a pull has cleared the notifications, so one pull clears only once until the
     * finger lifts.
     */
    private boolean pullClearing = false;

    /**
     * setupViews runs here, so the binding and adapter exist as soon as the constructor returns.
     */
    public NotificationPanel(Context context, Unlockable unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
        setupViews();
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and loads the key that createKey stored under the same alias.
     * It initialises the cipher for encryption and returns false after logging if any step throws.
     * createKey must run first: a null keyStore fails here and gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // The Android keystore must be loaded, with a null parameter, before keys can be read
            // from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("vm launcher", null);
            // The key was created to require user authentication, which is why this cipher is
            // passed to the fingerprint manager as a CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            Logger.error("cipherInit: " + e.getMessage());
        }
        return false;
    }

    /**
     * Posting applies the immersive flags after the current callback has finished, once the system
     * has changed the visibility; a failure to post is ignored.
     */
    private void scheduleHideSystemUi() {
        try {
            post(() -> hideSystemUi());
        } catch (Exception ignored) {
        }
    }

    /**
     * Generates a new AES key in the Android keystore under the fixed alias that initCipher reads.
     * The key allows CBC with PKCS7 padding and requires user authentication. It runs on every
     * startFingerprintAuth and returns false after logging if generation fails.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("vm launcher",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            Logger.error("generateKey: " + e.getMessage());
        }
        return false;
    }

    /**
     * Rebuilds the notifications field from the service's active notifications, grouped by the
     * adapter, but does not touch the adapter itself; loadNotificationList shows the result. It
     * returns at once when the service is not running. Exceptions are swallowed, which leaves the
     * list empty.
     */
    private void refreshNotifications() {
        if (NotificationServiceCustom.myService == null) {
            return;
        }
        try {
            // Clearing before the fetch means a failure leaves an empty list rather than stale
            // entries.
            notifications.clear();
            StatusBarNotification[] n = NotificationServiceCustom.myService.getActiveNotifications();
            if (n != null && n.length > 0) {
                notifications.addAll(NotificationAdapter.groupNotifications(n));
            }
        } catch (Exception ex) {
        }

        // With the hint enabled and at least one entry, the first entries move into the groups
        // view one second later. Each refresh schedules its own move, so several quick refreshes
        // each run one.
        if (LauncherPrefs.getInstance().isAutoGroupHintEnabled() && notifications.size() > 0) {
            postDelayed(() -> NotificationPanel.this.moveNotificationsToGroups(), 1000);
            binding.hint.setVisibility(VISIBLE);
            binding.hint.setOnClickListener(v -> onHintClick(v));
        } else {
            binding.hint.setVisibility(GONE);
        }
    }

    /**
     * Swaps the item animator between slide and fade. The early returns keep an existing animator
     * of the requested kind, so running animations are not replaced. For slide, adds last twice
     * the adapter duration; for example, a duration of 200 gives 400 ms adds and 200 ms for the
     * rest.
     */
    private void setNotificationAnimator(boolean isSlide) {
        if (isSlide) {
            if (binding.recyclerView.getItemAnimator() instanceof SlideItemAnimator)
                return;
            binding.recyclerView.setItemAnimator(new SlideItemAnimator());
            binding.recyclerView.getItemAnimator().setAddDuration(NotificationAdapter.animationDuration * 2L);
            binding.recyclerView.getItemAnimator().setRemoveDuration(NotificationAdapter.animationDuration);
            binding.recyclerView.getItemAnimator().setMoveDuration(NotificationAdapter.animationDuration);
            binding.recyclerView.getItemAnimator().setChangeDuration(NotificationAdapter.animationDuration);
        } else {
            if (binding.recyclerView.getItemAnimator() instanceof FadeItemAnimator)
                return;
            binding.recyclerView.setItemAnimator(new FadeItemAnimator());
            binding.recyclerView.getItemAnimator().setAddDuration(NotificationAdapter.animationDuration);
            binding.recyclerView.getItemAnimator().setRemoveDuration(NotificationAdapter.animationDuration);
            binding.recyclerView.getItemAnimator().setMoveDuration(NotificationAdapter.animationDuration);
            binding.recyclerView.getItemAnimator().setChangeDuration(NotificationAdapter.animationDuration);
        }
    }

    //use to init view and event
    private void setupViews() {
        // The order matters. The binding must exist before any listener touches it, and
        // resetCodeScreen configures the pad before the first show. hideBottomPanel is posted
        // because the bottom panel has no height until it is laid out.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = LockScreenBinding.inflate(layoutInflater);
        // The inflated root fills the panel in both directions.
        addView(binding.getRoot(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        binding.imgLock.setOnClickListener(view -> onLockIconClick(view));

        //set adapter notification list
        adapter = new NotificationAdapter(getContext(), new NotificationActionListener() {
            @Override
            public void onNotificationSelected(StatusBarNotification sbn) {
                try {
                    if (sbn.getNotification().contentIntent != null)
                        sbn.getNotification().contentIntent.send();
                    resetLockScreenPosition();
                    NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                } catch (Exception ex) {
                    Logger.error("send pending intent " + ex.getMessage());
                }
            }

            @Override
            public void onGroupExpanded() {
                // Expanding a group switches to the fade animator; a change in the groups view
                // switches back to slide.
                setNotificationAnimator(false);
            }

            @Override
            public void onShowOptions(StatusBarNotification statusBarNotification) {
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, statusBarNotification.getPackageName());
                } else {
                    intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", statusBarNotification.getPackageName());
                    intent.putExtra("app_uid", statusBarNotification.getUserId());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                resetLockScreenPosition();
            }
        }, false);
        // Forwards the header height that the adapter reports to the groups view.
        adapter.setHeaderHeightListener(new IntCallback() {
            @Override
            public void onValue(int value) {
                binding.notificationGroups.setHeaderHeight(value);
            }
        });
        layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setAdapter(adapter);
        // When scrolling stops or starts, the touch area gets one height when the list cannot
        // scroll further down and another otherwise. The cast needs the touch area to sit in a
        // RelativeLayout, and a ClassCastException is only logged.
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.touchArea.getLayoutParams();
                    if (!recyclerView.canScrollVertically(1)) {
                        params.height = getResources().getDimensionPixelSize(R.dimen.circle_bottom2);
                    } else {
                        params.height = getResources().getDimensionPixelSize(R.dimen.circle_bottom);
                    }
                    binding.touchArea.setLayoutParams(params);
                } catch (Exception ex) {
                    Logger.logException("onScrollStateChanged", ex);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //touch vs animate to clear item
        SwipeTouchCallback touchCallback = new SwipeTouchCallback(adapter);
        // The SwipeTouchCallback wraps the adapter so swiped rows are handled by the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(binding.recyclerView);

        // With a custom icon pack, row margins come from its theme config; otherwise the
        // decoration reads its defaults from the context.
        if (IconPackManager.get().customIconPack()) {
            binding.recyclerView.addItemDecoration(new NotificationItemDecoration(
                    IconPackManager.get().themeConfig.notification.getItem_margin_top(),
                    IconPackManager.get().themeConfig.notification.getItem_margin_bottom()
            ));
        } else {
            binding.recyclerView.addItemDecoration(new NotificationItemDecoration(getContext()));
        }

        //setup keyboard pin
        binding.keyboardPin.setKeyBoardPINListener(new StringCallback() {
            @Override
            public void onSelect(String s) {
                // The entered PIN must equal the stored lock code exactly. A match gives a 100 ms
                // vibration and unlocks. A mismatch gives a 400 ms vibration and an error on the
                // pad, and clears tvMessage because the pad shows its own message.
                if (s.equals(LauncherPrefs.getInstance().getLockCode())) {
                    DateFormatter.vibrate(getContext(), 100);
                    binding.keyboardPin.setError(false);
                    Logger.debug("onDone keyboard");
                    if (unlockListener != null) {
                        unlockListener.unLock();
                    }
                } else {
                    DateFormatter.vibrate(getContext(), 400);
                    binding.keyboardPin.setError(true);
                    binding.keyboardPin.setMsg(getContext().getString(R.string.wrong_lockhint));
                    binding.tvMessage.setText("");
                }
            }
        });

        //setup pattern
        binding.patternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn pattern is turned into a string by the pattern library and compared
                // with the same stored lock code, so the stored code's form depends on the lock
                // type.
                if (PatternLockUtils.patternToString(binding.patternView, pattern).equals(LauncherPrefs.getInstance().getLockCode())) {
                    DateFormatter.vibrate(getContext(), 100);
                    binding.patternView.clearPattern();
                    Logger.debug("onComplete pattern");
                    if (unlockListener != null) {
                        unlockListener.unLock();
                    }
                } else {
                    DateFormatter.vibrate(getContext(), 400);
                    // A wrong pattern stays on screen in error mode with the pattern hint until
                    // the next attempt.
                    binding.patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    binding.tvMessage.setText(getContext().getString(R.string.wrong_lockhint_pattern));
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onCleared() {
            }
        });

        //touch event
        binding.touchArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event on the touch area goes to handleTouch, which consumes it unless an
                // exception occurs.
                return handleTouch(motionEvent);
            }
        });

        //flash light event
        binding.imgFlashLight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing scales the flashlight button to 1.1 over 240 ms, and the toggle runs
                // only when that grow animation ends. A release within 240 ms cancels the grow, so
                // a short tap does nothing and the button must be held.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // buttonAnimator is shared with the camera button, so a release acts on
                        // the animator of whichever button last got a press.
                        buttonAnimator = binding.imgFlashLight.animate();
                        buttonAnimator.scaleX(1.1f).scaleY(1.1f).setDuration(240).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (LauncherPrefs.getInstance().isOnboardingIncomplete()) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.onboarding_incomplete), Toast.LENGTH_SHORT).show();
                                }
                                DateFormatter.vibrate(getContext(), 60);
                                // The listener is removed before the shrink so the end of the
                                // shrink does not run this toggle again.
                                buttonAnimator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                                // checkState reports the current state through a callback.
                                // updateIcon reverses it, turning a lit torch off and an unlit one
                                // on, and shows the icon for the new state. Posting keeps the view
                                // update on the UI thread.
                                FlashlightController.checkState(getContext(), new FlashlightListener() {
                                    private void updateIcon(boolean statusIsOn) {
                                        if (statusIsOn) {
                                            FlashlightController.turnOff(getContext());
                                            binding.imgFlashLight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.img_flash_light_off));
                                        } else {
                                            FlashlightController.turnOn(getContext());
                                            binding.imgFlashLight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.img_flash_light_on));
                                        }
                                    }

                                    @Override
                                    public void onState(final boolean statusIsOn) {
                                        post(() -> updateIcon(statusIsOn));
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Setting a new listener before cancel means a release before the grow
                        // finishes runs this cancel handler instead of the toggle in
                        // onAnimationEnd.
                        buttonAnimator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                if (LauncherPrefs.getInstance().isStartupCountLow()) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.onboarding_incomplete), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).cancel();
                        // Shrinks the button back to normal size whatever state the grow animation
                        // was in.
                        buttonAnimator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                        break;
                }
                return true;
            }
        });


        //lockcamera event
        binding.imgCamera.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Same press-and-hold handling as the flashlight: the camera action runs
                        // only if the 1.1 scale-up completes.
                        buttonAnimator = binding.imgCamera.animate();
                        buttonAnimator.scaleX(1.1f).scaleY(1.1f).setDuration(240).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    if (LauncherPrefs.getInstance().isOnboardingIncomplete()) {
                                        Toast.makeText(getContext(), getContext().getString(R.string.onboarding_incomplete2), Toast.LENGTH_SHORT).show();
                                    }
                                    DateFormatter.vibrate(getContext(), 60);
                                    buttonAnimator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                                    // With a lock code set, the camera is not opened here; the
                                    // service is only flagged with isWaitingCamera. Without a
                                    // code, the camera opens at once. A missing service throws,
                                    // and the exception is logged.
                                    if (LauncherPrefs.getInstance().isLockEnabled() && !LauncherPrefs.getInstance().getLockCode().isEmpty()) {
                                        OverlayService.overlayService.isWaitingCamera = true;
                                    } else {
                                        OverlayService.overlayService.openCamera();
                                    }
                                    // Dismisses the lock content: swipe mode slides the panel away
                                    // and unlocks, code mode reveals the code pad.
                                    resetLockScreenPosition();
                                } catch (Exception ex) {
                                    Logger.logException("camera open lockscreen", ex);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        buttonAnimator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                if (LauncherPrefs.getInstance().isStartupCountLow()) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.onboarding_incomplete2), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).cancel();
                        buttonAnimator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                        break;
                }
                return true;
            }
        });

        //listen on visibity change
        setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any change in system bar visibility, such as an immersive-mode reveal,
                // re-applies the hiding flags.
                scheduleHideSystemUi();
            }
        });

        // add callback to check lock screen extension visibility
        binding.notificationGroups.setLockScreenExtListener(new LockScreenExtListener() {
            @Override
            public void onChanged() {
                // A change in the groups view switches to the slide animator and rebuilds the
                // whole list, groups first.
                setNotificationAnimator(true);
                NotificationPanel.this.loadNotificationList();
            }
        });

        //update UI
        if (LauncherPrefs.getInstance().getCarrierMargin() > 0) {
            // A saved carrier margin adds to the default margin, for example 24 plus the default;
            // a value of 0 or less keeps the layout's own margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.tvCarrier.getLayoutParams();
            layoutParams.leftMargin = LauncherPrefs.getInstance().getCarrierMargin() + getResources().getDimensionPixelSize(R.dimen.layout_margin_default);
            binding.tvCarrier.setLayoutParams(layoutParams);
        }

        if (LauncherPrefs.getInstance().getStatusRightMargin() > 0) {
            // The same rule applies to the right status block: the saved margin plus the default,
            // used only when it is positive.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.statusRight.getLayoutParams();
            layoutParams.rightMargin = LauncherPrefs.getInstance().getStatusRightMargin() + getResources().getDimensionPixelSize(R.dimen.layout_margin_default);
            binding.statusRight.setLayoutParams(layoutParams);
        }

        // A custom icon pack supplies its own flashlight and camera icons; the flashlight starts
        // with its off image.
        if (IconPackManager.get().customIconPack()) {
            binding.imgFlashLight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.img_flash_light_off));
            binding.imgCamera.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.ic_camera_small));
        }
        // Sets up the PIN or pattern pad from the lock preferences before the first show.
        resetCodeScreen();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.imgLogo.getLayoutParams();
        // The logo is half the screen width, for example 540 px on a 1080 px wide screen.
        layoutParams.width = Application.getInstance().getScreenWidth() / 2;
        binding.imgLogo.setLayoutParams(layoutParams);
        binding.imgLogo.setImageResource(R.drawable.xsetting_lock_screen_logo);
        // bottomPanel has no height until layout, so its offset is computed on a later pass.
        post(() -> hideBottomPanel());
        // Fills the notifications field at start; the adapter stays empty until
        // loadNotificationList posts a list.
        refreshNotifications();
    }

    /**
     * Hides the status and navigation bars and lays content out beneath them. Sticky immersive
     * mode lets a swipe reveal the bars briefly; the visibility listener then hides them again.
     */
    private void hideSystemUi() {
        setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Replaces the adapter's items and redraws the whole list; it must run on the UI thread, which
     * is why loadNotificationList posts it.
     */
    private void updateNotificationList(ArrayList<NotificationEntry> items) {
        try {
            adapter.items.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException("notify ls", e);
        }
    }

    /**
     * Builds the list to show: group entries first, then, only if any notifications remain, a
     * TITLE_OLD header followed by them. It copies into a new list before posting, so changes to
     * groups or notifications before the post runs do not alter what is shown.
     */
    private void loadNotificationList() {

        if (NotificationServiceCustom.myService == null) {
            Logger.debug("NotificationServiceCustom null");
            return;
        }

        try {
            ArrayList<NotificationEntry> moveItems = new ArrayList<>();
            //temp groups first
            moveItems.addAll(binding.notificationGroups.groups);
            if (notifications.size() > 0) {
                moveItems.add(new NotificationEntry(NotificationEntry.ITEM_TYPE.TITLE_OLD));
                moveItems.addAll(notifications);
            }
            // for safe we must post to handle
            post(() -> updateNotificationList(moveItems));
        } catch (Throwable ex) {
            Logger.logThrowable("init notification ls", ex);
        }
    }

    /**
     * Moves up to the first three entries into the groups view. With five entries, entries 0 to 2
     * move and two stay. removeAll drops every element equal to a moved one.
     */
    private void moveNotificationsToGroups() {
        //first clear temp list
        binding.notificationGroups.groups.clear();
        //new temp groups here
        binding.notificationGroups.groups.addAll(notifications.subList(0, Math.min(3, notifications.size())));
        // This runs after addAll because subList is only a view of notifications; the entries must
        // be copied before the list they come from is changed.
        notifications.removeAll(binding.notificationGroups.groups);
        //refresh the groups view
        binding.notificationGroups.refresh();
    }

    /**
     * Turns the auto-group hint off in the saved preferences, so later refreshes no longer show it
     * or move entries into groups.
     */
    private void onHintClick(View view) {
        LauncherPrefs.getInstance().setAutoGroupHintEnabled(false);
        binding.hint.setVisibility(GONE);
    }

    /**
     * The running press animation of the flashlight or camera button, reused by that button's
     * release handling.
     */
    private ViewPropertyAnimator buttonAnimator;

    /**
     * Shows the lock content again and drops any camera launch that was waiting for an unlock.
     */
    private void onLockIconClick(View view) {
        showLockScreen();
        if (OverlayService.overlayService != null) {
            OverlayService.overlayService.isWaitingCamera = false;
        }
    }


    /**
     * Puts the bottom panel in the hidden start state that handleTouch animates from: gone and
     * pushed down by a third of its height, for example 300 px for a 900 px panel.
     */
    private void hideBottomPanel() {
        if (binding != null) {
            binding.bottomPanel.setTranslationY(binding.bottomPanel.getHeight() / 3f);
            binding.bottomPanel.setVisibility(GONE);
        }
    }

    /**
     * Runs on a background thread through scheduleFingerprintAuth. It cancels any earlier attempt,
     * then gives up, with fingerprintActive false, if fingerprint is unsupported, a manager is
     * missing, there is no hardware or no enrolled finger, or the key or cipher cannot be set up.
     * Otherwise it starts authentication with a new CancellationSignal.
     */
    private void startFingerprintAuth() {
        // initialize properties
        cancelFingerprintAuth();
        if (!FingerprintSupport.isSupported(getContext())) {
            fingerprintActive = false;
            return;
        }
        //create fingerprint object
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);

            if (keyguardManager == null || fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                fingerprintActive = false;
                return;
            }


            if (createKey()) {
                //keystore ok
            } else {
                fingerprintActive = false;
                return;
            }

            if (initCipher()) {
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintAuthenticator fingerPrintListener = new FingerprintAuthenticator(getContext(), new FingerprintCallback() {

                    @Override
                    public void onHelp(String msg) {
                        if (binding != null) {
                            binding.tvMessage.setText(msg);
                        }
                    }

                    @Override
                    public void onResult(int type, String msg) {
                        // TYPE_RECOGNISED and result types 2 and 4 all unlock; in every case the
                        // message is shown when the binding exists.
                        if (type == FingerprintAuthenticator.TYPE_RECOGNISED || type == 2 || type == 4) {
                            Logger.debug("finger print");
                            //done
                            if (unlockListener != null) {
                                unlockListener.unLock();
                            }
                        }
                        if (binding != null) {
                            binding.tvMessage.setText(msg);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (binding != null) {
                            binding.tvMessage.setText(msg);
                        }
                    }

                    @Override
                    public void unLock() {
                        //done
                        if (unlockListener != null) {
                            unlockListener.unLock();
                        }
                    }
                });
                // A new signal for each attempt, so cancelFingerprintAuth can stop exactly this
                // one.
                cancellationSignal = new CancellationSignal();
                fingerPrintListener.startAuth(fingerprintManager, cryptoObject, cancellationSignal);
                fingerprintActive = true;
            } else {
                fingerprintActive = false;
            }
        } else {
            fingerprintActive = false;
        }
    }

    private void startLockCamera() {
        // Starts the camera preview in the panel's camera view, with the cover view passed along;
        // launchCameraAsync posts this call.
        LockCameraHelper.startPreview(getContext(), binding.cameraView, binding.cameraCover);
    }

    private void updateBatteryIcon() {
        try {
            // Battery level and charging state are read from the Application instance; any failure
            // leaves the icon unchanged.
            BatteryIconBinder.bind(Application.getInstance().batteryLevel, Application.getInstance().batteryCharging, binding.battery);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the UI thread. It sets the sharp bitmap as the wallpaper, scales it to a quarter of
     * the screen size and blurs it with radius 25, the largest ScriptIntrinsicBlur accepts. The
     * result goes to the blur layer and to every blur view. For example, 1080x2400 becomes
     * 270x600, so the blur costs less and looks wider once stretched back.
     */
    private void applyBlurredBackground(Bitmap inputBitmap) {

        try {
            //apply to main
            binding.wallpaper.setBackground(new BitmapDrawable(getResources(), inputBitmap));

            //scale bitmap to blur good
            Bitmap smallBitmap = Bitmap.createScaledBitmap(inputBitmap, Application.getInstance().getScreenWidth() / 4, Application.getInstance().getScreenHeight() / 4, true);

            //prepare blur
            blurredWallpaper = Bitmap.createBitmap(smallBitmap);

            //blurring
            final RenderScript rs = RenderScript.create(getContext());
            final Allocation input = Allocation.createFromBitmap(rs, smallBitmap);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 matches the four 8-bit channels of an ARGB_8888 bitmap.
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(25f);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurredWallpaper);

            // A new RenderScript context is created on each call, so all its objects are released
            // here; an exception before this point skips the release and is swallowed.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();

            binding.wallpaperBlur.setBackground(new BitmapDrawable(getResources(), blurredWallpaper));

            //hand the new blur to the blur views
            for (BlurViewNotification blurViewNotification : getListBlur()) {
                blurViewNotification.setBlurBitmap(false, blurredWallpaper);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the home wallpaper and reuses the blurred home wallpaper that Application already
     * holds instead of blurring again.
     */
    private void applyHomeWallpaper(Bitmap bitmap) {
        binding.wallpaper.setBackground(new BitmapDrawable(getResources(), bitmap));
        blurredWallpaper = Application.getInstance().blurredHomeWallpaper;
        binding.wallpaperBlur.setBackground(new BitmapDrawable(getResources(), blurredWallpaper));
        try {
            for (BlurViewNotification blurViewNotification : getListBlur()) {
                blurViewNotification.setBlurBitmap(false, blurredWallpaper);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs in the background. Without storage permission it does nothing. On Android N and later
     * it reads the lock wallpaper, treating the same byte size as the last one as unchanged. If
     * there is no lock wallpaper file, or the lock path throws, it falls back to the home
     * wallpaper.
     */
    private void loadWallpaperAsync() {
        try {
            //get wallpaper ls
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (ParcelFileDescriptor fd = WallpaperManager.getInstance(getContext()).getWallpaperFile(WallpaperManager.FLAG_LOCK)) {
                    if (fd != null) {
                        if (wallpaperSize == fd.getStatSize()) {
                            Logger.debug("wallpaper ls không thay đổi, bỏ qua");
                        } else {
                            Logger.debug("lấy wallpaper ls mới");
                            wallpaperSize = fd.getStatSize();
                            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                            if (bitmap == null || bitmap.isRecycled()) return;
                            // Only an oversized bitmap is cropped: the width is clamped from the
                            // left edge and the height is centred. For a 1080x2400 screen and a
                            // 1440x3000 image, the crop starts at y 300 and is 1080x2400.
                            if (bitmap.getWidth() > Application.getInstance().getScreenWidth() || bitmap.getHeight() > Application.getInstance().getScreenHeight()) {
                                //crop is better
                                int newWidth = bitmap.getWidth() > Application.getInstance().getScreenWidth() ? Application.getInstance().getScreenWidth() : bitmap.getWidth();
                                int newY = 0;
                                int newHeight = bitmap.getHeight();
                                if (bitmap.getHeight() > Application.getInstance().getScreenHeight()) {
                                    newY = (bitmap.getHeight() - Application.getInstance().getScreenHeight()) / 2;
                                    newHeight = Application.getInstance().getScreenHeight();
                                }
                                bitmap = Bitmap.createBitmap(bitmap, 0, newY, newWidth, newHeight);
                            }
                            if (bitmap == null || bitmap.isRecycled()) return;
                            try {
                                // The scale always gives exactly the screen size, so an uncropped
                                // 720x1600 image is stretched to 1080x2400 without keeping its
                                // aspect ratio.
                                bitmap = Bitmap.createScaledBitmap(bitmap, Application.getInstance().getScreenWidth(), Application.getInstance().getScreenHeight(), true);
                                if (bitmap == null || bitmap.isRecycled()) return;
                                // A copy that is not reassigned, so the lambda can capture it.
                                Bitmap finalBitmap = bitmap;
                                post(() -> applyBlurredBackground(finalBitmap));
                            } catch (Throwable ex) {
                                Logger.logThrowable("wallpaper ls gen", ex);
                            }
                        }
                        // Once a lock wallpaper exists, the home fallback is never used, even when
                        // the lock wallpaper is unchanged.
                        return;
                    } else {
                        // Resetting the size makes any lock wallpaper that appears later count as
                        // new.
                        wallpaperSize = 0;
                    }
                }
            }
        } catch (Throwable ex) {
        }
        //if can't get wallpaper ls, take home wallpaper
        try {
            // The home wallpaper is applied only when its name without ".jpg" differs from the
            // last one applied; a missing bitmap also takes the skip branch.
            File file = AppLauncher.getWallpaperFile(getContext());
            if (file != null) {
                String name = file.getName().replace(".jpg", "");
                Bitmap bitmap = AppLauncher.getWallpaperBitmap(getContext());
                if (bitmap != null && !bitmap.isRecycled() && !wallpaperName.equals(name)) {
                    Logger.debug("lấy wallpaper home cho vào wallpaper ls");
                    wallpaperName = name;
                    post(() -> applyHomeWallpaper(bitmap));
                } else {
                    Logger.debug("ls đang dùng wallpaper home rồi, bỏ qua");
                    return;
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Signal levels 1 to 4 each have their own image; 0 and any other value show the default
     * image.
     */
    private void updateSignalIcon() {
        try {
            switch (Application.getInstance().signalLevel) {
                case 4:
                    binding.imgSignal.setImageResource(R.drawable.xsetting_ls_signal_4);
                    break;
                case 3:
                    binding.imgSignal.setImageResource(R.drawable.xsetting_ls_signal_3);
                    break;
                case 2:
                    binding.imgSignal.setImageResource(R.drawable.xsetting_ls_signal_2);
                    break;
                case 1:
                    binding.imgSignal.setImageResource(R.drawable.xsetting_ls_signal_1);
                    break;
                default:
                    binding.imgSignal.setImageResource(R.drawable.xsetting_ls_signal);
                    break;
            }
        } catch (Exception ex) {
            Logger.logException("updateSignal", ex);
        }
    }

    /**
     * detailType 0 shows the wifi icon, chosen by signalIcon 0 to 3; other values keep the
     * previous image. detailType 1 shows bottomText when it is not empty, and any other value
     * hides both. VPN swaps the signal icon for the VPN icon. refreshStatusInfo passes 0 on wifi
     * and 2 otherwise.
     */
    private void updateStatus(String title, String subTitle, final int detailType, final int signalIcon, final String bottomText, final boolean showUnlockIcon, final boolean vpnConnected) {
        try {
            adapter.setHeaderText(title, subTitle);
            //status on, icon
            if (detailType == 0) {
                binding.imgWifi.setVisibility(VISIBLE);
                binding.tvStatus.setVisibility(GONE);
                switch (signalIcon) {
                    case 0:
                        //none
                        binding.imgWifi.setImageResource(R.drawable.xsetting_ls_wifi);
                        break;
                    case 1:
                        binding.imgWifi.setImageResource(R.drawable.xsetting_ls_wifi_1);
                        break;
                    case 2:
                        binding.imgWifi.setImageResource(R.drawable.xsetting_ls_wifi_2);
                        break;
                    case 3:
                        binding.imgWifi.setImageResource(R.drawable.xsetting_ls_wifi_3);
                        break;
                }
                //status text
            } else if (detailType == 1) {
                binding.imgWifi.setVisibility(GONE);
                if (!bottomText.equals("")) {
                    binding.tvStatus.setVisibility(VISIBLE);
                    binding.tvStatus.setText(bottomText);
                } else {
                    binding.tvStatus.setVisibility(GONE);
                }
            } else {
                binding.imgWifi.setVisibility(GONE);
                binding.tvStatus.setVisibility(GONE);
            }
            if (showUnlockIcon) {
                binding.imgUnlockArrow.setImageResource(R.drawable.btn_unlock_arrow_normal);
                binding.imgUnlockArrow.setVisibility(VISIBLE);
            } else {
                binding.imgUnlockArrow.setVisibility(GONE);
            }
            if (vpnConnected) {
                binding.imgVpn.setImageResource(R.drawable.ic_vpn_key_white_48pt);
                binding.imgVpn.setVisibility(VISIBLE);
                binding.imgSignal.setVisibility(GONE);
            } else {
                binding.imgVpn.setVisibility(GONE);
                binding.imgSignal.setVisibility(VISIBLE);
            }
        } catch (Exception ex) {
            Logger.logException("tik tak LS", ex);
        }
    }

    /**
     * Swipe mode drags the panel itself and fades in the blur. Code mode fades the content out
     * while the bottom panel and overlays fade in. On release, each mode either commits or springs
     * back, depending on distance, alpha or speed.
     */
    private boolean handleTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getRawY();
                    touchStartTime = System.currentTimeMillis();
                    // Code mode needs the lock enabled, a PIN or pattern type (0 or 1) and a
                    // non-empty code; anything else means swipe mode.
                    if (LauncherPrefs.getInstance().isLockEnabled() && (LauncherPrefs.getInstance().getLockType() == 0 || LauncherPrefs.getInstance().getLockType() == 1) && !LauncherPrefs.getInstance().getLockCode().isEmpty()) {
                        swipeUnlockMode = false;
                    } else {
                        swipeUnlockMode = true;
                        //disable the blur until fling end
                        canRefreshBlur = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clamped to at most 0, so only upward movement counts; dragging down keeps
                    // the panel in place.
                    final float distanceY = Math.min(event.getRawY() - touchStartY, 0);
                    if (swipeUnlockMode) {
                        setTranslationY(distanceY);
                        // progress is the drag as a fraction of a third of the content height,
                        // capped at 1. With 2100 px content, a 350 px drag gives 350 / 700 = 0.5
                        // blur alpha.
                        final float progress = Math.min(Math.abs(distanceY) / (binding.content.getHeight() / 3f), 1f);
                        binding.wallpaperBlur.setAlpha(progress);
                        // Past half the panel height, the camera preview is stopped before the
                        // unlock.
                        if (distanceY < -getHeight() / 2) {
                            LockCameraHelper.stopPreview();
                        }
                    } else {
                        final float progress = Math.min(Math.abs(distanceY) / (binding.content.getHeight() / 3f), 1f);
                        if (binding.content.getVisibility() != View.VISIBLE) {
                            binding.content.setVisibility(View.VISIBLE);
                        }
                        binding.content.setAlpha(1f - progress);
                        if (binding.bottomPanel.getVisibility() != View.VISIBLE) {
                            binding.bottomPanel.setVisibility(View.VISIBLE);
                        }
                        // The bottom panel rises from a third of its height to 0. For a 900 px
                        // panel it starts at 300, sits at 150 after a 150 px drag and reaches 0 at
                        // 300 px or more.
                        float contentY = Math.max(0, distanceY + binding.bottomPanel.getHeight() / 3f);
                        binding.bottomPanel.setAlpha(progress);
                        binding.bottomPanel.setTranslationY(contentY);
                        binding.wallpaperBlur.setAlpha(progress);
                        binding.darkOverlay.setAlpha(progress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // touchStartTime now holds the gesture length in ms, and speedY is upward
                    // pixels per ms. For example, 300 px in 200 ms gives 1.5, which is over 1 and
                    // so a fling.
                    touchStartTime = System.currentTimeMillis() - touchStartTime;
                    final float speedY = (touchStartY - event.getRawY()) / touchStartTime;
                    final boolean isFling = speedY > 1;
                    if (swipeUnlockMode) {
                        // The swipe unlocks after moving at least 40% of the panel height, 960 px
                        // on a 2400 px panel, or after a fling; otherwise the panel springs back
                        // and the blur fades out.
                        if (Math.abs(getTranslationY()) >= getHeight() * 0.4f || isFling) {
                            animate().translationY(-getHeight()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (unlockListener != null) {
                                        unlockListener.unLock();
                                    }
                                    canRefreshBlur = true;
                                }
                            }).start();
                        } else {
                            animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    canRefreshBlur = true;
                                }
                            }).start();
                            binding.wallpaperBlur.animate().alpha(0).setListener(null).start();
                        }
                    } else {
                        // Content alpha below 0.4 means progress above 0.6; that or a fling shows
                        // the code pad, otherwise the content comes back and the pad hides again.
                        if (binding.content.getAlpha() < 0.4f || isFling) {
                            binding.content.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    binding.content.setVisibility(View.GONE);
                                }
                            }).start();
                            binding.bottomPanel.animate().alpha(1f).translationY(0f).setListener(null).start();
                            binding.wallpaperBlur.animate().alpha(1f).setListener(null).start();
                            binding.darkOverlay.animate().alpha(1f).setListener(null).start();
                        } else {
                            binding.content.animate().alpha(1f).setListener(null).start();
                            binding.bottomPanel.animate().alpha(0f).translationY(binding.bottomPanel.getHeight() / 3f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    binding.bottomPanel.setVisibility(View.GONE);
                                }
                            }).start();
                            binding.wallpaperBlur.animate().alpha(0).setListener(null).start();
                            binding.darkOverlay.animate().alpha(0).setListener(null).start();
                        }
                    }
                    break;
            }
            return true;
        } catch (Exception ex) {
            Logger.logException("processTouch LS", ex);
        }
        return false;
    }

    //update pin | pattern
    private void resetCodeScreen() {
        // Lock type 0 shows the PIN pad and 1 shows the pattern view. Another type, with the lock
        // enabled, shows the empty container. A disabled lock or type -1 hides everything. The
        // pattern is put in error mode and then cleared, so it starts blank.
        try {
            if (LauncherPrefs.getInstance().isLockEnabled() && LauncherPrefs.getInstance().getLockType() != -1) {
                binding.codeContainer.setVisibility(VISIBLE);
                if (LauncherPrefs.getInstance().getLockType() == 0) {
                    binding.tvMessage.setVisibility(GONE);
                    binding.keyboardPin.setVisibility(VISIBLE);
                    binding.keyboardPin.setMsg(getContext().getString(R.string.type_code));
                    // The PIN pad takes four or more digits according to the saved preference.
                    binding.keyboardPin.set4Digit(LauncherPrefs.getInstance().isFourDigitPin());
                    binding.keyboardPin.setError(false);
                    binding.patternView.setVisibility(GONE);
                } else if (LauncherPrefs.getInstance().getLockType() == 1) {
                    binding.tvMessage.setVisibility(VISIBLE);
                    binding.keyboardPin.setVisibility(GONE);
                    binding.tvMessage.setText(getContext().getString(R.string.type_code_pattern));
                    binding.patternView.setVisibility(VISIBLE);
                    binding.patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    binding.patternView.clearPattern();
                }
            } else {
                binding.codeContainer.setVisibility(GONE);
                binding.tvMessage.setVisibility(GONE);
                binding.keyboardPin.setVisibility(GONE);
                binding.patternView.setVisibility(GONE);
            }
        } catch (Exception ex) {
            Logger.logException("resetCodeScreen", ex);
        }
    }

    private void refreshCameraPreview() {
        // Refreshes the lock camera preview; refreshStatusInfo calls it after the status updates.
        LockCameraHelper.refreshPreview(binding.cameraView, binding.cameraCover);
    }

    /**
     * Can be called repeatedly: an already cancelled or missing signal is skipped, and the flag is
     * always cleared.
     */
    public void cancelFingerprintAuth() {
        try {
            if (cancellationSignal != null) {
                if (!cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                }
                cancellationSignal = null;
            }
            fingerprintActive = false;
        } catch (Exception ignored) {

        }
    }

    //load notifications
    public synchronized void reloadNotifications() {
        // On the main thread, where posted notifications change the lists it copies.
        post(() -> NotificationPanel.this.loadNotificationList());
    }

    //add event new item notification list
    public synchronized void onNotificationPosted(StatusBarNotification sbn) {
        // Rebuilds the notifications field from the service, then lets the groups view handle the
        // new notification; the adapter is updated only when reloadNotifications is called.
        refreshNotifications();
        if (binding != null) {
            binding.notificationGroups.onNotificationPosted(sbn);
        }
    }

    //calling show
    public void showLockScreen() {
        // Puts the panel back in its shown state: in place, content opaque, blur and dark overlay
        // transparent, bottom panel gone and pushed down by a third of its height.
        setVisibility(VISIBLE);
        setTranslationY(0f);
        binding.content.setVisibility(VISIBLE);
        binding.content.setAlpha(1f);
        binding.wallpaperBlur.setAlpha(0f);
        binding.darkOverlay.setAlpha(0f);
        binding.bottomPanel.setAlpha(0f);
        binding.bottomPanel.setVisibility(GONE);
        binding.bottomPanel.setTranslationY(binding.bottomPanel.getHeight() / 3f);
        if (binding != null) {
            // Starting at the top also allows a pull-to-clear at once, since that needs the first
            // row fully visible.
            binding.recyclerView.scrollToPosition(0);
        }
        if (!LauncherPrefs.getInstance().isLockLogoShown()) {
            binding.imgLogo.setVisibility(INVISIBLE);
        } else {
            binding.imgLogo.setVisibility(VISIBLE);
        }
        // Lock preferences may have changed while the panel was hidden, so the pad is set up
        // again.
        resetCodeScreen();
    }

    //call listen finger print here
    public void scheduleFingerprintAuth() {
        // Key generation and keystore access run off the UI thread.
        BackgroundExecutor.execute(() -> NotificationPanel.this.startFingerprintAuth());
    }

    /**
     * Clears the groups view, cancels every notification in every adapter entry through the
     * service, and empties the adapter. size is taken before the clear; with 5 items the animated
     * path reports items 1 to 5 as removed. Any error falls back to a full refresh.
     */
    public void clearNotifications(boolean withAnimation) {
        if (binding == null) return;
        binding.notificationGroups.clearAll(withAnimation);
        int size = adapter.items.size();
        for (NotificationEntry item : adapter.items) {
            for (StatusBarNotification sbn : item.getList()) {
                if (NotificationServiceCustom.myService != null) NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
            }
        }
        adapter.items.clear();
        try {
            if (withAnimation) {
                setNotificationAnimator(true);
                adapter.notifyItemRangeRemoved(1, size);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            adapter.notifyDataSetChanged();
        }
    }

    public void launchCameraAsync() {
        // Posted, so the preview starts on the UI thread after the current work.
        post(() -> startLockCamera());
    }

    /**
     * Watches every touch for a pull-down at the top of the list that clears all notifications,
     * and always passes the event on, so child views still get it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press position is the first baseline for a pull.
                dragOffset = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the list springs back to place and the pull state resets, so the next
                // pull starts fresh.
                if (binding.recyclerView.getTranslationY() != 0) {
                    binding.recyclerView.animate().translationY(0).start();
                }
                pullClearing = false;
                dragOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the shown list is pulled: not while the PIN or pattern pad has replaced it.
                if (binding.notificationGroups.getVisibility() == GONE && binding.content.getVisibility() == VISIBLE) {
                    // The pull is measured from where the list reached its top, not from where a
                    // scroll towards it began.
                    boolean atTop = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                    // While the list is not at its top, the baseline follows the finger, so only
                    // movement after reaching the top counts.
                    if (!atTop) dragOffset = ev.getRawY();
                    if (!pullClearing && atTop) {
                        if (dragOffset == 0) dragOffset = ev.getRawY();
                        // The list moves 0.4 times as far as the finger. At 160 px of finger
                        // travel, with the list shown 64 px lower, everything is cleared once;
                        // moving up past the baseline puts the list back.
                        float newOffset = ev.getRawY() - dragOffset;
                        if (newOffset >= 0) {
                            binding.recyclerView.setTranslationY((newOffset * 0.4f));
                            if (newOffset >= 160) {
                                pullClearing = true;
                                clearNotifications(true);
                            }
                        } else {
                            binding.recyclerView.setTranslationY(0);
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //reset position
    public void resetLockScreenPosition() {
        // Uses the same mode rule as handleTouch. Swipe mode slides the panel up by its full
        // height and then unlocks. Code mode fades the content out and brings up the bottom panel
        // with the blur and dark overlay.
        swipeUnlockMode = true;
        if (LauncherPrefs.getInstance().isLockEnabled() && (LauncherPrefs.getInstance().getLockType() == 0 || LauncherPrefs.getInstance().getLockType() == 1) && !LauncherPrefs.getInstance().getLockCode().isEmpty()) {
            swipeUnlockMode = false;
        }
        if (swipeUnlockMode) {
            animate().translationY(-getHeight()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (unlockListener != null) {
                        unlockListener.unLock();
                    }
                    canRefreshBlur = true;
                }
            }).start();
        } else {
            // Content that is already fully transparent means the pad is showing, so the
            // animations are not run again.
            if (binding.content.getAlpha() == 0) {
                return;
            }
            binding.content.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.content.setVisibility(View.GONE);
                }
            }).start();
            binding.bottomPanel.animate().alpha(1f).translationY(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The panel becomes visible at alpha 0 when the fade starts, so it fades in
                    // from nothing.
                    binding.bottomPanel.setVisibility(View.VISIBLE);
                    binding.bottomPanel.setAlpha(0);
                }
            }).start();
            binding.wallpaperBlur.animate().alpha(1f).setListener(null).start();
            binding.darkOverlay.animate().alpha(1f).setListener(null).start();
        }
    }

    /**
     * Updates the carrier name, or a no-service text, and, if asked, the wallpaper. It then posts
     * updates for signal, time, date, wifi or VPN state, battery and flashlight icon, and
     * refreshes the camera preview.
     */
    public void refreshStatusInfo(boolean renewWallpaper) {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String simOperatorName = manager.getNetworkOperatorName();
            if (TextUtils.isEmpty(simOperatorName)) {
                binding.tvCarrier.setVisibility(VISIBLE);
                binding.tvCarrier.setText(R.string.no_service);
            } else {
                binding.tvCarrier.setVisibility(VISIBLE);
                binding.tvCarrier.setText(simOperatorName);
            }
        }
        if (renewWallpaper) {
            loadWallpaperIfPermitted();
        }
        updateSignalAsync();
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // calculateSignalLevel with 4 levels returns 0 to 3, the range updateStatus maps to wifi
        // images; a wifi transport gives detailType 0, anything else 2.
        updateStatusAsync(NotificationAdapter.headerTime(), NotificationAdapter.headerDate(),
                caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 0 : 2, WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 4),
                "", false, caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        updateBatteryAsync();
        FlashlightController.checkState(getContext(), new FlashlightListener() {
            private void updateIcon(boolean statusIsOn) {
                if (statusIsOn) {
                    binding.imgFlashLight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.img_flash_light_on));
                } else {
                    binding.imgFlashLight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.img_flash_light_off));
                }
            }

            @Override
            public void onState(final boolean statusIsOn) {
                post(() -> updateIcon(statusIsOn));
            }
        });
        refreshCameraPreview();
    }

    /**
     * Collects the blur views of the rows currently attached to the list and of the groups view,
     * without duplicates. Rows not on screen are not included. Each part logs its own errors, so a
     * failure in one still returns the other.
     */
    public ArrayList<BlurViewNotification> getListBlur() {
        ArrayList<BlurViewNotification> receivers = new ArrayList<>();

        //get all blur in the notification list
        try {
            for (int i = 0; i < binding.recyclerView.getChildCount(); i++) {
                View child = binding.recyclerView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ArrayList<BlurViewNotification> receive = AppLauncher.findBlurViews((ViewGroup) child);
                    for (BlurViewNotification blur : receive) {
                        if (!receivers.contains(blur)) {
                            receivers.add(blur);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Logger.error("getListBlur 0 " + ex.getMessage());
        }

        //cache groups
        try {
            ArrayList<BlurViewNotification> receive = AppLauncher.findBlurViews(binding.notificationGroups);
            for (BlurViewNotification blur : receive) {
                if (!receivers.contains(blur)) {
                    receivers.add(blur);
                }
            }

        } catch (Exception ex) {
            Logger.error("getListBlur 1 " + ex.getMessage());
        }
        return receivers;
    }

    public void updateBatteryAsync() {
        // Posted so the battery icon is updated on the UI thread.
        post(() -> NotificationPanel.this.updateBatteryIcon());
    }

    //only when storage permission is granted; else it is asked for through Home
    public void loadWallpaperIfPermitted() {
        // Without storage permission, the request goes through Home.current when it exists, and
        // nothing else happens this time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (Home.current != null) ActivityCompat.requestPermissions(Home.current, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1259);
            return;
        }
        // With no usable blurred bitmap, the change markers are reset so loadWallpaperAsync
        // applies the wallpaper even if it has not changed.
        if (blurredWallpaper == null || blurredWallpaper.isRecycled()) {
            wallpaperSize = 0;
            wallpaperName = "";
        }
        // Decoding, cropping and scaling run in the background; only the blur and the view updates
        // are posted back.
        BackgroundExecutor.execute(() -> NotificationPanel.this.loadWallpaperAsync());
    }

    public void updateSignalAsync() {
        // Posted so the signal icon changes on the UI thread.
        post(() -> NotificationPanel.this.updateSignalIcon());
    }

    public void updateStatusAsync(final String title, final String subTitle, final int detailType, final int signalIcon, final String bottomText, final boolean showUnlockIcon, final boolean vpnConnected) {
        // Posts updateStatus with the same arguments, so any thread can call it.
        post(() -> NotificationPanel.this.updateStatus(title, subTitle, detailType, signalIcon, bottomText, showUnlockIcon, vpnConnected));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the blur refresh for every frame while attached, and postInvalidate asks for a
        // first draw so it runs.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the superclass detaches, so the listener does not stay on the observer
        // after the panel leaves the window.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bars are hidden again on any focus change; gaining focus also restarts fingerprint
        // authentication, which cancels the previous attempt first.
        scheduleHideSystemUi();
        if (hasFocus) {
            scheduleFingerprintAuth();
        }
    }

    public void addNotification(StatusBarNotification sbn) {
        // A notification is added to the groups view only when BatteryIconBinder.checkNotification
        // returns 0; any other result drops it.
        if (BatteryIconBinder.checkNotification(getContext(), sbn) != 0) {
            return;
        }
        binding.notificationGroups.addNotification(sbn);
    }
}
