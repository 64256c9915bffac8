/*
 * Shows a long toast naming the reason for notification access, and keeps no reference to the
 * caller's own context.
 */
package app.controlcenter;

import android.content.Context;
import android.widget.Toast;

import com.ralrefen.openlauncher.R;

/**
 * Explains, just before the system's notification-access screen opens, why access is asked
 * for. The context may be the application's, so this is a toast rather than a dialog.
 */
public class NotificationSetup {
    private final Context context;

    public NotificationSetup(Context context) {
        // Only the application context is kept, so this helper never holds on to an activity or
        // service.
        this.context = context.getApplicationContext();
    }

    public void show() {
        Toast.makeText(context, R.string.notification_access_explain, Toast.LENGTH_LONG).show();
    }
}
