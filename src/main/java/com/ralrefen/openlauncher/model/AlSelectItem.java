/*
 * Wraps a single App, fixed at construction, for the grid that SettingsActivity fills in showApps.
 */
package com.ralrefen.openlauncher.model;

/**
 * One app offered when assigning apps to an app-library category.
 */
public class AlSelectItem {
    private final App app;

    public AlSelectItem(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }
}
