/*
 * Keeps one list of launcher activities for the whole app. The constructor loads every one,
 * package broadcasts drop and reload a single package's entries, and updateApp swaps one entry.
 * Every change ends in changed(), which re-sorts by label before running the listeners, so a
 * listener always sees a sorted list. getCategories builds its groups from the current list on
 * each call and caches nothing.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.model.App;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import category.AppCategory;
import util.Logger;

/**
 * The launchable apps of the device, sorted by label, kept in step with package broadcasts.
 * Listeners run after every change.
 */
public class AppManager {
    private static AppManager instance;
    private final Context context;
    private final ArrayList<App> apps = new ArrayList<>();
    private final ArrayList<Runnable> listeners = new ArrayList<>();

    private AppManager(Context context) {
        this.context = context.getApplicationContext();
        apps.addAll(query(null));
        sort();
    }

    /** One per application object (a new one only where a process holds a second, as under tests). */
    public static AppManager getInstance(Context context) {
        // A different application context replaces the instance, which reloads the list and drops
        // every listener registered on the old one.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppManager(context);
        return instance;
    }

    private List<App> query(String packageName) {
        // With packageName null every launcher activity is listed; otherwise only that package's,
        // which is how one package is reloaded. Each resolved activity becomes its own App, so a
        // package with two launcher activities yields two entries.
        Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null)
            intent.setPackage(packageName);
        List<App> result = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            result.add(new App(info));
        }
        return result;
    }

    private void sort() {
        // A Collator for the default locale orders labels by the language's rules rather than by
        // char codes.
        Collator collator = Collator.getInstance();
        apps.sort((a, b) -> collator.compare(a.getLabel(), b.getLabel()));
    }

    private void changed() {
        sort();
        // A copy is iterated so a listener may add or remove listeners while it runs without
        // breaking the loop.
        for (Runnable listener : new ArrayList<>(listeners))
            listener.run();
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * Returns the first entry of the package, or null; a second launcher activity of the same
     * package is never reached.
     */
    public App findApp(String packageName) {
        for (App app : apps) {
            if (app.getPackageName().equals(packageName))
                return app;
        }
        return null;
    }

    /**
     * Removal drops the package's entries (not while it is being replaced: the add follows);
     * every other action reloads them from the package manager.
     */
    public void handlePackageIntent(Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && replacing)
            return;
        // Dropping before re-querying keeps a package that is added or changed again from showing
        // twice.
        removePackage(packageName);
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(action) && !Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action))
            apps.addAll(query(packageName));
        Logger.logInfo("AppManager " + action + " " + packageName + ": " + apps.size() + " apps");
        // Listeners run even when the package had no launcher activity and the list did not
        // change.
        changed();
    }

    public void applyPackageChange(Intent intent) {
        handlePackageIntent(intent);
    }

    /** Replaces the entry of the same package in place. */
    public void updateApp(App app) {
        // Only the first matching entry is replaced; with no match nothing changes and no listener
        // runs.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equals(app.getPackageName())) {
                apps.set(i, app);
                changed();
                return;
            }
        }
    }

    private void removePackage(String packageName) {
        Iterator<App> it = apps.iterator();
        while (it.hasNext()) {
            if (it.next().getPackageName().equals(packageName))
                it.remove();
        }
    }

    /** One category per ApplicationInfo category that has apps; "other" holds the rest. */
    public ArrayList<AppCategory> getCategories() {
        ArrayList<AppCategory> categories = new ArrayList<>();
        for (int id = ApplicationInfo.CATEGORY_GAME; id <= ApplicationInfo.CATEGORY_ACCESSIBILITY + 1; id++) {
            // The loop runs one pass past CATEGORY_ACCESSIBILITY; that pass is mapped to
            // CATEGORY_UNDEFINED and builds the "other" group, whose platform title is null and so
            // falls back to the string resource.
            int categoryId = id > ApplicationInfo.CATEGORY_ACCESSIBILITY ? ApplicationInfo.CATEGORY_UNDEFINED : id;
            CharSequence title = ApplicationInfo.getCategoryTitle(context, categoryId);
            AppCategory category = new AppCategory(categoryId,
                    title == null ? context.getString(R.string.category_other) : title.toString(),
                    R.drawable.ic_category_more);
            for (App app : apps) {
                // The "other" group takes apps whose category is undefined as well as any id above
                // CATEGORY_ACCESSIBILITY, which no earlier pass collects.
                if (app.getCategoryId() == categoryId
                        || (categoryId == ApplicationInfo.CATEGORY_UNDEFINED && app.getCategoryId() > ApplicationInfo.CATEGORY_ACCESSIBILITY))
                    category.getApps().add(app);
            }
            if (!category.getApps().isEmpty())
                categories.add(category);
        }
        // Categories the user ordered come first, in that order.
        List<String> order = Arrays.asList(LauncherPrefs.getInstance().getCategoryOrder().split(","));
        // Ids missing from the saved order get order.size() and go after the listed ones; the sort
        // is stable, so they keep loop order with "other" last. E.g. order "3,0" puts category 3
        // first, then 0, then the rest.
        categories.sort(Comparator.comparingInt(c -> {
            int i = order.indexOf(String.valueOf(c.getId()));
            return i < 0 ? order.size() : i;
        }));
        return categories;
    }
}
