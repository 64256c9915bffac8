/*
 * Callback with no arguments and no result, run when an action happens.
 */
package app.controlcenter;

public interface ActionListener {
    void onAction();
}
