/*
 * Sends the system's screen-capture consent request and passes its outcome to
 * ScreenRecorder.begin, then closes. Subclasses replace the first step by overriding onStartFlow,
 * and call requestCapture when they want the request sent.
 */
package com.ralrefen.openlauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import overlay.ScreenRecorder;

/** Asks the system for the screen-capture consent and hands the answer to the recorder. */
public class ScreenRecorderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request is already pending, so it is not sent a second time.
        if (savedInstanceState == null) onStartFlow();
    }

    protected void onStartFlow() {
        requestCapture();
    }

    protected void requestCapture() {
        // The state is set to 1 before the request; StartRecordActivity treats 2 as a recording
        // running.
        ScreenRecorder.state = 1;
        startActivityForResult(getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // begin gets the result code and data whether or not the user accepted; the request code
        // is not checked.
        ScreenRecorder.begin(this, resultCode, data);
        finish();
    }
}
