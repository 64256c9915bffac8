/*
 * Replaces the direct capture request with a dialog that either stops the running recording or
 * starts a new one through requestCapture.
 */
package com.ralrefen.openlauncher.activity;

import android.app.AlertDialog;

import com.ralrefen.openlauncher.R;

import overlay.ScreenRecorder;

/** Long press on the recorder tile: start a recording, or stop the one running. */
public class StartRecordActivity extends ScreenRecorderActivity {
    @Override
    protected void onStartFlow() {
        // The state is read once, when the dialog is built, and decides both the button's text and
        // its action.
        boolean recording = ScreenRecorder.state == 2;
        new AlertDialog.Builder(this).setTitle(R.string.record_title)
                .setPositiveButton(recording ? R.string.record_stop : R.string.record_start, (dialog, which) -> {
                    if (recording) {
                        ScreenRecorder.setRecording(this, false);
                        finish();
                    } else {
                        // The activity stays open here; the parent's onActivityResult finishes it
                        // once the consent answer arrives.
                        requestCapture();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
