/*
 * An id, a name and an icon resource fixed at construction, plus a mutable app list that callers
 * fill through getApps; AppManager.getCategories builds these and keeps only non-empty ones.
 */
package category;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.App;

import java.util.ArrayList;
import java.util.List;

/** A group of apps of one category (App.getCategoryId) in the app library. */
public class AppCategory {
    private final int id;
    private final String name;
    private final int iconResId;
    private final List<App> apps = new ArrayList<>();

    public AppCategory(int id, String name, int iconResId) {
        this.id = id;
        this.name = name;
        this.iconResId = iconResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<App> getApps() {
        return apps;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getIcon() {
        // The drawable is loaded through the application on each call, so no Activity is held and
        // nothing is cached.
        return ContextCompat.getDrawable(Application.get(), iconResId);
    }
}
