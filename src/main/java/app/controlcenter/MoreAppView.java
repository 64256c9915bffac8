/*
 * Compact version of the promoted app row with only the icon and title. It shares the same tap
 * behaviour, opening the installed app or falling back to MoreAppActivity, and the same dark or
 * light tinting.
 */
package app.controlcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.alnolor.base.dao.BaseConfig;
import com.squareup.picasso.Picasso;

import databinding.MoreAppBinding;

import app.launcher.LauncherPrefs;

public class MoreAppView extends FrameLayout {

    public MoreAppBinding binding;

    public MoreAppView(Context context) {
        super(context);
        inflateBinding();
    }

    private void inflateBinding() {
        binding = MoreAppBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        addView(binding.getRoot(), params);
    }

    public void updateColors() {
        // Only the action icon and the divider are tinted, and the colours follow the dark-mode
        // preference read at each call.
        if (LauncherPrefs.getInstance().isDarkMode()) {
            binding.actionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.item_icon_dark));
            binding.divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_divider_dark));
        } else {
            binding.actionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.item_icon_light));
            binding.divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_divider_light));
        }
    }

    public void setItem(final BaseConfig.more_apps item) {
        if (item == null || binding == null) return;

        // With an empty icon URL nothing is loaded, and any previous image stays.
        if (!TextUtils.isEmpty(item.getIcon())) {
            Picasso.get().load(item.getIcon()).into(binding.icon);
        }
        binding.title.setText(item.getTitle());

        final BaseConfig.more_apps moreApp = item;
        // Launches the installed app when its launch intent resolves; otherwise opens
        // MoreAppActivity with the item under more_app. NEW_TASK lets this start from a
        // non-Activity context.
        binding.itemRoot.setOnClickListener(v -> {
            Intent myAppIntent = getContext().getPackageManager().getLaunchIntentForPackage(moreApp.getPackagename());
            if (myAppIntent != null && myAppIntent.resolveActivity(getContext().getPackageManager()) != null) {
                myAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(myAppIntent);
            } else {
                Intent intent = new Intent(getContext(), MoreAppActivity.class);
                intent.putExtra("more_app", moreApp);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        // Applied last, so the colours match the current mode each time an item is bound.
        updateColors();
    }
}
