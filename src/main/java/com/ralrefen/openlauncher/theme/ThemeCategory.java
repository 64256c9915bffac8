/*
 * Plain holders for the theme catalogue. A category carries a name and its list of ThemeItem
 * entries (id, name, thumbnail), and ThemeDetail holds one theme's package name, texts and image
 * strings. No field has a setter, and the getters return the values as stored. Category and item
 * are Serializable, so a whole category can be serialized with its items; ThemeDetail is not.
 */
package com.ralrefen.openlauncher.theme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One category of the theme server's catalogue, with its themes. */
public class ThemeCategory implements Serializable {
    private String name;
    /**
     * Starts empty, so getThemes is non-null when nothing fills it. The getter hands out this live
     * list, so a caller that changes it changes the category.
     */
    private ArrayList<ThemeItem> themes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<ThemeItem> getThemes() {
        return themes;
    }

    public static class ThemeItem implements Serializable {
        private int id;
        private String name;
        private String thumb;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /** One theme as the server details it. */
    public static class ThemeDetail {
        private String packageName;
        private String name;
        private String banner;
        private String icon;
        private String desc;
        /**
         * Has no initializer, so getList_thumb returns null unless the field is filled.
         */
        private List<String> list_thumb;

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String getBanner() {
            return banner;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getList_thumb() {
            return list_thumb;
        }
    }
}
