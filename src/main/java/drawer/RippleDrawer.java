/*
 * Draws a filled disc at absolute item.x that grows with fraction while its opacity falls.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;
import drawable.DrawableItem;

/** A disc spreading from the item with its fraction, fading as it grows. */
public class RippleDrawer extends BaseDrawer {
  public RippleDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetY, int size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(config.colorOf(item));
    // Alpha runs from 255 at fraction 0 to 0 at 1. At fraction 0.25 the alpha is 191 and the
    // radius is a quarter of size / 2.
    paint.setAlpha((int) (255 * (1 - item.fraction)));
    canvas.drawCircle(item.x, offsetY + item.y, size / 2f * item.fraction, paint);
  }
}
