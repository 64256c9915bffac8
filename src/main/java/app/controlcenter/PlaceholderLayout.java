/*
 * Fills itself with the layout_placeholder layout as soon as it is constructed, stretched to match
 * this view in both directions.
 */
package app.controlcenter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrefen.openlauncher.R;

public class PlaceholderLayout extends RelativeLayout {
    public PlaceholderLayout(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        addView(View.inflate(getContext(), R.layout.layout_placeholder, null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

}
