/*
 * Holds typed references to the title text and delete icon of one inflated title_old_layout,
 * looked up once by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/title_old_layout.xml}, written by hand. */
public final class TitleOldLayoutBinding {
  private final LinearLayout rootView;
  public final TextView tvTitle;
  public final ImageView ivDelete;

  private TitleOldLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.ivDelete = rootView.findViewById(R.id.ivDelete);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TitleOldLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added to the parent only when attachToParent is true; the
    // cast below needs that root to be a LinearLayout.
    View root = inflater.inflate(R.layout.title_old_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TitleOldLayoutBinding((LinearLayout) root);
  }
}
