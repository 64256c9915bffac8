/*
 * App widget host view in which a touch listener decides interception; when the listener returns
 * true, the gesture is taken away from the widget's child views.
 */
package app.controlcenter;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class WidgetHostView extends AppWidgetHostView {
    private View.OnTouchListener touchListener = null;


    @Override
    public int getDescendantFocusability() {
        return 393216;
    }


    @Override
    public final void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }


    public WidgetHostView(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no listener, nothing is intercepted and the widget receives every touch.
        return touchListener != null && touchListener.onTouch(this, event);
    }
}
