/*
 * Builds every settings section in onCreate from LauncherPrefs, AppManager and the control-centre
 * store, and writes each choice back as soon as it is made; there is no save step. The activity is
 * itself the listener of the transition list, the font list, the category list and the app grid,
 * so those adapters call back into the methods below. Category editing takes two steps: choosing a
 * category fills the app grid and records categoryId, which onAppClick then uses to move apps in
 * or out.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnolor.base.dao.BaseTypeface;
import com.alnolor.base.view.TextViewExt;
import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.tmp.ActivitySetDefaultLauncher;
import com.ralrefen.openlauncher.model.AlSelectItem;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.ralrefen.openlauncher.service.OverlayService;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.controlcenter.ColorItemView;
import app.controlcenter.PinKeypadView;
import app.launcher.AppLauncher;
import app.launcher.AppManager;
import app.launcher.ChoiceOptions;
import app.launcher.LauncherPrefs;
import app.ui.AppClickListener;
import app.ui.ChoiceAdapter;
import app.ui.PageTransformerListener;
import app.ui.ReorderInteractionListener;
import app.ui.ReorderableAdapter;
import app.ui.SelectThemePagerAdapter;
import app.ui.SelectableAppAdapter;
import app.ui.StyleSelectListener;
import app.ui.TypefaceAdapter;
import color.ColorData;
import category.AppCategory;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

/**
 * The launcher's settings: page transition, font, app-library categories (order and apps), theme
 * style, the label / folder colours, the notification centre's lock, the touch button's gestures,
 * the control centre's tiles and the default launcher.
 */
public class SettingsActivity extends AppCompatActivity implements PageTransformerListener,
        StyleSelectListener, ReorderInteractionListener, AppClickListener {
    private ViewPager transitionPreview;
    private RecyclerView fontList;
    /**
     * Copies of AppManager's categories; the reorder adapter is given this same list, and the drop
     * handler reads the order from it.
     */
    private final ArrayList<AppCategory> categories = new ArrayList<>();
    private ReorderableAdapter categoryAdapter;
    private ItemTouchHelper touchHelper;
    /**
     * Rebuilt by each showApps; the positions passed to onAppClick index this list.
     */
    private final ArrayList<AlSelectItem> categoryApps = new ArrayList<>();
    private SelectableAppAdapter appAdapter;
    /**
     * The category whose apps the grid shows; it is set only by showApps, before the grid gets an
     * adapter.
     */
    private int categoryId;
    private SelectThemePagerAdapter themeAdapter;
    /**
     * Floating colour bubble laid over the picker.
     */
    private ColorItemView bubble;
    /** Rows of the touch button's tap, double tap and long press (getSwipeMode indexes 0-2). */
    private static final int[] GESTURE_ROWS = {R.id.gestureTap, R.id.gestureDoubleTap, R.id.gestureLongPress};

    /** Drags start from a row's handle; the order is stored when the row is dropped. */
    final ItemTouchHelper.Callback reorderCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean isLongPressDragEnabled() {
            // Otherwise a long press anywhere on the row would start a drag too.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // Each step of a drag swaps the two rows; returning true accepts every move.
            categoryAdapter.swapItems(from, to);
            return true;
        }

        // The swipe directions passed to the constructor are 0, so this is never called.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Every id is followed by a comma: categories with ids 3, 1, 2 are stored as "3,1,2,".
            StringBuilder ids = new StringBuilder();
            for (AppCategory category : categories)
                ids.append(category.getId()).append(',');
            LauncherPrefs.getInstance().setCategoryOrder(ids.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RecyclerView transitions = findViewById(R.id.transitionList);
        transitions.setLayoutManager(new LinearLayoutManager(this));
        transitions.setAdapter(new ChoiceAdapter(this, this));
        transitionPreview = findViewById(R.id.transitionPreview);
        transitionPreview.setAdapter(new PreviewAdapter());
        // The preview starts with the stored transition, looked up by index in
        // ChoiceOptions.options.
        transitionPreview.setPageTransformer(false, ChoiceOptions.options[LauncherPrefs.getInstance().getTransitionIndex()].getTransformer());

        fontList = findViewById(R.id.fontList);
        fontList.setLayoutManager(new LinearLayoutManager(this));
        // Every BaseTypeface.STYLE value is offered, and picks are reported to onStyleSelected.
        fontList.setAdapter(new TypefaceAdapter(this, new ArrayList<>(Arrays.asList(BaseTypeface.STYLE.values())), this));

        // New AppCategory objects are made from id, name and icon, so reordering here never moves
        // the manager's own objects.
        for (AppCategory category : AppManager.getInstance(this).getCategories())
            categories.add(new AppCategory(category.getId(), category.getName(), category.getIconResId()));
        RecyclerView categoryList = findViewById(R.id.categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new ReorderableAdapter(this, categories);
        categoryAdapter.setListener(this);
        categoryList.setAdapter(categoryAdapter);
        // Kept in a field because onStartDrag needs it.
        touchHelper = new ItemTouchHelper(reorderCallback);
        touchHelper.attachToRecyclerView(categoryList);
        ((RecyclerView) findViewById(R.id.categoryApps)).setLayoutManager(new GridLayoutManager(this, 4));

        setupThemeStyles();
        setupColorPicker();

        findViewById(R.id.lockRow).setOnClickListener(v -> chooseLock());
        for (int i = 0; i < GESTURE_ROWS.length; i++) {
            // The counter is copied because the click lambda needs an effectively final value.
            int index = i;
            showGesture(index);
            findViewById(GESTURE_ROWS[index]).setOnClickListener(v -> chooseGesture(index));
        }
        findViewById(R.id.tilesRow).setOnClickListener(v -> chooseTiles());
        findViewById(R.id.defaultLauncherRow).setOnClickListener(v -> startActivity(new Intent(this, ActivitySetDefaultLauncher.class)));
    }

    @Override
    public void onTransformerChanged(ViewPager.PageTransformer pageTransformer) {
        // The new transformer applies from the next page change; the step that follows wraps by 3,
        // the preview's page count, so from page 2 it turns back to page 0.
        transitionPreview.setPageTransformer(false, pageTransformer);
        // Turning a page shows the effect.
        transitionPreview.setCurrentItem((transitionPreview.getCurrentItem() + 1) % 3, true);
    }

    @Override
    public void onStyleSelected(BaseTypeface.STYLE style) {
        // The name is stored before the tree is walked, and the list is refreshed so its rows
        // redraw against the new name.
        LauncherPrefs.getInstance().setFontName(style.name());
        fontList.getAdapter().notifyDataSetChanged();
        applyFont(getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first from the decor view and calls applyFont on every TextViewExt
     * it meets, so text already on screen changes without recreating the activity.
     */
    private static void applyFont(View view) {
        if (view instanceof TextViewExt)
            ((TextViewExt) view).applyFont();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                applyFont(((ViewGroup) view).getChildAt(i));
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Called by the adapter from a row's handle; this is the only way a drag starts.
        touchHelper.startDrag(holder);
    }

    @Override
    public void onItemSelected(AppCategory category) {
        // Selecting a row and using its action both open the same app grid.
        showApps(category);
    }

    @Override
    public void onItemAction(AppCategory category) {
        showApps(category);
    }

    /** Lists every app; the checked ones are in the category. */
    private void showApps(AppCategory category) {
        // Stored first, because onAppClick compares every tapped app against it.
        categoryId = category.getId();
        TextView title = findViewById(R.id.categoryAppsTitle);
        title.setText(getString(R.string.settings_category_apps, category.getName()));
        title.setVisibility(View.VISIBLE);
        // The list is refilled with every app, not only the category's; the adapter receives
        // categoryId alongside it.
        categoryApps.clear();
        for (App app : AppManager.getInstance(this).getApps())
            categoryApps.add(new AlSelectItem(app));
        // A new adapter is made on each call and reports taps to onAppClick.
        appAdapter = new SelectableAppAdapter(categoryApps, categoryId);
        appAdapter.setListener(this);
        ((RecyclerView) findViewById(R.id.categoryApps)).setAdapter(appAdapter);
    }

    /** A tap adds the app to the category, or moves it out to "other" when it is already in. */
    @Override
    public void onAppClick(int position) {
        // With categoryId 5, an app whose category is 5 is stored as CATEGORY_UNDEFINED (-1) and
        // any other app as 5; App.getCategoryId reads the stored value, so a second tap on the
        // same app reverses the first.
        App app = categoryApps.get(position).getApp();
        LauncherPrefs.getInstance().setAppCategory(app.getPackageName(),
                app.getCategoryId() == categoryId ? ApplicationInfo.CATEGORY_UNDEFINED : categoryId);
        // Only the tapped cell is redrawn.
        appAdapter.notifyItemChanged(position);
    }

    /** One page per theme mode; the page turned to becomes the mode. */
    private void setupThemeStyles() {
        themeAdapter = new SelectThemePagerAdapter(getSupportFragmentManager());
        // Each page's mode number equals its index, so the stored mode also serves as the page to
        // open.
        themeAdapter.getItems().add(new SelectThemeItem(getString(R.string.settings_mode_light), 0, Color.WHITE, Color.BLACK));
        themeAdapter.getItems().add(new SelectThemeItem(getString(R.string.settings_mode_dark), 1, 0xFF212121, Color.WHITE));
        themeAdapter.getItems().add(new SelectThemeItem(getString(R.string.settings_mode_system), 2, Color.GRAY, Color.WHITE));
        ViewPager pager = findViewById(R.id.themeStylePager);
        pager.setAdapter(themeAdapter);
        // The page is set before the listener is added, so opening the screen writes no mode.
        pager.setCurrentItem(LauncherPrefs.getInstance().getThemeMode(), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setThemeMode writes the theme-mode key that isDarkMode() reads.
                LauncherPrefs.getInstance().setThemeMode(themeAdapter.getItems().get(position).getMode());
                // The adapter is told which page is now selected.
                themeAdapter.setSelectedPage(position, true);
            }
        });
        // The pages exist after the first layout.
        pager.post(() -> themeAdapter.setSelectedPage(pager.getCurrentItem(), true));
    }

    /** The bubble follows the picker's selector with the picked colour, which is stored too. */
    private void setupColorPicker() {
        ColorPickerView picker = findViewById(R.id.colorPicker);
        RadioButton label = findViewById(R.id.colorLabel);
        bubble = new ColorItemView(this, R.layout.layout_color_item);
        // Hidden until the user first moves the selector.
        bubble.hide();
        ((FrameLayout) findViewById(R.id.colorFrame)).addView(bubble);
        picker.setColorListener((ColorEnvelopeListener) (envelope, fromUser) -> {
            // Colours the picker reports by itself rather than from a touch are ignored, so
            // nothing is stored during setup.
            if (!fromUser)
                return;
            bubble.bind(new ColorData(envelope.getColor()));
            bubble.show();
            Point point = picker.getSelectedPoint();
            // These translations centre the bubble on the selector horizontally and put its bottom
            // edge on it: with the selector at (120, 80) and a 40 by 50 bubble, it moves to (100,
            // 30).
            bubble.setTranslationX(point.x - bubble.getWidth() / 2f);
            bubble.setTranslationY(point.y - bubble.getHeight());
            // The radio button chooses the target: checked stores the label colour, otherwise the
            // category folder colour.
            if (label.isChecked())
                LauncherPrefs.getInstance().setLabelColor(envelope.getColor());
            else
                LauncherPrefs.getInstance().setCategoryFolderColor(envelope.getColor());
        });
        picker.setOnTouchListener((v, event) -> {
            bubble.handleTouch(event);
            // Returning false lets the picker handle the touch too, so the selector still moves.
            return false;
        });
    }

    /** None, a PIN or a pattern, as NotificationPanel asks for it. */
    private void chooseLock() {
        AppLauncher.createDialogBuilder(this).setTitle(R.string.settings_lock)
                .setItems(R.array.settings_lock_types, (dialog, which) -> {
                    // Indexes follow R.array.settings_lock_types: 0 clears the lock, 1 asks for a
                    // PIN, anything else asks for a pattern.
                    if (which == 0)
                        setLock(-1, "");
                    else if (which == 1)
                        choosePin();
                    else
                        choosePattern();
                })
                .show();
    }

    private void choosePin() {
        PinKeypadView pin = new PinKeypadView(this, null);
        // The dialog is shown first, and the listener set afterwards dismisses it once a code is
        // entered.
        AlertDialog dialog = showCodeDialog(pin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), R.string.type_code);
        pin.setKeyBoardPINListener(code -> {
            // Type 0 marks a PIN lock.
            setLock(0, code);
            dialog.dismiss();
        });
    }

    private void choosePattern() {
        PatternLockView pattern = new PatternLockView(this, null);
        // 280 dp in pixels: at density 2.0 the pattern view is 560 by 560.
        int size = (int) (280 * getResources().getDisplayMetrics().density);
        AlertDialog dialog = showCodeDialog(pattern, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL),
                R.string.type_code_pattern);
        pattern.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> dots) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> dots) {
                // The completed pattern is stored in PatternLockUtils' string form under type 1;
                // the other callbacks do nothing.
                setLock(1, PatternLockUtils.patternToString(pattern, dots));
                dialog.dismiss();
            }

            @Override
            public void onCleared() {
            }
        });
    }

    /** The pad and the pattern draw in white, as over the lock panel's wallpaper. */
    private AlertDialog showCodeDialog(View view, FrameLayout.LayoutParams params, int title) {
        // The black frame is what makes the white drawing visible inside the dialog.
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(view, params);
        // The shown dialog is returned so that the caller's listener can dismiss it.
        return AppLauncher.createDialogBuilder(this).setTitle(title).setView(frame).show();
    }

    /**
     * The panel reads the lock as isLockEnabled (on), getLockType (0 PIN, 1 pattern, -1 none),
     * isFourDigitPin (a four-digit pad) and getLockCode (the code).
     */
    private void setLock(int type, String code) {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        // Any type but -1 turns the lock on; clearing it passes an empty code.
        prefs.setLockEnabled(type != -1);
        prefs.setLockType(type);
        // The four-digit flag is set for every type, the pattern and none included.
        prefs.setFourDigitPin(true);
        prefs.setLockCode(code);
    }

    /**
     * Formats the gesture's name, taken from R.array.settings_gestures at the same index, and its
     * stored label into R.string.settings_gesture.
     */
    private void showGesture(int index) {
        ((TextView) findViewById(GESTURE_ROWS[index])).setText(getString(R.string.settings_gesture,
                getResources().getStringArray(R.array.settings_gestures)[index], LauncherPrefs.getInstance().getGestureLabel(index)));
    }

    /** OverlayService runs the chosen mode when the touch button reports the gesture. */
    private void chooseGesture(int index) {
        AppLauncher.createDialogBuilder(this).setTitle(getResources().getStringArray(R.array.settings_gestures)[index])
                .setSingleChoiceItems(R.array.settings_gesture_modes, LauncherPrefs.getInstance().getSwipeMode(index), (dialog, mode) -> {
                    LauncherPrefs.getInstance().setSwipeMode(index, mode);
                    // The settings row is refreshed before the dialog closes.
                    showGesture(index);
                    dialog.dismiss();
                })
                .show();
    }

    /** The ticked tiles (ids 1-19) fill the control centre's slots in the order they were ticked. */
    private void chooseTiles() {
        // Starts as the stored order, so ticks append after it: for stored ids 3 and 1, ids is [3,
        // 1] and flags 2 and 0 are set.
        ArrayList<Integer> ids = new ArrayList<>();
        // One flag per tile name; a stored id n sets flag n-1.
        boolean[] checked = new boolean[getResources().getStringArray(R.array.settings_tile_names).length];
        for (ControlCenterItem item : Application.getInstance().controlCenterStore.getItems()) {
            ids.add(item.getId());
            checked[item.getId() - 1] = true;
        }
        AppLauncher.createDialogBuilder(this).setTitle(R.string.settings_tiles_title)
                .setMultiChoiceItems(R.array.settings_tile_names, checked, (dialog, which, isChecked) -> {
                    // Ticking item 4 appends 5, giving [3, 1, 5]; unticking item 0 removes the
                    // value 1 (not position 1), giving [3, 5].
                    if (isChecked)
                        ids.add(which + 1);
                    else
                        ids.remove(Integer.valueOf(which + 1));
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only OK saves, and cancelling drops the edited list; the ids are stored
                    // comma-joined, for example "3,5".
                    Application.getInstance().controlCenterStore.setItems(TextUtils.join(",", ids));
                    // The centre builds its slots when it is drawn.
                    OverlayService.startServiceExt(this, "ACTION_DRAW_CENTER");
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the settings screen is already finishing when home is started.
        super.onBackPressed();
        // Opened from the overlay over another app: leaving returns to the launcher's home.
        if (getIntent().getBooleanExtra("xHomeBar", false)) {
            // The home intent is limited to this package, so this launcher's home opens rather
            // than any other.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Three numbered pages that show the chosen transition. */
    private static class PreviewAdapter extends PagerAdapter {
        /**
         * Three pages, which is why the step in onTransformerChanged wraps by 3.
         */
        private static final int[] COLORS = {0xFF3F51B5, 0xFF009688, 0xFFFF5722};

        @Override
        public int getCount() {
            return COLORS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setGravity(Gravity.CENTER);
            page.setTextColor(Color.WHITE);
            page.setText(String.valueOf(position + 1));
            // Position 0 shows "1" on the first colour, and so on.
            page.setBackgroundColor(COLORS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
