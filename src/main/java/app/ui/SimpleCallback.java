/*
 * Signal that an action has finished, carrying no data.
 */
package app.ui;

public interface SimpleCallback {
    void onDone();
}
