package screen;

/** Another name of util.ScreenInsets. */
public final class ScreenInsets {
    private ScreenInsets() {
    }

    public static util.ScreenInsets getInstance() {
        return util.ScreenInsets.getInstance();
    }
}
