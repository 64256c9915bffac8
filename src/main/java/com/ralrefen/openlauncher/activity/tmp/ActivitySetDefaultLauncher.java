/*
 * Runs without a layout of its own: it asks BatteryIconBinder.checkState for a result, forwards
 * that result to setDefault, then closes itself.
 */
package com.ralrefen.openlauncher.activity.tmp;

import android.app.Activity;
import android.os.Bundle;

import app.launcher.BatteryIconBinder;

public class ActivitySetDefaultLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BatteryIconBinder.checkState(this, new BatteryIconBinder.Callback() {
            @Override
            public void onResult(int batteryLevel) {

                // A result of 1 passes true and 2 passes false; any other value skips setDefault,
                // but finish below still runs.
                if(batteryLevel == 1){
                    BatteryIconBinder.setDefault(ActivitySetDefaultLauncher.this, true);
                } else if(batteryLevel == 2) {
                    BatteryIconBinder.setDefault(ActivitySetDefaultLauncher.this, false);
                }

                finish();
            }
        });
    }
}
