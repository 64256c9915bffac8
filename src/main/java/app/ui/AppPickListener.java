/*
 * Callback for a picker that either returns a chosen app or is cancelled.
 */
package app.ui;

import com.ralrefen.openlauncher.model.App;

public interface AppPickListener {
    void onAppPicked(App app);
    void onCancel();
}
