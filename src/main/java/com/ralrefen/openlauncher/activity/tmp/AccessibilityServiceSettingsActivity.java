/*
 * Shows a screen inflated from AccessibilityServiceSettingsBinding whose back button hands off to
 * the activity's normal back handling, so it closes as the system back key would.
 */
package com.ralrefen.openlauncher.activity.tmp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import databinding.AccessibilityServiceSettingsBinding;

public class AccessibilityServiceSettingsActivity extends AppCompatActivity {

    private AccessibilityServiceSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AccessibilityServiceSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer-class reference is needed because a bare this here would be the
                // anonymous listener, not the activity.
                AccessibilityServiceSettingsActivity.this.onBackPressed();
            }
        });
    }
}
