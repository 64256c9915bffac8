package app.controlcenter;

/**
 * Reports an int value. The notification header reports its height through it.
 */
public interface IntCallback {
    void onValue(int value);
}
