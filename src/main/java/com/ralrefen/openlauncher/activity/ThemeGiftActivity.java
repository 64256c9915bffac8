/*
 * Lists the configured extra apps and extra tools in two sections, each with one MoreAppItemView
 * per entry. A section is hidden when its list is empty. The last row of each section hides its
 * divider, so separators appear only between rows.
 */
package com.ralrefen.openlauncher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import base.BaseActivity;

import com.ralrefen.openlauncher.Application;
import com.alnolor.base.dao.BaseConfig;

import databinding.ActivityThemeGiftBinding;

import app.controlcenter.MoreAppItemView;

public class ThemeGiftActivity extends BaseActivity {
    private ActivityThemeGiftBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same status bar color as ThemeActivity.
        getWindow().setStatusBarColor(Color.parseColor("#28a8ea"));
        binding = ActivityThemeGiftBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(this::onBackClick);
        if (Application.getApp().getConfig().getMore_apps().size() > 0) {
            binding.llMoreApps.setVisibility(View.VISIBLE);
            for (int i = 0; i < Application.getApp().getConfig().getMore_apps().size(); i++) {
                BaseConfig.more_apps item = Application.getApp().getConfig().getMore_apps().get(i);
                MoreAppItemView moreAppItemView = new MoreAppItemView(this);
                moreAppItemView.setItem(item);
                binding.llMoreAppsContainer.addView(moreAppItemView);
                // For example, with 3 apps only the row at i == 2 loses its divider; with 1 app,
                // that single row does.
                if (i == Application.getApp().getConfig().getMore_apps().size() - 1) {
                    moreAppItemView.binding.divider.setVisibility(View.GONE);
                }
            }
        } else binding.llMoreApps.setVisibility(View.GONE);

        if (Application.getApp().getConfig().getMore_tool().size() > 0) {
            binding.llMoreTools.setVisibility(View.VISIBLE);
            for (int i = 0; i < Application.getApp().getConfig().getMore_tool().size(); i++) {
                // Tools use the same item type as apps, so one row view renders both sections.
                BaseConfig.more_apps item = Application.getApp().getConfig().getMore_tool().get(i);
                MoreAppItemView moreAppItemView = new MoreAppItemView(this);
                moreAppItemView.setItem(item);
                binding.llMoreToolsContainer.addView(moreAppItemView);
                if (i == Application.getApp().getConfig().getMore_tool().size() - 1) {
                    moreAppItemView.binding.divider.setVisibility(View.GONE);
                }
            }
        } else binding.llMoreTools.setVisibility(View.GONE);

    }

    private void onBackClick(View view) {
        onBackPressed();
    }
}
