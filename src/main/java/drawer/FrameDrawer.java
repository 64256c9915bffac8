/*
 * Outlines the item with a square of side size, centred on offsetX + x, offsetY + y, in the colour
 * the config picks for the item.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;
import drawable.DrawableItem;

/** Strokes a square frame of the bounds' size around the item. */
public class FrameDrawer extends BaseDrawer {
  public FrameDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetX, int offsetY, int size) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(config.strokeWidth);
    paint.setColor(config.colorOf(item));
    // The stroke straddles the square's edge: with size 40 and stroke width 4, the outline spans
    // 18 to 22 px from the centre.
    float half = size / 2f;
    float x = offsetX + item.x;
    float y = offsetY + item.y;
    canvas.drawRect(x - half, y - half, x + half, y + half, paint);
  }
}
