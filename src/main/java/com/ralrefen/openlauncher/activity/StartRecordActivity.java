package com.ralrefen.openlauncher.activity;

import android.app.AlertDialog;

import com.ralrefen.openlauncher.R;

import overlay.OverlayState;

/** Long press on the recorder tile: start a recording, or stop the one running. */
public class StartRecordActivity extends ScreenRecorderActivity {
    @Override
    protected void onStartFlow() {
        boolean recording = OverlayState.state == 2;
        new AlertDialog.Builder(this).setTitle(R.string.record_title)
                .setPositiveButton(recording ? R.string.record_stop : R.string.record_start, (dialog, which) -> {
                    if (recording) {
                        OverlayState.setRecording(this, false);
                        finish();
                    } else {
                        requestCapture();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
