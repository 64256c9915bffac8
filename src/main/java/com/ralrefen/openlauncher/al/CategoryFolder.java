/*
 * Draws a square preview of a category as a 2×2 grid of up to four app icons on a BlurViewColor
 * background. setupViews creates the four icon views that setCategoryItem, onLayout and the click
 * handlers all use, so it must run before them. Icons 1 to 3 launch their app on tap and start a
 * home-screen drag on long press. The fourth slot holds a real app only when the category has
 * exactly four apps. With more apps, that slot shows the category's own icon and, like a tap on
 * the folder background, opens the category through the listener.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.BlurViewColor;

import category.AppCategory;

import app.launcher.AppLauncher;
import app.launcher.HomeItemHelper;
import app.launcher.LauncherPrefs;

public class CategoryFolder extends BlurViewColor {

    private AppCategory categoryItem;
    private ImageView firstIcon, secondIcon, thirdIcon, fourthIcon;
    /**
     * Both values are read from LauncherPrefs once in setupViews. onLayout uses these cached
     * values, so later preference changes don't move the icons.
     */
    private int iconSize;
    private int iconPadding;
    /**
     * When null, taps that would open the category do nothing.
     */
    private CategoryFolderListener categoryListener;

    public interface CategoryFolderListener {
        void onCategoryClick(View categoryFolder, AppCategory categoryItem);
    }

    public CategoryFolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        iconSize = LauncherPrefs.getInstance().getDefaultIconSize();
        iconPadding = LauncherPrefs.getInstance().getFolderIconPadding();

        firstIcon = new ImageView(getContext());
        this.addView(firstIcon, new FrameLayout.LayoutParams(iconSize, iconSize));

        secondIcon = new ImageView(getContext());
        this.addView(secondIcon, new FrameLayout.LayoutParams(iconSize, iconSize));

        thirdIcon = new ImageView(getContext());
        this.addView(thirdIcon, new FrameLayout.LayoutParams(iconSize, iconSize));

        fourthIcon = new ImageView(getContext());
        this.addView(fourthIcon, new FrameLayout.LayoutParams(iconSize, iconSize));

        // Each icon gets handlers tied to its fixed index in the category's app list, 0 to 3. The
        // folder itself gets only a click handler.
        firstIcon.setOnClickListener(view -> onFirstIconClick(view));
        firstIcon.setOnLongClickListener(view -> onFirstIconLongClick(view));
        secondIcon.setOnClickListener(view -> onSecondIconClick(view));
        secondIcon.setOnLongClickListener(view -> onSecondIconLongClick(view));
        thirdIcon.setOnClickListener(view -> onThirdIconClick(view));
        thirdIcon.setOnLongClickListener(view -> onThirdIconLongClick(view));
        fourthIcon.setOnClickListener(view -> onFourthIconClick(view));
        fourthIcon.setOnLongClickListener(view -> onFourthIconLongClick(view));
        this.setOnClickListener(view -> onFolderClick(view));
    }

    private void onFirstIconClick(View view) {
        // A slot acts only when the category has an app at its index, so taps on empty slots do
        // nothing.
        if (categoryItem != null && categoryItem.getApps().size() > 0) {
            AppLauncher.launchApp(getContext(), categoryItem.getApps().get(0), firstIcon);
        }
    }

    private boolean onFirstIconLongClick(View view) {
        if (categoryItem != null && categoryItem.getApps().size() > 0) {
            Item item = Item.newAppItem(categoryItem.getApps().get(0));
            if (Home.instance != null) {
                HomeItemHelper.startDrag(Home.instance, firstIcon, item, new HomeItemHelper.DropCallback() {
                }, true, false);
            }
        }
        // The long press is always reported as not consumed, whether or not a drag started.
        return false;
    }

    private void onSecondIconClick(View view) {
        if (categoryItem != null && categoryItem.getApps().size() > 1) {
            AppLauncher.launchApp(getContext(), categoryItem.getApps().get(1), secondIcon);
        }
    }

    private boolean onSecondIconLongClick(View view) {
        if (categoryItem != null && categoryItem.getApps().size() > 1) {
            Item item = Item.newAppItem(categoryItem.getApps().get(1));
            if (Home.instance != null) {
                HomeItemHelper.startDrag(Home.instance, secondIcon, item, new HomeItemHelper.DropCallback() {
                }, true, false);
            }
        }
        return false;
    }

    private void onThirdIconClick(View view) {
        if (categoryItem != null && categoryItem.getApps().size() > 2) {
            AppLauncher.launchApp(getContext(), categoryItem.getApps().get(2), thirdIcon);
        }
    }

    private boolean onThirdIconLongClick(View view) {
        if (categoryItem != null && categoryItem.getApps().size() > 2) {
            Item item = Item.newAppItem(categoryItem.getApps().get(2));
            if (Home.instance != null) {
                HomeItemHelper.startDrag(Home.instance, thirdIcon, item, new HomeItemHelper.DropCallback() {
                }, true, false);
            }
        }
        return false;
    }

    private void onFourthIconClick(View view) {
        if (categoryItem != null && categoryItem.getApps().size() > 3) {
            // With exactly four apps the slot launches app 3. With five or more it shows the
            // category icon and opens the category instead.
            if (categoryItem.getApps().size() == 4) {
                AppLauncher.launchApp(getContext(), categoryItem.getApps().get(3), fourthIcon);
            } else if (categoryListener != null){
                categoryListener.onCategoryClick(this, categoryItem);
            }
        }
    }

    private boolean onFourthIconLongClick(View view) {
        // A drag starts only when the slot holds a real app, meaning exactly four apps; with more
        // it does nothing.
        if (categoryItem != null && categoryItem.getApps().size() == 4) {
            Item item = Item.newAppItem(categoryItem.getApps().get(3));
            if (Home.instance != null) {
                HomeItemHelper.startDrag(Home.instance, fourthIcon, item, new HomeItemHelper.DropCallback() {
                }, true, false);
            }
        }
        return false;
    }

    private void onFolderClick(View view) {
        // Background taps open the category only when it has more than four apps. With four or
        // fewer, each app is reached through its own icon.
        if (categoryItem.getApps().size() > 4 && categoryListener != null) {
            categoryListener.onCategoryClick(this, categoryItem);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Cells start at padding and at 2×padding + size on each axis. With iconSize 100 and
        // padding 20, the columns span 20–120 and 140–240, and the rows span the same.
        firstIcon.layout(iconPadding, iconPadding,
                iconPadding + iconSize, iconPadding + iconSize);

        secondIcon.layout(iconPadding + iconSize + iconPadding, iconPadding,
                iconPadding + iconSize + iconPadding + iconSize, iconPadding + iconSize);

        thirdIcon.layout(iconPadding, iconPadding + iconSize + iconPadding,
                iconPadding + iconSize, iconPadding + iconSize + iconPadding + iconSize);

        fourthIcon.layout(iconPadding + iconSize + iconPadding, iconPadding + iconSize + iconPadding,
                iconPadding + iconSize + iconPadding + iconSize, iconPadding + iconSize + iconPadding + iconSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always square and ignores the parent's measure specs. For example, a 1080 px screen with
        // getFolderIconPadding 20 gives 1080/2 - 60 = 480 px.
        int size = Application.getInstance().getScreenWidth() / 2 - LauncherPrefs.getInstance().getFolderIconPadding() * 3;
        setMeasuredDimension(size, size);
    }

    public void setCategoryFolderListener(CategoryFolderListener listener) {
        this.categoryListener = listener;
    }

    public void setCategoryItem(AppCategory categoryItem) {
        this.categoryItem = categoryItem;
        // Slot i is filled when the list has more than i apps and cleared otherwise, so a reused
        // folder never keeps a previous category's icons.
        if (categoryItem.getApps().size() > 0) {
            Drawable d = categoryItem.getApps().get(0).getIcon();
            // The bounds are set to the default icon size from preferences, the same size the slot
            // views were created with.
            d.setBounds(0, 0, LauncherPrefs.getInstance().getDefaultIconSize(), LauncherPrefs.getInstance().getDefaultIconSize());
            firstIcon.setImageDrawable(d);
        } else {
            firstIcon.setImageDrawable(null);
        }
        if (categoryItem.getApps().size() > 1) {
            Drawable d = categoryItem.getApps().get(1).getIcon();
            d.setBounds(0, 0, LauncherPrefs.getInstance().getDefaultIconSize(), LauncherPrefs.getInstance().getDefaultIconSize());
            secondIcon.setImageDrawable(d);
        } else {
            secondIcon.setImageDrawable(null);
        }
        if (categoryItem.getApps().size() > 2) {
            Drawable d = categoryItem.getApps().get(2).getIcon();
            d.setBounds(0, 0, LauncherPrefs.getInstance().getDefaultIconSize(), LauncherPrefs.getInstance().getDefaultIconSize());
            thirdIcon.setImageDrawable(d);
        } else {
            thirdIcon.setImageDrawable(null);
        }
        if (categoryItem.getApps().size() > 3) {
            if (categoryItem.getApps().size() == 4) {
                Drawable d = categoryItem.getApps().get(3).getIcon();
                d.setBounds(0, 0, LauncherPrefs.getInstance().getDefaultIconSize(), LauncherPrefs.getInstance().getDefaultIconSize());
                fourthIcon.setImageDrawable(d);
            } else {
                // For five or more apps the last slot shows the category's icon in place of a
                // fifth app.
                fourthIcon.setImageDrawable(categoryItem.getIcon());
            }
        } else {
            fourthIcon.setImageDrawable(null);
        }
    }
}
