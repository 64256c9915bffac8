package util;

import android.util.Log;

/** Static logging over android.util.Log under the app's tag. */
public class Logger {
    private static final String TAG = "OpenLauncher";

    protected Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logException(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logThrowable(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
