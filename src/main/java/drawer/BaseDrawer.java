/*
 * Base of all drawers: it holds the Paint and RenderConfig they draw with. On its own it fills the
 * size-by-size cell at the given offset with the configured colour.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.RenderConfig;

/** Fills the square cell of the bounds with the base colour, dimmed while a popup shows. */
public class BaseDrawer {
  protected final Paint paint;
  protected final RenderConfig config;

  public BaseDrawer(Paint paint, RenderConfig config) {
    this.paint = paint;
    this.config = config;
  }

  public void draw(Canvas canvas, int offsetX, boolean isPopupShowing, int offsetY, int size) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(config.color);
    // setColor has just reset alpha to the colour's own, so halving is relative to it: an opaque
    // colour (alpha 255) draws at 127.
    if (isPopupShowing) paint.setAlpha(paint.getAlpha() / 2);
    canvas.drawRect(offsetX, offsetY, offsetX + size, offsetY + size, paint);
  }
}
