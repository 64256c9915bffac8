/*
 * Binds a single image cell: a FrameLayout root and the ImageView it holds, found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/item_image.xml}, written by hand. */
public final class ItemImageBinding {
  private final FrameLayout rootView;
  public final ImageView image;

  private ItemImageBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.image = rootView.findViewById(R.id.image);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent for layout params without attaching. The cast throws if the layout's
    // root is not a FrameLayout, and attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemImageBinding((FrameLayout) root);
  }
}
