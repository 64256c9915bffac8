package util;

import android.content.Context;
import android.util.TypedValue;

/** dp to px conversion. */
public final class EdgeUtil {
    private EdgeUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
