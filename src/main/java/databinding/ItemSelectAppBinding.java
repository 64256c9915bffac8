/*
 * Binds one row of an app selection list: an icon, a check mark and a label inside a LinearLayout
 * root, all looked up once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/item_select_app.xml}, written by hand. */
public final class ItemSelectAppBinding {
  private final LinearLayout rootView;
  public final ImageView icon;
  public final ImageView checkMark;
  public final TextView label;

  private ItemSelectAppBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.icon = rootView.findViewById(R.id.icon);
    this.checkMark = rootView.findViewById(R.id.checkMark);
    this.label = rootView.findViewById(R.id.label);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemSelectAppBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent for layout params without attaching, then attaches only on request.
    // A null parent is fine unless attachToParent is true, when addView throws.
    View root = inflater.inflate(R.layout.item_select_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemSelectAppBinding((LinearLayout) root);
  }
}
