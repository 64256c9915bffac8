/*
 * Stores the int as given; getHex masks off alpha and pads to six digits, so 0x80FF0000 gives
 * FF0000.
 */
package color;

/**
 * A picked colour: ARGB and its "RRGGBB" hex text (no '#').
 */
public class ColorData {
    private final int color;

    public ColorData(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getHex() {
        return String.format("%06X", color & 0xFFFFFF);
    }
}
