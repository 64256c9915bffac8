/*
 * Binds one category row: the LinearLayout root with its drag handle, action button, divider,
 * title and icon. They are looked up once by id, so a list adapter can fill the row without
 * searching the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/item_category.xml}, written by hand. */
public final class ItemCategoryBinding {
  private final LinearLayout rootView;
  public final ImageView dragHandle;
  public final ImageView actionButton;
  public final View divider;
  public final TextView title;
  public final ImageView icon;

  private ItemCategoryBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById returns null when the layout has no view with that id, so a renamed id shows up
    // later as a null field rather than failing here.
    this.dragHandle = rootView.findViewById(R.id.dragHandle);
    this.actionButton = rootView.findViewById(R.id.actionButton);
    this.divider = rootView.findViewById(R.id.divider);
    this.title = rootView.findViewById(R.id.title);
    this.icon = rootView.findViewById(R.id.icon);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent with attach off lets the root get layout params of the parent's
    // type. The row is added only when attachToParent asks, and parent must then be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemCategoryBinding((LinearLayout) root);
  }
}
