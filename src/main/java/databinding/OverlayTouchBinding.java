/*
 * Inflates the touch overlay layout and keeps only its FrameLayout root. No child views are looked
 * up, so all use goes through getRoot().
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/overlay_touch.xml}, written by hand. */
public final class OverlayTouchBinding {
  private final FrameLayout rootView;

  private OverlayTouchBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The cast throws if the layout's root is not a FrameLayout.
   */
  public static OverlayTouchBinding inflate(LayoutInflater inflater) {
    return new OverlayTouchBinding(
        (FrameLayout) inflater.inflate(R.layout.overlay_touch, null, false));
  }
}
