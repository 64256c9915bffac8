/*
 * Strokes a circle at absolute item.x and at offsetY + item.y.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;
import drawable.DrawableItem;

/** A ring of the bounds' size around the item. */
public class RingDrawer extends BaseDrawer {
  public RingDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetY, int size) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(config.strokeWidth);
    paint.setColor(config.colorOf(item));
    // Subtracting the stroke width keeps the stroke's outer edge at size / 2: size 40 with stroke
    // 4 gives radius 18 and outer edge 20.
    canvas.drawCircle(item.x, offsetY + item.y, (size - config.strokeWidth) / 2f, paint);
  }
}
