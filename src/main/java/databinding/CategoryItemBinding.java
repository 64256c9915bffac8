/*
 * Binds one category_item row: a LinearLayout root holding the name text and a CategoryFolder
 * view. inflate builds it for a parent and adds it there when attachToParent is true.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.al.CategoryFolder;

/** View binding for {@code res/layout/category_item.xml}, written by hand. */
public final class CategoryItemBinding {
  private final LinearLayout rootView;
  public final TextView tvName;
  /**
   * Assigned through the generic findViewById, so the view with this id must be a CategoryFolder,
   * or construction throws ClassCastException.
   */
  public final CategoryFolder categoryFolder;

  private CategoryItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.tvName = rootView.findViewById(R.id.tvName);
    this.categoryFolder = rootView.findViewById(R.id.categoryFolder);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CategoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CategoryItemBinding((LinearLayout) root);
  }
}
