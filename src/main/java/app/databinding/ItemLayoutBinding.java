/*
 * Holds typed references to the views of one inflated item_layout row. They are looked up once by
 * id in the private constructor, and the included menu layout gets its own
 * NotificationMenuBinding. inflate is the only way to create this binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolor.base.view.TextViewExt;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.ThemeBackground;

/** View binding for {@code res/layout/item_layout.xml}, written by hand. */
public final class ItemLayoutBinding {
  private final LinearLayout rootView;
  public final TextView tvTime;
  public final ImageView ivIcon;
  public final TextViewExt tvTitle;
  public final TextViewExt tvMsg;
  public final ImageView ivIconSmall;
  public final LinearLayout itemContent;
  public final View spaceTop;
  public final ThemeBackground bgContent;
  public final NotificationMenuBinding menu;

  private ItemLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById returns null for an id the layout lacks, so any of these fields may be null.
    this.tvTime = rootView.findViewById(R.id.tvTime);
    this.ivIcon = rootView.findViewById(R.id.ivIcon);
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.tvMsg = rootView.findViewById(R.id.tvMsg);
    this.ivIconSmall = rootView.findViewById(R.id.ivIconSmall);
    this.itemContent = rootView.findViewById(R.id.itemContent);
    this.spaceTop = rootView.findViewById(R.id.spaceTop);
    this.bgContent = rootView.findViewById(R.id.bgContent);
    // Throws NullPointerException when the layout has no menu view.
    this.menu = NotificationMenuBinding.bind(rootView.findViewById(R.id.menu));
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the layout's own root rather than the parent; when
    // attachToParent is true the root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires item_layout's root element to be a LinearLayout, otherwise it throws
    // ClassCastException.
    return new ItemLayoutBinding((LinearLayout) root);
  }
}
