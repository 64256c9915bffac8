/*
 * Callbacks from a category list: a row is selected, a drag is requested from its handle, or its
 * action button is tapped.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import category.AppCategory;

public interface ReorderInteractionListener {
    void onItemSelected(AppCategory category);

    void onStartDrag(RecyclerView.ViewHolder holder);

    void onItemAction(AppCategory category);
}
