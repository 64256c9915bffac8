/*
 * Wraps an existing notification_menu view, looking up its two labels and two backgrounds by id.
 * Unlike the other bindings it never inflates anything; the row bindings call bind with their menu
 * view.
 */
package app.databinding;

import android.view.View;

import com.alnolor.base.view.TextViewExt;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.ThemeBackground;

/**
 * View binding for {@code res/layout/notification_menu.xml}, written by hand. It is the layout
 * included as {@code @+id/menu} by item_layout and group_layout.
 */
public final class NotificationMenuBinding {
  private final View rootView;
  public final TextViewExt tvOptions;
  public final TextViewExt tvDelete;
  public final ThemeBackground bgOptions;
  public final ThemeBackground bgDelete;

  /**
   * Each lookup yields null if the id is absent from the given root.
   */
  private NotificationMenuBinding(View rootView) {
    this.rootView = rootView;
    this.tvOptions = rootView.findViewById(R.id.tvOptions);
    this.tvDelete = rootView.findViewById(R.id.tvDelete);
    this.bgOptions = rootView.findViewById(R.id.bgOptions);
    this.bgDelete = rootView.findViewById(R.id.bgDelete);
  }

  public View getRoot() {
    return rootView;
  }

  /** Binds the root of an included notification_menu layout. */
  public static NotificationMenuBinding bind(View rootView) {
    // A missing include fails here with a message naming it, instead of failing later in the
    // constructor's lookups.
    if (rootView == null) {
      throw new NullPointerException("Missing included layout: menu");
    }
    return new NotificationMenuBinding(rootView);
  }
}
