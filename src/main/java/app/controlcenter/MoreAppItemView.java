/*
 * Shows one more_apps entry: Picasso loads its icon, the text views take its title and
 * description, and the action button launches the app if installed or otherwise opens
 * MoreAppActivity with the entry. Its background follows the dark-mode preference.
 */
package app.controlcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.alnolor.base.dao.BaseConfig;
import com.squareup.picasso.Picasso;

import app.launcher.LauncherPrefs;

import databinding.MoreAppItemBinding;

public class MoreAppItemView extends FrameLayout {

    /**
     * Public and created in the constructor, so callers may reach the views directly.
     */
    public MoreAppItemBinding binding;

    public MoreAppItemView(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        binding = MoreAppItemBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        addView(binding.getRoot(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reads the preference on each call, so it must run again to follow a later dark-mode change;
     * setItem runs it at the end.
     */
    public void updateBackground() {
        if (LauncherPrefs.getInstance().isDarkMode())
            binding.backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_divider_dark));
        else
            binding.backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_divider_light));
    }

    public void setItem(final BaseConfig.more_apps item) {
        // A null item changes nothing; an empty icon URL leaves whatever image the icon view
        // already had.
        if (item == null || binding == null) return;
        if (!TextUtils.isEmpty(item.getIcon()))
            Picasso.get().load(item.getIcon()).into(binding.iconView);
        binding.titleText.setText(item.getTitle());
        binding.descriptionText.setText(item.getDescription());

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch intent is null when the package is not installed or has no launchable
                // activity, which sends the click to MoreAppActivity instead.
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(item.getPackagename());
                if (intent != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    Intent intent2gp = new Intent(getContext(), MoreAppActivity.class);
                    // The whole entry travels as the "more_app" extra for MoreAppActivity to read
                    // back.
                    intent2gp.putExtra("more_app", item);
                    getContext().startActivity(intent2gp);
                }
            }
        });

        updateBackground();
    }

}
