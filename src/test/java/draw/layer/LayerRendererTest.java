/*
 * Draws one selected and one unselected pill with LayerRenderer onto a 100x20 ARGB bitmap and
 * reads real pixels back.
 */
package draw.layer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import config.RenderConfig;
import drawable.DrawableItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerRendererTest {

  @Test
  public void selectedItemIsDrawnInTheSelectedColourAtItsPlaceOnly() {
    Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    LayerRenderer renderer = new LayerRenderer(new RenderConfig(Color.GRAY, Color.RED, 2));
    renderer.setBounds(60, 0, 20);
    renderer.drawPill(canvas, new DrawableItem(10, 10, true, 0));
    renderer.setBounds(0, 0, 20);
    renderer.drawPill(canvas, new DrawableItem(10, 10, false, 0));

    // The pill drawn with bounds at 60 covers x 70 in red, the one at 0 covers x 10 in gray, and x
    // 40 between them stays untouched at 0.
    assertEquals(Color.RED, bitmap.getPixel(70, 10));
    assertEquals(Color.GRAY, bitmap.getPixel(10, 10));
    assertEquals(0, bitmap.getPixel(40, 10));
  }
}
