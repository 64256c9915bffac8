/*
 * Holds a list of StatusBarNotifications and a fixed kind, and derives everything else from that
 * list: the row kind from its size, the title, text and small icon from its newest notification,
 * and the app icon from the package name. Title entries are made with the type constructors. On an
 * entry with no notifications, the title, text and small icon come back null and the post time is
 * 0.
 */
package com.ralrefen.openlauncher.model;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;

import com.ralrefen.openlauncher.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the notification list: the notifications of one app (a single one or a group), or a
 * title row (an expanded group's app title, the older-notifications marker).
 */
public class NotificationEntry {
    public enum ITEM_TYPE {NOTIFICATION, GROUP, TITLE_GROUP, TITLE_OLD}

    private final ITEM_TYPE type;
    /**
     * Empty until a constructor or the first added notification sets it; nothing changes it
     * afterwards.
     */
    private String packageName = "";
    private final ArrayList<StatusBarNotification> list = new ArrayList<>();

    public NotificationEntry(StatusBarNotification sbn) {
        this(ITEM_TYPE.NOTIFICATION);
        addSbn(sbn);
    }

    public NotificationEntry(ITEM_TYPE type) {
        this.type = type;
    }

    public NotificationEntry(ITEM_TYPE type, String packageName) {
        this(type);
        this.packageName = packageName;
    }

    public void addSbn(StatusBarNotification sbn) {
        // Only the first notification can set the package, and only when none was given; later
        // ones from other packages leave it unchanged.
        if (list.isEmpty() && packageName.isEmpty()) packageName = sbn.getPackageName();
        list.add(sbn);
    }

    /** Title rows keep their type; an entry holding more than one notification is a group. */
    public ITEM_TYPE getType() {
        if (type == ITEM_TYPE.TITLE_GROUP || type == ITEM_TYPE.TITLE_OLD) return type;
        // An entry made from one notification reports NOTIFICATION, and reports GROUP once addSbn
        // adds a second.
        return list.size() > 1 ? ITEM_TYPE.GROUP : ITEM_TYPE.NOTIFICATION;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<StatusBarNotification> getList() {
        // The live list is returned, so adding to it changes the entry's type and its newest
        // notification.
        return list;
    }

    /** One entry per notification held, as an expanded group lists them. */
    public ArrayList<NotificationEntry> getSingleEntries() {
        ArrayList<NotificationEntry> entries = new ArrayList<>();
        // Each new entry holds one notification and so reports NOTIFICATION.
        for (StatusBarNotification sbn : list) entries.add(new NotificationEntry(sbn));
        return entries;
    }

    /** The newest post time of the entry. */
    public long getPostTime() {
        long time = 0;
        // With post times 100, 300 and 200 the result is 300; an empty list gives 0.
        for (StatusBarNotification sbn : list) time = Math.max(time, sbn.getPostTime());
        return time;
    }

    public Drawable getIcon() {
        try {
            return Application.get().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed falls back to the newest notification's small icon.
            return getIconSmall();
        }
    }

    public Drawable getIconSmall() {
        try {
            // Any failure, including an empty list where newest is null, gives null.
            return newest().getNotification().getSmallIcon().loadDrawable(Application.get());
        } catch (Exception e) {
            return null;
        }
    }

    public CharSequence getTitle() {
        return extra(Notification.EXTRA_TITLE);
    }

    public CharSequence getMsg() {
        return extra(Notification.EXTRA_TEXT);
    }

    private CharSequence extra(String key) {
        StatusBarNotification sbn = newest();
        return sbn == null ? null : sbn.getNotification().extras.getCharSequence(key);
    }

    private StatusBarNotification newest() {
        StatusBarNotification newest = null;
        for (StatusBarNotification sbn : list) {
            // The strict comparison keeps the earlier of two notifications posted at the same
            // time.
            if (newest == null || sbn.getPostTime() > newest.getPostTime()) newest = sbn;
        }
        return newest;
    }
}
