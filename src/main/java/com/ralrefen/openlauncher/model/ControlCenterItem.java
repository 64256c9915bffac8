/*
 * Holds a tile id from the stored list; SettingsActivity ticks id n as the n-th tile name (index
 * n-1).
 */
package com.ralrefen.openlauncher.model;

/** One stored control-centre tile; the id says what the tile does (see ControlCenterView.bindItem). */
public class ControlCenterItem {
    private final int id;

    public ControlCenterItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
