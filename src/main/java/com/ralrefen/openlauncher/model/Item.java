/*
 * Pairs a fixed App with its grid column and row; both start at 0 and change only through the
 * setters, and instances come only from newAppItem.
 */
package com.ralrefen.openlauncher.model;

/** A home-screen item: an app at a grid cell. */
public class Item {
    private final App app;
    private int x;
    private int y;

    private Item(App app) {
        this.app = app;
    }

    public static Item newAppItem(App app) {
        return new Item(app);
    }

    public App getApp() {
        return app;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
