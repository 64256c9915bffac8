/*
 * Built from a ResolveInfo, it loads the label and icon once through the application's
 * PackageManager and keeps the package and class names for launching. The category is resolved on
 * every read against the user's choice in LauncherPrefs, so a reassignment takes effect without
 * rebuilding the object.
 */
package com.ralrefen.openlauncher.model;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.Application;

import java.util.Locale;

import app.launcher.LauncherPrefs;

/** One launchable activity: label, icon, component, the list letter and the category. */
public class App {
    private final String label;
    private final Drawable icon;
    private final String packageName;
    private final String className;
    private final String firstChar;
    private final int categoryId;

    public App(ResolveInfo info) {
        PackageManager pm = Application.get().getPackageManager();
        CharSequence l = info.loadLabel(pm);
        // A null label falls back to the package name, so label is never null.
        label = l == null ? info.activityInfo.packageName : l.toString();
        icon = info.loadIcon(pm);
        packageName = info.activityInfo.packageName;
        className = info.activityInfo.name;
        // Letters head their own group in the A-Z list; digits and signs share "#".
        String first = label.trim().isEmpty() ? "#" : label.trim().substring(0, 1).toUpperCase(Locale.getDefault());
        // For example " éclair" gives "É", "7-Zip" gives "#", and a blank label gives "#".
        firstChar = Character.isLetter(first.charAt(0)) ? first : "#";
        // Without applicationInfo, the system category is taken as -1.
        categoryId = info.activityInfo.applicationInfo == null ? -1 : info.activityInfo.applicationInfo.category;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public ComponentName getComponent() {
        return new ComponentName(packageName, className);
    }

    public String getFirstChar() {
        return firstChar;
    }

    /** The category the user chose for the app, else ApplicationInfo.category (-1 = none). */
    public int getCategoryId() {
        // A stored category, if any, wins over the system one captured at construction.
        return LauncherPrefs.getInstance().getAppCategory(packageName, categoryId);
    }
}
