/*
 * Shows theme entries from the public items list, each as a name with a thumbnail loaded by Glide.
 * A tap reports the entry's id to the PageEventListener. The click handler reads the listener
 * field at tap time, so setListener takes effect even for rows already on screen.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.bumptech.glide.Glide;

import databinding.ItemThemeBinding;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ThemeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Public and filled directly by callers; this adapter sends no change notice of its own.
     */
    public ArrayList<ThemeCategory.ThemeItem> items = new ArrayList<>();
    private PageEventListener listener;

    public ThemeItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ThemeItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThemeItemViewHolder(ItemThemeBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    class ThemeItemViewHolder extends RecyclerView.ViewHolder {
        private ItemThemeBinding binding;

        public ThemeItemViewHolder(ItemThemeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps from a holder no longer bound (-1) and from positions past the
                    // end of the list.
                    if (items.size() <= getBindingAdapterPosition() || getBindingAdapterPosition() < 0) {
                        return;
                    }
                    if (listener != null) {
                        // Only the entry's id is passed on, not its position or the entry itself.
                        listener.onPageSelected(items.get(getBindingAdapterPosition()).getId());
                    }
                }
            });
        }
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ThemeItemViewHolder holder = (ThemeItemViewHolder) viewHolder;
        ThemeCategory.ThemeItem item = items.get(i);
        holder.binding.name.setText(item.getName());
        // The placeholder shows while the thumbnail loads. Glide is bound to the application
        // rather than the row's context, so the request is not tied to a screen's lifecycle.
        Glide.with(Application.get()).load(item.getThumb()).apply(new RequestOptions().placeholder(R.drawable.placeholder_theme_thumb)).into(holder.binding.thumbnail);
    }
}
