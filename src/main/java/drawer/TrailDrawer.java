/*
 * Draws a horizontal line in the item's colour along the item's row, from offsetX to offsetX +
 * item.x.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;
import drawable.DrawableItem;

/** A line from the bounds' left edge to the item, the trail it left moving there. */
public class TrailDrawer extends BaseDrawer {
  public TrailDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetX, int offsetY, int size) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(config.strokeWidth);
    paint.setColor(config.colorOf(item));
    float y = offsetY + item.y;
    // The line's length is item.x itself, so an item at x 0 gives a zero-length line.
    canvas.drawLine(offsetX, y, offsetX + item.x, y, paint);
  }
}
