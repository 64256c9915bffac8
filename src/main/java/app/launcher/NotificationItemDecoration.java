/*
 * Two constructors fix the pixel margins once, and getItemOffsets applies them to every row after
 * position 0. The dp constructor converts with the system display density, the Context one with
 * that context's: margins 6 and 4 at density 3 give 18 and 12 px.
 */
package app.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space above and below each notification row; the header row (position 0) gets none.
 */
public class NotificationItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;

    /** Margins in dp, as a theme gives them. */
    public NotificationItemDecoration(int marginTop, int marginBottom) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        top = Math.round(marginTop * density);
        bottom = Math.round(marginBottom * density);
    }

    public NotificationItemDecoration(Context context) {
        // Both margins are 4 dp, e.g. 11 px at density 2.75.
        top = bottom = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.set(0, top, 0, bottom);
    }
}
