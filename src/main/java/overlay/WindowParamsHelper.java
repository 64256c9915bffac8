package overlay;

import android.os.Build;
import android.view.WindowManager;

public class WindowParamsHelper {
    /** Sets how the window uses the display cutout (API 28+). */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
