/*
 * Inflates header_layout, optionally adds its root to the parent, and exposes the header view
 * found by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.widget.NHeader;

/** View binding for {@code res/layout/header_layout.xml}, written by hand. */
public final class HeaderLayoutBinding {
  private final FrameLayout rootView;
  public final NHeader header;

  private HeaderLayoutBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.header = rootView.findViewById(R.id.header);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static HeaderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the layout's root, which is then added to the parent
    // only when asked; the cast below needs that root to be a FrameLayout.
    View root = inflater.inflate(R.layout.header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new HeaderLayoutBinding((FrameLayout) root);
  }
}
