/*
 * Binds one app_item row: a letter, icon, label, divider and itemLayout under a LinearLayout root.
 * inflate builds the row for a given parent and can add it there.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/app_item.xml}, written by hand. */
public final class AppItemBinding {
  private final LinearLayout rootView;
  public final TextView tvLetter;
  public final ImageView ivIcon;
  public final TextView tvLabel;
  public final View divider;
  public final LinearLayout itemLayout;

  private AppItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.tvLetter = rootView.findViewById(R.id.tvLetter);
    this.ivIcon = rootView.findViewById(R.id.ivIcon);
    this.tvLabel = rootView.findViewById(R.id.tvLabel);
    this.divider = rootView.findViewById(R.id.divider);
    this.itemLayout = rootView.findViewById(R.id.itemLayout);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AppItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attach set to false still builds the root's LayoutParams from
    // its XML for that parent's type, and addView then uses them. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns the binding whether or not the row was attached.
    return new AppItemBinding((LinearLayout) root);
  }
}
