/*
 * Shows a list of apps as rows with an icon and a label. A row shows the header letter only when
 * its first character differs from the row above. It gets a divider only when the row below shares
 * its first character. A tap launches the app and a long press starts a drag onto the home screen,
 * and both then tell the optional listener. Callers fill the list returned by getApps. The adapter
 * never sorts the list or sends change notifications itself.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import databinding.AppItemBinding;

import java.util.ArrayList;

import app.launcher.AppLauncher;
import app.launcher.HomeItemHelper;
import app.launcher.LauncherPrefs;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Mutable and handed out as is by getApps, so callers edit it in place and must notify the
     * adapter of changes themselves.
     */
    private ArrayList<App> apps = new ArrayList<>();
    /**
     * Optional hook run after a launch and after a long press; when null, nobody is told.
     */
    private OnAppActionListener listener;

    public interface OnAppActionListener {
        void onAppAction();
    }

    public AppAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        App app = apps.get(position);
        // An empty or null label gives a blank letter, and getFirstChar is not called for it here.
        if (TextUtils.isEmpty(app.getLabel())) {
            appHolder.binding.tvLetter.setText("");
        } else {
            appHolder.binding.tvLetter.setText(app.getFirstChar());
        }
        appHolder.binding.ivIcon.setImageDrawable(app.getIcon());
        appHolder.binding.tvLabel.setText(app.getLabel());

        // Only the first row of each run with the same first character shows its letter. For first
        // characters A, A, B, rows 0 and 2 show a letter and row 1 hides it.
        if (position == 0) {
            appHolder.binding.tvLetter.setVisibility(View.VISIBLE);
        } else {
            if (apps.get(position - 1).getFirstChar().equals(app.getFirstChar()))
                appHolder.binding.tvLetter.setVisibility(View.GONE);
            else
                appHolder.binding.tvLetter.setVisibility(View.VISIBLE);
        }

        // A divider appears only between two rows of the same run. For A, A, B, row 0 gets a
        // divider, row 1 does not because B follows, and the last row never does.
        if (position == apps.size() - 1) {
            appHolder.binding.divider.setVisibility(View.GONE);
        } else {
            if (apps.get(position + 1).getFirstChar().equals(app.getFirstChar()))
                appHolder.binding.divider.setVisibility(View.VISIBLE);
            else
                appHolder.binding.divider.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(AppItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        private AppItemBinding binding;

        public AppViewHolder(AppItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is negative while the holder has no adapter position. The size
                    // check stops an index past the end if the list was changed without a
                    // notification.
                    if (getBindingAdapterPosition() < 0) return;
                    if (apps.size() <= getBindingAdapterPosition()) return;
                    AppLauncher.launchApp(context, apps.get(getBindingAdapterPosition()), binding.ivIcon);
                    if (listener != null)
                        listener.onAppAction();
                }
            });
            binding.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning the helper's false reports the long press as not consumed.
                    return onAppLongClick(binding, v);
                }
            });
            // The label colour is read once when the holder is created, so a later preference
            // change shows only on holders created after it.
            binding.tvLabel.setTextColor(LauncherPrefs.getInstance().getLabelColor());
        }

        private boolean onAppLongClick(AppItemBinding binding, View v) {
            if (getBindingAdapterPosition() < 0) return false;
            if (apps.size() <= getBindingAdapterPosition()) return false;

            // The drag starts only while a Home instance exists, but the listener below is told
            // either way.
            if (Home.instance != null)
                HomeItemHelper.startDrag(Home.instance, binding.ivIcon, Item.newAppItem(apps.get(getBindingAdapterPosition())), new HomeItemHelper.DropCallback() {
                }, true, false);
            if (listener != null)
                listener.onAppAction();
            return false;
        }
    }
}
