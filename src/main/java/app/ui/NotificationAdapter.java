/*
 * Feeds a RecyclerView with a fixed header row followed by notification entries, and turns taps
 * into notification actions. The static grouping methods turn a raw StatusBarNotification array
 * into an entry list that a caller can store in items. Adapter position 0 always shows the header
 * (view type -1), and adapter position p shows items[p - 1]. Binding position 0 stores the NHeader
 * view in a field, which the header methods then update by posting to it. Deletes cancel
 * notifications through the static NotificationServiceCustom.myService when it is non-null, edit
 * items in place, and add the header offset of one to every index they notify.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.model.NotificationEntry;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.NHeader;

import app.controlcenter.IntCallback;
import app.databinding.GroupLayoutBinding;
import app.databinding.HeaderLayoutBinding;
import app.databinding.ItemLayoutBinding;
import app.databinding.TitleGroupLayoutBinding;
import app.databinding.TitleOldLayoutBinding;
import app.launcher.BatteryIconBinder;
import app.launcher.LauncherPrefs;
import util.DateFormatter;
import util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds the entry list and header reference shared by all view holders; the inner holder classes
 * are non-static, so their click handlers read and edit items and call this adapter's notify
 * methods directly.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static long animationDuration = 120L;
    /**
     * Backing list, public and edited both from outside and by holder click handlers; every index
     * a holder takes from it subtracts one from its adapter position to skip the header.
     */
    public ArrayList<NotificationEntry> items = new ArrayList<>();
    private Context context;
    private PackageManager packageManager;
    private NotificationActionListener actionListener;
    /**
     * Handed to the header whenever media info is refreshed; it is still null if the header binds
     * before setHeaderHeightListener is called.
     */
    private IntCallback headerHeightListener;
    /**
     * When true and no custom icon pack is active, title rows pick white or the primary color from
     * the wallpaper brightness; it is also passed to the header's layout inflation and lock icon.
     */
    private boolean themed = false;
    /**
     * Set only when position 0 is bound, so setMediaState, refreshHeader and setHeaderText do
     * nothing before the first header bind.
     */
    private NHeader header = null;

    /**
     * The package manager is taken once here and used later to look up app labels for group title
     * rows.
     */
    public NotificationAdapter(Context context, NotificationActionListener actionListener, boolean themed) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.actionListener = actionListener;
        this.themed = themed;
    }

    /**
     * Sorts the caller's array in place, newest post time first, skips any notification for which
     * BatteryIconBinder.checkNotification returns non-zero, and keeps one entry per package. The
     * first, and so newest, notification of a package creates its entry and later ones are
     * appended with addSbn, so groups appear in the order of their newest notification. For
     * example, A1 at 300, B1 at 200 and A2 at 100 give [A(A1, A2), B(B1)]. Each package lookup
     * scans the list built so far.
     */
    public static ArrayList<NotificationEntry> groupNotifications(StatusBarNotification[] notifications) {
        ArrayList<NotificationEntry> listData = new ArrayList<>();
        Arrays.sort(notifications, new Comparator<StatusBarNotification>() {
            @Override
            public int compare(StatusBarNotification arg0, StatusBarNotification arg1) {
                // Negating Long.compare sorts by descending post time.
                return Long.compare(arg0.getPostTime(), arg1.getPostTime()) * -1;
            }
        });

        for (StatusBarNotification sbn : notifications) {
            if (BatteryIconBinder.checkNotification(Application.get(), sbn) != 0)
                continue;
            boolean found = false;
            for (NotificationEntry item : listData) {
                if (item.getPackageName().equals(sbn.getPackageName())) {
                    found = true;
                    item.addSbn(sbn);
                    break;
                }
            }
            if (!found) {
                listData.add(new NotificationEntry(sbn));
            }
        }

        return listData;

    }

    /**
     * Builds a list in which notifications posted within the last 15 minutes stay as separate
     * entries at the top, newest first, followed by a TITLE_OLD marker and then the older
     * notifications grouped by package as in groupNotifications. The marker is added only when at
     * least one old group exists. Like groupNotifications, it sorts the caller's array in place
     * and drops notifications that BatteryIconBinder.checkNotification flags.
     */
    public static ArrayList<NotificationEntry> groupWithOldSection(StatusBarNotification[] notifications) {
        ArrayList<NotificationEntry> oldGroups = new ArrayList<>();
        Arrays.sort(notifications, new Comparator<StatusBarNotification>() {
            @Override
            public int compare(StatusBarNotification arg0, StatusBarNotification arg1) {
                return Long.compare(arg0.getPostTime(), arg1.getPostTime()) * -1;
            }
        });
        ArrayList<NotificationEntry> recent = new ArrayList<>();
        for (StatusBarNotification sbn : notifications) {
            if (BatteryIconBinder.checkNotification(Application.get(), sbn) != 0)
                continue;
            // notifications older than 15 minutes are grouped by package into the old section
            if (System.currentTimeMillis() - sbn.getPostTime() > 15 * 60 * 1000) {
                // The cutoff is 15 * 60 * 1000 = 900000 ms and the test is strict: with now at
                // 1000000, a post at 50000 is 950000 ms old and joins a group, while one at
                // exactly 100000 stays recent. The clock is read again for every notification.
                boolean found = false;
                for (NotificationEntry item : oldGroups) {
                    if (item.getPackageName().equals(sbn.getPackageName())) {
                        found = true;
                        item.addSbn(sbn);
                        break;
                    }
                }
                if (!found) {
                    oldGroups.add(new NotificationEntry(sbn));
                }
            } else
                recent.add(new NotificationEntry(sbn));

        }
        if (oldGroups.size() > 0) {
            // The marker goes at the end of the recent entries, so after the merge below it sits
            // between the recent and old sections.
            recent.add(new NotificationEntry(NotificationEntry.ITEM_TYPE.TITLE_OLD));
        }
        // Inserting recent at index 0 of oldGroups yields [recent..., TITLE_OLD, old groups...]
        // and reuses oldGroups as the result.
        oldGroups.addAll(0, recent);
        return oldGroups;

    }

    /**
     * Runs from a post queued by setMediaState, after that method has checked header for null.
     */
    private void applyMediaState(boolean hasMedia) {
        header.refreshMediaInfo(hasMedia, headerHeightListener);
    }

    /**
     * Runs from a post queued by refreshHeader; the header field is read only when the post runs.
     */
    private void applyHeaderRefresh() {
        header.refreshProgress();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0, so an empty items list still shows the
        // header.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header uses -1, which no enum ordinal can equal, so onCreateViewHolder can tell it
        // apart from every entry type.
        if (position == 0)
            return -1;
        // Other rows use their entry type's ordinal as the view type, read one index back because
        // of the header.
        return items.get(position - 1).getType().ordinal();
    }

    /**
     * Called by the delete buttons of item and group rows. Cancels every notification in the
     * holder's entry through the listener service when it is running, removes the entry, then
     * drops a TITLE_OLD marker left as the last element, since no old groups remain after a
     * trailing marker. If the holder has no position, the index becomes -2 and items.get throws,
     * which the outer catch logs without changing items.
     */
    public void dismissItem(RecyclerView.ViewHolder holder)  {
        try {
            int index = holder.getBindingAdapterPosition() - 1;
            for (StatusBarNotification notification : items.get(index).getList()) {
                NotificationListenerService myService = NotificationServiceCustom.myService;
                if (myService != null) {
                    myService.cancelNotification(notification.getKey());
                }
            }
            items.remove(index);
            try {
                // The size check stops get from reading index -1 when the removed entry was the
                // only one.
                if (items.size() > 0) {
                    NotificationEntry notif = items.get(items.size() - 1);
                    if (notif.getType() == NotificationEntry.ITEM_TYPE.TITLE_OLD) {
                        items.remove(notif);
                    }
                }
            } catch (Exception e) {
                Logger.log("onSwipe Notification Adapter 0", e);
            }
            // A full refresh is used because one or two rows may have been removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.log("onSwipe Notification Adapter", e);

        }
    }

    public void setHeaderHeightListener(IntCallback headerHeightListener) {
        this.headerHeightListener = headerHeightListener;
    }

    /**
     * Posting defers the header update to the header view's message queue, so it runs on the UI
     * thread whatever thread calls this; nothing is posted while no header has been bound.
     */
    public void setMediaState(boolean hasMedia) {
        if (header != null) {
            header.post(() -> applyMediaState(hasMedia));
        }
    }
    /**
     * Asks the header to refresh its progress on the UI thread, in the same way as setMediaState.
     */
    public void refreshHeader() {
        if (header != null) {
            header.post(this::applyHeaderRefresh);
        }
    }

    /** The header's clock now, in the 12- or 24-hour format chosen. */
    public static String headerTime() {
        // Unlike item rows, which use "hh:mm a", the 12-hour header pattern carries no AM/PM
        // marker.
        return DateFormatter.format(System.currentTimeMillis(), LauncherPrefs.getInstance().isTimeFormat24h() ? "kk:mm" : "hh:mm");
    }

    /**
     * Builds text in the shape "<day of week>, <month> <day of month>", each part supplied by
     * BatteryIconBinder.
     */
    public static String headerDate() {
        return BatteryIconBinder.getDayOfWeek() + ", " + BatteryIconBinder.getMonth() + " " + BatteryIconBinder.getDayOfMonth();
    }

    /**
     * Lets a caller push already formatted text, such as headerTime() and headerDate(), without
     * rebinding the header row; ignored until the header exists.
     */
    public void setHeaderText(String time, String date) {
        if (header == null) return;
        header.setTimeAndDate(time, date);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        // The holder's own view type drives the branch, and each branch casts to the holder class
        // that onCreateViewHolder made for that type.
        int type = holder.getItemViewType();
        // Any exception while binding is logged, and the row keeps whatever content it had.
        try {
            if (type == -1) {

                // Storing the bound header here is what makes the header methods work;
                // inflateLayout runs again on every bind of position 0.
                header = ((HeaderViewHolder) holder).binding.header;
                header.inflateLayout(themed);
                header.setTimeAndDate(headerTime(), headerDate());

                NotificationServiceCustom myService = NotificationServiceCustom.myService;
                // Media info is refreshed only while the listener service instance exists;
                // otherwise the header keeps its current media state.
                if (myService != null) {
                    header.refreshMediaInfo(myService.hasMedia(), headerHeightListener);
                }
                header.updateLockIcon(themed);
            } else if (type == NotificationEntry.ITEM_TYPE.NOTIFICATION.ordinal()) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                NotificationEntry item = items.get(position - 1);
                // Item rows show AM/PM in 12-hour mode, unlike the header clock.
                itemViewHolder.binding.tvTime.setText(DateFormatter.format(item.getPostTime(), LauncherPrefs.getInstance().isTimeFormat24h() ? "kk:mm" : "hh:mm a"));
                itemViewHolder.binding.ivIcon.setImageDrawable(item.getIcon());
                // Empty title or message views are hidden, and set visible again when filled,
                // because recycled holders may carry the state of an earlier row.
                if (TextUtils.isEmpty(item.getTitle())) {
                    itemViewHolder.binding.tvTitle.setVisibility(View.GONE);
                } else {
                    itemViewHolder.binding.tvTitle.setVisibility(View.VISIBLE);
                    itemViewHolder.binding.tvTitle.setText(item.getTitle());
                }
                if (TextUtils.isEmpty(item.getMsg())) {
                    itemViewHolder.binding.tvMsg.setVisibility(View.GONE);
                } else {
                    itemViewHolder.binding.tvMsg.setVisibility(View.VISIBLE);
                    itemViewHolder.binding.tvMsg.setText(item.getMsg());
                }
                itemViewHolder.binding.ivIconSmall.setImageDrawable(item.getIconSmall());
            } else if (type == NotificationEntry.ITEM_TYPE.GROUP.ordinal()) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                NotificationEntry group = items.get(position - 1);
                groupViewHolder.binding.tvTime.setText(DateFormatter.format(group.getPostTime(), LauncherPrefs.getInstance().isTimeFormat24h() ? "kk:mm" : "hh:mm a"));
                groupViewHolder.binding.ivIcon.setImageDrawable(group.getIcon());
                if (TextUtils.isEmpty(group.getTitle())) {
                    groupViewHolder.binding.tvTitle.setVisibility(View.GONE);
                } else {
                    groupViewHolder.binding.tvTitle.setVisibility(View.VISIBLE);
                    groupViewHolder.binding.tvTitle.setText(group.getTitle());
                }
                if (TextUtils.isEmpty(group.getMsg())) {
                    groupViewHolder.binding.tvMsg.setVisibility(View.GONE);
                } else {
                    groupViewHolder.binding.tvMsg.setVisibility(View.VISIBLE);
                    groupViewHolder.binding.tvMsg.setText(group.getMsg());
                }
                groupViewHolder.binding.ivIconSmall.setImageDrawable(group.getIconSmall());
            } else if (type == NotificationEntry.ITEM_TYPE.TITLE_GROUP.ordinal()) {
                TitleGroupViewHolder titleGroupViewHolder = (TitleGroupViewHolder) holder;
                try {
                    // The app label comes from the package manager and is shown upper-cased; if
                    // the lookup fails, the error is logged and the title keeps its earlier text.
                    ApplicationInfo ai = packageManager.getApplicationInfo(items.get(position - 1).getPackageName(), PackageManager.GET_META_DATA);
                    String applicationName = packageManager.getApplicationLabel(ai).toString();
                    titleGroupViewHolder.binding.tvTitle.setText(applicationName.toUpperCase());
                } catch (Exception e) {
                    Logger.log("titleGroupViewHolder", e);
                }
                // Without the themed flag, or with a custom icon pack, the title color is left as
                // the layout or the holder constructor set it.
                if (themed && !IconPackManager.get().customIconPack()) {
                    if (LauncherPrefs.getInstance().isWallpaperDark())
                        titleGroupViewHolder.binding.tvTitle.setTextColor(Color.WHITE);
                    else
                        titleGroupViewHolder.binding.tvTitle.setTextColor(ContextCompat.getColor(context,
                                R.color.colorPrimary));
                }

            } else if (type == NotificationEntry.ITEM_TYPE.TITLE_OLD.ordinal()) {
                TitleOldViewHolder titleOldViewHolder = (TitleOldViewHolder) holder;
                if (themed && !IconPackManager.get().customIconPack()) {
                    if (LauncherPrefs.getInstance().isWallpaperDark())
                        titleOldViewHolder.binding.tvTitle.setTextColor(Color.WHITE);
                    else
                        titleOldViewHolder.binding.tvTitle.setTextColor(ContextCompat.getColor(context,
                                R.color.colorPrimary));
                }
            }
        } catch (Exception e) {
            Logger.log("onBindViewHolder Notification Adapter", e);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 is the header type from getItemViewType; any type not matched by an earlier branch
        // falls through to a TITLE_OLD row.
        if (viewType == -1)
            return new HeaderViewHolder(HeaderLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else if (viewType == NotificationEntry.ITEM_TYPE.NOTIFICATION.ordinal())
            return new ItemViewHolder(ItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else if (viewType == NotificationEntry.ITEM_TYPE.GROUP.ordinal())
            return new GroupViewHolder(GroupLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else if (viewType == NotificationEntry.ITEM_TYPE.TITLE_GROUP.ordinal())
            return new TitleGroupViewHolder(TitleGroupLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else return new TitleOldViewHolder(TitleOldLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Wraps the header layout binding whose header view onBindViewHolder stores in the adapter.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderLayoutBinding binding;

        public HeaderViewHolder(HeaderLayoutBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
            // A no-op click listener makes the root clickable, so taps on the row are consumed and
            // do nothing.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Row for a single notification: tapping the content opens it and removes the row, and the
     * menu offers options or delete.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemLayoutBinding binding;

        public ItemViewHolder(ItemLayoutBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            binding.itemContent.setOnClickListener(this::dismissNotification);
            binding.menu.tvOptions.setOnClickListener(this::showItemOptions);
            binding.menu.tvDelete.setOnClickListener(this::deleteItem);
            // With a custom icon pack, typefaces and backgrounds come from its notification theme;
            // this styling runs once per holder, at construction, not on each bind.
            if (IconPackManager.get().customIconPack()) {
                binding.tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                binding.tvMsg.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_des_typeface);
                binding.menu.tvOptions.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                binding.menu.tvDelete.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                // The item background's top padding becomes the top spacer's height, but only when
                // a background exists and that padding is positive.
                if (IconPackManager.get().themeConfig.notification.getBackground_item() != null && IconPackManager.get().themeConfig.notification.getBackground_item().getPaddingTop() > 0) {
                    LinearLayout.LayoutParams paramsB = (LinearLayout.LayoutParams) binding.spaceTop.getLayoutParams();
                    paramsB.height = IconPackManager.get().themeConfig.notification.getBackground_item().getPaddingTop();
                    binding.spaceTop.setLayoutParams(paramsB);
                }

                binding.bgContent.setBg(IconPackManager.get().themeConfig.notification.getBackground_item());

                // The menu background's top padding is added on top of each menu label's existing
                // top padding, keeping its other sides.
                if (IconPackManager.get().themeConfig.notification.getBackground_Menu() != null && IconPackManager.get().themeConfig.notification.getBackground_Menu().getPaddingTop() > 0) {
                    int padding = IconPackManager.get().themeConfig.notification.getBackground_Menu().getPaddingTop();
                    binding.menu.tvDelete.setPadding(binding.menu.tvDelete.getPaddingLeft(), binding.menu.tvDelete.getPaddingTop() + padding, binding.menu.tvDelete.getPaddingRight(), binding.menu.tvDelete.getPaddingBottom());
                    binding.menu.tvOptions.setPadding(binding.menu.tvOptions.getPaddingLeft(), binding.menu.tvOptions.getPaddingTop() + padding, binding.menu.tvOptions.getPaddingRight(), binding.menu.tvOptions.getPaddingBottom());
                }
                binding.menu.bgDelete.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
                binding.menu.bgOptions.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
            }
            // Text colors from the launcher preferences are applied to every item holder, after
            // any icon pack typefaces.
            binding.tvTitle.setTextColor(LauncherPrefs.getInstance().getPrimaryTextColor());
            binding.tvMsg.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());
            binding.menu.tvOptions.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());
            binding.menu.tvDelete.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());

        }


        /**
         * Passes the entry's first notification to the listener, then removes the row locally
         * without cancelling it through the service. The guard rejects a holder with no position,
         * whose index comes out as -2.
         */
        private void dismissNotification(View view) {
            // dismiss
            int position = getBindingAdapterPosition() - 1;
            if (position < 0) {
                return;
            }
            try {
                StatusBarNotification sbn = items.get(position).getList().get(0);
                if (sbn != null && actionListener != null) {
                    actionListener.onNotificationSelected(sbn);
                }
                items.remove(position);
                // The adapter position is the list index plus one for the header.
                notifyItemRemoved(position + 1);
            } catch (Exception e) {
                Logger.log("itemHolder", e);
            }
        }

        /**
         * Hands the entry's first notification to the listener's options handler; the list is not
         * changed here.
         */
        private void showItemOptions(View view) {
            int position = getBindingAdapterPosition() - 1;
            if (position < 0) {
                return;
            }
            try {
                StatusBarNotification sbn = items.get(position).getList().get(0);
                if (sbn != null && actionListener != null)
                    actionListener.onShowOptions(sbn);
            } catch (Exception e) {
                Logger.log("itemHolder options", e);
            }
        }


        /**
         * Unlike a content tap, delete cancels the notifications through the service.
         */
        private void deleteItem(View view) {
            dismissItem(this);
        }
    }

    /**
     * Row for a package's grouped notifications: tapping expands it into a title row plus one row
     * per notification, and delete removes the whole group.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        private GroupLayoutBinding binding;

        public GroupViewHolder(GroupLayoutBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            binding.itemContent.setOnClickListener(this::expandGroup);
            binding.menu.tvOptions.setOnClickListener(this::showGroupOptions);
            binding.menu.tvDelete.setOnClickListener(this::deleteGroup);
            // The delete label is replaced with the delete-all text, since it removes every
            // notification in the group.
            binding.menu.tvDelete.setText(R.string.tv_delete_all);
            if (IconPackManager.get().customIconPack()) {
                binding.tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                binding.tvMsg.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_des_typeface);
                binding.menu.tvOptions.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                binding.menu.tvDelete.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                // Same spacer and menu padding rules as item rows, but using the group background.
                if (IconPackManager.get().themeConfig.notification.getBackground_group() != null && IconPackManager.get().themeConfig.notification.getBackground_group().getPaddingTop() > 0) {
                    LinearLayout.LayoutParams paramsB = (LinearLayout.LayoutParams) binding.spaceTop.getLayoutParams();
                    paramsB.height = IconPackManager.get().themeConfig.notification.getBackground_group().getPaddingTop();
                    binding.spaceTop.setLayoutParams(paramsB);
                }
                binding.bgContent.setBg(IconPackManager.get().themeConfig.notification.getBackground_group());
                if (IconPackManager.get().themeConfig.notification.getBackground_Menu() != null && IconPackManager.get().themeConfig.notification.getBackground_Menu().getPaddingTop() > 0) {
                    int padding = IconPackManager.get().themeConfig.notification.getBackground_Menu().getPaddingTop();
                    binding.menu.tvDelete.setPadding(binding.menu.tvDelete.getPaddingLeft(), binding.menu.tvDelete.getPaddingTop() + padding, binding.menu.tvDelete.getPaddingRight(), binding.menu.tvDelete.getPaddingBottom());
                    binding.menu.tvOptions.setPadding(binding.menu.tvOptions.getPaddingLeft(), binding.menu.tvOptions.getPaddingTop() + padding, binding.menu.tvOptions.getPaddingRight(), binding.menu.tvOptions.getPaddingBottom());
                }
                binding.menu.bgDelete.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
                binding.menu.bgOptions.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
            }
            binding.tvTitle.setTextColor(LauncherPrefs.getInstance().getPrimaryTextColor());
            binding.tvMsg.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());
            binding.menu.tvOptions.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());
            binding.menu.tvDelete.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());

        }


        /**
         * Replaces the group entry with a TITLE_GROUP entry for its package and inserts its single
         * entries right after it. The inserted count is read from getList().size(), so it must
         * match the number of entries getSingleEntries returns. For example, a three-notification
         * group at items[2] changes adapter position 3 and inserts at positions 4 to 6.
         */
        private void expandGroup(View view) {
            int index = getBindingAdapterPosition() - 1;
            if (index >= 0 && items.size() > index) {
                try {
                    // The listener hears of the expansion before the list changes.
                    if (actionListener != null)
                        actionListener.onGroupExpanded();
                    NotificationEntry it = items.get(index);
                    items.set(index, new NotificationEntry(NotificationEntry.ITEM_TYPE.TITLE_GROUP, it.getPackageName()));
                    items.addAll(index + 1, it.getSingleEntries());
                    notifyItemChanged(index + 1);
                    notifyItemRangeInserted(index + 2, it.getList().size());
                } catch (Exception e) {
                    Logger.log("expand groupItem", e);
                }
            }
        }

        private void showGroupOptions(View view) {
            int index = getBindingAdapterPosition() - 1;
            if (index >= 0 && items.size() > index) {
                try {
                    NotificationEntry it = items.get(index);
                    // Options are shown for the group's first notification.
                    if (it.getList().get(0) != null && actionListener != null)
                        actionListener.onShowOptions(it.getList().get(0));
                } catch (Exception e) {
                    Logger.log("GroupHolder options", e);
                }
            }

        }


        private void deleteGroup(View view) {
            dismissItem(this);
        }
    }

    /**
     * Title row of an expanded group, with buttons to collapse the group back or to delete all of
     * its rows.
     */
    class TitleGroupViewHolder extends RecyclerView.ViewHolder {
        private TitleGroupLayoutBinding binding;

        public TitleGroupViewHolder(TitleGroupLayoutBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Collapses an expanded group: the run of NOTIFICATION rows of the title's package
            // right after the title are folded, each adding its first notification, into one new
            // NOTIFICATION-type entry that replaces the title. For example, a title at items[1]
            // with three rows after it shrinks items from 5 to 2, changes adapter position 2 and
            // removes three rows starting at adapter position 3.
            binding.llShowLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getBindingAdapterPosition() - 1;
                    if (index < 0)
                        return;
                    NotificationEntry itemTitle = items.get(index);
                    // Ignores a click once the row no longer holds a TITLE_GROUP entry.
                    if (itemTitle.getType() != NotificationEntry.ITEM_TYPE.TITLE_GROUP)
                        return;
                    NotificationEntry extNotification = new NotificationEntry(NotificationEntry.ITEM_TYPE.NOTIFICATION);

                    // The size before removal gives the removed count passed to
                    // notifyItemRangeRemoved below.
                    int size = items.size();
                    int start = index + 1;
                    // matching items are removed in place, so the position stays the same
                    while (start < items.size()) {
                        NotificationEntry item = items.get(start);
                        // The run ends at the first row of another type or package, so rows below
                        // it are kept.
                        if (item.getType() != NotificationEntry.ITEM_TYPE.NOTIFICATION || !item.getPackageName().equals(itemTitle.getPackageName()))
                            break;
                        if (item.getList().size() > 0)
                            extNotification.addSbn(item.getList().get(0));
                        items.remove(item);
                    }
                    items.set(index, extNotification);
                    notifyItemChanged(index + 1);
                    // start never moves, so start + 1 is the adapter position of the first removed
                    // row.
                    notifyItemRangeRemoved(start + 1, size - items.size());
                }
            });

            // Removes the title and the following rows that share its package, starting at the
            // title itself since it matches its own package. Each NOTIFICATION row that holds a
            // notification has its first one cancelled through the service when it is running.
            binding.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getBindingAdapterPosition() - 1;
                    if (index < 0)
                        return;
                    NotificationEntry itemTitle = items.get(index);
                    if (itemTitle.getType() != NotificationEntry.ITEM_TYPE.TITLE_GROUP)
                        return;
                    // matching items are removed in place, so the position stays the same
                    while (index < items.size()) {
                        NotificationEntry item = items.get(index);
                        // The first row of another package ends the run, so other apps' rows below
                        // are kept.
                        if (!item.getPackageName().equals(itemTitle.getPackageName()))
                            break;
                        if (item.getType() == NotificationEntry.ITEM_TYPE.NOTIFICATION && item.getList().size() > 0) {
                            StatusBarNotification sbn = item.getList().get(0);
                            NotificationListenerService myService = NotificationServiceCustom.myService;
                            if (myService != null) {
                                myService.cancelNotification(sbn.getKey());
                            }
                        }
                        items.remove(item);
                    }
                    // No count of removed rows is kept, so the whole list is refreshed.
                    notifyDataSetChanged();
                }
            });
            // With a custom icon pack, title_icon_style 0 tints the stock delete icon and any
            // other value swaps in the pack's delete drawable; the show-less background must be a
            // GradientDrawable for its color to be set.
            if (IconPackManager.get().customIconPack()) {
                binding.tvTitle.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                if (IconPackManager.get().themeConfig.notification.title_icon_style == 0) {
                    binding.ivDelete.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
                } else {
                    binding.ivDelete.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.ic_trash));
                }
                ((GradientDrawable) binding.llShowLess.getBackground()).setColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                binding.tvShowLess.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_less_text_color());
                binding.ivShowLess.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_less_text_color());
            } else {
                // Without a pack, a light theme gets a black delete icon and a dark show-less
                // background, while a dark theme only tints the delete icon white.
                if (LauncherPrefs.getInstance().isLightTheme()) {
                    binding.ivDelete.setColorFilter(Color.BLACK);
                    binding.llShowLess.setBackgroundResource(R.drawable.rounded_background_fill_dark);
                    binding.ivShowLess.setColorFilter(ContextCompat.getColor(context, R.color.black_60));
                    binding.tvShowLess.setTextColor(ContextCompat.getColor(context, R.color.nh_less_black));
                } else {
                    binding.ivDelete.setColorFilter(Color.WHITE);
                }
            }
        }
    }

    /**
     * Marker row above the old section; its delete button clears the whole old section.
     */
    class TitleOldViewHolder extends RecyclerView.ViewHolder {
        private TitleOldLayoutBinding binding;

        public TitleOldViewHolder(TitleOldLayoutBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Keeps every entry before the first TITLE_OLD marker and cancels the notifications of
            // the marker and of everything after it. It walks a copy of items and then replaces
            // the contents, so the live list is not changed while being iterated. For example, [A,
            // B, TITLE_OLD, G1, G2] becomes [A, B], with the notifications of G1 and G2 cancelled.
            binding.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean beforeMarker = true;
                    ArrayList<NotificationEntry> kept = new ArrayList<>();
                    for (NotificationEntry item : new ArrayList<>(items)) {
                        if (item.getType() == NotificationEntry.ITEM_TYPE.TITLE_OLD) {
                            beforeMarker = false;
                        }
                        if (beforeMarker) {
                            kept.add(item);
                        } else
                            try {
                                // Each entry's cancellation has its own try block, so a failure on
                                // one entry is logged and the loop goes on to the next.
                                for (StatusBarNotification sbn : item.getList()) {
                                    NotificationListenerService myService = NotificationServiceCustom.myService;
                                    if (myService != null) {
                                        myService.cancelNotification(sbn.getKey());
                                    }
                                }
                            } catch (Exception e) {
                                Logger.log("ivDelete", e);
                            }
                    }
                    items.clear();
                    items.addAll(kept);
                    notifyDataSetChanged();
                }
            });
            // Same delete icon styling rules as the group title row.
            if (IconPackManager.get().customIconPack()) {
                binding.tvTitle.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                if (IconPackManager.get().themeConfig.notification.title_icon_style == 0) {
                    binding.ivDelete.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
                } else {
                    binding.ivDelete.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.ic_trash));
                }
            } else {
                if (LauncherPrefs.getInstance().isLightTheme()) {
                    binding.ivDelete.setColorFilter(Color.BLACK);
                } else {
                    binding.ivDelete.setColorFilter(Color.WHITE);
                }
            }

        }
    }
}
