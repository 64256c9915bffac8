/*
 * Tests that a theme package applied through ApplyThemeActivity feeds IconPackManager and the
 * control centre. installTheme writes an apk zip holding only assets/theme.json and registers it
 * with the shadow package manager, and apply opens ApplyThemeActivity for that package. The tests
 * then read IconPackManager.get() or start OverlayService. tearDown releases the manager after
 * every test, so each test applies its own theme from a clean state.
 */
package com.ralrefen.openlauncher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import androidx.cardview.widget.CardView;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.ApplyThemeActivity;
import com.ralrefen.openlauncher.service.OverlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import app.launcher.LauncherPrefs;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class IconPackManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        IconPackManager.release(true);
    }

    /** A theme package whose apk holds assets/theme.json. */
    private void installTheme(String pkg, String json) throws Exception {
        // The apk lives in the TemporaryFolder, which the rule deletes after the test.
        File apk = tmp.newFile(pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/theme.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Both source paths point at the zip, so code that reads either of them finds theme.json.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Applies an installed theme package as its page in the theme list does. */
    private void apply(String pkg) {
        // This class has no @Before, so inline execution is set here, before setup() runs create,
        // start and resume and with them any theme loading posted to BackgroundExecutor.
        BackgroundExecutor.executor = Runnable::run;
        Robolectric.buildActivity(ApplyThemeActivity.class, new Intent(app, ApplyThemeActivity.class)
                .putExtra("packageName", pkg).putExtra("label", pkg).putExtra("settings", true)).setup();
    }

    @Test
    public void themeThatSetsOnlyColoursKeepsTheDefaultControlCentreBars() throws Exception {
        installTheme("com.ralrefen.theme.blue", "{\"cc\":{\"icon_color\":\"#0000FF\"}}");
        apply("com.ralrefen.theme.blue");
        // Overlay permission is granted only after the theme is applied, just before the service
        // that draws the control centre is created.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class,
                new Intent("ACTION_DRAW_CENTER")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        CardView brightness = service.get().controlCenter.findViewById(R.id.brightnessCard);
        // The JSON sets only cc.icon_color, so the brightness card's corner radius must stay at
        // R.dimen.radius.
        assertEquals(app.getResources().getDimension(R.dimen.radius), brightness.getRadius(), 0.01f);
        service.destroy();
    }

    @Test
    public void appliedThemePackageSuppliesTheValuesTheCodeReads() throws Exception {
        // The JSON has icon_style 1 and a red icon colour under cc, a background colour and corner
        // 8 under notification.background_mp, and dark_wallpaper true with dark_wallpaper_value
        // false under darkLight.
        installTheme("com.ralrefen.theme.red", "{\"cc\":{\"icon_style\":1,\"icon_color\":\"#FF0000\"},"
                + "\"notification\":{\"background_mp\":{\"background_color\":\"#112233\",\"background_corner\":8}},"
                + "\"darkLight\":{\"dark_wallpaper\":true,\"dark_wallpaper_value\":false}}");
        apply("com.ralrefen.theme.red");

        IconPackManager pack = IconPackManager.get();
        assertTrue(pack.customIconPack());
        assertEquals(1, pack.themeConfig.cc.icon_style);
        assertEquals(Color.RED, pack.themeConfig.cc.getIcon_color());
        // With dark_wallpaper_value false, the prefs must report a light wallpaper.
        assertFalse(LauncherPrefs.getInstance().isWallpaperDark());
        // The apk holds no image entries, yet getIc for ic_wifi must still return a drawable.
        assertNotNull(pack.themeConfig.cc.getIc(R.drawable.ic_wifi));
        ThemeBackground background = new ThemeBackground(app);
        background.setBg(pack.themeConfig.notification.getBackground_mp());
        // "#112233" has no alpha and is expected as 0xFF112233, fully opaque.
        assertEquals(0xFF112233, ((GradientDrawable) background.getBackground()).getColor().getDefaultColor());

        LauncherPrefs.getInstance().setHomePackage(app.getPackageName());
        // After the home package is set to the app itself and init runs again, there is no custom
        // pack and the icon colour returns to white.
        IconPackManager.init(true, false, false);
        assertFalse(IconPackManager.get().customIconPack());
        assertEquals(Color.WHITE, IconPackManager.get().themeConfig.cc.getIcon_color());
    }
}
