package app.controlcenter;

/**
 * Reports a new index.
 */
public interface IntCallback extends controlcenter.OnSlideListener {
    void onIndexChanged(int index);
}
