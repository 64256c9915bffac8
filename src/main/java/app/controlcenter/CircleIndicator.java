/*
 * Draws a round indicator: a ring, plus a filled dot inside unless hollow is set. Its colour
 * follows the recorder state, the error flag and the theme.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.IconPackManager;

import overlay.ScreenRecorder;

public class CircleIndicator extends RelativeLayout {
    private Paint paint;
    /**
     * Skips the filled centre dot, so only the ring is drawn.
     */
    public boolean hollow = false;
    /**
     * Forces the colour to red, the same as while recording.
     */
    public boolean error = false;

    public CircleIndicator(Context context) {
        super(context);
        // A layout without a background skips onDraw unless told otherwise.
        setWillNotDraw(false);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The stroke width comes from a dimension resource and only affects the ring.
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.circle_indicator_stroke));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Red takes priority: state 2 (recording) or error. Otherwise, icon_style 0 uses the theme icon
        // colour and any other style uses white.
        if (ScreenRecorder.state == 2 || error) {
            paint.setColor(Color.RED);
        } else if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
            paint.setColor(IconPackManager.get().themeConfig.cc.getIcon_color());
        } else
            paint.setColor(Color.WHITE);
        // Both radii scale with the width and are centred in the view. Example: a 76px wide view
        // gets a dot of radius 10 and a ring of radius 19.
        if (!hollow) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 7.6f, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 4f, paint);
    }
}
