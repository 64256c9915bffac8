package controlcenter;

/**
 * Reports a new index (the notification header reports its height). app.controlcenter.IntCallback
 * is the same interface under the name its callers use.
 */
public interface OnSlideListener {
    void onIndexChanged(int index);
}
