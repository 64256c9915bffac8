package com.ralrefen.openlauncher.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.ralrefen.openlauncher.al.FastScrollView;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellContainer;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.controlcenter.AppIconView;
import app.launcher.AppLauncher;
import app.launcher.AppManager;
import app.launcher.HomeItemHelper;
import app.ui.AppSearchAdapter;
import category.AppCategory;

/**
 * The launcher: a search field over three pages, the home page (apps dropped there), the app
 * library (one tile per category) and the A-Z list of all apps.
 */
public class Home extends AppCompatActivity {
    public static Home instance;
    public static Home current;
    public boolean isDestroyed;

    private FrameLayout dragLayer;
    private EditText search;
    private RecyclerView searchResults;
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
    private final Runnable appsChanged = this::refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        current = this;
        setContentView(R.layout.activity_home);
        homeItems = getSharedPreferences("home", MODE_PRIVATE);
        dragLayer = findViewById(R.id.home_root);
        search = findViewById(R.id.home_search);
        searchResults = findViewById(R.id.home_search_results);
        pager = findViewById(R.id.home_pager);

        searchAdapter = new AppSearchAdapter(this);
        searchAdapter.setListener(() -> search.setText(""));
        searchResults.setLayoutManager(new LinearLayoutManager(this));
        searchResults.setAdapter(searchAdapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSearch();
            }
        });

        homePage = new CellContainer(this, null);
        // The home-page cell sets the app-wide cell and icon heights, which size the library.
        homePage.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            int cellHeight = homePage.getCellHeight();
            if (cellHeight > 0 && cellHeight != Application.get().cellHeight) {
                Application.get().cellHeight = cellHeight;
                Application.get().itemHeight = cellHeight;
                v.post(library::requestLayout);
            }
        });

        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setCategoryListener((folder, category) -> showCategory(category));
        categories = new RecyclerView(this);
        categories.setLayoutManager(new GridLayoutManager(this, 2));
        categories.setAdapter(categoryAdapter);
        library = new CellContainerScroll(this, null);
        library.addView(categories, 0, 0, library.getColumnCount(), library.getRowCount());

        listPage = LayoutInflater.from(this).inflate(R.layout.home_list, null);
        listTitle = listPage.findViewById(R.id.home_list_title);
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
        pager.setOffscreenPageLimit(pages.length);

        AppManager.getInstance(this).addListener(appsChanged);
        refresh();
    }

    /** Back from elsewhere (settings): new holders take the label colour; order and categories reload. */
    @Override
    protected void onRestart() {
        super.onRestart();
        appList.setAdapter(appAdapter);
        categories.setAdapter(categoryAdapter);
        refresh();
    }

    @Override
    protected void onDestroy() {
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
        categoryAdapter.getCategories().clear();
        categoryAdapter.getCategories().addAll(AppManager.getInstance(this).getCategories());
        categoryAdapter.notifyDataSetChanged();
        showCategory(shownCategory);
        fastScroll.updateLetters();
        showSearch();
        loadHomeItems();
    }

    /** The A-Z list shows one category's apps (with its name as a title that goes back), or all. */
    private void showCategory(AppCategory category) {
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
        if (category != null)
            pager.setCurrentItem(2);
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < appAdapter.getApps().size(); i++) {
            if (appAdapter.getApps().get(i).getFirstChar().equals(letter)) {
                ((LinearLayoutManager) appList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /** Apps whose label holds the typed text, ignoring case; no results while the field is empty. */
    private void showSearch() {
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
    }

    public FrameLayout getDragLayer() {
        return dragLayer;
    }

    public CellContainer getHomePage() {
        return homePage;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return HomeItemHelper.onTouch(this, ev) || super.dispatchTouchEvent(ev);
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
        homePage.addView(view, item.getX(), item.getY(), 1, 1);
    }

    /** Home-page items are stored as "package x y"; apps no longer installed are dropped. */
    private void loadHomeItems() {
        homePage.removeAllViews();
        for (String entry : homeItems.getStringSet("items", new HashSet<>())) {
            String[] parts = entry.split(" ");
            App app = AppManager.getInstance(this).findApp(parts[0]);
            if (app != null && homePage.isFree(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))) {
                Item item = Item.newAppItem(app);
                item.setX(Integer.parseInt(parts[1]));
                item.setY(Integer.parseInt(parts[2]));
                placeItem(item);
            }
        }
        saveHomeItems();
    }

    private void saveHomeItems() {
        Set<String> entries = new HashSet<>();
        for (int i = 0; i < homePage.getChildCount(); i++) {
            Item item = ((AppIconView) homePage.getChildAt(i)).getItem();
            entries.add(item.getApp().getPackageName() + " " + item.getX() + " " + item.getY());
        }
        homeItems.edit().putStringSet("items", entries).apply();
    }
}
