/*
 * Callback for choosing a page by its id and for asking for a refresh.
 */
package app.ui;

public interface PageEventListener {
    void onPageSelected(int id);

    void onRefresh();
}
