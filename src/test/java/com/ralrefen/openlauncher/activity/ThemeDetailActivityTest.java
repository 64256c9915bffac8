/*
 * Robolectric tests for ThemeDetailActivity, which loads the theme named by the "id" extra from
 * the shared stub server. Its action button has three states: it sends the user to the store while
 * the theme package is missing, applies the theme once installed, and offers reset when the theme
 * is the current home package. Confirming the reset dialog restores the app's own package, turns
 * off the custom icon pack and starts OverlayService twice to redraw the touch button and the
 * control centre. Setup mirrors ThemeActivityTest.
 */
package com.ralrefen.openlauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.launcher.LauncherPrefs;
import themeserver.ThemeServer;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    /**
     * This is the theme package named by stub entry 1; install() registers it with the package
     * manager.
     */
    static final String FOREST = "com.ralrefen.theme.forest";
    private static String server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ThemeServer.start(0, ThemeActivityTest.DATA);
    }

    @Before
    public void setUp() {
        System.setProperty("themes.server", server);
        BackgroundExecutor.executor = Runnable::run;
    }

    private ActivityController<ThemeDetailActivity> start(int id) {
        ActivityController<ThemeDetailActivity> controller = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(app, ThemeDetailActivity.class).putExtra("id", id)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = FOREST;
        // A bare PackageInfo is enough because the button state depends only on whether the
        // package manager knows the package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String label(ThemeDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvApply)).getText().toString();
    }

    @Test
    public void detailShowsTheTheme_buttonGoesToStoreThenApplyThenReset() {
        ActivityController<ThemeDetailActivity> controller = start(1);
        ThemeDetailActivity activity = controller.get();
        assertEquals("Forest", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rcThumbs)).getAdapter().getItemCount());

        assertEquals(activity.getString(R.string.choose_a_shortcut), label(activity));
        activity.findViewById(R.id.tvApply).performClick();
        // The store link is built from the theme's package name.
        assertEquals("market://details?id=" + FOREST, shadowOf(activity).getNextStartedActivity().getDataString());

        install();
        // The label is checked after a pause and resume, the path on which the activity is
        // expected to re-read install and home state.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.apply_theme), label(activity));
        activity.findViewById(R.id.tvApply).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyThemeActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("Forest", apply.getStringExtra("label"));
        assertTrue(apply.getBooleanExtra("settings", false));

        // ApplyThemeActivity does its work during setup and finishes at once; its effect shows in
        // LauncherPrefs' home package.
        assertTrue(Robolectric.buildActivity(ApplyThemeActivity.class, apply).setup().get().isFinishing());
        assertEquals(FOREST, LauncherPrefs.getInstance().getHomePackage());
        controller.pause().resume();
        assertEquals(activity.getString(R.string.reset), label(activity));
    }

    @Test
    public void resetGoesBackToTheAppsOwnThemeAndRedrawsOverlays() {
        install();
        // With Forest already current, the button is in its reset state, so clicking it opens a
        // dialog instead of starting an activity.
        LauncherPrefs.getInstance().setHomePackage(FOREST);
        ThemeDetailActivity activity = start(1).get();
        activity.findViewById(R.id.tvApply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that confirms the reset here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getPackageName(), LauncherPrefs.getInstance().getHomePackage());
        assertFalse(IconPackManager.get().customIconPack());
        assertEquals(activity.getString(R.string.apply_theme), label(activity));
        // Two services are started in order, the touch redraw first and then the centre redraw;
        // the test reads them in that order.
        assertEquals("ACTION_DRAW_TOUCH", shadowOf(app).getNextStartedService().getAction());
        Intent center = shadowOf(app).getNextStartedService();
        assertEquals(OverlayService.class.getName(), center.getComponent().getClassName());
        assertEquals("ACTION_DRAW_CENTER", center.getAction());
    }
}
