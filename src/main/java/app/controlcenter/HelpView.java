/*
 * Builds a single rounded, padded text card at the bottom of the screen. The card's colours follow
 * the dark-mode preference read once in the constructor. setUp then picks one of two instruction
 * strings and fills in the app's name, so it must be called before the card shows any text.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

import app.launcher.LauncherPrefs;
import util.DateFormatter;

/**
 * Instruction bar shown at the bottom over a system settings screen: step 1 tells the user to
 * allow modifying system settings, any other step to turn on the accessibility service.
 */
public class HelpView extends FrameLayout {

    private final TextView text;

    public HelpView(Context context) {
        super(context);
        text = new TextView(context);
        int pad = DateFormatter.dpToPx(context, 16);
        text.setPadding(pad, pad, pad, pad);
        // The theme is read only here, so a later dark-mode change needs a new HelpView to take
        // effect.
        boolean dark = LauncherPrefs.getInstance().isDarkMode();
        text.setTextColor(dark ? Color.WHITE : Color.BLACK);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dark ? 0xee222222 : 0xeeffffff);
        bg.setCornerRadius(pad);
        text.setBackground(bg);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, pad, pad, pad);
        addView(text, params);
    }

    public void setUp(int step) {
        String name = getContext().getString(R.string.app_name);
        // Only step 1 selects the write-settings text; 0, 2 and any other value all show the
        // accessibility text.
        text.setText(getContext().getString(step == 1 ? R.string.help_write_settings : R.string.help_accessibility, name));
    }
}
