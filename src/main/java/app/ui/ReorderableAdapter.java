/*
 * Shows a list of app categories that can be reordered by dragging and acted on row by row. The
 * caller's list is kept by reference, so swapItems reorders the same list the caller holds and
 * reports the move to RecyclerView. Touching a row's drag handle asks the
 * ReorderInteractionListener to start a drag. Tapping the row reports it as selected, and the
 * action button reports its own event. Each handler looks up the category by the holder's current
 * position.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.R;

import app.launcher.LauncherPrefs;

import category.AppCategory;

import databinding.ItemCategoryBinding;

import util.Logger;

import java.util.ArrayList;
import java.util.Random;

public class ReorderableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with the constructor's caller; it is stored by assignment, not copied.
     */
    private ArrayList<AppCategory> items;
    private ReorderInteractionListener listener;

    public ReorderableAdapter(Context context, ArrayList<AppCategory> items) {
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    /**
     * Removes the entry at the source position and inserts it at the target, so the entries in
     * between shift by one. Example: [A,B,C,D] moving 0 to 2 gives [B,C,A,D].
     */
    public void swapItems(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Both holders must still be bound; a position of -1 would make remove or add throw.
        int fromPos = from.getBindingAdapterPosition();
        int toPos = to.getBindingAdapterPosition();
        items.add(toPos, items.remove(fromPos));
        // Reports a single move instead of rebinding the whole list.
        notifyItemMoved(fromPos, toPos);
    }

    public void setListener(ReorderInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ReorderViewHolder extends RecyclerView.ViewHolder {
        private ItemCategoryBinding binding;

        public ReorderViewHolder(ItemCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this::onRootClick);
            binding.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only the initial press triggers the drag request, so it fires as soon as the
                    // handle is touched, without waiting for a long press.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.onStartDrag(ReorderViewHolder.this);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the view still gets the rest
                    // of the gesture.
                    return false;
                }
            });
            binding.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps from a holder that is no longer bound (-1) or from a position
                    // past the end of the list.
                    if (getBindingAdapterPosition() < 0 || items.size() <= getBindingAdapterPosition()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemAction(items.get(getBindingAdapterPosition()));
                    }
                }
            });

            // Under the light theme, the action icon, drag handle and divider switch to their dark
            // colours. This runs once per holder at creation, so a theme change shows only on
            // holders created afterwards.
            if (LauncherPrefs.getInstance().isLightTheme()) {
                binding.actionButton.setColorFilter(ContextCompat.getColor(context, R.color.item_icon_dark));
                binding.dragHandle.setColorFilter(ContextCompat.getColor(context, R.color.item_text_secondary_dark));
                binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.item_divider_dark));
            }
        }

        private void onRootClick(View view) {
            if (getBindingAdapterPosition() < 0 || items.size() <= getBindingAdapterPosition()) {
                return;
            }
            if (listener != null) {
                listener.onItemSelected(items.get(getBindingAdapterPosition()));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ReorderViewHolder holder = (ReorderViewHolder) viewHolder;
        AppCategory item = items.get(i);

        holder.binding.title.setText(item.getName());
        holder.binding.icon.setImageResource(item.getIconResId());
        // A new colour is drawn on every bind, so a row can change colour when it is rebound; each
        // channel falls between 0 and 254. Any failure, such as a background that is not a
        // GradientDrawable, is logged, and the row keeps its current background.
        try {
            // Each icon background gets a random color
            ((GradientDrawable) holder.binding.icon.getBackground()).setColor(Color.rgb(new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255)));
        } catch (Exception e) {
            Logger.log("onBindViewHolder", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReorderViewHolder(ItemCategoryBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
}
