/*
 * Shows one promoted app, passed as a serialized BaseConfig.more_apps in the "more_app" extra, as
 * a MoreAppDetailView above a button, in a vertical layout built in code. The detail row and the
 * button share one listener that calls DateFormatter.openPlayStore with the item's package name.
 */
package com.ralrefen.openlauncher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alnolor.base.dao.BaseConfig;
import com.ralrefen.openlauncher.R;

import app.controlcenter.MoreAppDetailView;
import base.BaseActivity;
import util.DateFormatter;

/** A promoted app that is not installed ("more_app" extra): its icon, title, text and the install button. */
public class MoreAppActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseConfig.more_apps item = (BaseConfig.more_apps) getIntent().getSerializableExtra("more_app");
        // Without the extra there is nothing to show, so the activity closes before any view is
        // built.
        if (item == null) {
            finish();
            return;
        }
        setTitle(item.getTitle());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MoreAppDetailView detail = new MoreAppDetailView(this);
        detail.setItem(item);
        // One listener, made once, serves both the row and the button, so both lead to the same
        // package's store call.
        View.OnClickListener install = v -> DateFormatter.openPlayStore(this, item.getPackagename());
        // The row would open this screen again; here it goes to the store page like the button.
        detail.binding.itemRoot.setOnClickListener(install);
        root.addView(detail);
        Button button = new Button(this);
        button.setText(R.string.choose_a_shortcut);
        button.setOnClickListener(install);
        root.addView(button);
        setContentView(root);
    }
}
