/*
 * Shows a list of apps to pick for one category. Every app whose category id equals the id given
 * to the constructor is marked with a check and a highlighted icon background. A tap reports only
 * the row position to the listener, leaving the caller to look up and change the item. The marks
 * update only when the adapter is rebound. Icon and check sizes come from the icon size preference
 * and are applied once per holder.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.LauncherPrefs;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.model.AlSelectItem;
import com.ralrefen.openlauncher.model.App;

import databinding.ItemSelectAppBinding;

import util.Logger;

import java.util.ArrayList;

public class SelectableAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AlSelectItem> items;
    private AppClickListener listener;
    /**
     * The category being edited; rows whose app already has this id are shown as selected.
     */
    private int categoryId;

    public SelectableAppAdapter(ArrayList<AlSelectItem> apps, int categoryId) {
        this.items = apps;
        this.categoryId = categoryId;
    }

    @Override
    public SelectableAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectableAppViewHolder(ItemSelectAppBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    class SelectableAppViewHolder extends RecyclerView.ViewHolder {
        private ItemSelectAppBinding binding;

        public SelectableAppViewHolder(ItemSelectAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder no longer bound reports -1; positions past the end of the list are
                    // ignored as well.
                    if (getBindingAdapterPosition() < 0) {
                        return;
                    }
                    if (getBindingAdapterPosition() < items.size()) {
                        if (listener != null) {
                            listener.onAppClick(getBindingAdapterPosition());
                        }
                    }
                }
            });

            try {
                // The casts require the icon and check mark to sit in a RelativeLayout; any
                // failure is logged, and the layout's own sizes remain.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.icon.getLayoutParams();
                params.width = LauncherPrefs.getInstance().getIconSize();
                params.height = LauncherPrefs.getInstance().getIconSize();
                binding.icon.setLayoutParams(params);

                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) binding.checkMark.getLayoutParams();
                // The check mark is the icon size divided by 2.5, truncated; for example, a 120 px
                // icon gives a 48 px mark.
                iconParams.width = (int) (LauncherPrefs.getInstance().getIconSize() / 2.5f);
                iconParams.height = (int) (LauncherPrefs.getInstance().getIconSize() / 2.5f);
                binding.checkMark.setLayoutParams(iconParams);
            } catch (Exception e) {
                Logger.log("AppSearchViewHolder 1", e);
            }
        }
    }

    public void setListener(AppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SelectableAppViewHolder holder = (SelectableAppViewHolder) viewHolder;
        App app = items.get(i).getApp();
        holder.binding.icon.setImageDrawable(app.getIcon());
        holder.binding.label.setText(app.getLabel());

        try {
            // Both branches set visibility and background, so a recycled row does not keep an
            // earlier mark.
            if (app.getCategoryId() == categoryId) {
                holder.binding.checkMark.setVisibility(View.VISIBLE);
                holder.binding.icon.setBackgroundResource(R.drawable.bg_app_icon_selected);
            } else {
                holder.binding.checkMark.setVisibility(View.GONE);
                holder.binding.icon.setBackground(null);
            }
        } catch (Exception e) {
            // A failure here is logged, and the row keeps whatever mark and background it had.
            Logger.log("onBindViewHolder", e);
        }
    }
}
