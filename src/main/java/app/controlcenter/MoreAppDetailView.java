/*
 * Shows one promoted app as a row with an icon, title, description and divider, tinted for dark or
 * light mode. Tapping the row opens that app if it is installed, and otherwise opens
 * MoreAppActivity with the item. setItem binds the data, sets the click and then applies the
 * colours; it relies on the binding inflated in the constructor.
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

import databinding.MoreAppDetailBinding;

import app.launcher.LauncherPrefs;

public class MoreAppDetailView extends FrameLayout {

    public MoreAppDetailBinding binding;

    public MoreAppDetailView(Context context) {
        super(context);
        inflateBinding();
    }

    private void inflateBinding() {
        binding = MoreAppDetailBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row takes the full width and the
        // height of its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        addView(binding.getRoot(), params);
    }

    public void updateColors() {
        // Reads the dark-mode preference at call time. Call it again after the mode changes,
        // because the colours do not update on their own.
        if (LauncherPrefs.getInstance().isDarkMode()) {
            binding.description.setTextColor(ContextCompat.getColor(getContext(), R.color.item_text_secondary_dark));
            binding.actionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.item_icon_dark));
            binding.divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_divider_dark));
        } else {
            binding.description.setTextColor(ContextCompat.getColor(getContext(), R.color.item_text_secondary_light));
            binding.actionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.item_icon_light));
            binding.divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_divider_light));
        }
    }

    public void setItem(final BaseConfig.more_apps item) {
        if (item == null || binding == null) return;

        // An empty icon URL skips the load, so the image view keeps whatever it already showed.
        if (!TextUtils.isEmpty(item.getIcon())) {
            Picasso.get().load(item.getIcon()).into(binding.icon);
        }
        binding.title.setText(item.getTitle());
        binding.description.setText(item.getDescription());

        final BaseConfig.more_apps moreApp = item;
        binding.itemRoot.setOnClickListener(v -> {
            Intent myAppIntent = getContext().getPackageManager().getLaunchIntentForPackage(moreApp.getPackagename());
            // Opens the installed app only when a launch intent exists and resolves to an
            // activity. NEW_TASK is needed when the context is not an Activity.
            if (myAppIntent != null && myAppIntent.resolveActivity(getContext().getPackageManager()) != null) {
                myAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(myAppIntent);
            } else {
                Intent intent = new Intent(getContext(), MoreAppActivity.class);
                // The item itself is passed as the extra, so MoreAppActivity reads it under the
                // key more_app.
                intent.putExtra("more_app", moreApp);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        updateColors();
    }
}
