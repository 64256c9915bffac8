/*
 * Paints a radial glow using item.x as an absolute x and adding only offsetY to y.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import config.RenderConfig;
import drawable.DrawableItem;

/** A soft glow on the item: its colour fading out to the bounds' size. */
public class GlowDrawer extends BaseDrawer {
  public GlowDrawer(Paint paint, RenderConfig config) {
    super(paint, config);
  }

  public void draw(Canvas canvas, DrawableItem item, int offsetY, int size) {
    int color = config.colorOf(item);
    float y = offsetY + item.y;
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    // Masking off the alpha byte keeps the same RGB fully transparent. The gradient therefore
    // fades from the colour at the centre to nothing at radius size / 2.
    paint.setShader(new RadialGradient(item.x, y, size / 2f, color, color & 0x00ffffff, Shader.TileMode.CLAMP));
    canvas.drawCircle(item.x, y, size / 2f, paint);
    // Clearing the shader keeps later draws with this paint from being tinted by the gradient.
    paint.setShader(null);
  }
}
