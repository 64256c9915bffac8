/*
 * Shows a list of app categories, each row holding a name and a CategoryFolder preview. The folder
 * listener is handed to each folder when its holder is created. On every bind the folder gets its
 * category and is brought in line with the folder colour from LauncherPrefs.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import databinding.CategoryItemBinding;

import java.util.ArrayList;

import category.AppCategory;

import app.launcher.LauncherPrefs;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is copied into each folder only in the holder constructor. Set it before the
     * RecyclerView creates holders, or earlier folders keep the old value.
     */
    private CategoryFolder.CategoryFolderListener categoryListener;
    private Context context;
    /**
     * Mutable and returned as is by getCategories; callers fill it and notify the adapter.
     */
    private ArrayList<AppCategory> categories = new ArrayList<>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<AppCategory> getCategories() {
        return categories;
    }

    public void setCategoryListener(CategoryFolder.CategoryFolderListener listener) {
        this.categoryListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        AppCategory category = categories.get(position);
        categoryHolder.binding.tvName.setText(category.getName());
        categoryHolder.binding.categoryFolder.setCategoryItem(category);

        // The folder is redrawn only when its stored colour differs from the preference. A colour
        // change then shows on the next bind without invalidating on every bind.
        if (categoryHolder.binding.categoryFolder.color != LauncherPrefs.getInstance().getCategoryFolderColor()) {
            categoryHolder.binding.categoryFolder.color = LauncherPrefs.getInstance().getCategoryFolderColor();
            categoryHolder.binding.categoryFolder.invalidate();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(CategoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private CategoryItemBinding binding;

        public CategoryViewHolder(CategoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.categoryFolder.setCategoryFolderListener(categoryListener);
            // Like the folder listener, the text colour is set once per holder, not on each bind.
            binding.tvName.setTextColor(LauncherPrefs.getInstance().getLabelColor());
        }
    }
}
