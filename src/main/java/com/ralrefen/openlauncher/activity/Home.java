/*
 * Builds the launcher screen: a search field and a three-page pager holding the home page, the
 * category library and the A-Z list. AppManager calls refresh whenever the app list changes, and
 * refresh rebuilds categories, list, search results and the home page. The home page is rebuilt
 * from the "home" preferences, with widgets placed before app icons, and is written back after
 * every change. Every touch goes first to HomeItemHelper, then to the views, and then always to
 * moveWidget, which drags a widget once it has been held for the long-press time. Adding a widget
 * passes through the system picker and an optional configure screen via onActivityResult.
 */
package com.ralrefen.openlauncher.activity;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.al.AppAdapter;
import com.ralrefen.openlauncher.al.CategoryAdapter;
import com.ralrefen.openlauncher.al.CellContainerScroll;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.al.FastScrollView;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.CellContainer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.controlcenter.AppIconView;
import app.controlcenter.WidgetHostView;
import app.launcher.AppLauncher;
import app.launcher.AppManager;
import app.launcher.BatteryIconBinder;
import app.launcher.ChoiceOptions;
import app.launcher.LauncherPrefs;
import app.launcher.HomeItemHelper;
import app.launcher.NotificationAccessUtil;
import app.ui.AppSearchAdapter;
import category.AppCategory;
import overlay.OverlayHelper;

/**
 * The launcher: a search field over three pages, the home page (apps dropped there), the app
 * library (one tile per category) and the A-Z list of all apps.
 */
public class Home extends AppCompatActivity {
    /**
     * Both are set in onCreate and cleared in onDestroy only if this Home is still the one stored,
     * so closing an older Home never clears a newer one.
     */
    public static Home instance;
    public static Home current;
    public boolean isDestroyed;

    private FrameLayout dragLayer;
    private EditText search;
    private RecyclerView searchResults;
    private TextView searchMore;
    private ViewPager pager;
    private CellContainer homePage;
    private CellContainerScroll library;
    private RecyclerView categories;
    private View listPage;
    private TextView listTitle;
    private RecyclerView appList;
    private FastScrollView fastScroll;
    private AppSearchAdapter searchAdapter;
    private CategoryAdapter categoryAdapter;
    private AppAdapter appAdapter;
    private AppCategory shownCategory;
    private SharedPreferences homeItems;
    /**
     * Kept as one object so removeListener in onDestroy gets the same Runnable that addListener
     * got.
     */
    private final Runnable appsChanged = this::refresh;
    /**
     * Tell the picker result apart from the configure result in onActivityResult.
     */
    private static final int PICK_WIDGET = 9, CONFIGURE_WIDGET = 10;
    private AppWidgetHost widgetHost;
    /**
     * Allocated before the picker opens; used as the id when the result Intent carries none.
     */
    private int pendingWidgetId;
    /**
     * pressedWidget is the last widget pressed; movingWidget is non-null only while a lifted
     * widget follows the finger.
     */
    private WidgetHostView pressedWidget, movingWidget;
    /**
     * Raw screen coordinates of the press; the drag offset in moveWidget is measured from them.
     */
    private float pressX, pressY;
    /**
     * Runs after the long-press timeout unless moveWidget removed it first. If the pressed widget
     * was taken off the home page in the meantime (for example by a reload), nothing is lifted.
     */
    private final Runnable liftWidget = () -> {
        if (pressedWidget.getParent() == null)
            return;
        movingWidget = pressedWidget;
        // Stops the home page's ancestors, the pager among them, from taking over the gesture, so
        // a sideways drag moves the widget instead of turning the page.
        movingWidget.getParent().requestDisallowInterceptTouchEvent(true);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        current = this;
        // The overlays need leave to draw over other apps: without it, the screen that gives it opens.
        if (!Settings.canDrawOverlays(this))
            BatteryIconBinder.requestPermission(this, true);
        setContentView(R.layout.activity_home);
        homeItems = getSharedPreferences("home", MODE_PRIVATE);
        dragLayer = findViewById(R.id.home_root);
        search = findViewById(R.id.home_search);
        searchResults = findViewById(R.id.home_search_results);
        pager = findViewById(R.id.home_pager);

        searchAdapter = new AppSearchAdapter(this);
        // Clearing the text triggers the watcher below, which empties and hides the results.
        searchAdapter.setListener(() -> search.setText(""));
        searchResults.setLayoutManager(new LinearLayoutManager(this));
        searchResults.setAdapter(searchAdapter);
        // Four results show, eight once expanded.
        searchMore = findViewById(R.id.home_search_more);
        // toggleExpanded returns the new state, which sets the button label.
        searchMore.setOnClickListener(v -> showSearchMore(searchAdapter.toggleExpanded()));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs the whole filter again over all apps.
                showSearch();
            }
        });

        homePage = new CellContainer(this, null);
        // The home-page cell sets the app-wide cell and icon heights, which size the library. Search
        // results squeeze the page while they show (and use those heights), so it is not read then.
        homePage.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            int cellHeight = homePage.getCellHeight();
            if (cellHeight > 0 && cellHeight != Application.get().cellHeight && searchResults.getVisibility() != View.VISIBLE) {
                Application.get().cellHeight = cellHeight;
                // Icon tiles take the full cell height.
                Application.get().itemHeight = cellHeight;
                // Posted so the library lays out again after the current layout pass, not in the
                // middle of it.
                v.post(library::requestLayout);
            }
        });

        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setCategoryListener((folder, category) -> showCategory(category));
        categories = new RecyclerView(this);
        categories.setId(R.id.home_categories);
        // Category tiles sit in two columns.
        categories.setLayoutManager(new GridLayoutManager(this, 2));
        categories.setAdapter(categoryAdapter);
        library = new CellContainerScroll(this, null);
        // The category list fills the whole library grid, from cell 0,0 across every column and
        // row.
        library.addView(categories, 0, 0, library.getColumnCount(), library.getRowCount());

        listPage = LayoutInflater.from(this).inflate(R.layout.home_list, null);
        listTitle = listPage.findViewById(R.id.home_list_title);
        // Clearing the category brings back all apps; the pager stays where it is.
        listTitle.setOnClickListener(v -> showCategory(null));
        appList = listPage.findViewById(R.id.home_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appAdapter = new AppAdapter(this);
        appList.setAdapter(appAdapter);
        fastScroll = listPage.findViewById(R.id.home_fast_scroll);
        fastScroll.setFastScrollViewListener(this::scrollToLetter);

        View[] pages = {homePage, library, listPage};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page views themselves are the keys that instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The limit equals the page count, so all three pages stay attached and destroyItem is not
        // reached by ordinary swiping.
        pager.setOffscreenPageLimit(pages.length);
        ((PageIndicator) findViewById(R.id.home_page_indicator)).setPager(pager);

        // A long-press on an empty spot of the home page offers widgets (the system widget picker), themes and settings.
        widgetHost = new AppWidgetHost(this, 1) {
            @Override
            protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
                // Every widget view this host creates sends its touches to onWidgetTouch before
                // its own content gets them.
                WidgetHostView view = new WidgetHostView(context);
                view.setOnTouchListener(Home.this::onWidgetTouch);
                return view;
            }
        };
        homePage.setOnLongClickListener(v -> {
            // While a widget is being dragged, the long-press is used up without opening the menu.
            if (movingWidget != null)
                return true;
            AppLauncher.createDialogBuilder(this).setItems(R.array.home_menu, (dialog, which) -> {
                // The choice is an index into R.array.home_menu: 0 adds a widget, 1 opens themes,
                // and anything else opens settings.
                if (which == 0) {
                    pendingWidgetId = widgetHost.allocateAppWidgetId();
                    startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId), PICK_WIDGET);
                } else if (which == 1) {
                    startActivity(new Intent(this, ThemeActivity.class));
                } else {
                    startActivity(new Intent(this, SettingsActivity.class).putExtra("xHomeBar", true));
                }
            }).show();
            return true;
        });

        AppManager.getInstance(this).addListener(appsChanged);
        // Fills every page at once instead of waiting for the first change from AppManager.
        refresh();
    }

    /** Back from elsewhere (settings): new holders take the label colour; order and categories reload. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Setting the adapter again drops the recycled holders, so new ones are built.
        appList.setAdapter(appAdapter);
        categories.setAdapter(categoryAdapter);
        refresh();
    }

    /** With leave to draw over other apps, the overlays come up (again on each return, so a grant takes effect). */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Settings.canDrawOverlays(this))
            return;
        OverlayService.startServiceExt(this, "ACTION_DRAW_CENTER");
        OverlayService.startServiceExt(this, "ACTION_DRAW_TOUCH");
        // With overlays allowed but no notification access, the request for that access is shown
        // on each resume.
        if (!NotificationAccessUtil.isNotificationListenerEnabled(this))
            OverlayHelper.getInstance(getApplicationContext()).showRequest();
    }

    @Override
    protected void onDestroy() {
        // Unregistered so AppManager keeps no reference to a destroyed activity.
        AppManager.getInstance(this).removeListener(appsChanged);
        isDestroyed = true;
        if (instance == this) {
            instance = null;
            current = null;
        }
        super.onDestroy();
    }

    /** Shows the current app list everywhere: library, A-Z list, search results and home page. */
    private void refresh() {
        // The transition is read again on each refresh, so a changed choice takes effect here.
        pager.setPageTransformer(false, ChoiceOptions.options[LauncherPrefs.getInstance().getTransitionIndex()].getTransformer());
        categoryAdapter.getCategories().clear();
        categoryAdapter.getCategories().addAll(AppManager.getInstance(this).getCategories());
        categoryAdapter.notifyDataSetChanged();
        // Finds the shown category again by id in the new list; if it is gone, all apps show. If
        // it still exists, this also turns the pager to the list page.
        showCategory(shownCategory);
        fastScroll.updateLetters();
        showSearch();
        // Rebuilds the home page last, from the preferences, against the current app list.
        loadHomeItems();
    }

    /** The A-Z list shows one category's apps (with its name as a title that goes back), or all. */
    private void showCategory(AppCategory category) {
        // The match is by id against the fresh list, so the list shows the current apps of that
        // category; if several match, the last one wins.
        shownCategory = null;
        if (category != null) {
            for (AppCategory c : categoryAdapter.getCategories()) {
                if (c.getId() == category.getId())
                    shownCategory = c;
            }
        }
        appAdapter.getApps().clear();
        appAdapter.getApps().addAll(shownCategory == null ? AppManager.getInstance(this).getApps() : shownCategory.getApps());
        appAdapter.notifyDataSetChanged();
        listTitle.setVisibility(shownCategory == null ? View.GONE : View.VISIBLE);
        listTitle.setText(shownCategory == null ? "" : shownCategory.getName());
        // Only a category passed in turns the pager to the list page; null leaves the page as it
        // is.
        if (category != null)
            pager.setCurrentItem(2);
    }

    private void scrollToLetter(String letter) {
        // Scrolls so the first app whose first character equals the letter sits at the top; with
        // no match the list stays where it is.
        for (int i = 0; i < appAdapter.getApps().size(); i++) {
            if (appAdapter.getApps().get(i).getFirstChar().equals(letter)) {
                ((LinearLayoutManager) appList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /** Apps whose label holds the typed text, ignoring case; no results while the field is empty. */
    private void showSearch() {
        // Both the query and the labels are lower-cased with the default locale, so "  MAP"
        // matches a label like "Street Maps".
        String query = search.getText().toString().trim().toLowerCase(Locale.getDefault());
        searchAdapter.getApps().clear();
        if (!query.isEmpty()) {
            for (App app : AppManager.getInstance(this).getApps()) {
                if (app.getLabel().toLowerCase(Locale.getDefault()).contains(query))
                    searchAdapter.getApps().add(app);
            }
        }
        searchAdapter.notifyDataSetChanged();
        searchResults.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        // Checks the more button again for the new result count, keeping the current expanded
        // state.
        showSearchMore(searchAdapter.expanded);
    }

    private void showSearchMore(boolean expanded) {
        searchMore.setText(expanded ? R.string.home_search_less : R.string.home_search_more);
        // Shown only with more than four results: 5 shows it, 4 hides it.
        searchMore.setVisibility(searchAdapter.getApps().size() > 4 ? View.VISIBLE : View.GONE);
    }

    public FrameLayout getDragLayer() {
        return dragLayer;
    }

    public CellContainer getHomePage() {
        return homePage;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If HomeItemHelper handles the event, the views never get it; moveWidget runs either way.
        boolean handled = HomeItemHelper.onTouch(this, ev) || super.dispatchTouchEvent(ev);
        moveWidget(ev);
        return handled;
    }

    /** A drag to the home page begins: the keyboard goes and the home page shows. */
    public void onDragStart() {
        AppLauncher.hideKeyboard(this, search);
        pager.setCurrentItem(0);
    }

    /** A drag has ended; a dropped search result also ends the search. */
    public void onDragEnd(boolean dropped) {
        if (dropped)
            search.setText("");
    }

    /** The control centre closed: settings may have changed there (dark mode), so rebind. */
    public void onControlCenterHidden() {
        refresh();
    }

    /** Puts the item's app on the home page at the item's cell and stores it. */
    public void addHomeItem(Item item) {
        placeItem(item);
        saveHomeItems();
    }

    public void removeHomeItem(View view) {
        homePage.removeView(view);
        saveHomeItems();
    }

    private void placeItem(Item item) {
        AppIconView view = new AppIconView.Builder(this).configure(item.getApp(), item.getX(), item.getY()).build();
        // App icons always take one cell.
        homePage.addView(view, item.getX(), item.getY(), 1, 1);
    }

    /** Home-page items are stored as "package x y"; apps no longer installed are dropped. */
    private void loadHomeItems() {
        // Everything is removed and built again from storage, so the page always matches what is
        // stored.
        homePage.removeAllViews();
        // A lifted widget's view has just been removed, so the drag is dropped.
        movingWidget = null;
        // Widgets are stored as "id x y spanX spanY" and placed first, so apps keep off their cells.
        for (String entry : homeItems.getStringSet("widgets", new HashSet<>())) {
            // Five integers, parsed in the stored order: id, x, y, spanX, spanY.
            int[] w = Arrays.stream(entry.split(" ")).mapToInt(Integer::parseInt).toArray();
            placeWidget(w[0], w[1], w[2], w[3], w[4]);
        }
        for (String entry : homeItems.getStringSet("items", new HashSet<>())) {
            String[] parts = entry.split(" ");
            App app = AppManager.getInstance(this).findApp(parts[0]);
            // Skipped if the app is no longer installed or the cell is taken by a widget or an
            // earlier entry; set order is not fixed, so which of two entries for one cell survives
            // is not fixed either.
            if (app != null && homePage.isFree(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))) {
                Item item = Item.newAppItem(app);
                item.setX(Integer.parseInt(parts[1]));
                item.setY(Integer.parseInt(parts[2]));
                placeItem(item);
            }
        }
        // Writing back removes from storage every entry that was not placed, such as uninstalled
        // apps, taken cells and widgets whose provider is gone.
        saveHomeItems();
    }

    private void saveHomeItems() {
        // New sets are built and each stored set is replaced whole.
        Set<String> entries = new HashSet<>(), widgets = new HashSet<>();
        for (int i = 0; i < homePage.getChildCount(); i++) {
            // The home page holds only widget views and AppIconViews. Widgets are saved from their
            // layout params, so a moved widget stores its new cell; apps are saved from their
            // Item.
            if (homePage.getChildAt(i) instanceof WidgetHostView) {
                CellContainer.LayoutParams lp = (CellContainer.LayoutParams) homePage.getChildAt(i).getLayoutParams();
                widgets.add(((WidgetHostView) homePage.getChildAt(i)).getAppWidgetId() + " " + lp.x + " " + lp.y + " " + lp.spanX + " " + lp.spanY);
                continue;
            }
            Item item = ((AppIconView) homePage.getChildAt(i)).getItem();
            entries.add(item.getApp().getPackageName() + " " + item.getX() + " " + item.getY());
        }
        homeItems.edit().putStringSet("items", entries).putStringSet("widgets", widgets).apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The host gets widget updates only between startListening and stopListening, so only
        // while Home is visible.
        widgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        widgetHost.stopListening();
    }

    /** The picked widget (the picker has bound it) goes through its configure activity if it has one, then is placed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_WIDGET && requestCode != CONFIGURE_WIDGET)
            return;
        // The picker may return no Intent; the id allocated before it opened is used then.
        int id = data == null ? pendingWidgetId : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
        // On a cancel or an unknown provider the id is freed, so no unused bound id is left
        // behind.
        if (resultCode != RESULT_OK || info == null)
            widgetHost.deleteAppWidgetId(id);
        else if (requestCode == PICK_WIDGET && info.configure != null)
            widgetHost.startAppWidgetConfigureActivityForResult(this, id, 0, CONFIGURE_WIDGET, null);
        else
            addWidget(id, info);
    }

    /** A new widget spans the cells its minimum size needs, at the first place where they are all free. */
    private void addWidget(int id, AppWidgetProviderInfo info) {
        // Clamped to at least 1, so the division below never divides by zero before the page has
        // been laid out.
        int cw = Math.max(1, homePage.getCellWidth()), ch = Math.max(1, homePage.getCellHeight());
        // Rounds up to whole cells and clamps to the grid: minWidth 250 with 100-pixel cells gives
        // (250 + 99) / 100 = 3 columns.
        int spanX = Math.max(1, Math.min(homePage.getColumnCount(), (info.minWidth + cw - 1) / cw));
        int spanY = Math.max(1, Math.min(homePage.getRowCount(), (info.minHeight + ch - 1) / ch));
        // Searched row by row, left to right; the first fitting top-left cell wins.
        for (int y = 0; y < homePage.getRowCount(); y++)
            for (int x = 0; x < homePage.getColumnCount(); x++)
                if (cellsFree(x, y, spanX, spanY)) {
                    placeWidget(id, x, y, spanX, spanY);
                    saveHomeItems();
                    return;
                }
        // With no room anywhere, the id is freed and nothing is added.
        widgetHost.deleteAppWidgetId(id);
    }

    private void placeWidget(int id, int x, int y, int spanX, int spanY) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(id);
        // A widget whose provider is gone is not placed, so the next save drops it.
        if (info != null)
            homePage.addView(widgetHost.createView(this, id, info), x, y, spanX, spanY);
    }

    private boolean cellsFree(int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++)
            for (int j = y; j < y + spanY; j++)
                if (i >= homePage.getColumnCount() || j >= homePage.getRowCount() || !homePage.isFree(i, j))
                    return false;
        return true;
    }

    /** Asked by a widget before its content: a press starts the long-press wait; a lifted widget takes the gesture. */
    private boolean onWidgetTouch(View widget, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedWidget = (WidgetHostView) widget;
            pressX = event.getRawX();
            pressY = event.getRawY();
            // Posted on the drag layer so moveWidget can remove it if the finger moves or lifts
            // first.
            dragLayer.postDelayed(liftWidget, ViewConfiguration.getLongPressTimeout());
        }
        // Only the lifted widget consumes its touches; all others pass to the widget's content.
        return movingWidget == widget;
    }

    /**
     * Every touch on Home: a press that moves away or ends before the long-press lifts no widget; a
     * lifted one follows the finger and lands in the free cells under it, else back where it was.
     */
    private void moveWidget(MotionEvent event) {
        int action = event.getActionMasked();
        // The offset is computed on every event, but it is used only to cancel the lift or to move
        // a lifted widget.
        float dx = event.getRawX() - pressX, dy = event.getRawY() - pressY;
        if (movingWidget == null) {
            // Moving beyond the touch slop, lifting or cancelling before the timeout removes the
            // pending lift.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || Math.hypot(dx, dy) > ViewConfiguration.get(this).getScaledTouchSlop())
                dragLayer.removeCallbacks(liftWidget);
            return;
        }
        // The translation moves only the drawing, so the widget follows the finger while its
        // layout cell stays the same.
        movingWidget.setTranslationX(dx);
        movingWidget.setTranslationY(dy);
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
            return;
        CellContainer.LayoutParams lp = (CellContainer.LayoutParams) movingWidget.getLayoutParams();
        // getX includes the translation; adding half a cell picks the cell under the centre of the
        // widget's top-left cell, which snaps to the nearest cell.
        int[] cell = homePage.cellAt(movingWidget.getX() + homePage.getCellWidth() / 2f,
                movingWidget.getY() + homePage.getCellHeight() / 2f);
        // Removed before the check, so the widget's own old cells count as free and a drop
        // overlapping its old place still fits.
        homePage.removeView(movingWidget);
        movingWidget.setTranslationX(0);
        movingWidget.setTranslationY(0);
        // Only a real lift onto free cells moves it; a cancel, a drop off the grid or onto taken
        // cells puts it back at its old cell.
        if (action == MotionEvent.ACTION_UP && cell != null && cellsFree(cell[0], cell[1], lp.spanX, lp.spanY)) {
            lp.x = cell[0];
            lp.y = cell[1];
        }
        // Added back with the same params, now holding either the new or the old cell.
        homePage.addView(movingWidget, lp);
        movingWidget = null;
        saveHomeItems();
    }
}
