/*
 * All drag state is static, so one drag runs at a time. showPopup arms dragOnMove; onTouch, which
 * sees every event, runs it once the finger passes the touch slop, starting a drag with movingTile
 * set. startDrag puts a copy of the item's icon on Home's drag layer; MOVE events move it, UP
 * places the item through drop, CANCEL gives up, and endDrag clears the state before telling Home
 * and the callback.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellContainer;

/**
 * Dragging items to Home's home page and the popup of a home-page item. A drag follows the
 * finger through Home.dispatchTouchEvent and drops the item into the home-page cell under it
 * (or the first free one).
 */
public final class HomeItemHelper {
    private static Item dragItem;
    private static DropCallback dropCallback;
    private static ImageView dragView;
    /**
     * Whether the views under the finger have already had their cancel during this drag; startDrag
     * resets it.
     */
    private static boolean touchCancelled;
    /** Set by showPopup until the gesture ends: moving the finger then drags the item. */
    private static Runnable dragOnMove;
    private static float downX, downY;
    /** The drag moves a home-page tile: a cancelled drag puts it back in its cell. */
    private static boolean movingTile;

    private HomeItemHelper() {
    }

    /** Told when a dragged item has been dropped on the home page. */
    public static class DropCallback {
        public void onDrop(Item item) {
        }
    }

    /** The two flags are passed by every caller as (true, false); their meaning is not shown. */
    public static void startDrag(Activity home, View source, Item item, DropCallback callback, boolean a, boolean b) {
        if (!(home instanceof Home))
            return;
        // A drag left over by a Home that went away is dropped.
        if (dragView != null && dragView.getParent() != null)
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        dragItem = item;
        dropCallback = callback;
        touchCancelled = false;
        movingTile = false;
        Drawable icon = item.getApp().getIcon();
        dragView = new ImageView(home);
        // A fresh drawable from the constant state means the copy's bounds do not disturb the
        // source icon.
        dragView.setImageDrawable(icon.getConstantState() != null ? icon.getConstantState().newDrawable() : icon);
        int size = LauncherPrefs.getInstance().getIconSize();
        int[] location = new int[2], layer = new int[2];
        source.getLocationInWindow(location);
        ((Home) home).getDragLayer().getLocationInWindow(layer);
        ((Home) home).getDragLayer().addView(dragView, new FrameLayout.LayoutParams(size, size));
        // Both locations are in window coordinates, so their difference puts the copy over the
        // source inside the layer: source at (300, 900) and layer at (0, 80) give (300, 820).
        dragView.setX(location[0] - layer[0]);
        dragView.setY(location[1] - layer[1]);
        ((Home) home).onDragStart();
    }

    public static boolean isDragging() {
        return dragItem != null;
    }

    /** Moves the dragged icon with the finger and drops it on release. True while a drag runs. */
    public static boolean onTouch(Home home, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture clears a dragOnMove left by an earlier popup, so only movement within
            // the long-press gesture itself can start a drag.
            dragOnMove = null;
            downX = event.getX();
            downY = event.getY();
        } else if (dragOnMove != null && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(home).getScaledTouchSlop()) {
            // Runs once per gesture, when the finger has moved farther than the touch slop from
            // where it went down.
            dragOnMove.run();
            dragOnMove = null;
        }
        if (dragItem == null)
            return false;
        if (!touchCancelled) {
            // The views under the finger lose the gesture, so the long press ends in no click.
            touchCancelled = true;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            home.getDragLayer().dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int[] layer = new int[2];
                home.getDragLayer().getLocationInWindow(layer);
                // The event is taken in window coordinates, like the layer's location, and the
                // icon is centred under the finger.
                dragView.setX(event.getX() - layer[0] - dragView.getWidth() / 2f);
                dragView.setY(event.getY() - layer[1] - dragView.getHeight() / 2f);
                break;
            case MotionEvent.ACTION_UP:
                endDrag(home, drop(home, event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(home, false);
                break;
        }
        return true;
    }

    private static boolean drop(Home home, float x, float y) {
        CellContainer page = home.getHomePage();
        int[] location = new int[2];
        page.getLocationInWindow(location);
        int[] cell = page.cellAt(x - location[0], y - location[1]);
        if (cell == null || !page.isFree(cell[0], cell[1]))
            cell = page.findFreeCell();
        // A full page fails the drop before the item's x and y are touched, so a moved tile keeps
        // its old cell.
        if (cell == null)
            return false;
        dragItem.setX(cell[0]);
        dragItem.setY(cell[1]);
        home.addHomeItem(dragItem);
        return true;
    }

    private static void endDrag(Home home, boolean dropped) {
        // The state is cleared before Home and the callback hear of it, so isDragging is already
        // false inside them.
        Item item = dragItem;
        DropCallback callback = dropCallback;
        home.getDragLayer().removeView(dragView);
        dragItem = null;
        dropCallback = null;
        dragView = null;
        // A moved tile whose drop failed or was cancelled goes back with its unchanged x and y.
        if (!dropped && movingTile)
            home.addHomeItem(item);
        if (dropped && callback != null)
            callback.onDrop(item);
        home.onDragEnd(dropped);
    }

    /**
     * The long-press popup of a home-page item: remove it, or open the app's system info. Moving
     * the finger instead closes it and drags the item off its cell.
     */
    public static void showPopup(Activity home, View anchor, Item item, DropCallback callback, boolean a, boolean b) {
        PopupMenu popup = new PopupMenu(home, anchor);
        popup.getMenu().add(0, 1, 0, R.string.home_remove);
        popup.getMenu().add(0, 2, 1, R.string.home_app_info);
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == 1 && home instanceof Home) {
                ((Home) home).removeHomeItem(anchor);
            } else if (menuItem.getItemId() == 2) {
                home.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + item.getApp().getPackageName())));
            }
            return true;
        });
        popup.show();
        // startDrag reads the anchor's location, so the anchor leaves the page only after it;
        // movingTile is set last because startDrag resets it.
        dragOnMove = () -> {
            popup.dismiss();
            startDrag(home, anchor, item, callback, a, b);
            ((Home) home).getHomePage().removeView(anchor);
            movingTile = true;
        };
    }
}
