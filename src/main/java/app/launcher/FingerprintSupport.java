/*
 * One static check; the SDK test comes first so checkSelfPermission, added in API 23, is never
 * reached on older systems, and the lock setting is read last.
 */
package app.launcher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class FingerprintSupport {

    /** The device has a fingerprint reader the app may use, and the lock panel's lock is on. */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                && context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && LauncherPrefs.getInstance().isLockEnabled();
    }
}
