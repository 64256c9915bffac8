/*
 * startAuth registers this object as the FingerprintManager callback, and the platform's outcomes
 * become FingerprintCallback calls: success gives onResult(TYPE_RECOGNISED, ""), an error or a
 * non-matching finger gives onFailed, and a hint gives onHelp. A cancel made through the
 * CancellationSignal ends the scan with no report at all.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.ralrefen.openlauncher.R;

/**
 * Runs one fingerprint check and reports it on the main thread.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {
    public static final int TYPE_RECOGNISED = 1;
    private final Context context;
    private final FingerprintCallback callback;

    public FingerprintAuthenticator(Context context, FingerprintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, CancellationSignal signal) {
        manager.authenticate(cryptoObject, signal, 0, this, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // The cancel error arrives when the signal is cancelled, so it is not reported as a
        // failure.
        if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) callback.onFailed(String.valueOf(errString));
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        callback.onHelp(String.valueOf(helpString));
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger was read but not matched; the platform keeps scanning after this call.
        callback.onFailed(context.getString(R.string.fingerprint_not_recognised));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onResult(TYPE_RECOGNISED, "");
    }
}
