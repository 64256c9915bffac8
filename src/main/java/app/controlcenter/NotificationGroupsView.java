/*
 * Shows one row per notification group in a vertical strip, rebuilding every row from the public
 * groups list on each change. addNotification and onNotificationPosted edit groups and then call
 * refresh, which redraws the rows and notifies the LockScreenExtListener. clearAll redraws without
 * notifying the listener. onMeasure caps the strip's height so that, together with the header
 * height the owner passes in, it fits inside the parent.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.model.NotificationEntry;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.widget.BlurViewNotification;

import java.util.ArrayList;

/**
 * The lock panel's strip of recent app groups: one compact row (icon, title, count) per entry of
 * {@link #groups}, on a blurred background. Hidden while empty.
 */
public class NotificationGroupsView extends LinearLayout {
    /**
     * Newest app first; each entry holds that app's notifications, and the view hides itself once
     * the list is empty.
     */
    public ArrayList<NotificationEntry> groups = new ArrayList<>();
    private LockScreenExtListener listener;
    /**
     * 0 means no header is known yet, and onMeasure then applies no cap.
     */
    private int headerHeight = 0;

    public NotificationGroupsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setLockScreenExtListener(LockScreenExtListener listener) {
        this.listener = listener;
    }

    /** The header's height: the strip never grows over it. */
    public void setHeaderHeight(int height) {
        if (headerHeight == height) return;
        headerHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View parent = (View) getParent();
        // Example: parent 2000 px, header 500 px gives max 1500; an EXACTLY or AT_MOST spec of
        // 1200 lowers it to 1200, and the result is passed on as AT_MOST. No cap applies unless
        // the parent is taller than the header.
        if (headerHeight > 0 && parent != null && parent.getHeight() > headerHeight) {
            int max = parent.getHeight() - headerHeight;
            if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) max = Math.min(max, MeasureSpec.getSize(heightSpec));
            heightSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Redraws the rows from groups and tells the listener the strip changed. */
    public void refresh() {
        showGroups();
        if (listener != null) listener.onChanged();
    }

    /** A new notification joins its app's group in the strip, or starts one at the top. */
    public void addNotification(StatusBarNotification sbn) {
        for (NotificationEntry group : groups) {
            // Groups are matched by package name, so each app has at most one row.
            if (group.getPackageName().equals(sbn.getPackageName())) {
                group.addSbn(sbn);
                refresh();
                return;
            }
        }
        groups.add(0, new NotificationEntry(sbn));
        refresh();
    }

    /** A posted or removed notification: its copy in the strip is replaced, or dropped when no longer active. */
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationServiceCustom service = NotificationServiceCustom.myService;
        // Asks the service whether this key is still active; if the service is null the
        // notification counts as removed.
        StatusBarNotification[] active = service == null ? null : service.getActiveNotifications(new String[]{sbn.getKey()});
        boolean isActive = active != null && active.length > 0;
        boolean changed = false;
        // Iterates over a copy because emptied groups are removed from groups inside the loop.
        for (NotificationEntry group : new ArrayList<>(groups)) {
            // Walks backwards so that removing at index i does not skip the next item.
            for (int i = group.getList().size() - 1; i >= 0; i--) {
                if (!group.getList().get(i).getKey().equals(sbn.getKey())) continue;
                changed = true;
                if (isActive) group.getList().set(i, sbn);
                else group.getList().remove(i);
            }
            // Any group left with no notifications is dropped, even one this call did not touch.
            if (group.getList().isEmpty()) groups.remove(group);
        }
        if (changed) refresh();
    }

    /** Empties the strip (fading it out first when animated) without reloading the list. */
    public void clearAll(boolean animate) {
        groups.clear();
        if (animate && getVisibility() == VISIBLE) {
            // After the fade, alpha is restored to 1 so the next rows show; showGroups then hides
            // the now-empty strip.
            animate().alpha(0f).withEndAction(() -> {
                setAlpha(1f);
                showGroups();
            }).start();
        } else {
            showGroups();
        }
    }

    private void showGroups() {
        // Rows are rebuilt from scratch on every call, so nothing stale survives a change to
        // groups.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (NotificationEntry group : groups) {
            FrameLayout row = new FrameLayout(getContext());
            row.addView(new BlurViewNotification(getContext(), null));
            LinearLayout content = new LinearLayout(getContext());
            content.setGravity(Gravity.CENTER_VERTICAL);
            // Sizes are in dp scaled by density; at density 2.75, 12 dp becomes 33 px and the 24
            // dp icon becomes 66 px.
            content.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(group.getIcon());
            content.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            // The message stands in when the group's title is empty.
            CharSequence title = TextUtils.isEmpty(group.getTitle()) ? group.getMsg() : group.getTitle();
            int count = group.getList().size();
            // A group of 3 shows as "3  " followed by the title; a single notification shows the
            // title alone.
            text.setText(count > 1 ? count + "  " + title : title);
            text.setPadding((int) (12 * density), 0, 0, 0);
            content.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            row.addView(content);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (4 * density);
            addView(row, params);
        }
        setVisibility(groups.isEmpty() ? GONE : VISIBLE);
    }
}
