package app.controlcenter;

/**
 * Reports the code the user entered on the PIN pad.
 */
public interface StringCallback {
    void onSelect(String code);
}
