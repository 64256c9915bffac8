/*
 * Mutable colour and stroke settings. colorOf returns selectedColor for an item whose selected
 * flag is set and color otherwise.
 */
package config;

/** Colours and sizes shared by the drawers of a {@link draw.layer.LayerRenderer}. */
public class RenderConfig {
  public int color;
  public int selectedColor;
  public float strokeWidth;

  public RenderConfig(int color, int selectedColor, float strokeWidth) {
    this.color = color;
    this.selectedColor = selectedColor;
    this.strokeWidth = strokeWidth;
  }

  public int colorOf(drawable.DrawableItem item) {
    return item.selected ? selectedColor : color;
  }
}
