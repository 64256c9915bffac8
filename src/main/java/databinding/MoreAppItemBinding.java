/*
 * Binds one more-app item row: a background view, icon, title, description, action control and
 * divider inside a LinearLayout root, all found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/more_app_item.xml}, written by hand. */
public final class MoreAppItemBinding {
  private final LinearLayout rootView;
  public final View backgroundView;
  public final ImageView iconView;
  public final TextView titleText;
  public final TextView descriptionText;
  /**
   * Typed as TextView, so the layout view may be a TextView or any subclass such as Button. A view
   * of any other class throws ClassCastException when the binding is built.
   */
  public final TextView actionButton;
  public final View divider;

  private MoreAppItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.backgroundView = rootView.findViewById(R.id.backgroundView);
    this.iconView = rootView.findViewById(R.id.iconView);
    this.titleText = rootView.findViewById(R.id.titleText);
    this.descriptionText = rootView.findViewById(R.id.descriptionText);
    this.actionButton = rootView.findViewById(R.id.actionButton);
    this.divider = rootView.findViewById(R.id.divider);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated with no parent, so the caller must add getRoot() to a container and supply its layout
   * params.
   */
  public static MoreAppItemBinding inflate(LayoutInflater inflater) {
    return new MoreAppItemBinding(
        (LinearLayout) inflater.inflate(R.layout.more_app_item, null, false));
  }
}
