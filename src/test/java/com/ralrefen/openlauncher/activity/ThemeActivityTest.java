/*
 * Robolectric tests of ThemeActivity's catalogue, served by a local ThemeServer from a JSON stub.
 * Categories become tabs, each with a RecyclerView page, and the search box filters every page. A
 * tap opens ThemeDetailActivity with the theme's id, pages still work after recreation, and a
 * failed load shows a retry view that reloads. The server starts once per class, and each test
 * points the "themes.server" property at it and makes BackgroundExecutor run tasks inline.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrefen.openlauncher.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import themeserver.ThemeServer;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * This path is package-visible so ThemeDetailActivityTest can serve the same stub.
     */
    static final String DATA = "stubs/themeserver/themes.json";
    private static String server;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The returned string is the value later put in
        // the system property.
        server = ThemeServer.start(0, DATA);
    }

    @Before
    public void setUp() {
        System.setProperty("themes.server", server);
        // Running tasks on the calling thread finishes the network load synchronously, so a
        // main-looper idle is enough to deliver the UI update.
        BackgroundExecutor.executor = Runnable::run;
    }

    private ThemeActivity start() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView page(ThemeActivity activity, int index) {
        // This relies on the fragment manager holding the pager pages in tab order; each page's
        // root view is the RecyclerView.
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void catalogueShowsCategoriesAsTabs_searchNarrows_tapOpensDetail() {
        ThemeActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Nature", tabs.getTabAt(0).getText());
        assertEquals("Dark", tabs.getTabAt(1).getText());
        // The expected counts here and below come from the stub file, so editing themes.json
        // changes them.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvMoreAppsCount)).getText().toString());
        RecyclerView nature = page(activity, 0);
        assertEquals(2, nature.getAdapter().getItemCount());

        activity.findViewById(R.id.ivSearch).performClick();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("OCE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nature.getAdapter().getItemCount());
        assertEquals(0, page(activity, 1).getAdapter().getItemCount());

        nature.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is the remaining item's id in the stub data.
        assertEquals(2, next.getIntExtra("id", -1));
    }

    @Test
    public void pagesRestoredAfterRecreateStillOpenTheDetail() {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the activity from saved state. This checks that restored pages still
        // open the detail screen.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ThemeActivity activity = controller.get();
        page(activity, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ThemeDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsRetryAndToast_retryLoads() throws Exception {
        // The file does not exist yet, so the server has nothing to serve and the first load
        // fails.
        File data = new File(tmp.getRoot(), "themes.json");
        // A second server for this test only replaces the address set in setUp.
        System.setProperty("themes.server", ThemeServer.start(0, data.getPath()));
        ThemeActivity activity = start();
        View retry = activity.findViewById(R.id.retryView);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(activity.getString(R.string.tv_no_internet), ShadowToast.getTextOfLatestToast());

        // Copying the stub into the served path makes the retry succeed without restarting the
        // server.
        Files.copy(Paths.get(DATA), data.toPath());
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
    }
}
