/*
 * Holds typed references to the views of one inflated title_group_layout. They are the title, a
 * delete icon and a show-less container with its text and icon, each looked up once by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/title_group_layout.xml}, written by hand. */
public final class TitleGroupLayoutBinding {
  private final LinearLayout rootView;
  public final TextView tvTitle;
  public final LinearLayout llShowLess;
  public final ImageView ivDelete;
  public final TextView tvShowLess;
  public final ImageView ivShowLess;

  private TitleGroupLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById returns null for an id the layout lacks, so any of these fields may be null.
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.llShowLess = rootView.findViewById(R.id.llShowLess);
    this.ivDelete = rootView.findViewById(R.id.ivDelete);
    this.tvShowLess = rootView.findViewById(R.id.tvShowLess);
    this.ivShowLess = rootView.findViewById(R.id.ivShowLess);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TitleGroupLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added to the parent only when attachToParent is true; the
    // cast below needs that root to be a LinearLayout.
    View root = inflater.inflate(R.layout.title_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TitleGroupLayoutBinding((LinearLayout) root);
  }
}
