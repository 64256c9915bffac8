package app.controlcenter;

/**
 * Reports the label the user selected.
 */
public interface StringCallback {
    void onSelect(String label);
}
