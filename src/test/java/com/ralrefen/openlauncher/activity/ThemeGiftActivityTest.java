/*
 * Tests ThemeGiftActivity, which builds one MoreAppItemView row per entry of the app config's
 * more_apps list and hides the more-tools section when it is empty. A row's action button starts
 * the package's launcher activity if one is registered. Otherwise it opens MoreAppActivity with
 * the whole entry as a serializable extra, and that page's button sends the user to the store
 * link.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.alnolor.base.dao.BaseConfig;
import com.google.gson.Gson;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.controlcenter.MoreAppItemView;

@RunWith(RobolectricTestRunner.class)
public class ThemeGiftActivityTest {

    /**
     * Rows are the container's children in config order.
     */
    private MoreAppItemView row(ThemeGiftActivity activity, int i) {
        return (MoreAppItemView) ((ViewGroup) activity.findViewById(R.id.llMoreAppsContainer)).getChildAt(i);
    }

    @Test
    public void pageListsTheConfigsEntries_hidesAnEmptySection_notInstalledOpensMoreAppPage() {
        // Emptying the more_tool list is what makes its section hidden.
        Application.getApp().getConfig().getMore_tool().clear();
        ThemeGiftActivity activity = Robolectric.buildActivity(ThemeGiftActivity.class).setup().get();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llMoreAppsContainer)).getChildCount());
        assertEquals("Music Player", row(activity, 1).binding.titleText.getText().toString());
        // Row 1 is the last of two rows, so its divider is hidden.
        assertEquals(View.GONE, row(activity, 1).binding.divider.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llMoreTools).getVisibility());

        row(activity, 0).binding.actionButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), next.getComponent().getClassName());
        BaseConfig.more_apps entry = (BaseConfig.more_apps) next.getSerializableExtra("more_app");
        assertEquals("com.ralrefen.photoeditor", entry.getPackagename());

        MoreAppActivity page = Robolectric.buildActivity(MoreAppActivity.class, next).setup().get();
        // The layout root is the first child of the content frame, and its child 1 is the tapped
        // button; a change to the layout order breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals("market://details?id=com.ralrefen.photoeditor", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void entryWithAnIconUrlShowsItsRow() {
        // The entry is parsed with Gson the same way config entries are, and it is appended as the
        // third row.
        Application.getApp().getConfig().getMore_apps().add(new Gson().fromJson(
                "{\"icon\":\"file:///icons/chess.png\",\"title\":\"Chess\",\"packagename\":\"com.example.chess\"}",
                BaseConfig.more_apps.class));
        ThemeGiftActivity activity = Robolectric.buildActivity(ThemeGiftActivity.class).setup().get();
        assertEquals("Chess", row(activity, 2).binding.titleText.getText().toString());
    }

    @Test
    public void installedEntryOpensTheApp() throws Exception {
        ComponentName main = new ComponentName("com.ralrefen.musicplayer", "com.ralrefen.musicplayer.Main");
        // Registering an activity with a MAIN/LAUNCHER filter lets the launch-intent lookup find
        // the package, so the row treats it as installed.
        shadowOf(Application.getApp().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(Application.getApp().getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        ThemeGiftActivity activity = Robolectric.buildActivity(ThemeGiftActivity.class).setup().get();
        row(activity, 1).binding.actionButton.performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
