/*
 * Binds the detailed more-app entry. It holds the same views as MoreAppBinding plus a description
 * text, under a LinearLayout root with an inner itemRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/more_app_detail.xml}, written by hand. */
public final class MoreAppDetailBinding {
  private final LinearLayout rootView;
  public final TextView description;
  public final ImageView actionIcon;
  public final View divider;
  public final ImageView icon;
  public final TextView title;
  public final LinearLayout itemRoot;

  private MoreAppDetailBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // The description is the only view this layout adds beyond the short entry; a layout without
    // that id leaves it null.
    this.description = rootView.findViewById(R.id.description);
    this.actionIcon = rootView.findViewById(R.id.actionIcon);
    this.divider = rootView.findViewById(R.id.divider);
    this.icon = rootView.findViewById(R.id.icon);
    this.title = rootView.findViewById(R.id.title);
    this.itemRoot = rootView.findViewById(R.id.itemRoot);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so layout_ attributes on the root are dropped and the caller must add
   * getRoot() to a container itself.
   */
  public static MoreAppDetailBinding inflate(LayoutInflater inflater) {
    return new MoreAppDetailBinding(
        (LinearLayout) inflater.inflate(R.layout.more_app_detail, null, false));
  }
}
