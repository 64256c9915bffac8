/*
 * Shows one image per string in the public urls list, loading each into its row with Glide; a tap
 * on a row is taken but does nothing.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrefen.openlauncher.Application;

import databinding.ItemImageBinding;

import java.util.ArrayList;

public class ImageUrlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Public and filled directly by callers, who must signal changes, because this adapter never
     * notifies on its own.
     */
    public ArrayList<String> urls = new ArrayList<>();

    public ImageUrlAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(ItemImageBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ItemImageBinding binding;

        public ImageViewHolder(ItemImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Setting a listener makes the row clickable, but the handler is empty, so a tap has
            // no effect.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        // Glide is bound to the application object rather than to the row's context, so the load
        // is not tied to a screen's lifecycle. Loading into the same view replaces a recycled
        // row's earlier request.
        Glide.with(Application.get()).load(urls.get(i)).into(holder.binding.image);
    }
}
