/*
 * Static helpers with no shared fields, so the calls need no set order among themselves.
 * checkState and setDefault form a pair: result 1 corresponds to setDefault's role path and 2 to
 * its home-settings path. showDialog's two choices likewise name the two screens requestPermission
 * can open. bind draws a new bitmap on every call, and checkNotification returns the first reason
 * that applies.
 */
package app.launcher;

import android.app.Activity;
import android.app.Notification;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.EdgeUtil;
import util.Logger;

/**
 * Helpers the callers reach under one name: the battery icon, the default-launcher choice, the
 * permission chooser, the notification filter and the parts of today's date.
 */
public final class BatteryIconBinder {
    private BatteryIconBinder() {
    }

    /**
     * From checkState: 1 = ask through the role manager, 2 = through the home chooser, other =
     * nothing to do. From showDialog: 1 and 2 are its two choices, other = dismissed.
     */
    public interface Callback {
        void onResult(int result);
    }

    /** Draws a battery: the outline, a fill of the level, green while charging, red at 15% or less. */
    public static void bind(int level, boolean charging, ImageView icon) {
        Context ctx = icon.getContext();
        // The stroke scales with the width and is at least one pixel; a 48 by 24 bitmap gets a
        // stroke of 4.
        int w = EdgeUtil.dpToPx(ctx, 24), h = EdgeUtil.dpToPx(ctx, 12), stroke = Math.max(1, w / 12);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The body ends two strokes short of the right edge to leave room for the nub: with w 48
        // and stroke 4 it ends at 40.
        float body = w - stroke * 2f;
        // Insetting by half a stroke keeps the whole outline inside the bitmap, since a stroke is
        // centred on its path.
        canvas.drawRoundRect(new RectF(stroke / 2f, stroke / 2f, body, h - stroke / 2f), stroke, stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        // The nub spans the middle third of the height from the body to the right edge: 40 to 48
        // across and 8 to 16 down for a 48 by 24 bitmap.
        canvas.drawRect(body, h / 3f, w, h * 2 / 3f, paint);
        paint.setColor(charging ? Color.GREEN : level <= 15 ? Color.RED : Color.WHITE);
        // The level is clamped to 0..100 and scaled into body less 2.5 strokes: for 40 and 4 that
        // is 30, so level 50 fills 15 px, starting 1.5 strokes in at 6.
        float inner = (body - stroke * 2.5f) * Math.max(0, Math.min(100, level)) / 100f;
        canvas.drawRect(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + inner, h - stroke * 1.5f, paint);
        icon.setImageBitmap(bitmap);
    }

    private static boolean isDefaultHome(Context context) {
        // From API 29 the HOME role answers when the device offers it; otherwise the HOME intent
        // is resolved.
        if (Build.VERSION.SDK_INT >= 29) {
            RoleManager roles = context.getSystemService(RoleManager.class);
            if (roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME))
                return roles.isRoleHeld(RoleManager.ROLE_HOME);
        }
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        // Only a resolution to this app's own package counts, so an unresolved intent or another
        // package's home gives false.
        return home != null && context.getPackageName().equals(home.activityInfo.packageName);
    }

    /** Calls back once: 0 when this app already is the default home, else how to ask for it. */
    public static void checkState(Activity activity, Callback callback) {
        int result = 0;
        if (!isDefaultHome(activity)) {
            RoleManager roles = Build.VERSION.SDK_INT >= 29 ? activity.getSystemService(RoleManager.class) : null;
            // Uses the same role check as isDefaultHome, so 1 is given only where setDefault's
            // role request can be made.
            result = roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME) ? 1 : 2;
        }
        callback.onResult(result);
    }

    /** true: the role manager's HOME request; false: the system's home chooser. */
    public static void setDefault(Activity activity, boolean useRole) {
        try {
            if (useRole && Build.VERSION.SDK_INT >= 29) {
                // The role screen needs the calling package, which only a request for result gives.
                activity.startActivityForResult(activity.getSystemService(RoleManager.class)
                        .createRequestRoleIntent(RoleManager.ROLE_HOME), 1);
            } else {
                // Without the role the home settings screen opens; where no activity handles it,
                // the catch shows a chooser over every HOME activity instead.
                activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
            }
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), null));
        }
    }

    /** A two-choice dialog over other apps: 1 = overlay permission, 2 = notification access. */
    public static void showDialog(Context context, Callback callback) {
        AlertDialog dialog = AppLauncher.createDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setItems(new CharSequence[]{context.getString(R.string.permission_overlay),
                        context.getString(R.string.permission_notification)},
                        (d, which) -> callback.onResult(which + 1))
                .setOnCancelListener(d -> callback.onResult(0))
                .create();
        // Without an Activity window the dialog is raised as an application overlay, which the
        // platform shows only while overlay permission is held.
        if (!(context instanceof Activity) && dialog.getWindow() != null)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }

    /** Opens the settings screen that grants the chosen permission: overlay (true) or notification access. */
    public static void requestPermission(Context context, boolean overlay) {
        Intent intent = overlay
                ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))
                : new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        try {
            // NEW_TASK lets a non-Activity context start the screen; a missing screen is only
            // logged.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.error("requestPermission", e);
        }
    }

    /**
     * 0 = show. Skipped: 1 own notifications, 2 ongoing or not clearable, 3 group summaries (the
     * list groups by package itself), 4 nothing to show.
     */
    public static int checkNotification(Context context, StatusBarNotification sbn) {
        // Checks run in this order and the first match wins: this app's own ongoing notification
        // gives 1, not 2.
        if (context.getPackageName().equals(sbn.getPackageName()))
            return 1;
        if (sbn.isOngoing() || !sbn.isClearable())
            return 2;
        Notification n = sbn.getNotification();
        if ((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0)
            return 3;
        // Shown when either the title or the text has content; 4 only when both are null or empty.
        if (TextUtils.isEmpty(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                && TextUtils.isEmpty(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
            return 4;
        return 0;
    }

    public static String getDayOfWeek() {
        // A new formatter and the current time on each call, in whatever the default locale is at
        // that moment.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
    }

    public static String getMonth() {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date());
    }

    public static String getDayOfMonth() {
        // "d" gives the day without padding, e.g. 7 rather than 07.
        return new SimpleDateFormat("d", Locale.getDefault()).format(new Date());
    }
}
