/*
 * Draws a full-screen overlay control panel in its own window, with quick toggles for radios,
 * ringer, rotation and flashlight, brightness and volume bars, media transport buttons and twelve
 * configurable shortcut slots. initLayout inflates the binding and builds the overlay window
 * parameters, and reattachWindow adds the view to the WindowManager and then posts setUpViews,
 * which binds slots to item fields, wires listeners and leaves the panel hidden and GONE. Swipes
 * drive setTransitionProgress or onTouchEvent, setPanelShown animates to the shown or hidden
 * position, and each switch to VISIBLE runs refreshStates to re-read system settings. Work that
 * touches system services often runs on BackgroundExecutor and posts its view changes back to the
 * main thread, and the public post helpers let outside callers refresh battery, signal, network,
 * media and background the same way.
 */
package app.controlcenter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.StartRecordActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsDarkMode;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.CCItemDb;
import com.alnolor.base.view.TextViewExt;

import databinding.ControlCenterBinding;

import java.util.ArrayList;

import app.launcher.AppLauncher;
import app.launcher.AppManager;
import app.launcher.BatteryIconBinder;
import app.launcher.DarkModeEvent;
import app.launcher.FlashlightController;
import app.launcher.FlashlightListener;
import app.launcher.LauncherPrefs;

import overlay.LockCameraHelper;
import overlay.ScreenRecorder;
import overlay.ScreenRecordCallback;
import overlay.WindowParamsHelper;

import util.BackgroundExecutor;
import util.DateFormatter;
import util.Logger;

/**
 * The view itself is the window content: initLayout gives it WindowManager.LayoutParams, and
 * reattachWindow and detachFromWindow add and remove it through windowManager.
 */
public class ControlCenterView extends FrameLayout {
    /**
     * Raw screen Y of the last ACTION_DOWN seen by onTouchEvent; each ACTION_MOVE measures the
     * drag from it.
     */
    private float touchDownY;
    private WindowManager windowManager;
    /**
     * The nineteen item fields below point at slot views chosen by bindItem, or by the fallback in
     * initControlItems. A field stays null when no slot carries that item, and bindClickListeners,
     * refreshStates and getCCItems skip null fields.
     */
    private CCItemDb flashlightItem;
    private CCItemDb locationItem;
    private CCItemDb brightnessItem;
    private CCItemDb cameraItem;
    private CCItemDb alarmItem;
    private CCItemDb calendarItem;
    private CCItemDb powerItem;
    private CCItemDb recorderItem;
    private CCItemDb contactsItem;
    private CCItemDb dialerItem;
    private CCItemDb searchItem;
    private CCItemDb emailItem;
    private CCItemDb dateItem;
    private CCItemDb localeItem;
    private CCItemDb securityItem;
    private CCItemDb storageItem;
    private CCItemDb calculatorItem;
    private CCItemDb bluetoothItem;
    private CCItemDb darkModeItem;
    /**
     * Tried in this order by the calculator item; the first package that has a launch intent wins.
     */
    private static final String[] calculatorPackages = {"com.google.android.calculator", "com.android.calculator2",
            "com.sec.android.app.popupcalculator", "com.miui.calculator", "com.coloros.calculator"};
    private ControlCenterBinding binding;
    /**
     * Time of the last recorder click that passed the 1200 ms debounce check, in
     * System.currentTimeMillis units.
     */
    private long lastRecorderClickTime = 0;
    /**
     * Carries only the delayed media-key repeats of the transport buttons, so
     * updateMediaController can drop them all with one removeCallbacksAndMessages(null).
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted to volumeBar on ACTION_DOWN and removed on UP, CANCEL or a drag of 36 px, so it runs
     * only for a still hold of twice the long-press timeout; with a 500 ms timeout that is 1000
     * ms.
     */
    private Runnable volumePanelRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable already runs on the main thread through View.postDelayed; posting
            // defers the hide until after the system volume panel has been started.
            post(() -> setPanelShown(false));

            // Settings.Panel.ACTION_VOLUME exists only from Android Q; older versions get a toast
            // pointing to the hardware buttons instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Settings.Panel.ACTION_VOLUME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                post(() -> Toast.makeText(getContext(), R.string.please_use_volume_buttons, Toast.LENGTH_SHORT).show());
            }
        }
    };
    /**
     * Guard flags for animateIn and animateOut; each is set when its animation starts and cleared
     * only by networkTile's end listener.
     */
    private boolean animatingShow;
    private boolean animatingHide;
    /**
     * Scale the tiles shrink to when hidden; with animDuration the shrink and fade take 400 ms.
     */
    private final float hiddenScale = 0.6f;
    private final long animDuration = 400;
    // Ẩn hint sau 3 giây
    private final Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding != null) {
                // The hint's animator keeps its last listener, so clearing it here stops the
                // fade-out from re-arming the 3 s timer that showHint's listener set.
                binding.hintText.animate().alpha(0).setListener(null).start();
            }
        }
    };

    public ControlCenterView(Context context) {
        super(context);
        initLayout();
    }

    private void animateIn() {
        // animatingShow and animatingHide are separate flags. A hide can therefore start while a
        // show runs, and the newer animation takes over the same properties.
        if (animatingShow) return;
        // networkTile stands for the whole group: at full alpha the tiles count as shown and
        // nothing restarts.
        if (binding.networkTile.getAlpha() == 1f) return;
        animatingShow = true;
        // Only networkTile carries an end listener, since one callback is enough to clear
        // animatingShow for the whole group.
        binding.networkTile.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animatingShow = false;
                    }
                }).start();
        // Each view's ViewPropertyAnimator keeps the listener set for an earlier animation, so
        // setListener(null) makes sure no stale callback fires when these tiles finish.
        binding.mediaTile.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.topNetworkIcon.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.topMpIcon.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.rotationItem.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.ringerItem.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.tile21.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.brightnessBar.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        binding.volumeBar.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        // getCCItems returns only bound slots, so unbound or unknown-id slots keep whatever scale
        // and alpha they had.
        for (CCItemDb item : getCCItems()) {
            item.animate().setDuration(animDuration).scaleX(1f).scaleY(1f).alpha(1f).setListener(null).start();
        }
    }

    /**
     * Asks OverlayService to draw a dialog: the message resource contains the token xxxxxx, which
     * is replaced by value, for example "Brightness Settings". Callers use it when
     * Settings.System.canWrite is false.
     */
    private void showOverlayDialog(String value) {
        OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG",
                new String[][]{
                        {"title", getContext().getString(R.string.dialog_overlay_title)},
                        {"msg", getContext().getString(R.string.dialog_overlay_msg).replace("xxxxxx", value)},
                });
    }

    // Hiện hint
    private void showHint(String message) {
        // The text is replaced at once, but the fade-in and its 3 s hide timer start only if the
        // hint is fully transparent; a hint already showing or fading just changes its words and
        // keeps its old timer.
        binding.hintText.setText(message);
        if (binding.hintText.getAlpha() == 0f) {
            binding.hintText.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (binding == null) return;
                    // Removing before posting means a rapid second hint restarts the 3000 ms
                    // countdown rather than queuing two hides.
                    binding.hintText.removeCallbacks(hideHintRunnable);
                    binding.hintText.postDelayed(hideHintRunnable, 3000);
                }
            }).start();
        }
    }

    @SuppressLint("WifiManagerLeak")
    private void refreshStates() {
        // The adapter query runs off the main thread; refreshBluetoothState posts the icon change
        // back.
        BackgroundExecutor.execute(this::refreshBluetoothState);

        // SIM info via operator name
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            // An empty or null operator name hides the label rather than showing blank space.
            String operator = tm.getNetworkOperatorName();
            if (TextUtils.isEmpty(operator)) {
                binding.operatorName.setVisibility(GONE);
            } else {
                binding.operatorName.setVisibility(VISIBLE);
                binding.operatorName.setText(operator);
            }
        }

        // Rotation
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // ACCELEROMETER_ROTATION 1 means auto-rotate; a missing setting reads as 0 and shows
            // the locked icon.
            binding.rotationItem.setImageResource(R.drawable.ic_auto_rotation);
            binding.rotationItem.setBackgroundResource(R.drawable.ic_ambient_on);
        } else {
            binding.rotationItem.setImageResource(R.drawable.ic_lock_rotation);
            binding.rotationItem.setBackgroundResource(R.drawable.ic_ambient_off);
        }

        // Ringer
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_SILENT counts as off; vibrate shows the same icon as normal.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            binding.ringerItem.setImageResource(R.drawable.ic_volume_off);
            binding.ringerItem.setBackgroundResource(R.drawable.ic_ambient_off);
        } else {
            binding.ringerItem.setImageResource(R.drawable.ic_volume_on);
            binding.ringerItem.setBackgroundResource(R.drawable.ic_ambient_on);
        }

        // Brightness auto
        if (brightnessItem != null) {
            // A missing brightness-mode setting defaults to automatic here, the same default the
            // brightness item's click handler uses.
            if (Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                brightnessItem.setImageResource(R.drawable.ic_brightness_auto);
            } else {
                brightnessItem.setImageResource(R.drawable.ic_brightness_manual);
            }
        }

        // Airplane mode
        if (Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            // The app only reads airplane mode; tapping the button opens its settings screen
            // instead of switching it.
            binding.airplaneItem.setBackgroundResource(R.drawable.bg_button_selected);
            binding.airplaneItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_airplane));
            // Under icon_style 0 the drawable is also tinted, with the selected colour when on and
            // the plain colour when off; other styles rely on the themed drawable from getIc
            // alone.
            if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                binding.airplaneItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
        } else {
            binding.airplaneItem.setBackgroundResource(R.drawable.bg_button_unselected);
            binding.airplaneItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_airplane_off));
            if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                binding.airplaneItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
        }
        // WiFi
        if (Application.getInstance().isWifiOn()) {
            // Wi-Fi and mobile data state come from Application rather than from system services
            // directly.
            binding.wifiItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_wifi));
            binding.wifiItem.setBackgroundResource(R.drawable.bg_button_selected_wifi);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                binding.wifiItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
        } else {
            binding.wifiItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_wifi_off));
            binding.wifiItem.setBackgroundResource(R.drawable.bg_button_unselected);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                binding.wifiItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
        }

        // Mobile data
        if (Application.getInstance().isMobileDataOn()) {
            binding.mobileDataItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_mobile_data));
            binding.mobileDataItem.setBackgroundResource(R.drawable.bg_button_selected_no_color);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                binding.mobileDataItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
        } else {
            binding.mobileDataItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_mobile_data_off));
            binding.mobileDataItem.setBackgroundResource(R.drawable.bg_button_unselected);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                binding.mobileDataItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
        }

        // GPS
        boolean gps_enabled = false;
        // Any exception from the provider query is logged and leaves gps_enabled false, so the off
        // icon shows.
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Logger.debug("gps_enabled: " + ex.getMessage());
        }

        if (locationItem != null) {
            if (gps_enabled) {
                locationItem.setImageResource(R.drawable.ic_location);
            } else {
                locationItem.setImageResource(R.drawable.ic_location_off);
            }
        }

        // Check flashlight
        if (flashlightItem != null) {
            // The torch state is read on every refresh. Its callback posts, so the icon change
            // happens on the main thread.
            FlashlightController.checkState(getContext(), new FlashlightListener() {
                @Override
                public void onState(boolean enabled) {
                    post(() -> applyState(enabled));
                }

                private void applyState(boolean enabled) {
                    if (enabled) {
                        flashlightItem.setImageResource(R.drawable.ic_flashlight_on);
                        flashlightItem.setBackgroundResource(R.drawable.ic_ambient_off);
                    } else {
                        flashlightItem.setImageResource(R.drawable.ic_flashlight);
                        flashlightItem.setBackgroundResource(R.drawable.ic_ambient_on);
                    }
                }
            });
        }

        // Custom theme
        binding.networkTile.setBg(IconPackManager.get().themeConfig.cc.getBackground_network());
        // Tile backgrounds are reapplied on every refresh, so a theme change shows the next time
        // the panel opens. The bar fills come after this through updateBrightnessBar, 100 ms
        // later, because the fill heights are computed from getHeight, which is 0 for a view not
        // yet laid out.
        binding.mediaTile.setBg(IconPackManager.get().themeConfig.cc.getBackground_mp());
        binding.tile21.setBg(IconPackManager.get().themeConfig.cc.getBackground_21());
        binding.brightnessBar.setBg(IconPackManager.get().themeConfig.cc.getBackground_brightness());
        binding.brightnessFill.setBg(IconPackManager.get().themeConfig.cc.getBackground_brightness_select());
        binding.volumeBar.setBg(IconPackManager.get().themeConfig.cc.getBackground_volume());
        binding.volumeFill.setBg(IconPackManager.get().themeConfig.cc.getBackground_volume_select());

        // BR, VL
        postDelayed(() -> updateBrightnessBar(), 100);

        // RECORDING
        if (recorderItem != null) {
            // ScreenRecorder.state 2 is the state in which a click on the recorder stops
            // recording; it gets the ic_ambient_off background, any other state the ic_ambient_on
            // one.
            if (ScreenRecorder.state == 2) {
                recorderItem.setBackgroundResource(R.drawable.ic_ambient_off);
                recorderItem.postInvalidate();
            } else {
                recorderItem.setBackgroundResource(R.drawable.ic_ambient_on);
                recorderItem.postInvalidate();
            }
        }

        // Same icon rule as bindItem's case 19 and onDarkModeClick, so all three stay in step.
        if (darkModeItem != null) {
            if (LauncherPrefs.getInstance().isDarkMode()) {
                darkModeItem.setImageResource(R.drawable.ic_moon);
                darkModeItem.setBackgroundResource(R.drawable.ic_ambient_off);
            } else {
                darkModeItem.setImageResource(R.drawable.ic_sun);
                darkModeItem.setBackgroundResource(R.drawable.ic_ambient_on);
            }
        }
    }

    /**
     * Fill height is volume over max times bar height, using the music stream while music plays
     * and the ring stream otherwise. Example: bar 300 px, volume 5 of 15 gives 100 px, and 100 is
     * at most 300 / 3, so ic_volume_1 shows. Heights map to icons as 0 to volume_0, 1 to 100 to
     * volume_1, 101 to 200 to volume_2, above that volume_3.
     */
    private void updateVolumeBar() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        FrameLayout.LayoutParams calParams = (FrameLayout.LayoutParams) binding.volumeFill.getLayoutParams();
        // The same isMusicActive test picks the stream in the volume bar's saveVolume, so dragging
        // and reading use one stream.
        if (audioManager.isMusicActive()) {
            float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            calParams.height = (int) (binding.volumeBar.getHeight() * volume / maxVolume);
        } else {
            float volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            calParams.height = (int) (binding.volumeBar.getHeight() * volume / maxVolume);
        }
        binding.volumeFill.setLayoutParams(calParams);
        if (calParams.height == 0) {
            binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_0));
        } else {
            if (calParams.height <= binding.volumeBar.getHeight() / 3f) {
                binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_1));
            } else {
                if (calParams.height <= binding.volumeBar.getHeight() * 2f / 3) {
                    binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_2));
                } else {
                    binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_3));
                }
            }
        }
    }

    /**
     * The panel closes first. The explanatory dialog appears only if isCastTutorialEnabled() returns
     * true and Home is alive; otherwise both cast settings screens are opened directly.
     */
    private void showCastDialog() {
        // The panel closes before either the dialog or the settings screens appear.
        setPanelShown(false);
        // onCastDialogConfirm calls disableTutorial; the cancel button does not.
        boolean tutorialEnabled = LauncherPrefs.getInstance().isCastTutorialEnabled();
        // When the tutorial is enabled but Home is missing or destroyed, control falls through to
        // the direct settings launch below.
        if (tutorialEnabled) {
            Home home = Home.current;
            if (home != null && !home.isDestroyed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(home);
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View root = inflater.inflate(R.layout.layout_dialog_cast, null);
                builder.setView(root);

                AlertDialog dialog = builder.create();
                dialog.show();

                TextViewExt tvAndroidTV = root.findViewById(R.id.tvAndroidTV);
                TextViewExt tvChromecast = root.findViewById(R.id.tvChromecast);

                // Each link text carries a URLSpan across its whole length; the click listeners
                // open the same address through DateFormatter.openUrl.
                SpannableString spannableString = new SpannableString(getContext().getString(R.string.cast_tv_title));
                spannableString.setSpan(new URLSpan("https://support.google.com/androidtv/answer/9397760"), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAndroidTV.setText(spannableString);
                tvAndroidTV.setOnClickListener(this::openAndroidTvHelp);

                SpannableString spannableString1 = new SpannableString(getContext().getString(R.string.cast_computer_title));
                spannableString1.setSpan(new URLSpan("https://support.google.com/chromecast/answer/6006232"), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvChromecast.setText(spannableString1);
                tvChromecast.setOnClickListener(this::openChromecastHelp);

                // Both buttons dismiss the dialog and open the cast settings; only OK also turns
                // the tutorial off.
                root.findViewById(R.id.btnCancel).setOnClickListener(v -> onCastDialogCancel(dialog, v));
                root.findViewById(R.id.btnOK).setOnClickListener(v -> onCastDialogConfirm(dialog, v));

                return;
            }
        }

        // Each settings launch sits in its own try, so a missing wireless display screen does not
        // stop the cast settings screen from being started.
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }

        try {
            Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Logger.error("ivCast 1", ex);
        }
    }

    private void toggleRinger() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android N, switching into or out of silent mode needs notification policy access,
        // so without it the user is sent to the access settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Home home = Home.current;
                // Without a live Home no dialog can be shown, and the method still closes the
                // panel and returns without toggling.
                if (home != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(home);
                    builder.setTitle(getContext().getString(R.string.dnd_enablement_is_required));
                    builder.setMessage(getContext().getString(R.string.dnd_message));
                    builder.setNegativeButton(R.string.dndcancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.dndenable, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                // The panel closes whether or not the dialog appeared, so the dialog is not
                // covered by the overlay.
                setPanelShown(false);
                return;
            }
        }

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;

        // Flips only between SILENT and NORMAL; starting from vibrate the result is SILENT.
        audioManager.setRingerMode((audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            binding.ringerItem.setImageResource(R.drawable.ic_volume_off);
            binding.ringerItem.setBackgroundResource(R.drawable.ic_ambient_off);
        } else {
            binding.ringerItem.setImageResource(R.drawable.ic_volume_on);
            binding.ringerItem.setBackgroundResource(R.drawable.ic_ambient_on);
        }
        // The ringer change can move the ring stream level, so the bar is redrawn from the new
        // volume.
        updateVolumeBar();
    }

    /**
     * Posting runs the flag update after the current visibility or focus callback returns.
     */
    private void scheduleSystemUiUpdate() {
        post(ControlCenterView.this::updateSystemUiVisibility);
    }


    /**
     * Mirror of animateIn: shrinks every tile to hiddenScale and fades it to 0, with the same
     * single-flag and full-transparency guards.
     */
    private void animateOut() {
        if (animatingHide) return;
        if (binding.networkTile.getAlpha() == 0f) return;
        animatingHide = true;
        binding.networkTile.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animatingHide = false;
                    }
                }).start();
        binding.mediaTile.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.topNetworkIcon.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.topMpIcon.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.rotationItem.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.ringerItem.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.tile21.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.brightnessBar.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        binding.volumeBar.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        for (CCItemDb item : getCCItems()) {
            item.animate().setDuration(animDuration).scaleX(hiddenScale).scaleY(hiddenScale).alpha(0f).setListener(null).start();
        }
    }

    private void initEmptyHook() {
    }


    /**
     * Slot n shows the item at list index n minus 1; lists shorter than twelve leave the remaining
     * slots INVISIBLE, so they keep their space in the grid. Items past the twelfth are ignored.
     */
    private void initControlItems() {
        try {
            // Any exception from the store or from binding, such as a null list, jumps to the
            // fixed fallback layout below.
            ArrayList<ControlCenterItem> items = Application.getInstance().controlCenterStore.getItems();
            if (items.size() > 0) {
                bindItem(binding.slot1, items.get(0).getId());
            } else {
                binding.slot1.setVisibility(INVISIBLE);
            }
            if (items.size() > 1) {
                bindItem(binding.slot2, items.get(1).getId());
            } else {
                binding.slot2.setVisibility(INVISIBLE);
            }
            if (items.size() > 2) {
                bindItem(binding.slot3, items.get(2).getId());
            } else {
                binding.slot3.setVisibility(INVISIBLE);
            }
            if (items.size() > 3) {
                bindItem(binding.slot4, items.get(3).getId());
            } else {
                binding.slot4.setVisibility(INVISIBLE);
            }
            if (items.size() > 4) {
                bindItem(binding.slot5, items.get(4).getId());
            } else {
                binding.slot5.setVisibility(INVISIBLE);
            }
            if (items.size() > 5) {
                bindItem(binding.slot6, items.get(5).getId());
            } else {
                binding.slot6.setVisibility(INVISIBLE);
            }
            if (items.size() > 6) {
                bindItem(binding.slot7, items.get(6).getId());
            } else {
                binding.slot7.setVisibility(INVISIBLE);
            }
            if (items.size() > 7) {
                bindItem(binding.slot8, items.get(7).getId());
            } else {
                binding.slot8.setVisibility(INVISIBLE);
            }
            if (items.size() > 8) {
                bindItem(binding.slot9, items.get(8).getId());
            } else {
                binding.slot9.setVisibility(INVISIBLE);
            }
            if (items.size() > 9) {
                bindItem(binding.slot10, items.get(9).getId());
            } else {
                binding.slot10.setVisibility(INVISIBLE);
            }
            if (items.size() > 10) {
                bindItem(binding.slot11, items.get(10).getId());
            } else {
                binding.slot11.setVisibility(INVISIBLE);
            }
            if (items.size() > 11) {
                bindItem(binding.slot12, items.get(11).getId());
            } else {
                binding.slot12.setVisibility(INVISIBLE);
            }
        } catch (Exception ex) {
            // Fallback gives the first eight slots a fixed set of items. Fields that were bound
            // before the exception keep their slots, and slots 9 to 12 become visible with no item
            // field and no listener.
            Logger.error("initItemDb", ex);
            flashlightItem = binding.slot1;
            flashlightItem.setImageResource(R.drawable.ic_flashlight);
            binding.slot1.setVisibility(VISIBLE);

            locationItem = binding.slot2;
            locationItem.setImageResource(R.drawable.ic_location);
            binding.slot2.setVisibility(VISIBLE);

            brightnessItem = binding.slot3;
            brightnessItem.setImageResource(R.drawable.ic_brightness_manual);
            binding.slot3.setVisibility(VISIBLE);

            cameraItem = binding.slot4;
            cameraItem.setImageResource(R.drawable.ic_camera);
            binding.slot4.setVisibility(VISIBLE);

            alarmItem = binding.slot5;
            alarmItem.setImageResource(R.drawable.ic_alarm);
            binding.slot5.setVisibility(VISIBLE);

            calendarItem = binding.slot6;
            calendarItem.setImageResource(R.drawable.ic_calendar);
            binding.slot6.setVisibility(VISIBLE);

            powerItem = binding.slot7;
            powerItem.setImageResource(R.drawable.ic_battery);
            binding.slot7.setVisibility(VISIBLE);

            // The recorder slot gets setType(1) instead of an image, both here and in bindItem's
            // case 8.
            recorderItem = binding.slot8;
            recorderItem.setType(1);
            recorderItem.setVisibility(VISIBLE);

            binding.slot9.setVisibility(VISIBLE);
            binding.slot10.setVisibility(VISIBLE);
            binding.slot11.setVisibility(VISIBLE);
            binding.slot12.setVisibility(VISIBLE);
        }
    }

    /**
     * Fixed buttons are always wired; slot items are wired only when their field was bound, so
     * initControlItems must have run first. A slot whose field is later rebound to another view
     * loses nothing here because wiring follows the fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        // The cast icon and the cast item both end in showCastDialog.
        binding.castIcon.setOnClickListener(view -> onCastButtonClick(view));

        binding.mediaTile.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // With a media session the panel closes and the session's app opens; without
                    // one, or without the listener service, a music app is looked up. Any other
                    // exception is swallowed and leaves the panel open.
                    if (NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getMediaController() != null) {
                        setPanelShown(false);
                        AppLauncher.launch(getContext(), AppManager.getInstance(getContext()).findApp(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                    } else {
                        setPanelShown(false);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_APP_MUSIC);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Opens the airplane settings screen only when some activity resolves it; the panel closes
        // either way.
        binding.airplaneItem.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
            }
        });

        // From Android Q the internet connectivity panel is started without a resolve check;
        // before Q the wireless settings screen is used if it resolves.
        binding.mobileDataItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setPanelShown(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(panelIntent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        // Long press goes to the full wireless settings on every version and returns true so no
        // click follows.
        binding.mobileDataItem.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
                return true;
            }
        });

        // A tap runs toggleWifi on a background thread; the helpers it posts change views only on
        // the main thread.
        binding.wifiItem.setOnClickListener(new OnClickListener() {
            private void showWifiState(boolean on) {
                String s;
                if (on) {
                    binding.wifiItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_wifi));
                    binding.wifiItem.setBackgroundResource(R.drawable.bg_button_selected_wifi);
                    s = getResources().getString(R.string.wifi_enabled);
                    if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                        binding.wifiItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
                } else {
                    binding.wifiItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_wifi_off));
                    binding.wifiItem.setBackgroundResource(R.drawable.bg_button_unselected);
                    s = getResources().getString(R.string.wifi_disabled);
                    if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                        binding.wifiItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                }
                showHint(s);
            }

            private void closePanel() {
                setPanelShown(false);
            }

            private void showCannotToggleHint() {
                showHint(getResources().getString(R.string.wifi_cannot_toggle));
            }

            // The new state is the inverse of isWifiEnabled. When setWifiEnabled reports success
            // the icon and a hint show the new state; otherwise the panel closes and the user is
            // sent to the Q connectivity panel or, before Q, to Wi-Fi settings with a hint.
            private void toggleWifi() {
                try {
                    WifiManager wifiManager = ((WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                    boolean on = !wifiManager.isWifiEnabled();
                    // From Android Q, setWifiEnabled returns false for ordinary apps, so on those
                    // versions the fallback path is the normal one.
                    boolean success = wifiManager.setWifiEnabled(on);
                    if (success) {
                        post(() -> showWifiState(on));
                        return;
                    }

                    post(() -> closePanel());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(panelIntent);
                    } else {
                        post(() -> showCannotToggleHint());
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                    Logger.error("ivWifi", ex);
                }
            }

            @Override
            public void onClick(View v) {
                // Runs off the main thread, which is why toggleWifi posts every view change.
                BackgroundExecutor.execute(this::toggleWifi);
            }
        });

        binding.wifiItem.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
                return true;
            }
        });

        // The icon is set from the action chosen, not from the adapter's later state, so it
        // changes before the radio actually finishes switching.
        binding.bluetoothItem.setOnClickListener(new OnClickListener() {
            private void applyOff() {
                binding.bluetoothItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_bluetooth_off));
                binding.bluetoothItem.setBackgroundResource(R.drawable.bg_button_unselected);
                if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                    binding.bluetoothItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            }

            private void applyOn() {
                binding.bluetoothItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_bluetooth_on));
                binding.bluetoothItem.setBackgroundResource(R.drawable.bg_button_selected_reverse);
                if (IconPackManager.get().themeConfig.cc.icon_style == 0)
                    binding.bluetoothItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
            }

            // Devices without a Bluetooth adapter make the tap do nothing, and the panel stays
            // open.
            private void toggleBluetooth() {
                BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
                if (blueAdapter == null) return;

                if (blueAdapter.isEnabled()) {
                    blueAdapter.disable();
                    post(() -> applyOff());
                } else {
                    blueAdapter.enable();
                    post(() -> applyOn());
                }
            }

            @Override
            public void onClick(View v) {
                // From Android S, BLUETOOTH_CONNECT is a runtime permission; without it the
                // request is made on Home with request code 1258 and the panel closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Home home = Home.current;
                        if (home == null) {
                            setPanelShown(false);
                            return;
                        }
                        ActivityCompat.requestPermissions(home, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1258);
                        setPanelShown(false);
                        return;
                    }
                }
                BackgroundExecutor.execute(this::toggleBluetooth);
            }
        });

        // Long press opens Bluetooth settings and consumes the event.
        binding.bluetoothItem.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
                return true;
            }
        });

        // The contact, dialer, search, email, date, locale, security, storage, alarm and power
        // items below share one shape: build an intent, start it only if an activity resolves it,
        // then close the panel whether or not anything started.
        if (contactsItem != null) {
            contactsItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (dialerItem != null) {
            dialerItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // An empty tel: URI opens the dialer with no number filled in.
                    intent.setData(Uri.parse("tel:"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (searchItem != null) {
            searchItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    // An empty query opens the web search handler without search terms.
                    intent.putExtra(SearchManager.QUERY, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (emailItem != null) {
            emailItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The mailto: scheme with no address limits the choice to mail apps and leaves
                    // the recipient blank.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (dateItem != null) {
            dateItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (localeItem != null) {
            localeItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (securityItem != null) {
            securityItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (storageItem != null) {
            storageItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (calculatorItem != null) {
            calculatorItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The first installed package of calculatorPackages is launched; none skips the
                        // launch and only the panel closes.
                        for (String pkg : calculatorPackages) {
                            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(pkg);
                            if (intent == null) continue;
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                            break;
                        }
                    } catch (Exception ex) {
                        Logger.error("ivCalculator", ex);
                    }
                    setPanelShown(false);
                }
            });
        }

        // This is the slot item with id 18, separate from the fixed binding.bluetoothItem toggle;
        // it only opens Bluetooth settings.
        if (bluetoothItem != null) {
            bluetoothItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }
        // Click flips the theme in place and keeps the panel open; long press opens the dark mode
        // settings screen and closes the panel.
        if (darkModeItem != null) {
            darkModeItem.setOnClickListener(view -> {
                onDarkModeClick(view);
            });

            darkModeItem.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent intent = new Intent(getContext(), SettingsDarkMode.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    setPanelShown(false);
                    return true;
                }
            });
        }

        // toggleFlashlight reads the torch state asynchronously and switches to the opposite.
        if (flashlightItem != null) {
            flashlightItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    toggleFlashlight();
                }
            });
        }

        // The app only opens location source settings; it does not switch GPS itself.
        if (locationItem != null) {
            locationItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        // The brightness item toggles between automatic and manual brightness mode and leaves the
        // panel open on success.
        if (brightnessItem != null) {
            brightnessItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Writing system settings needs the WRITE_SETTINGS grant from Android
                            // M; without it the overlay dialog explains this and the panel closes.
                            if (!Settings.System.canWrite(getContext())) {
                                showOverlayDialog("Auto Brightness Settings");
                                setPanelShown(false);
                                return;
                            }
                        }

                        int currentMode = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        // A missing mode reads as automatic and is therefore switched to manual.
                        // The mode is read again afterwards so the icon shows what the system
                        // actually stored.
                        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, (currentMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            if (brightnessItem != null) {
                                brightnessItem.setImageResource(R.drawable.ic_brightness_auto);
                            }
                        } else {
                            if (brightnessItem != null) {
                                brightnessItem.setImageResource(R.drawable.ic_brightness_manual);
                            }
                        }
                    } catch (Exception ex) {
                        Logger.error("ivBrightness", ex);
                    }
                }
            });
        }

        if (brightnessItem != null) {
            brightnessItem.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                    return true;
                }
            });
        }

        // Opens the still-image camera, asking for the camera permission first when needed.
        if (cameraItem != null) {
            cameraItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        // No camera at all returns early, before setPanelShown, so the panel stays
                        // open.
                        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                            return;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                Home home = Home.current;
                                if (home == null) {
                                    setPanelShown(false);
                                    return;
                                }
                                // Request code 1255 reaches Home's permission result callback;
                                // this tap does not open the camera even if the user grants
                                // access.
                                ActivityCompat.requestPermissions(home, new String[]{Manifest.permission.CAMERA}, 1255);
                                setPanelShown(false);
                                return;
                            }
                        }

                        // No resolve check is made here; a failure to start is caught, logged, and
                        // the panel still closes below.
                        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (Exception ex) {
                        Logger.error("ivCamera", ex);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (alarmItem != null) {
            alarmItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        // Looks for an activity that can create a calendar event. If the first match belongs to an
        // app AppManager knows, it is launched as that app through AppLauncher; otherwise the
        // event intent itself is started if it resolves.
        if (calendarItem != null) {
            calendarItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(CalendarContract.Events.CONTENT_URI);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Only the first entry of the result is used, whatever order the package
                    // manager returns.
                    java.util.List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (list.size() > 0) {
                        String packageName = list.get(0).activityInfo.packageName;
                        App app = AppManager.getInstance(getContext()).findApp(packageName);
                        if (app != null) {
                            AppLauncher.launch(getContext(), app);
                        } else {
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    } else {
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                    setPanelShown(false);
                }
            });
        }

        // Opens the system battery usage summary.
        if (powerItem != null) {
            powerItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        // Long press opens StartRecordActivity and closes the panel; a normal tap starts or stops
        // recording in place.
        if (recorderItem != null) {
            recorderItem.setOnLongClickListener(new OnLongClickListener() {
                public boolean onLongClick(View v) {
                    Intent i = new Intent(getContext(), StartRecordActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);
                    setPanelShown(false);
                    return true;
                }
            });

            recorderItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Example: an accepted click at 10000 ms blocks all clicks until 11200 ms. The
                    // timestamp is updated before the alpha check below, so a click ignored for a
                    // partly shown panel still starts a new 1200 ms window.
                    if (System.currentTimeMillis() - lastRecorderClickTime < 1200) return;
                    lastRecorderClickTime = System.currentTimeMillis();

                    // Taps are ignored unless the panel is fully opaque, which keeps a tap during
                    // the fade in or out from starting a recording.
                    if (getAlpha() != 1f) return;
                    int state = ScreenRecorder.state;
                    // In state 2 the tile is reset at once and recording is stopped; in state 0
                    // recording is started; any other state ignores the tap.
                    if (state == 2) {
                        recorderItem.setBackgroundResource(R.drawable.ic_ambient_on);
                        recorderItem.invalidate();
                        ScreenRecorder.setRecording(getContext(), false);
                        setPanelShown(false);
                    } else if (state == 0) {
                        // ScreenRecorder.start reports through the callback whether a picker was
                        // launched.
                        ScreenRecorder.start(getContext(), 1, new ScreenRecordCallback() {
                            @Override
                            public void onResult(boolean launchedPicker) {
                                // With a picker launched and Home alive, the recorder view is
                                // attached to this item and the panel stays open; any other result
                                // falls through to ScreenRecorderActivity.
                                if (launchedPicker) {
                                    Home home = Home.current;
                                    if (home != null && !home.isDestroyed) {
                                        ScreenRecorder.attachTo(getContext(), recorderItem);
                                        recorderItem.invalidate();
                                        // The hint shows when isRecordTipDue() returns true, and each
                                        // showing increments the tip count.
                                        if (LauncherPrefs.getInstance().isRecordTipDue()) {
                                            showHint(getContext().getString(R.string.touch_once_to_finish));
                                            LauncherPrefs.getInstance().incrementRecordTipCount();
                                        }
                                        return;
                                    }
                                }
                                // Fallback path: ScreenRecorderActivity is started with extra type
                                // 1, the same value passed to ScreenRecorder.start, and the panel
                                // closes.
                                Intent i = new Intent(getContext(), ScreenRecorderActivity.class);
                                i.putExtra("type", 1);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(i);
                                setPanelShown(false);
                            }
                        });
                    }
                }
            });
        }

        // Ringer and rotation taps go to toggleRinger and toggleRotation, both of which also
        // update their icons.
        binding.ringerItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleRinger();
            }
        });

        binding.rotationItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleRotation();
            }
        });

        binding.castItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCastDialog();
            }
        });

        // Play and pause go through the listener service's MediaController when one exists, and
        // fall back to AudioManager media keys when any step throws.
        binding.playButton.setOnClickListener(new OnClickListener() {
            private void updateVolume() {
                updateVolumeBar();
            }

            private static void sendPause(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            private static void sendPlay(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            }

            @Override
            public void onClick(View v) {
                // The volume bar is redrawn one second later, after the player has had time to
                // change stream activity.
                postDelayed(this::updateVolume, 1000);
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    PlaybackState state = controller.getPlaybackState();
                    // The transport call is sent first and a raw media key follows 400 ms later
                    // through mainHandler, so a player that ignores one of the two still gets the
                    // other.
                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        controller.getTransportControls().pause();
                        // mainHandler runs on the main looper, so these repeats run on the main
                        // thread and updateMediaController can cancel them.
                        mainHandler.postDelayed(() -> sendPause(controller), 400);
                    } else {
                        controller.getTransportControls().play();
                        mainHandler.postDelayed(() -> sendPlay(controller), 400);
                    }
                } catch (Exception ex) {
                    // Reached when the service, its controller or its playback state is missing.
                    // Here isMusicActive decides between pause and play, and the play button icon
                    // is set directly because no playback state update will arrive.
                    try {
                        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager == null) return;

                        if ((audioManager.isMusicActive())) {
                            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                            binding.playButton.setImageResource(R.drawable.ic_play);
                        } else {
                            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                            binding.playButton.setImageResource(R.drawable.ic_pause);
                        }
                    } catch (Exception ex1) {
                        Logger.error("ivPlay", ex1);
                    }
                }
            }
        });

        // Previous and next run their controller calls on a background thread, with the repeat key
        // posted to mainHandler and an AudioManager key as fallback.
        binding.prevButton.setOnClickListener(new OnClickListener() {
            private void updateVolume() {
                updateVolumeBar();
            }

            private static void sendMediaKeyPrevious() {
                try {
                    MediaController c = NotificationServiceCustom.myService.getMediaController();
                    c.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                } catch (Exception ignored) {
                }
            }

            // A missing service or controller throws inside the try, which sends the previous key
            // through AudioManager instead.
            private void skipPrevious() {
                try {
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                    mainHandler.postDelayed(() -> sendMediaKeyPrevious(), 400);
                } catch (Exception ex) {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) return;
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                }
            }

            @Override
            public void onClick(View v) {
                postDelayed(this::updateVolume, 1000);
                // The volume bar refresh is posted on the view before the background skip starts.
                BackgroundExecutor.execute(this::skipPrevious);
            }
        });

        binding.nextButton.setOnClickListener(new OnClickListener() {
            private void updateVolume() {
                updateVolumeBar();
            }

            private void skipNext() {
                try {
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                    // Same 400 ms repeat as for previous; the controller is looked up again when
                    // the repeat runs, and any failure then is ignored.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MediaController c = NotificationServiceCustom.myService.getMediaController();
                                c.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                            } catch (Exception ignored) {
                            }
                        }
                    }, 400);
                } catch (Exception ex) {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) return;
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                }
            }

            @Override
            public void onClick(View v) {
                postDelayed(this::updateVolume, 1000);
                BackgroundExecutor.execute(this::skipNext);
            }
        });

        // Dragging on the brightness bar sets both the fill and the system brightness; ACTION_DOWN
        // only checks permission, so a tap without movement changes nothing.
        binding.brightnessBar.setOnTouchListener(new OnTouchListener() {
            // Maps the fill height to 0 to 255. Example: fill 210 px of 300 gives 210 times 255
            // over 300, 178.5, stored as 178.
            private void saveBrightness(FrameLayout.LayoutParams calParams, int totalHeight) {
                // Set brightness
                int progress = (int) (calParams.height * 255f / totalHeight);
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
            }

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Without the write grant the overlay dialog is requested and false is
                    // returned, so the listener does not consume the gesture.
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.System.canWrite(getContext())) {
                                    showOverlayDialog("Brightness Settings");
                                    return false;
                                }
                            }
                        } catch (Exception ex) {
                            Logger.error("settings system", ex);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Display progress on brightness control
                        float touchY = event.getY();
                        FrameLayout.LayoutParams calParams = (FrameLayout.LayoutParams) binding.brightnessFill.getLayoutParams();
                        // touchY is clamped to the bar, so fill ranges from 0 at the bottom to the
                        // full height at the top. Example: touch at 90 px in a 300 px bar gives a
                        // 210 px fill.
                        touchY = Math.min(Math.max(0, touchY), binding.brightnessBar.getHeight());
                        calParams.height = binding.brightnessBar.getHeight() - (int) touchY;
                        binding.brightnessFill.setLayoutParams(calParams);
                        // 210 px is above 300 times 2 / 3, so the example shows ic_brightness_3;
                        // fills up to 100 px show ic_brightness_1, including 0.
                        if (calParams.height <= binding.brightnessBar.getHeight() / 3f) {
                            binding.brightnessIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_brightness_1));
                        } else {
                            if (calParams.height <= binding.brightnessBar.getHeight() * 2f / 3) {
                                binding.brightnessIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_brightness_2));
                            } else {
                                binding.brightnessIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_brightness_3));
                            }
                        }

                        int totalHeight = binding.brightnessBar.getHeight();
                        // Each move schedules one background write, and totalHeight is captured
                        // now.
                        BackgroundExecutor.execute(() -> this.saveBrightness(calParams, totalHeight));
                        break;
                }
                return true;
            }
        });

        // A still hold on the volume bar opens the system volume panel; a drag past 36 px adjusts
        // the volume instead.
        binding.volumeBar.setOnTouchListener(new OnTouchListener() {
            private float startY;
            private boolean dragging = false;

            // Scales the fill height to the stream's max volume and truncates. Example: max 15,
            // fill 210 of 300 gives 10.5, set as 10. Flag 0 means no system volume UI is shown.
            private void saveVolume(FrameLayout.LayoutParams calParams, int totalHeight) {
                try {
                    // Set volume
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) return;

                    // Uses the music stream while music plays, otherwise the ring stream, matching
                    // updateVolumeBar.
                    if (audioManager.isMusicActive()) {
                        int value = (int) ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * calParams.height / totalHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                    } else {
                        int value = (int) ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * calParams.height / totalHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, value, 0);
                    }
                } catch (Exception ex) {
                }
            }

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = false;
                        startY = event.getY();

                        binding.volumeBar.removeCallbacks(volumePanelRunnable);
                        // Any earlier pending panel is removed first, so only one hold timer is
                        // ever queued.
                        binding.volumeBar.postDelayed(volumePanelRunnable, ViewConfiguration.getLongPressTimeout() * 2L);

                        // isVolumeTipDue decides whether the hint shows, and each showing
                        // increments the count it is based on.
                        if (LauncherPrefs.getInstance().isVolumeTipDue()) {
                            showHint(getContext().getString(R.string.show_volume_panel));
                            LauncherPrefs.getInstance().incrementVolumeTipCount();
                        }
                        break;

                    // Lifting or cancelling before the hold delay removes the pending panel, so a
                    // short tap does nothing.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;

                        binding.volumeBar.removeCallbacks(volumePanelRunnable);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float touchY = event.getY();

                        float distance = Math.abs(touchY - startY);
                        // 36 px separates a hold from a drag. Once it is crossed, the pending
                        // panel is cancelled and dragging stays true until the next down.
                        if (distance >= 36.0f) {
                            binding.volumeBar.removeCallbacks(volumePanelRunnable);
                            dragging = true;
                        }

                        // Returning false before the threshold leaves the fill and volume
                        // unchanged.
                        if (!dragging) return false;

                        FrameLayout.LayoutParams calParams = (FrameLayout.LayoutParams) binding.volumeFill.getLayoutParams();
                        touchY = Math.min(Math.max(0, touchY), binding.volumeBar.getHeight());
                        calParams.height = binding.volumeBar.getHeight() - (int) touchY;
                        binding.volumeFill.setLayoutParams(calParams);
                        // Same height-to-icon bands as updateVolumeBar, so dragging and later
                        // refreshes show the same icon for the same fill.
                        if (calParams.height == 0) {
                            binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_0));
                        } else {
                            if (calParams.height <= binding.volumeBar.getHeight() / 3f) {
                                binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_1));
                            } else {
                                if (calParams.height <= binding.volumeBar.getHeight() * 2f / 3) {
                                    binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_2));
                                } else {
                                    binding.volumeIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_volume_3));
                                }
                            }
                        }

                        int totalHeight = binding.volumeBar.getHeight();
                        // The write runs off the main thread. calParams is the view's live
                        // LayoutParams, so the height used is whatever it holds when the task
                        // runs; totalHeight is fixed now.
                        BackgroundExecutor.execute(() -> this.saveVolume(calParams, totalHeight));
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Sets up the binding and window parameters once from the constructor; the window is added
     * later by reattachWindow.
     */
    private void initLayout() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        binding = ControlCenterBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        addView(binding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        initEmptyHook();

        WindowManager.LayoutParams params;
        // From Android O overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE. Both cover the whole screen and use a translucent pixel format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
        }
        // From Android P the window may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowParamsHelper.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        // These params become the view's own layout params, which reattachWindow passes to
        // WindowManager.addView.
        setLayoutParams(params);
        // The listener reapplies the system UI flags whenever the system changes them.
        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                scheduleSystemUiUpdate();
            }
        });

        // Media info and text colours are filled in once here; later changes come through the
        // public update methods.
        updateMediaController();
        postDarkLightUpdate();

        // The second argument false is passed only in this first application; refreshStates
        // applies the same backgrounds later through the one-argument setBg.
        binding.networkTile.setBg(IconPackManager.get().themeConfig.cc.getBackground_network(), false);
        binding.mediaTile.setBg(IconPackManager.get().themeConfig.cc.getBackground_mp(), false);
        binding.tile21.setBg(IconPackManager.get().themeConfig.cc.getBackground_21(), false);
        binding.brightnessBar.setBg(IconPackManager.get().themeConfig.cc.getBackground_brightness(), false);
        binding.volumeBar.setBg(IconPackManager.get().themeConfig.cc.getBackground_volume(), false);

        // Posted so mediaTile has a measured height before mediaFrame copies it.
        binding.mediaTile.post(this::syncMediaHeight);

        // The remaining adjustments apply only when a custom icon pack is active.
        if (IconPackManager.get().customIconPack()) {
            // A theme corner different from the default radius dimension turns off the card's own
            // rounding, so the card's own radius is not applied on top of the theme background.
            if (IconPackManager.get().themeConfig.cc.getBackground_brightness().getBackground_corner() != getResources().getDimension(R.dimen.radius)) {
                binding.brightnessCard.setRadius(0);
            }

            if (IconPackManager.get().themeConfig.cc.getBackground_volume().getBackground_corner() != getResources().getDimension(R.dimen.radius)) {
                binding.volumeCard.setRadius(0);
            }

            if (IconPackManager.get().themeConfig.cc.top_network != null) {
                binding.container.removeView(binding.topNetworkIcon);
                // The index is read after removal. under inserts at index minus 1, one place
                // before the child that precedes panelContent; otherwise the icon goes right after
                // panelContent, drawn above it. If panelContent is first, index minus 1 is -1,
                // which addView treats as add at the end.
                int index = binding.container.indexOfChild(binding.panelContent);
                if (IconPackManager.get().themeConfig.cc.top_network.under) {
                    binding.container.addView(binding.topNetworkIcon, index - 1);
                } else {
                    binding.container.addView(binding.topNetworkIcon, index + 1);
                }
                binding.topNetworkIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.top_network.getDrawable());
                // Only bottomMargin is taken from the theme; the other constraints come from the
                // layout.
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) binding.topNetworkIcon.getLayoutParams();
                params2.bottomMargin = IconPackManager.get().themeConfig.cc.top_network.getMargin();
                binding.topNetworkIcon.setLayoutParams(params2);
            }

            if (IconPackManager.get().themeConfig.cc.top_mp != null) {
                binding.container.removeView(binding.topMpIcon);
                int index = binding.container.indexOfChild(binding.panelContent);
                if (IconPackManager.get().themeConfig.cc.top_mp.under) {
                    binding.container.addView(binding.topMpIcon, index - 1);
                } else {
                    binding.container.addView(binding.topMpIcon, index + 1);
                }
                binding.topMpIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.top_mp.getDrawable());
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) binding.topMpIcon.getLayoutParams();
                params2.bottomMargin = IconPackManager.get().themeConfig.cc.top_mp.getMargin();
                binding.topMpIcon.setLayoutParams(params2);
            }

            // icon_style 0 tints the drawables with theme colours; other styles swap in themed
            // drawables instead.
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                binding.headerIcon.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.headerText.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.airplaneItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.mobileDataItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.wifiItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.bluetoothItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.castIcon.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.mediaTitle.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.mediaArtist.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.playButton.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.prevButton.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                binding.nextButton.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            } else {
                binding.headerIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_signal_bar));
            }

            // icon_style_12 governs the brightness and volume icons separately from icon_style.
            if (IconPackManager.get().themeConfig.cc.icon_style_12 == 0) {
                binding.brightnessIcon.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_12());
                binding.volumeIcon.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_12());
            }
        }
    }

    /**
     * Builds the panel's hidden starting state: tile height, slot bindings, listeners, then
     * transparent, moved up by panelOffset, tiles shrunk, and GONE. initControlItems must run
     * before bindClickListeners, which only wires fields that the binding step assigned.
     */
    private void setUpViews() {
        // The height copy is wrapped in a try; a failure is logged and the rest of the setup still
        // runs.
        try {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) binding.tile21.getLayoutParams());
            // tile21 copies rotationItem's height, which is 0 until layout.
            params.height = binding.rotationItem.getHeight();
            binding.tile21.setLayoutParams(params);
        } catch (Exception ex) {
            Logger.error("set up view CC", ex);
        }

        initControlItems();
        bindClickListeners();
        // These three updates are posted, so they run after setUpViews returns.
        postBackgroundUpdate();
        postBatteryUpdate();
        postSignalUpdate();

        // Alpha 0 and the offset below match the hidden state that setPanelShown(false) animates
        // to.
        setAlpha(0f);

        // panelOffset upward is the hidden position that setTransitionProgress and setPanelShown
        // measure from.
        binding.panelContent.setTranslationY(-LockCameraHelper.panelOffset);
        binding.topNetworkIcon.setTranslationY(-LockCameraHelper.panelOffset);
        binding.topMpIcon.setTranslationY(-LockCameraHelper.panelOffset);
        binding.footer.setTranslationY(-LockCameraHelper.panelOffset);

        // Run before GONE so the tiles start shrunk and transparent, ready for animateIn.
        animateOut();
        setVisibility(GONE);
    }


    /**
     * Opens the same help address as the URLSpan set on tvAndroidTV.
     */
    private void openAndroidTvHelp(View v) {
        final String url = "https://support.google.com/androidtv/answer/9397760";
        DateFormatter.openUrl(getContext(), url);
    }

    /**
     * Opens the same help address as the URLSpan set on tvChromecast.
     */
    private void openChromecastHelp(View v) {
        final String url = "https://support.google.com/chromecast/answer/6006232";
        DateFormatter.openUrl(getContext(), url);
    }


    /**
     * Dismisses and opens both cast settings screens without touching the tutorial flag, so the
     * dialog shows again next time.
     */
    private void onCastDialogCancel(AlertDialog dialog, View v) {
        dialog.dismiss();
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }

        try {
            Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Logger.error("ivCast 1", ex);
        }
    }


    private void onCastDialogConfirm(AlertDialog dialog, View v) {
        dialog.dismiss();
        // After this the tutorial check in showCastDialog fails and the settings screens open
        // directly.
        LauncherPrefs.getInstance().disableTutorial();
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }

        try {
            Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Logger.error("ivCast 1", ex);
        }
    }

    /**
     * A dark wallpaper gives white text and an untinted battery icon; otherwise text and battery
     * icon use the grey colour resource.
     */
    private void updateTextColors() {
        try {
            if (LauncherPrefs.getInstance().isWallpaperDark()) {
                binding.batteryText.setTextColor(Color.WHITE);
                binding.trafficText.setTextColor(Color.WHITE);
                binding.operatorName.setTextColor(Color.WHITE);
                binding.batteryIcon.clearColorFilter();
            } else {
                binding.batteryText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                binding.trafficText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                binding.operatorName.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                binding.batteryIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.grey));
            }
        } catch (Exception ex) {
            Logger.error("changeDarkLight", ex);
        }
    }

    /**
     * Picks one of two flag sets depending on isHideNavigation. It runs after every system UI
     * visibility change and focus change, so a change made by the system is overwritten again.
     * Exceptions are ignored.
     */
    private void updateSystemUiVisibility() {
        try {
            // The two sets differ only in SYSTEM_UI_FLAG_HIDE_NAVIGATION.
            if (LauncherPrefs.getInstance().isHideNavigation()) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a fresh list of the bound item fields in fixed order; used by animateIn and
     * animateOut. A slot bound to an unknown id has no field and is not included.
     */
    private ArrayList<CCItemDb> getCCItems() {
        ArrayList<CCItemDb> list = new ArrayList<>();

        if (flashlightItem != null) list.add(flashlightItem);
        if (locationItem != null) list.add(locationItem);
        if (brightnessItem != null) list.add(brightnessItem);
        if (cameraItem != null) list.add(cameraItem);
        if (alarmItem != null) list.add(alarmItem);
        if (calendarItem != null) list.add(calendarItem);
        if (powerItem != null) list.add(powerItem);
        if (recorderItem != null) list.add(recorderItem);
        if (contactsItem != null) list.add(contactsItem);
        if (dialerItem != null) list.add(dialerItem);
        if (searchItem != null) list.add(searchItem);
        if (emailItem != null) list.add(emailItem);
        if (dateItem != null) list.add(dateItem);
        if (localeItem != null) list.add(localeItem);
        if (securityItem != null) list.add(securityItem);
        if (storageItem != null) list.add(storageItem);
        if (calculatorItem != null) list.add(calculatorItem);
        if (bluetoothItem != null) list.add(bluetoothItem);
        if (darkModeItem != null) list.add(darkModeItem);

        return list;
    }

    /**
     * Same path as binding.castItem's listener.
     */
    private void onCastButtonClick(View view) {
        showCastDialog();
    }

    private void onDarkModeClick(View view) {
        // Writes the inverse of isDarkMode to the theme mode (1 dark, 0 light), then reads isDarkMode
        // again for the icon.
        LauncherPrefs.getInstance().setDarkMode(!LauncherPrefs.getInstance().isDarkMode());
        // The EventBus post lets other subscribers react to the theme switch.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DarkModeEvent("action_change_darkmode"));
        if (LauncherPrefs.getInstance().isDarkMode()) {
            darkModeItem.setImageResource(R.drawable.ic_moon);
            darkModeItem.setBackgroundResource(R.drawable.ic_ambient_off);
        } else {
            darkModeItem.setImageResource(R.drawable.ic_sun);
            darkModeItem.setBackgroundResource(R.drawable.ic_ambient_on);
        }
    }

    /**
     * mediaFrame takes mediaTile's current height; called after layout through post.
     */
    private void syncMediaHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.mediaFrame.getLayoutParams();
        params.height = binding.mediaTile.getHeight();
        binding.mediaFrame.setLayoutParams(params);
    }

    /**
     * Title falls back from TITLE to DISPLAY_TITLE to "N/A"; artist falls back from ARTIST to
     * ALBUM_ARTIST to an empty string. A null metadata object shows the default resource strings
     * instead.
     */
    private void updateMediaInfo(final MediaMetadata meta) {
        try {
            if (meta == null) {
                binding.mediaTitle.setText(R.string.default_title);
                binding.mediaArtist.setText(R.string.default_description);
                return;
            }
            final String title = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                binding.mediaTitle.setText(title);
            } else {
                final String display = meta.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                if (!TextUtils.isEmpty(display)) {
                    binding.mediaTitle.setText(display);
                } else {
                    binding.mediaTitle.setText("N/A");
                }
            }
            final String artist = meta.getString(MediaMetadata.METADATA_KEY_ARTIST);
            if (!TextUtils.isEmpty(artist)) {
                binding.mediaArtist.setText(artist);
            } else {
                final String albumArtist = meta.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                if (!TextUtils.isEmpty(albumArtist)) {
                    binding.mediaArtist.setText(albumArtist);
                } else {
                    binding.mediaArtist.setText("");
                }
            }
        } catch (Exception ex) {
            Logger.error("mpUpdateMediaData", ex);
        }
    }

    /**
     * Only STATE_PLAYING shows the pause icon and full-strength skip buttons; paused, stopped,
     * buffering and any other state show play and dim the skip buttons to 0.4.
     */
    private void updatePlaybackState(int state) {
        if (binding == null) return;

        if (state == PlaybackState.STATE_PLAYING) {
            binding.playButton.setImageResource(R.drawable.ic_pause);
            binding.nextButton.setAlpha(1.0f);
            binding.prevButton.setAlpha(1.0f);
        } else {
            binding.playButton.setImageResource(R.drawable.ic_play);
            binding.nextButton.setAlpha(0.4f);
            binding.prevButton.setAlpha(0.4f);
        }
    }

    /**
     * batteryLevel and batteryCharging are read from Application; any exception leaves the
     * previous display unchanged.
     */
    private void updateBatteryInfo() {
        try {
            // The text is set even when it will be hidden, so updateBatteryVisibility can show it
            // later without a fresh update.
            binding.batteryText.setText(Application.getInstance().batteryLevel + "%");
            // The percentage text shows only if isShowBatteryPercent; the icon is updated either
            // way.
            if (LauncherPrefs.getInstance().isShowBatteryPercent()) {
                binding.batteryText.setVisibility(VISIBLE);
            } else {
                binding.batteryText.setVisibility(GONE);
            }
            BatteryIconBinder.bind(Application.getInstance().batteryLevel, Application.getInstance().batteryCharging, binding.batteryIcon);
        } catch (Exception ignored) {
        }
    }

    /**
     * Drawing a recycled bitmap throws, so a recycled or missing background falls back to the
     * ic_brush drawable.
     */
    private void updateBackground() {
        try {
            if (Application.getInstance().background != null && !Application.getInstance().background.isRecycled()) {
                setBackground(new BitmapDrawable(getResources(), Application.getInstance().background));
            } else {
                setBackgroundResource(R.drawable.ic_brush);
            }
        } catch (Exception ex) {
            Logger.error("updateBG CC", ex);
        }
    }

    /**
     * Same view changes as updatePlaybackState for STATE_PLAYING; used when only isMusicActive is
     * known.
     */
    private void setPlayingState() {
        if (binding != null) {
            binding.playButton.setImageResource(R.drawable.ic_pause);
            binding.nextButton.setAlpha(1.0f);
            binding.prevButton.setAlpha(1.0f);
        }
    }

    /**
     * Same view changes as updatePlaybackState for a non-playing state.
     */
    private void setPausedState() {
        if (binding != null) {
            binding.playButton.setImageResource(R.drawable.ic_play);
            binding.nextButton.setAlpha(0.4f);
            binding.prevButton.setAlpha(0.4f);
        }
    }

    /**
     * Levels 1 to 4 pick a matching drawable; 0, negative and higher levels use the base drawable.
     * isWallpaperDark chooses between the plain and the white drawable sets.
     */
    private void updateSignalIcon() {
        try {
            if (LauncherPrefs.getInstance().isWallpaperDark()) {
                switch (Application.getInstance().signalLevel) {
                    case 1:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_1_24dp);
                        break;
                    case 2:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_2_24dp);
                        break;
                    case 3:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_3_24dp);
                        break;
                    case 4:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_4_24dp);
                        break;
                    default:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_24dp);
                }
            } else {
                switch (Application.getInstance().signalLevel) {
                    case 1:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_1_white_24dp);
                        break;
                    case 2:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_2_white_24dp);
                        break;
                    case 3:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_3_white_24dp);
                        break;
                    case 4:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_4_white_24dp);
                        break;
                    default:
                        binding.signalIcon.setImageResource(R.drawable.ic_signal_white_24dp);
                }
            }
        } catch (Exception ex) {
            Logger.error("updateSignal", ex);
        }
    }

    /**
     * Runs on a background thread from refreshStates; a device without an adapter leaves the icon
     * untouched.
     */
    private void refreshBluetoothState() {
        BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
        if (blueAdapter != null) {
            if (blueAdapter.isEnabled()) {
                post(this::setBluetoothOn);
            } else {
                post(this::setBluetoothOff);
            }
        }
    }

    /**
     * Also refreshes the volume bar, so one call redraws both bars. Example: brightness 128 in a
     * 300 px bar gives 300 times 128 / 255, about 150.6, stored as 150, which lies between 100 and
     * 200 and shows ic_brightness_2.
     */
    private void updateBrightnessBar() {
        try {
            updateVolumeBar();
            FrameLayout.LayoutParams calParams = (FrameLayout.LayoutParams) binding.brightnessFill.getLayoutParams();

            int currentBrightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 0);

            // Values above 255 are capped so the fill never exceeds the bar; a missing setting
            // reads as 0.
            currentBrightness = Math.min(currentBrightness, 255);
            calParams.height = (int) (binding.brightnessBar.getHeight() * (currentBrightness / 255f));
            binding.brightnessFill.setLayoutParams(calParams);
            if (calParams.height <= binding.brightnessBar.getHeight() / 3f) {
                binding.brightnessIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_brightness_1));
            } else {
                if (calParams.height <= binding.brightnessBar.getHeight() * 2f / 3) {
                    binding.brightnessIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_brightness_2));
                } else {
                    binding.brightnessIcon.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_brightness_3));
                }
            }
        } catch (Exception ex) {
            Logger.error("update layout brighness, volume", ex);
        }
    }

    /**
     * Same look as applyOn in the Bluetooth click listener, used for refreshed state.
     */
    private void setBluetoothOn() {
        binding.bluetoothItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_bluetooth_on));
        binding.bluetoothItem.setBackgroundResource(R.drawable.bg_button_selected_reverse);
        if (IconPackManager.get().themeConfig.cc.icon_style == 0)
            binding.bluetoothItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
    }

    /**
     * Same look as applyOff in the Bluetooth click listener.
     */
    private void setBluetoothOff() {
        binding.bluetoothItem.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.ic_bluetooth_off));
        binding.bluetoothItem.setBackgroundResource(R.drawable.bg_button_unselected);
        if (IconPackManager.get().themeConfig.cc.icon_style == 0)
            binding.bluetoothItem.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
    }

    /**
     * type 0 shows the traffic icon by level, type 1 shows the network string as text, and any
     * other type hides both. net_3g then decides whether the data icon or the signal icon shows.
     */
    private void updateNetworkInfo(int type, int level, String network, boolean net_3g) {
        try {
            if (type == 0) {
                binding.trafficIcon.setVisibility(VISIBLE);
                binding.trafficText.setVisibility(GONE);
                if (LauncherPrefs.getInstance().isWallpaperDark()) {
                    // Only levels 0 to 3 have drawables; any other level keeps the icon's previous
                    // image while making it visible.
                    switch (level) {
                        case 0:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_0_dark);
                            break;
                        case 1:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_1_dark);
                            break;
                        case 2:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_2_dark);
                            break;
                        case 3:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_3_dark);
                            break;
                    }
                } else {
                    switch (level) {
                        case 0:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_0_light);
                            break;
                        case 1:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_1_light);
                            break;
                        case 2:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_2_light);
                            break;
                        case 3:
                            binding.trafficIcon.setImageResource(R.drawable.ic_network_3_light);
                            break;
                    }
                }
            } else if (type == 1) {
                binding.trafficIcon.setVisibility(GONE);
                // An empty network string hides the text label as well.
                if (!network.equals("")) {
                    binding.trafficText.setVisibility(VISIBLE);
                    binding.trafficText.setText(network);
                } else {
                    binding.trafficText.setVisibility(GONE);
                }
            } else {
                binding.trafficIcon.setVisibility(GONE);
                binding.trafficText.setVisibility(GONE);
            }

            // net_3g swaps the signal icon for the data icon.
            if (net_3g) {
                if (LauncherPrefs.getInstance().isWallpaperDark()) {
                    binding.dataIcon.setImageResource(R.drawable.ic_3g_dark);
                } else {
                    binding.dataIcon.setImageResource(R.drawable.ic_3g_light);
                }
                binding.dataIcon.setVisibility(VISIBLE);
                binding.signalIcon.setVisibility(GONE);
            } else {
                binding.dataIcon.setVisibility(GONE);
                binding.signalIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Logger.error("tik tak CC", ex);
        }
    }

    /**
     * post lets callers on any thread hand metadata to the main thread.
     */
    private void postMediaMetadata(MediaMetadata meta) {
        post(() -> updateMediaInfo(meta));
    }

    /**
     * Same thread hand-off for the playback state.
     */
    private void postPlaybackState(int state) {
        post(() -> updatePlaybackState(state));
    }

    /**
     * Maps a stored item id to an icon and to the field that bindClickListeners wires. If two
     * slots carry the same id, the later slot takes the field, so the earlier one keeps its icon
     * but gets no listener and no animation.
     */
    private void bindItem(CCItemDb item, int id) {
        switch (id) {
            case 1:
                item.setImageResource(R.drawable.ic_flashlight);
                flashlightItem = item;
                break;
            case 2:
                item.setImageResource(R.drawable.ic_location);
                locationItem = item;
                break;
            case 3:
                item.setImageResource(R.drawable.ic_brightness_manual);
                brightnessItem = item;
                break;
            case 4:
                item.setImageResource(R.drawable.ic_camera);
                cameraItem = item;
                break;
            case 5:
                item.setImageResource(R.drawable.ic_alarm);
                alarmItem = item;
                break;
            case 6:
                item.setImageResource(R.drawable.ic_calendar);
                calendarItem = item;
                break;
            case 7:
                item.setImageResource(R.drawable.ic_battery);
                powerItem = item;
                break;
            // The recorder gets setType(1) rather than an image resource.
            case 8:
                recorderItem = item;
                item.setType(1);
                break;
            case 9:
                item.setImageResource(R.drawable.ic_contact);
                contactsItem = item;
                break;
            case 10:
                item.setImageResource(R.drawable.ic_dialer);
                dialerItem = item;
                break;
            case 11:
                item.setImageResource(R.drawable.ic_search);
                searchItem = item;
                break;
            case 12:
                item.setImageResource(R.drawable.ic_email);
                emailItem = item;
                break;
            case 13:
                item.setImageResource(R.drawable.ic_date);
                dateItem = item;
                break;
            case 14:
                item.setImageResource(R.drawable.ic_language);
                localeItem = item;
                break;
            case 15:
                item.setImageResource(R.drawable.ic_security);
                securityItem = item;
                break;
            case 16:
                item.setImageResource(R.drawable.ic_storage);
                storageItem = item;
                break;
            case 17:
                item.setImageResource(R.drawable.ic_calculator);
                calculatorItem = item;
                break;
            case 18:
                item.setImageResource(R.drawable.ic_bluetooth_control_item);
                bluetoothItem = item;
                break;
            // The dark mode icon and background depend on the current preference instead of a
            // fixed drawable.
            case 19:
                darkModeItem = item;
                if (LauncherPrefs.getInstance().isDarkMode()) {
                    darkModeItem.setImageResource(R.drawable.ic_moon);
                    darkModeItem.setBackgroundResource(R.drawable.ic_ambient_off);
                } else {
                    darkModeItem.setImageResource(R.drawable.ic_sun);
                    darkModeItem.setBackgroundResource(R.drawable.ic_ambient_on);
                }
                break;
            // Unknown ids show the launcher icon and leave every field untouched, so such a slot
            // has no click action.
            default:
                item.setImageResource(R.mipmap.ic_launcher_round);
        }
    }

    public void setTransitionProgress(float progress, float swipeOffset) {
        // progress is applied directly as the view's alpha, so callers pass 0 for hidden and 1 for
        // fully shown.
        setAlpha(progress);
        // Translation is swipeOffset minus panelOffset. swipeOffset 0 puts the content at
        // -panelOffset, the same hidden spot used by setUpViews and setPanelShown(false).
        // swipeOffset equal to panelOffset brings it to 0, the shown spot.
        binding.panelContent.setTranslationY(swipeOffset - LockCameraHelper.panelOffset);
        binding.topNetworkIcon.setTranslationY(swipeOffset - LockCameraHelper.panelOffset);
        binding.topMpIcon.setTranslationY(swipeOffset - LockCameraHelper.panelOffset);
        binding.footer.setTranslationY(swipeOffset - LockCameraHelper.panelOffset);
        // Non-negative translation fades the tiles in; otherwise they fade out when the
        // translation is at most screenHeight minus panelOffset.
        if (binding.panelContent.getTranslationY() >= 0) animateIn();
        else if (binding.panelContent.getTranslationY() <= (LockCameraHelper.screenHeight - LockCameraHelper.panelOffset))
            animateOut();
    }

    /**
     * Callable from any thread; the battery view work runs on the main thread.
     */
    public void postBatteryUpdate() {
        post(ControlCenterView.this::updateBatteryInfo);
    }

    /**
     * Callable from any thread; the background is applied on the main thread.
     */
    public void postBackgroundUpdate() {
        post(ControlCenterView.this::updateBackground);
    }

    public void updateMediaController() {
        // mainHandler carries only the 400 ms media-key repeats of the play, previous and next
        // buttons, so this clears exactly those.
        if (mainHandler != null) {
            // Huy cac cb nhac dang cho
            mainHandler.removeCallbacksAndMessages(null);
        }
        try {
            NotificationServiceCustom myService = NotificationServiceCustom.myService;
            // With an active controller its state and metadata are shown and the AudioManager
            // fallback below is skipped.
            if (myService != null && myService.getMediaController() != null) {
                MediaController c = NotificationServiceCustom.myService.getMediaController();
                // The state is posted, while the alpha lines below run at once; the posted update
                // therefore runs last and dims the skip buttons again for a paused session.
                if (c.getPlaybackState() != null) {
                    postPlaybackState(c.getPlaybackState().getState());
                }
                binding.prevButton.setAlpha(1.0f);
                binding.nextButton.setAlpha(1.0f);
                postMediaMetadata(c.getMetadata());
                return; // Uu tien thong tin tu notification dang play
            }
        } catch (Exception ex) {
            Logger.debug("update mediaController New" + ex.getMessage());
        }

        try {
            // Truong hop khong doc duoc notification de cap nhat mp, se cap nhat default
            binding.mediaTitle.setText(R.string.default_title);
            binding.mediaArtist.setText(R.string.default_description);
            // Without a controller only isMusicActive is known, so the play button reflects
            // whether any music plays.
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                if (am.isMusicActive()) {
                    post(this::setPlayingState);
                } else {
                    post(this::setPausedState);
                }
            }
        } catch (Exception ex) {
            Logger.error("update mp controller", ex);
        }
    }

    /**
     * Callable from any thread; the signal icon is redrawn on the main thread.
     */
    public void postSignalUpdate() {
        post(ControlCenterView.this::updateSignalIcon);
    }

    /**
     * The parameters arrive as type, network, level and are passed on to updateNetworkInfo as
     * type, level, network.
     */
    public void postNetworkUpdate(int type, String network, int level, boolean net_3g) {
        post(() -> updateNetworkInfo(type, level, network, net_3g));
    }

    /**
     * Applies only the visibility part of updateBatteryInfo, for a preference change without a new
     * battery reading.
     */
    public void updateBatteryVisibility() {
        if (LauncherPrefs.getInstance().isShowBatteryPercent()) {
            binding.batteryText.setVisibility(VISIBLE);
        } else {
            binding.batteryText.setVisibility(GONE);
        }
    }

    public void setPanelShown(boolean shown) {
        if (shown) {
            // Showing is refused when the overlay preference is off or the device is not in
            // portrait. This branch never calls setVisibility; states
            // are refreshed only when the view is made VISIBLE.
            if (!LauncherPrefs.getInstance().isOverlayEnabled()) return;
            if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) return;
            // Tiles grow back first; the panel alpha and the four translated views then animate
            // together.
            animateIn();
            // Start delay 0 clears the 120 ms delay that a previous hide left on the same
            // animator, and the new listener replaces the hide listener, whose end callback would
            // otherwise set GONE again.
            animate().alpha(1f).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            }).start();
            // Translation 0 is the shown position; setTransitionProgress reaches it when
            // swipeOffset equals panelOffset.
            binding.panelContent.animate().translationY(0).setListener(null).start();
            binding.topNetworkIcon.animate().translationY(0).setListener(null).start();
            binding.topMpIcon.animate().translationY(0).setListener(null).start();
            binding.footer.animate().translationY(0).setListener(null).start();
        } else {
            // An already hidden panel returns early, so Home is not told twice.
            if (getVisibility() == GONE) return;
            animateOut();
            // The fade starts 120 ms after the tiles begin shrinking.
            animate().alpha(0f).setStartDelay(120).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only when the fade ends, and then Home is notified if it exists.
                    setVisibility(GONE);
                    Home home = Home.current;
                    if (home != null) {
                        home.onControlCenterHidden();
                    }
                }
            }).start();

            // -panelOffset is the same hidden position that setUpViews sets and
            // setTransitionProgress reaches with swipeOffset 0.
            binding.panelContent.animate().translationY(-LockCameraHelper.panelOffset).setListener(null).start();
            binding.topNetworkIcon.animate().translationY(-LockCameraHelper.panelOffset).setListener(null).start();
            binding.topMpIcon.animate().translationY(-LockCameraHelper.panelOffset).setListener(null).start();
            binding.footer.animate().translationY(-LockCameraHelper.panelOffset).setListener(null).start();
        }
    }

    /**
     * Removes and re-adds the view with its stored window parameters, then rebuilds the hidden
     * starting state.
     */
    public void reattachWindow() {
        try {
            // Removing a view that is not attached throws; that case is ignored so the method also
            // works for a first attach.
            windowManager.removeView(this);
        } catch (Exception ignored) {
        }
        // INVISIBLE rather than VISIBLE avoids running refreshStates before setUpViews has bound
        // the items.
        setVisibility(INVISIBLE);
        // detachFromWindow leaves windowManager null; it is fetched again as there.
        if (windowManager == null) windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            // A failed add, for example without overlay permission, is ignored; setUpViews is
            // still posted.
            windowManager.addView(this, getLayoutParams());
        } catch (Exception ignored) {
        }
        // Posted so the setup runs after the add, when tile sizes such as rotationItem's height
        // can be read.
        post(ControlCenterView.this::setUpViews);
    }

    /**
     * Callable from any thread; the text colours are applied on the main thread.
     */
    public void postDarkLightUpdate() {
        post(ControlCenterView.this::updateTextColors);
    }

    /**
     * Flips ACCELEROMETER_ROTATION between 0 and 1, first checking the write grant from Android M.
     */
    public void toggleRotation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the grant the overlay dialog is shown and the panel closes; an exception
                // from the check itself is only logged and the write is still tried.
                if (!Settings.System.canWrite(getContext())) {
                    showOverlayDialog("Rotation Settings");
                    setPanelShown(false);
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.error("changeRotationSettings", ex);
        }

        try {
            // A missing setting reads as 0, so the first tap turns auto-rotate on.
            int currentRotation = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            int newMode = (currentRotation == 0) ? 1 : 0;
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, newMode);
            // The value is read back after writing, so the icon shows what the system actually
            // stored.
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                binding.rotationItem.setImageResource(R.drawable.ic_auto_rotation);
                binding.rotationItem.setBackgroundResource(R.drawable.ic_ambient_on);
            } else {
                binding.rotationItem.setImageResource(R.drawable.ic_lock_rotation);
                binding.rotationItem.setBackgroundResource(R.drawable.ic_ambient_off);
            }
        } catch (Exception ex) {
            Logger.error("ivRotation", ex);
        }
    }

    /**
     * Removes the view from its window and clears windowManager on success; reattachWindow fetches
     * it again.
     */
    public void detachFromWindow() {
        try {
            if (windowManager == null) windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            // If removeView throws, windowManager is not cleared.
            windowManager.removeView(this);
            windowManager = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the default texts, the play icon and dimmed skip buttons, the same look as the
     * no-controller case.
     */
    public void resetMediaControls() {
        try {
            binding.mediaTitle.setText(R.string.default_title);
            binding.mediaArtist.setText(R.string.default_description);
            binding.playButton.setImageResource(R.drawable.ic_play);
            binding.prevButton.setAlpha(0.4f);
            binding.nextButton.setAlpha(0.4f);
        } catch (Exception ex) {
            Logger.error("goneMpController", ex);
        }
    }

    /**
     * Returns the slot bound as the recorder, or null when no slot carries that item.
     */
    public CCItemDb getCcRecorder() {
        return recorderItem;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // By this point the view has already left its window, so the removeView inside normally
        // throws and is ignored.
        detachFromWindow();
    }

    /**
     * Handles touches not consumed by a child: dragging moves the panel and changes its alpha, and
     * any release closes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the panel content moves under the finger during
                // the drag.
                touchDownY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = event.getRawY();
                float delta = currentY - touchDownY;
                // Translation equals the finger's distance from the touch-down point, so 0 is the
                // shown position and an upward drag moves the content up.
                binding.panelContent.setTranslationY(delta);
                binding.topNetworkIcon.setTranslationY(delta);
                binding.topMpIcon.setTranslationY(delta);
                binding.footer.setTranslationY(delta);

                // Same tile rule as setTransitionProgress, applied to the drag distance.
                if (delta >= 0) animateIn();
                else if (delta <= (LockCameraHelper.screenHeight - LockCameraHelper.panelOffset))
                    animateOut();

                // Between the two limits alpha works out to (delta + panelOffset) / screenHeight.
                // Example with screenHeight 2000 and panelOffset 400: delta -200 gives 0.1, delta
                // 0 gives 0.2, and delta 1600 or more gives 1.
                if (delta >= LockCameraHelper.screenHeight - LockCameraHelper.panelOffset) {
                    setAlpha(1f);
                } else if (delta <= -LockCameraHelper.panelOffset) {
                    setAlpha(0f);
                } else {
                    float alpha = 1 - ((delta + LockCameraHelper.panelOffset - LockCameraHelper.screenHeight) / -LockCameraHelper.screenHeight);
                    setAlpha(alpha);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every release or cancel closes the panel, whatever the drag distance.
                setPanelShown(false);
                break;
        }

        return true;
    }

    /**
     * Focus changes also reapply the system UI flags, through the same posted update.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        scheduleSystemUiUpdate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every switch to VISIBLE re-reads system settings; INVISIBLE and GONE skip it.
        if (visibility == View.VISIBLE) {
            refreshStates();
        }
    }

    /**
     * Reads the torch state and switches to the opposite; does nothing when no slot carries the
     * flashlight item.
     */
    public void toggleFlashlight() {
        if (flashlightItem != null) {
            FlashlightController.checkState(getContext(), new FlashlightListener() {
                private void switchOff() {
                    FlashlightController.turnOff(getContext());
                    flashlightItem.setImageResource(R.drawable.ic_flashlight);
                    flashlightItem.setBackgroundResource(R.drawable.ic_ambient_on);
                }

                private void switchOn() {
                    FlashlightController.turnOn(getContext());
                    flashlightItem.setImageResource(R.drawable.ic_flashlight_on);
                    flashlightItem.setBackgroundResource(R.drawable.ic_ambient_off);
                }

                @Override
                public void onState(boolean enabled) {
                    // The switch and the icon change both run on the main thread; enabled true
                    // switches the torch off, false switches it on.
                    post(() -> {
                        if (enabled) {
                            switchOff();
                        } else {
                            switchOn();
                        }
                    });
                }
            });
        }
    }
}
