/*
 * Configures swipe handling for the notification list. Rows swipe toward the end edge and are
 * passed to the adapter to dismiss, and drag reordering is off.
 */
package app.launcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NotificationAdapter;

import com.ralrefen.openlauncher.model.NotificationEntry;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {
    private NotificationAdapter adapter;

    public SwipeTouchCallback(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh1, @NonNull RecyclerView.ViewHolder vh2) {
       // Returning false rejects every move, in line with long-press drag being disabled.
       return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) {
        // With a null adapter, a swipe reaches no dismiss call.
        if (adapter != null) {
            adapter.dismissItem(vh);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Section title rows and rows of view type -1 get no movement flags, so they cannot be
        // swiped. Every other row swipes only toward END.
        if (viewHolder.getItemViewType()== NotificationEntry.ITEM_TYPE.TITLE_OLD.ordinal() ||
                viewHolder.getItemViewType() == NotificationEntry.ITEM_TYPE.TITLE_GROUP.ordinal() ||
                viewHolder.getItemViewType() == -1) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, ItemTouchHelper.END);
    }

}
