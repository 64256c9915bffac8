/*
 * Checks whether this app is among the system's enabled notification listeners. It also opens the
 * listener settings screen, with the app's own setup view and overlay hint shown alongside it.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import app.controlcenter.NotificationSetup;
import overlay.OverlayHelper;

public class NotificationAccessUtil {


    public static boolean isNotificationListenerEnabled(Context context) {
        try {
            String pkgName = context.getPackageName();
            // The secure setting holds the enabled listeners as one string, and a plain substring
            // test looks for the package name in it. An empty or missing value, or any exception,
            // yields false.
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                if (flat.contains(pkgName))
                    return true;
            }
        }
        catch (Exception e) {}
        return false;
    }

    public static void openNotificationListenerSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Acts only when some activity handles the settings action. It shows
            // NotificationSetup, starts settings from the application context (which the NEW_TASK
            // flag allows) and then shows the hint. Otherwise, or on any exception, nothing
            // happens.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                (new NotificationSetup(context)).show();
                context.getApplicationContext().startActivity(intent);
                // A card over the list names the app to find there.
                OverlayHelper.getInstance(context).showHint();
            }
        }
        catch (Exception e) {}
    }
}
