/*
 * Strokes a check mark at absolute item.x and offsetY + item.y, revealing it from its start as
 * fraction rises.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import config.RenderConfig;
import drawable.DrawableItem;

/** A check mark on the item, drawn as far as its fraction. */
public class TickDrawer extends BaseDrawer {
  public TickDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetY, int size) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(config.strokeWidth);
    paint.setColor(config.colorOf(item));
    // For size 48, unit is 12 and the points are (x-12, y), (x-4, y+8) and (x+12, y-8). That gives
    // a short stroke down, then a long stroke up, 24 wide in all.
    float unit = size / 4f;
    float x = item.x;
    float y = offsetY + item.y;
    Path tick = new Path();
    tick.moveTo(x - unit, y);
    tick.lineTo(x - unit / 3, y + unit * 2 / 3);
    tick.lineTo(x + unit, y - unit * 2 / 3);
    PathMeasure measure = new PathMeasure(tick, false);
    Path part = new Path();
    // getSegment copies the first fraction of the path's length. Fraction 0 yields an empty path,
    // so nothing is drawn.
    measure.getSegment(0, measure.getLength() * item.fraction, part, true);
    canvas.drawPath(part, paint);
  }
}
