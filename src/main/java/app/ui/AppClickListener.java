/*
 * A single-method interface, so a lambda can implement it.
 */
package app.ui;

/**
 * Receives the position of the tapped app row.
 */
public interface AppClickListener {
    void onAppClick(int position);
}
