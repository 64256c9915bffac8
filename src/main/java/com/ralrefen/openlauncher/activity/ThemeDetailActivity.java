/*
 * Shows one theme's detail, fetched on a background thread by the integer "id" extra and bound to
 * the views on the UI thread. The apply button's label and action both follow two checks: whether
 * the theme's package is installed, and whether it equals the stored home package. If it is not
 * installed, the store page opens; if it is installed but not the home package, ApplyThemeActivity
 * opens. If it is already the home package, a confirm dialog resets the home package to this app
 * and reloads the icon pack in the background.
 */
package com.ralrefen.openlauncher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.ImageUrlAdapter;

import base.BaseActivity;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import databinding.ActivityThemeDetailBinding;

import app.launcher.AppLauncher;
import app.launcher.ItemSpacingDecoration;
import app.launcher.LauncherPrefs;

import okhttp3.Request;
import okhttp3.Response;

import util.BackgroundExecutor;
import util.DateFormatter;
import util.Logger;

public class ThemeDetailActivity extends BaseActivity {
    private ActivityThemeDetailBinding binding;
    /**
     * Null until fetchDetail succeeds. Every reader checks for null, so a failed fetch leaves the
     * views unbound and the button inactive.
     */
    private ThemeCategory.ThemeDetail detail;
    /**
     * Stays -1 when there is no "id" extra (or no extras at all); the activity then finishes at
     * once.
     */
    private int themeId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityThemeDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        try {
            themeId = getIntent().getExtras().getInt("id", -1);
        } catch (Exception ignored) {
        }
        if (themeId == -1) finish();
        else {
            binding.ivBack.setOnClickListener(this::onBackClick);
            binding.tvApply.setOnClickListener(this::onApplyClick);
            loadDetail();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Uses the same two checks as bindDetail to pick the action, so the click follows the label
     * that was shown. Nothing happens before the detail has loaded.
     */
    private void onApplyClick(View view) {
        if (detail != null) {
            if (DateFormatter.isAppInstalled(ThemeDetailActivity.this, detail.getPackageName())) {
                if (LauncherPrefs.getInstance().getHomePackage().equals(detail.getPackageName())) {
                    AlertDialog.Builder builder = AppLauncher.createDialogBuilder(this);
                    builder.setTitle(getString(R.string.using_theme));
                    builder.setMessage(getString(R.string.warning_apply_theme));
                    // The neutral button only closes the dialog. The negative button, labelled
                    // apply, is the one that performs the reset.
                    builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.setNegativeButton(R.string.apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            binding.progressBar.setVisibility(View.VISIBLE);
                            BackgroundExecutor.execute(this::applyTheme);
                        }

                        // Runs on a worker thread, in this order: save-immediately is turned on,
                        // the home package is set to this app's own package, and the icon pack is
                        // released and then re-initialised with the back option off. The
                        // one-second sleep keeps the spinner up before onApplyDone is posted to
                        // the UI thread.
                        private void applyTheme() {
                            LauncherPrefs.getInstance().setSaveImmediately(true);
                            LauncherPrefs.getInstance().setHomePackage(ThemeDetailActivity.this.getPackageName());
                            IconPackManager.release(true);
                            ThemeSettings.get().usingBack(false);
                            IconPackManager.init(true, false, false);
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ignored) {
                            }
                            runOnUiThread(this::onApplyDone);
                        }

                        private void onApplyDone() {
                            // The overlay service is started once for each action string. The
                            // label then becomes apply_theme because the home package now names
                            // this app rather than the theme.
                            OverlayService.startServiceExt(ThemeDetailActivity.this, "ACTION_DRAW_TOUCH");
                            OverlayService.startServiceExt(ThemeDetailActivity.this, "ACTION_DRAW_CENTER");
                            binding.tvApply.setText(R.string.apply_theme);
                            binding.progressBar.setVisibility(View.GONE);
                        }
                    });
                    builder.create().show();
                } else {
                    Intent intent = new Intent(ThemeDetailActivity.this, ApplyThemeActivity.class);
                    intent.putExtra("packageName", detail.getPackageName());
                    intent.putExtra("label", detail.getName());
                    intent.putExtra("settings", true);
                    startActivity(intent);
                }
            } else {
                // The label changes before the store opens, and onResume recomputes it on return.
                binding.tvApply.setText(R.string.choose_a_shortcut);
                DateFormatter.openPlayStore(ThemeDetailActivity.this, detail.getPackageName());
            }
        }
    }

    private void loadDetail() {
        binding.progressBar.setVisibility(View.VISIBLE);
        BackgroundExecutor.execute(this::fetchDetail);
    }

    /**
     * Runs on a worker thread. The whole body is one JSON object that Gson reads into ThemeDetail.
     * A failure or non-success status leaves detail null, and bindDetail is still posted so the
     * spinner is hidden.
     */
    private void fetchDetail() {
        try {
            String url = "https://sdk.launcher.example/android/apps/detail_launcher_themes.php?id=" + themeId;
            Logger.log("url theme detail: " + url);
            Request request = new Request.Builder().url(url).build();
            try (Response response = Application.getInstance().getHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                String resData = response.body().string();
                detail = new Gson().fromJson(resData, ThemeCategory.ThemeDetail.class);
            }
            }
        } catch (Exception ignored) {
        }
        runOnUiThread(this::bindDetail);
    }

    private void bindDetail() {
        // The fetch can finish after the user has left the screen. The early return keeps
        // Glide.with and the view updates away from a destroyed activity.
        if (isDestroyed()) return;
        try {
            binding.progressBar.setVisibility(View.GONE);
            if (detail != null) {
                Glide.with(this)
                        .load(detail.getBanner())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_image)).into(binding.ivBanner);
                Glide.with(this)
                        .load(detail.getIcon())
                        .into(binding.ivIcon);
                binding.tvName.setText(detail.getName());
                binding.tvDesc.setText(detail.getDesc());

                // If installed and already the home package, the label is reset; if installed
                // otherwise, apply_theme; if not installed, choose_a_shortcut. onResume repeats
                // this exact choice.
                if (DateFormatter.isAppInstalled(ThemeDetailActivity.this, detail.getPackageName())) {
                    if (LauncherPrefs.getInstance().getHomePackage().equals(detail.getPackageName())) {
                        binding.tvApply.setText(R.string.reset);

                    } else {
                        binding.tvApply.setText(R.string.apply_theme);
                    }
                } else {
                    binding.tvApply.setText(R.string.choose_a_shortcut);
                }
                // init thumb list
                ImageUrlAdapter imageUrlAdapter = new ImageUrlAdapter(this);
                imageUrlAdapter.urls.addAll(detail.getList_thumb());
                binding.rcThumbs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // bindDetail runs once per fetch, and loadDetail is called only from onCreate, so
                // the spacing decoration is added a single time.
                binding.rcThumbs.addItemDecoration(new ItemSpacingDecoration(this));
                binding.rcThumbs.setAdapter(imageUrlAdapter);
            }
        } catch (Exception e) {
            Logger.error("load detail theme", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the label on return from the store, ApplyThemeActivity or the dialog flow,
        // because the install state or home package may have changed. Before the fetch finishes,
        // detail is null and nothing changes.
        if (detail != null) {
            if (DateFormatter.isAppInstalled(ThemeDetailActivity.this, detail.getPackageName())) {
                if (LauncherPrefs.getInstance().getHomePackage().equals(detail.getPackageName())) {
                    binding.tvApply.setText(R.string.reset);

                } else {
                    binding.tvApply.setText(R.string.apply_theme);
                }
            } else {
                binding.tvApply.setText(R.string.choose_a_shortcut);
            }
        }
    }
}
