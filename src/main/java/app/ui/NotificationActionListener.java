/*
 * Three callbacks: a selection and an options request carry the notification concerned, an
 * expanded group carries nothing.
 */
package app.ui;

import android.service.notification.StatusBarNotification;

/**
 * What NotificationAdapter reports to the panel that owns it.
 */
public interface NotificationActionListener {
    void onNotificationSelected(StatusBarNotification sbn);

    void onShowOptions(StatusBarNotification sbn);

    void onGroupExpanded();
}
