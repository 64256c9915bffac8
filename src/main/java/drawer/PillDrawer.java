/*
 * Draws a rounded rectangle of height size, centred on the item, that widens sideways with its
 * fraction.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;
import drawable.DrawableItem;

/** A filled pill centred on the item: a dot of the bounds' size, stretched by its fraction. */
public class PillDrawer extends BaseDrawer {
  public PillDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetX, int offsetY, int size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(config.colorOf(item));
    float half = size / 2f;
    float x = offsetX + item.x;
    float y = offsetY + item.y;
    float stretch = half * item.fraction;
    // A corner radius of half rounds the ends fully. Fraction 0 gives a circle of diameter size,
    // and size 20 at fraction 1 gives a pill 40 wide and 20 tall.
    canvas.drawRoundRect(x - half - stretch, y - half, x + half + stretch, y + half, half, half, paint);
  }
}
