/*
 * Draws a translucent disc whose radius grows from size / 2 at fraction 0 to size at fraction 1.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;
import drawable.DrawableItem;

/** A translucent disc around the item that widens with its fraction. */
public class HaloDrawer extends BaseDrawer {
  public HaloDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetX, int offsetY, int size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(config.colorOf(item));
    // The fixed alpha replaces the one setColor took from the colour. With size 30 at fraction
    // 0.5, the radius is 22.5.
    paint.setAlpha(0x60);
    canvas.drawCircle(offsetX + item.x, offsetY + item.y, size / 2f * (1 + item.fraction), paint);
  }
}
