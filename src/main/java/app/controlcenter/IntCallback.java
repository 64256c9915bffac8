package app.controlcenter;

/**
 * Reports a new index.
 */
public interface IntCallback {
    void onIndexChanged(int index);
}
