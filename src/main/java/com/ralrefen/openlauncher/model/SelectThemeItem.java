/*
 * Immutable holder for one theme page. The constructor fixes the name, the mode number and two
 * colour ints, and the getters only return them, so a page cannot change after it is built.
 */
package com.ralrefen.openlauncher.model;

/**
 * One theme style page: its name, the theme mode it stands for (LauncherPrefs.getThemeMode:
 * 0 light, 1 dark, 2 system) and its preview colours.
 */
public class SelectThemeItem {
    private final String name;
    private final int mode;
    private final int background;
    private final int textColor;

    public SelectThemeItem(String name, int mode, int background, int textColor) {
        this.name = name;
        this.mode = mode;
        this.background = background;
        this.textColor = textColor;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getBackground() {
        return background;
    }

    public int getTextColor() {
        return textColor;
    }
}
