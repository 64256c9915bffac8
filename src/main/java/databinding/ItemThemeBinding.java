/*
 * Binds one theme entry: a LinearLayout root holding a name text and a thumbnail image, found once
 * by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/item_theme.xml}, written by hand. */
public final class ItemThemeBinding {
  private final LinearLayout rootView;
  public final TextView name;
  public final ImageView thumbnail;

  private ItemThemeBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.name = rootView.findViewById(R.id.name);
    this.thumbnail = rootView.findViewById(R.id.thumbnail);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemThemeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent gives layout params only; attaching waits for attachToParent. The cast throws if
    // the layout's root is not a LinearLayout.
    View root = inflater.inflate(R.layout.item_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemThemeBinding((LinearLayout) root);
  }
}
