/*
 * Implemented by anything that can be unlocked through a single unLock call.
 */
package app.controlcenter;

public interface Unlockable {
    void unLock();
}
