package manager;

/** Told by ThemeManager when a theme held back by it may be shown now (payload: the theme id). */
public interface ThemeActionListener {
    void onThemeSelected(Object obj);
}
