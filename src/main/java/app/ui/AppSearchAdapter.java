/*
 * Shows the top app search results as a short list, capped at four rows collapsed or eight
 * expanded, taken from the shared apps list that callers fill through getApps. A tap launches the
 * app, records the launch in the usage tracker and then tells the SimpleCallback listener the
 * search is done. A long press starts a drag of a new home item built from the app, bracketed by
 * the home screen's drag start and drag end hooks. The first row gets a theme-dependent background
 * unless highlightFirst is set.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.AppLauncher;
import app.launcher.HomeItemHelper;
import app.launcher.LauncherPrefs;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import databinding.ItemSearchAppBinding;

import java.util.ArrayList;

public class AppSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Public, so callers can read or set it directly; setListener overwrites it with the saved
     * search-expanded preference.
     */
    public boolean expanded = false;
    /**
     * Handed out by reference through getApps, so callers change it in place; this adapter
     * announces no such change itself.
     */
    private ArrayList<App> apps = new ArrayList<>();
    private boolean highlightFirst;
    private SimpleCallback listener;

    public AppSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Flips between the four-row and eight-row caps, rebinds everything and returns the new state.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
        return expanded;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    /**
     * Rebinds all rows because the flag decides whether row 0 gets the first-item background.
     */
    public void setHighlightFirst(boolean highlight) {
        this.highlightFirst = highlight;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AppViewHolder(ItemSearchAppBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private ItemSearchAppBinding binding;

        public AppViewHolder(ItemSearchAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder no longer bound reports -1, and a shrunk list can leave a position
                    // past its end; either way the tap is ignored instead of indexing out of
                    // range.
                    if (apps.size() <= getBindingAdapterPosition() || getBindingAdapterPosition() < 0) {
                        return;
                    }
                    App app = apps.get(getBindingAdapterPosition());
                    AppLauncher.launch(context, app);
                    // Usage is recorded after the launch call, and the listener runs last, after
                    // both.
                    Application.getInstance().usageTracker.track(app.getPackageName(), "2");
                    if (listener != null) {
                        listener.onDone();
                    }
                }
            });
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (apps.size() <= getBindingAdapterPosition() || getBindingAdapterPosition() < 0) {
                        return false;
                    }
                    // Home.instance can be null, and the drag hooks are skipped in that case.
                    Home home = Home.instance;
                    if (home != null) {
                        home.onDragStart();
                    }
                    App app = apps.get(getBindingAdapterPosition());

                    // The context is cast to Activity, so a long press works only when this
                    // adapter was built with an Activity context.
                    HomeItemHelper.startDrag((Activity) context, view, Item.newAppItem(app), new HomeItemHelper.DropCallback() {
                        @Override
                        public void onDrop(Item item) {
                            Home home = Home.instance;
                            if (home != null) {
                                home.onDragEnd(true);
                            }
                        }
                    }, true, false);

                    // Returns false, which leaves the long press unconsumed even though a drag has
                    // been started.
                    return false;
                }
            });
            binding.label.setTextColor(LauncherPrefs.getInstance().getLabelColor());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        App app = apps.get(i);
        holder.binding.appView.setApp(app);
        holder.binding.label.setText(app.getLabel());
        // Row 0 is highlighted only while highlightFirst is false. Every other row, and row 0 with
        // the flag on, has its background cleared so a recycled holder does not keep the
        // highlight.
        if (!highlightFirst && i == 0) {
            if (Application.getInstance().isDarkMode()) {
                holder.binding.itemLayout.setBackgroundResource(R.drawable.bg_search_first_item_dark);
            } else {
                holder.binding.itemLayout.setBackgroundResource(R.drawable.bg_search_first_item_light);
            }
        } else {
            holder.binding.itemLayout.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 10 results the list shows 4 rows collapsed or 8 expanded; with 3 results
        // it shows 3 either way.
        return expanded ? Math.min(apps.size(), 8) : Math.min(apps.size(), 4);
    }

    public void setListener(SimpleCallback callback) {
        this.listener = callback;
        // Restoring the saved state sends no notify, so a list already on screen keeps its old row
        // count until its next refresh.
        expanded = LauncherPrefs.getInstance().isSearchExpanded();
    }
}
