/*
 * Draws an item's layers onto a Canvas by handing each layer to one of ten shape drawers. All ten
 * are built in the constructor from one shared Paint and the RenderConfig. setBounds stores an
 * offset and a size that every draw method reads when it is called, so it must run before drawing;
 * until it does, all three values are 0. Each draw method does nothing if its drawer is null and
 * otherwise passes the canvas, the item and the stored geometry straight through. The caller picks
 * which layers to draw and in what order.
 */
package draw.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import config.RenderConfig;
import drawable.DrawableItem;
import drawer.BaseDrawer;
import drawer.FrameDrawer;
import drawer.GlowDrawer;
import drawer.HaloDrawer;
import drawer.PillDrawer;
import drawer.RingDrawer;
import drawer.RippleDrawer;
import drawer.TickDrawer;
import drawer.TrailDrawer;
import drawer.WedgeDrawer;

public class LayerRenderer {
  private FrameDrawer frameDrawer;
  private GlowDrawer glowDrawer;
  private HaloDrawer haloDrawer;
  private BaseDrawer baseDrawer;
  private PillDrawer pillDrawer;
  private WedgeDrawer wedgeDrawer;
  private RippleDrawer rippleDrawer;
  private RingDrawer ringDrawer;
  private TickDrawer tickDrawer;
  private TrailDrawer trailDrawer;
  /**
   * Geometry written only by setBounds and read by the draw calls; as int fields these start at 0.
   */
  private int offsetX, offsetY, size;

  public LayerRenderer(@NonNull RenderConfig config) {
    // One Paint, set to fill style with anti-aliasing, is passed to every drawer, so all ten
    // receive the same object.
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);

    baseDrawer = new BaseDrawer(paint, config);
    frameDrawer = new FrameDrawer(paint, config);
    haloDrawer = new HaloDrawer(paint, config);
    glowDrawer = new GlowDrawer(paint, config);
    tickDrawer = new TickDrawer(paint, config);
    pillDrawer = new PillDrawer(paint, config);
    rippleDrawer = new RippleDrawer(paint, config);
    ringDrawer = new RingDrawer(paint, config);
    wedgeDrawer = new WedgeDrawer(paint, config);
    trailDrawer = new TrailDrawer(paint, config);
  }

  public void drawBase(@NonNull Canvas canvas, boolean isPopupShowing) {
    // isPopupShowing goes second, between offsetX and offsetY, so this argument order has to match
    // BaseDrawer.draw.
    if (baseDrawer != null) baseDrawer.draw(canvas, offsetX, isPopupShowing, offsetY, size);
  }

  public void drawFrame(@NonNull Canvas canvas, @NonNull drawable.DrawableItem baseItem) {
    if (frameDrawer != null) frameDrawer.draw(canvas, baseItem, offsetX, offsetY, size);
  }

  public void drawRing(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    // The ring, tick, ripple and glow drawers get only offsetY and size; offsetX is not passed to
    // them.
    if (ringDrawer != null) ringDrawer.draw(canvas, layerItem, offsetY, size);
  }

  public void drawPill(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (pillDrawer != null) pillDrawer.draw(canvas, layerItem, offsetX, offsetY, size);
  }

  public void drawHalo(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (haloDrawer != null) haloDrawer.draw(canvas, layerItem, offsetX, offsetY, size);
  }

  public void drawTrail(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (trailDrawer != null) trailDrawer.draw(canvas, layerItem, offsetX, offsetY, size);
  }

  public void drawTick(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (tickDrawer != null) tickDrawer.draw(canvas, layerItem, offsetY, size);
  }

  public void drawWedge(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (wedgeDrawer != null) wedgeDrawer.draw(canvas, layerItem, offsetX, offsetY, size);
  }

  public void drawRipple(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (rippleDrawer != null) rippleDrawer.draw(canvas, layerItem, offsetY, size);
  }

  public void drawGlow(@NonNull Canvas canvas, @NonNull drawable.DrawableItem layerItem) {
    if (glowDrawer != null) glowDrawer.draw(canvas, layerItem, offsetY, size);
  }

  /**
   * Only stores the values and draws nothing, so new bounds take effect on the next draw calls.
   */
  public void setBounds(int offsetX, int offsetY, int size) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.size = size;
  }
}
