package app.controlcenter;

/**
 * Reports a new index. The notification header reports its height through it.
 */
public interface IntCallback {
    void onIndexChanged(int index);
}
