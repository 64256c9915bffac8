/*
 * Binds the overlay layout: a FrameLayout root with a handle view and a drag icon, both found once
 * by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/overlay.xml}, written by hand. */
public final class OverlayBinding {
  private final FrameLayout rootView;
  public final View handle;
  public final ImageView dragIcon;

  private OverlayBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.handle = rootView.findViewById(R.id.handle);
    this.dragIcon = rootView.findViewById(R.id.dragIcon);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated without a parent, so the root's layout_ attributes from XML are not applied. Whoever
   * adds getRoot() to a window supplies the layout params.
   */
  public static OverlayBinding inflate(LayoutInflater inflater) {
    return new OverlayBinding(
        (FrameLayout) inflater.inflate(R.layout.overlay, null, false));
  }
}
