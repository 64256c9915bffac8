/*
 * Fills a pie slice of diameter size centred on the item, with a sweep proportional to its
 * fraction.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import config.RenderConfig;
import drawable.DrawableItem;

/** A pie wedge on the item whose sweep is its fraction of a full turn. */
public class WedgeDrawer extends BaseDrawer {
  public WedgeDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetX, int offsetY, int size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(config.colorOf(item));
    float half = size / 2f;
    float x = offsetX + item.x;
    float y = offsetY + item.y;
    // Android measures angles clockwise from 3 o'clock, so -90 starts the slice at the top.
    // Fraction 0.25 sweeps 90 degrees to the right side, and useCenter true closes the slice
    // through the centre.
    canvas.drawArc(new RectF(x - half, y - half, x + half, y + half), -90, 360 * item.fraction, true, paint);
  }
}
