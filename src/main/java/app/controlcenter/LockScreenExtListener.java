/*
 * Single callback fired each time the groups strip is redrawn.
 */
package app.controlcenter;

/**
 * Told by the notification groups view whenever its strip of groups changes.
 */
public interface LockScreenExtListener {
    void onChanged();
}
