/*
 * Reads the raw JSON resource base_config with Gson into a throwaway BaseConfig and copies its two
 * lists into this one. Both getters fill the lists on first use through the Application context,
 * so they work without a prior initMoreApps call. A missing resource, an unreadable file or a
 * missing key leaves an empty list, never null. Entries of both lists share the more_apps shape of
 * four strings.
 */
package com.alnolor.base.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import util.Logger;

/** The app's config (res/raw/base_config.json): the promoted apps and tools. */
public class BaseConfig {
    private List<more_apps> more_apps;
    private List<more_apps> more_tool;

    /** Rebuilds both lists from the config. */
    public void initMoreApps(Context context) {
        // Stays null if opening or parsing fails, which the two lines below turn into empty lists.
        BaseConfig loaded = null;
        try (Reader in = new InputStreamReader(context.getResources().openRawResource(R.raw.base_config), StandardCharsets.UTF_8)) {
            // Gson fills the private fields by reflection, matching JSON keys to the field names
            // more_apps and more_tool.
            loaded = new Gson().fromJson(in, BaseConfig.class);
        } catch (Exception e) {
            Logger.error("config", e);
        }
        // An absent key gives a null list in the parsed object, so each list falls back to a new
        // empty one on its own.
        more_apps = loaded != null && loaded.more_apps != null ? loaded.more_apps : new ArrayList<>();
        more_tool = loaded != null && loaded.more_tool != null ? loaded.more_tool : new ArrayList<>();
    }

    public List<more_apps> getMore_apps() {
        // One load fills both lists, so after the first getter call neither getter reloads.
        if (more_apps == null) initMoreApps(Application.get());
        return more_apps;
    }

    public List<more_apps> getMore_tool() {
        if (more_tool == null) initMoreApps(Application.get());
        return more_tool;
    }

    /** A promoted app; more_tool entries take the same form. */
    public static class more_apps implements Serializable {
        /**
         * Filled by Gson from the JSON keys icon, title, description and packagename; an absent
         * key leaves its field null.
         */
        private String icon;
        private String title;
        private String description;
        private String packagename;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPackagename() {
            return packagename;
        }
    }
}
