/*
 * Binds one search-result row: a FrameLayout root, its inner itemLayout, a label and an
 * AppIconView, all looked up once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

import app.controlcenter.AppIconView;

/** View binding for {@code res/layout/item_search_app.xml}, written by hand. */
public final class ItemSearchAppBinding {
  private final FrameLayout rootView;
  public final AppIconView appView;
  public final TextView label;
  public final LinearLayout itemLayout;

  private ItemSearchAppBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // The generic findViewById result is cast at this assignment. The layout's appView must
    // therefore be an AppIconView, or a ClassCastException is thrown while the binding is built.
    this.appView = rootView.findViewById(R.id.appView);
    this.label = rootView.findViewById(R.id.label);
    this.itemLayout = rootView.findViewById(R.id.itemLayout);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemSearchAppBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; the row is added to it only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_search_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemSearchAppBinding((FrameLayout) root);
  }
}
