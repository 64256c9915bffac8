/*
 * Lists font styles. Each row shows the style's name set in its own regular typeface, a preview, a
 * pin toggle and a mark for the style currently in use. Pin state and the current typeface are
 * read from the ScreenInsets singleton using the style's enum name. Tapping a row reports the
 * style to StyleSelectListener. Tapping the pin flips the stored pin flag and rebinds every row.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.LauncherPrefs;

import com.alnolor.base.dao.BaseTypeface;
import com.ralrefen.openlauncher.R;

import databinding.ItemFontBinding;

import util.ScreenInsets;

import java.util.ArrayList;

public class TypefaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private StyleSelectListener listener;
    /**
     * The caller's list, held by reference; adapter positions index it directly.
     */
    private ArrayList<BaseTypeface.STYLE> styles;
    private Context context;

    public TypefaceAdapter(Context context, ArrayList<BaseTypeface.STYLE> styles, StyleSelectListener listener) {
        new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.styles = styles;
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    class TypefaceViewHolder extends RecyclerView.ViewHolder {
        private ItemFontBinding binding;

        public TypefaceViewHolder(ItemFontBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps from a holder no longer bound (-1) and from positions past the
                    // end of the list.
                    if (getBindingAdapterPosition() < 0 || styles.size() <= getBindingAdapterPosition()) {
                        return;
                    }
                    // Selection only notifies the listener. This adapter neither stores the choice
                    // nor rebinds, so the selected mark moves only after the caller refreshes it.
                    if (listener != null) {
                        listener.onStyleSelected(styles.get(getBindingAdapterPosition()));
                    }
                }
            });

            binding.pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getBindingAdapterPosition() < 0 || styles.size() <= getBindingAdapterPosition()) {
                        return;
                    }
                    // Reads the stored flag and writes its inverse, so a pinned style becomes
                    // unpinned and the reverse. The whole list is then rebound because pin icons
                    // are set only during binding.
                    boolean pinned = !ScreenInsets.getInstance().isPinned(styles.get(getBindingAdapterPosition()).name());
                    ScreenInsets.getInstance().setPinned(styles.get(getBindingAdapterPosition()).name(), pinned);
                    notifyDataSetChanged();
                }
            });

            // The tint is set once, when the holder is created, and only under the light theme.
            if (LauncherPrefs.getInstance().isLightTheme()) {
                binding.pinButton.setColorFilter(ContextCompat.getColor(context, R.color.item_icon_dark));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TypefaceViewHolder holder = (TypefaceViewHolder) viewHolder;
        BaseTypeface.STYLE style = styles.get(i);
        holder.binding.nameText.setText(style.getRealName());
        holder.binding.nameText.setTypeface(style.getRegular());
        holder.binding.previewText.setTypeface(style.getRegular());

        // Both branches set the pin icon, so a recycled row always shows its own style's state.
        if (ScreenInsets.getInstance().isPinned(style.name())) {
            holder.binding.pinButton.setImageResource(R.drawable.ic_pin_on);
        } else {
            holder.binding.pinButton.setImageResource(R.drawable.ic_pin_off);
        }

        // The style in use gets the mark, its own background and its own text colour whatever the
        // theme; other rows clear the mark and take their colours from the light or dark theme.
        if (ScreenInsets.getInstance().getCurrentTypeface().equals(style.name())) {
            holder.binding.selectedMark.setVisibility(View.VISIBLE);
            holder.binding.itemLayout.setBackgroundResource(R.drawable.bg_font_item_selected);
            holder.binding.nameText.setTextColor(ContextCompat.getColor(context, R.color.font_item_selected_text));
        } else {
            holder.binding.selectedMark.setVisibility(View.GONE);
            if (LauncherPrefs.getInstance().isLightTheme()) {
                holder.binding.itemLayout.setBackgroundResource(R.drawable.bg_font_item_unselected_a);
                holder.binding.nameText.setTextColor(ContextCompat.getColor(context, R.color.item_icon_dark));
            } else {
                holder.binding.itemLayout.setBackgroundResource(R.drawable.bg_font_item_unselected_b);
                holder.binding.nameText.setTextColor(ContextCompat.getColor(context, R.color.item_icon_light));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TypefaceViewHolder(ItemFontBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
}
