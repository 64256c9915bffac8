/*
 * Also an Unlockable; FingerprintAuthenticator reports through onHelp, onFailed and onResult with
 * type 1 and an empty message.
 */
package app.launcher;

import app.controlcenter.Unlockable;

/**
 * Results of a fingerprint check. onResult types 1, 2 and 4 mean the user is recognised.
 */
public interface FingerprintCallback extends Unlockable {
    void onHelp(String msg);

    void onResult(int type, String msg);

    void onFailed(String msg);
}
