/*
 * Shows theme categories as tabbed pages. onPostCreate starts the load: a background thread
 * fetches a JSON array from a web endpoint, and the UI thread then hands the result to the pager
 * adapter, or shows a retry view when nothing arrived. Each array element carries a "category"
 * string that is itself JSON, which Gson reads into a ThemeCategory. A page selection goes to
 * ThemeManager first, and ThemeDetailActivity opens with the position as "id" only when
 * ThemeManager doesn't handle it. A search field, toggled by the search icon, filters the adapter,
 * and a badge counts the configured extra apps and tools and opens ThemeGiftActivity.
 */
package com.ralrefen.openlauncher.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.ui.PageEventListener;
import app.ui.ThemePagerAdapter;

import base.BaseActivity;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import databinding.ActivityThemeBinding;

import app.launcher.AppLauncher;

import java.util.ArrayList;

import manager.ThemeActionListener;
import manager.ThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

import util.BackgroundExecutor;
import util.Logger;

public class ThemeActivity extends BaseActivity {
    private ThemePagerAdapter themeAdapter;
    /**
     * Filled on a worker thread by loadCategories and read on the UI thread by refreshList, which
     * copies it into the adapter's own list rather than sharing it.
     */
    private ArrayList<ThemeCategory> categories = new ArrayList<>();
    private ActivityThemeBinding binding;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1221 reaches ThemeManager, and neither resultCode nor data is passed
        // on, so every outcome of that request gets the same handling.
        if (requestCode == 1221) {
            ThemeManager.getInstance().handleActivityResult();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityThemeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        themeAdapter = new ThemePagerAdapter(getSupportFragmentManager());

        themeAdapter.setListener(new PageEventListener() {
            @Override
            public void onPageSelected(int position) {
                // Both page callbacks hide the keyboard first, so acting on a page always
                // dismisses it from the search field.
                AppLauncher.hideKeyboard(ThemeActivity.this, binding.etSearch);

                // ThemeManager gets the first chance at the click. Only a false return opens the
                // detail screen, with the position as the "id" extra that ThemeDetailActivity
                // needs; without it, that screen finishes at once.
                boolean handled = ThemeManager.getInstance().handleThemeClick(ThemeActivity.this, position);
                if (!handled) {
                    Intent intent = new Intent(ThemeActivity.this, ThemeDetailActivity.class);
                    intent.putExtra("id", position);
                    ThemeActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onRefresh() {

                AppLauncher.hideKeyboard(ThemeActivity.this, binding.etSearch);
            }
        });
        binding.viewPager.setAdapter(themeAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Added on top of setupWithViewPager so the tab indicator follows the pages while they
        // scroll.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getWindow().setStatusBarColor(Color.parseColor("#28a8ea"));
        binding.ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's visibility is the toggle state. When it is visible, the click
                // swaps in the search field and hides the badge. Otherwise the first click only
                // clears a non-empty query, and a further click on the empty field closes search
                // and restores the title.
                if (binding.titleBar.getVisibility() == View.VISIBLE) {
                    binding.etSearch.setVisibility(View.VISIBLE);
                    binding.titleBar.setVisibility(View.GONE);
                    binding.moreAppsBadge.setVisibility(View.GONE);
                    AppLauncher.showKeyboard(ThemeActivity.this, binding.etSearch);
                    binding.ivSearch.setImageResource(R.drawable.close);
                } else {
                    if (TextUtils.isEmpty(binding.etSearch.getText())) {
                        binding.titleBar.setVisibility(View.VISIBLE);
                        binding.etSearch.setVisibility(View.GONE);
                        // Passing false brings the badge back without the pulse, which only
                        // onResume plays.
                        updateMoreAppsBadge(false);
                        binding.ivSearch.setImageResource(R.drawable.ic_more_search);
                        AppLauncher.hideKeyboard(ThemeActivity.this, binding.etSearch);
                    } else
                        binding.etSearch.setText("");
                }

            }
        });
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reapplies the filter, including the clear done by the close icon, so
                // clearing the field resets the adapter to an empty query.
                String query = binding.etSearch.getText().toString();
                themeAdapter.setFilter(query);
            }
        });
        binding.retryView.setOnClickListener(this::onRetryClick);
        ThemeManager.getInstance().attach(this, new ThemeActionListener() {
            @Override
            public void onThemeSelected(Object obj) {
                // ThemeManager can report a choice later. Only an Integer payload is treated as a
                // theme id and opens the detail screen; any other type is ignored.
                if (obj instanceof Integer) {
                    Intent intent = new Intent(ThemeActivity.this, ThemeDetailActivity.class);
                    intent.putExtra("id", (int) obj);
                    ThemeActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().setListener(null);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The load starts here, after onCreate has wired the adapter that refreshList fills.
        showLoadingAndLoad();
    }

    /**
     * Used for the first load and for every retry. The spinner is shown and the retry view hidden
     * before the worker starts, so refreshList alone decides which of them stays visible.
     */
    private void showLoadingAndLoad() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.retryView.setVisibility(View.GONE);
        BackgroundExecutor.execute(this::loadCategories);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The config is re-initialised on each resume so the count is current. The badge pulses
        // only when there is something to count and search is closed; otherwise it stays hidden.
        Application.getInstance().getConfig().initMoreApps(this);
        if (Application.getInstance().getConfig().getMore_apps().size() + Application.getInstance().getConfig().getMore_tool().size() > 0
                && binding.etSearch.getVisibility() != View.VISIBLE)
            updateMoreAppsBadge(true);
        else binding.moreAppsBadge.setVisibility(View.GONE);
    }

    /**
     * Re-reads the config itself. For example, 2 apps and 1 tool show "3", while 0 and 0 hide the
     * badge. Scale is reset to 1 so the badge starts at normal size even if an earlier pulse left
     * it scaled.
     */
    private void updateMoreAppsBadge(boolean animate) {
        Application.getInstance().getConfig().initMoreApps(this);
        int size = Application.getInstance().getConfig().getMore_apps().size() + Application.getInstance().getConfig().getMore_tool().size();
        if (size > 0) {
            binding.tvMoreAppsCount.setText(size + "");
            binding.moreAppsBadge.setVisibility(View.VISIBLE);
            binding.moreAppsBadge.setScaleX(1f);
            binding.moreAppsBadge.setScaleY(1f);
            if (animate) {
                // The 100 ms delay posts the pulse to run after the badge has just been made
                // visible.
                binding.moreAppsBadge.postDelayed(this::pulseMoreAppsBadge, 100);
            }
            binding.moreAppsBadge.setOnClickListener(this::onMoreAppsClick);
        } else binding.moreAppsBadge.setVisibility(View.GONE);
    }

    private void onMoreAppsClick(View view) {
        Intent intent = new Intent(this, ThemeGiftActivity.class);
        startActivity(intent);
    }

    /**
     * Chains three steps, each started from the previous onAnimationEnd: grow to 1.6x, shrink to
     * 0.4x, then back to 1x. The last step clears the listener because a view's
     * ViewPropertyAnimator keeps its listener for later animations, and leaving it would restart
     * the shrink step.
     */
    private void pulseMoreAppsBadge() {
        (binding.moreAppsBadge.animate())
                .scaleX(1.6f).scaleY(1.6f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        (binding.moreAppsBadge.animate())
                                .scaleX(0.4f).scaleY(0.4f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        (binding.moreAppsBadge.animate())
                                                .scaleX(1f).scaleY(1f)
                                                .setListener(null)
                                                .start();
                                    }
                                }).start();
                    }
                }).start();
    }

    private void onRetryClick(View view) {
        showLoadingAndLoad();
    }

    /**
     * Runs on a BackgroundExecutor thread. A non-success status adds nothing, and any exception
     * stops parsing but keeps the entries added before it. refreshList is posted in every case, so
     * the spinner always goes away.
     */
    private void loadCategories() {
        try {
            String url_theme = "https://sdk.launcher.example/android/apps/launcher_themes.php";
            Logger.log("url theme: " + url_theme);
            Request request = new Request.Builder().url(url_theme).build();
            // Try-with-resources closes the response after its body has been read, and also on
            // failure.
            try (Response response = Application.getInstance().getHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                String contentData = response.body().string();

                JSONArray jsonArray = new JSONArray(contentData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ThemeCategory c = new Gson().fromJson(object.getString("category"), ThemeCategory.class);
                    categories.add(c);
                }
            }
            }
        } catch (Exception ignored) {
        }
        // Needed because refreshList changes views and notifies the adapter, which must happen on
        // the UI thread.
        runOnUiThread(this::refreshList);
    }

    /**
     * Hides the spinner in every case. An empty list shows the retry view and a no-internet toast;
     * otherwise the retry view is hidden, along with the title bar from getTitleBar when one
     * exists. Either way the adapter receives a fresh copy of the list and is notified.
     */
    private void refreshList() {
        binding.progressBar.setVisibility(View.GONE);
        if (categories.size() == 0) {
            binding.retryView.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string.tv_no_internet), Toast.LENGTH_SHORT).show();
        } else {
            binding.retryView.setVisibility(View.GONE);
            if (getTitleBar() != null)
                getTitleBar().hide();
        }
        themeAdapter.categories.clear();
        themeAdapter.categories.addAll(categories);
        themeAdapter.notifyDataSetChanged();
    }
}
