/*
 * Callback for three dialog buttons, each handled by its own method.
 */
package app.controlcenter;

/**
 * Clicks on the close, stop and open-settings buttons of DialogView.
 */
public interface DialogButtonListener {

    void onClose();

    void onStop();

    void onOpenSettings();

}
