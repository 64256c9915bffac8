/*
 * Shows one colour as a tile together with its hex code, inside a ModeLayout so that the flag mode
 * decides its visibility during touches.
 */
package app.controlcenter;

import android.content.Context;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;
import com.skydoves.colorpickerview.AlphaTileView;

import app.ui.flag.ModeLayout;
import color.ColorData;

public class ColorItemView extends ModeLayout {

    private TextView hexText;
    private AlphaTileView colorTile;

    public ColorItemView(Context context, int rootView) {
        super(context, rootView);
        // These lookups work because the ModeLayout constructor has already inflated rootView into
        // this view.
        hexText = findViewById(R.id.tv_color_hex);
        colorTile = findViewById(R.id.color_tile);
    }

    @Override
    public void bind(ColorData data) {
        hexText.setText("#" + data.getHex());
        colorTile.setPaintColor(data.getColor());
    }
}
