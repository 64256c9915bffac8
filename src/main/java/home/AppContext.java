package home;

import com.ralrefen.openlauncher.Application;

/** Another name of the app singleton; see com.ralrefen.openlauncher.Application. */
public final class AppContext {
    private AppContext() {
    }

    public static Application get() {
        return Application.get();
    }

}
