/*
 * Handles package-change broadcasts. An add that replaces an already installed package is checked
 * against the stored App's launcher activity. Every other package intent goes straight to
 * AppManager.handlePackageIntent. A failure anywhere, including an intent without data or extras,
 * ends in the outer catch with only a log line.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralrefen.openlauncher.model.App;

import util.Logger;

public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // The package name comes from the intent's data URI. A missing URI or missing extras
            // throws here or on the next line, and the outer catch takes it.
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.logInfo("AppUpdateReceiver " + action + " " + packageName + "    " +
                    intent.getExtras().getBoolean(Intent.EXTRA_REPLACING));

            boolean isNewInstall = false;
            try {
                // True only when the action is ACTION_PACKAGE_ADDED and EXTRA_REPLACING is set. If
                // this check throws, the flag stays false and the intent goes to
                // handlePackageIntent.
                isNewInstall = intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                        && intent.getExtras().getBoolean(Intent.EXTRA_REPLACING);
            } catch (Exception e) {
                Logger.logException("AppUpdateReceiver", e);
            }
            if (!isNewInstall) {
                AppManager.getInstance(context).handlePackageIntent(intent);
            } else {
                // Packages that AppManager does not already hold are ignored.
                App oldApp = AppManager.getInstance(context).findApp(packageName);
                if (oldApp == null) {
                    return;
                }

                // Asks the package manager for the package's MAIN/LAUNCHER activity. A package
                // with none leaves the stored app untouched.
                ResolveInfo launchResolveInfo = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN, null).setPackage(packageName).addCategory(Intent.CATEGORY_LAUNCHER), 0);
                if (launchResolveInfo == null) {
                    return;
                }

                // If the launcher class has changed, the same intent is replayed as a full removal
                // and then as an add. Its action is rewritten before each applyPackageChange call,
                // and it is left as ACTION_PACKAGE_ADDED.
                if (!oldApp.getClassName().equals(launchResolveInfo.activityInfo.name)) {
                    intent.setAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
                    AppManager.getInstance(context).applyPackageChange(intent);
                    intent.setAction(Intent.ACTION_PACKAGE_ADDED);
                    AppManager.getInstance(context).applyPackageChange(intent);
                } else {
                    // If the class is unchanged, the stored entry is refreshed from the new
                    // resolve info.
                    AppManager.getInstance(context).updateApp(new App(launchResolveInfo));
                }
            }

        }
        catch (Exception e) {
            Logger.logError("AppUpdateReceiver " + e.getMessage());
        }
    }
}
