/*
 * A plain mutable holder that the drawers read to place and animate one item.
 */
package drawable;

/**
 * One item of a layer: its centre (x relative to the bounds' offsetX where the drawer gets one, else
 * absolute; y relative to offsetY), whether it is the selected one, and its animation fraction 0..1.
 */
public class DrawableItem {
  public float x;
  public float y;
  public boolean selected;
  /**
   * Drawers use it without clamping, so values outside 0..1 reach the canvas as given.
   */
  public float fraction;

  public DrawableItem(float x, float y, boolean selected, float fraction) {
    this.x = x;
    this.y = y;
    this.selected = selected;
    this.fraction = fraction;
  }
}
