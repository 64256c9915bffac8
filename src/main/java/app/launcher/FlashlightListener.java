/*
 * Implemented by callers of FlashlightController.checkState, which calls onState once, posted to
 * the main thread.
 */
package app.launcher;

public interface FlashlightListener {
    /** isOn: the torch is currently on. */
    void onState(boolean isOn);
}
