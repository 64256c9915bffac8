/*
 * Shows a progress spinner while a background task stores the chosen theme package and sets the
 * icon packs up again. It then returns to the UI thread to restart both overlay drawings. Finally
 * it closes, either back to its caller or to this app's home screen, depending on the "settings"
 * extra.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeSettings;

import app.launcher.LauncherPrefs;
import base.BaseActivity;
import util.BackgroundExecutor;

/**
 * Makes the theme package "packageName" (named "label") the theme in use and redraws the overlays.
 * With "settings" it returns to the screen that opened it; otherwise it goes to Home.
 */
public class ApplyThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra("packageName");
        // Without a package there is nothing to apply, so the screen closes before showing
        // anything.
        if (pkg == null) {
            finish();
            return;
        }
        setTitle(getIntent().getStringExtra("label"));
        setContentView(new ProgressBar(this));
        // The steps run in this order off the UI thread: storing is switched to immediate, the
        // package is stored, and the icon packs are released and set up again only after that. The
        // UI is touched only through runOnUiThread.
        BackgroundExecutor.execute(() -> {
            LauncherPrefs.getInstance().setSaveImmediately(true);
            LauncherPrefs.getInstance().setHomePackage(pkg);
            IconPackManager.release(true);
            ThemeSettings.get().usingBack(false);
            IconPackManager.init(true, false, false);
            runOnUiThread(this::onApplied);
        });
    }

    private void onApplied() {
        // Both overlays are drawn again so they take the new theme.
        OverlayService.startServiceExt(this, "ACTION_DRAW_TOUCH");
        OverlayService.startServiceExt(this, "ACTION_DRAW_CENTER");
        if (!getIntent().getBooleanExtra("settings", false)) {
            // Limited to this app's own package, so this launcher's Home opens rather than a
            // chooser; NEW_TASK lets it start from this screen's task.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }
}
