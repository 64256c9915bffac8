/*
 * Shows three radio buttons and checks the one for the stored mode; on each change it stores the
 * new mode and posts a DarkModeEvent on the default EventBus.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrefen.openlauncher.R;

import org.greenrobot.eventbus.EventBus;

import app.launcher.DarkModeEvent;
import app.launcher.LauncherPrefs;

/**
 * Chooses the theme mode that LauncherPrefs.isDarkMode() reads: light, dark or following the
 * system.
 */
public class SettingsDarkMode extends AppCompatActivity {
    /**
     * A button's index is the mode number stored: 0 light, 1 dark, 2 system.
     */
    private static final int[] MODES = {R.id.modeLight, R.id.modeDark, R.id.modeSystem};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_dark_mode);
        RadioGroup group = findViewById(R.id.themeMode);
        // The check is made before the listener is set, so opening the screen stores and posts
        // nothing; a stored mode outside 0-2 throws here.
        group.check(MODES[LauncherPrefs.getInstance().getThemeMode()]);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int mode = 0; mode < MODES.length; mode++) {
                if (MODES[mode] == checkedId) {
                    // setThemeMode writes the theme-mode key.
                    LauncherPrefs.getInstance().setThemeMode(mode);
                    // The event is posted after the store, so subscribers that read the mode see
                    // the new one.
                    EventBus.getDefault().post(new DarkModeEvent("action_change_darkmode"));
                }
            }
        });
    }
}
