/*
 * Binds the permission prompt layout: a background view, a card layout, the content text, a grant
 * button and a close icon. All sit under a FrameLayout root and are found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/permission.xml}, written by hand. */
public final class PermissionBinding {
  private final FrameLayout rootView;
  public final TextView content;
  public final Button grant;
  public final ImageView close;
  public final LinearLayout card;
  public final View background;

  private PermissionBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.content = rootView.findViewById(R.id.content);
    this.grant = rootView.findViewById(R.id.grant);
    this.close = rootView.findViewById(R.id.close);
    this.card = rootView.findViewById(R.id.card);
    this.background = rootView.findViewById(R.id.background);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated with no parent, so the root's layout_ attributes are ignored and the caller adds
   * getRoot() itself. The root must be a FrameLayout or the cast throws.
   */
  public static PermissionBinding inflate(LayoutInflater inflater) {
    return new PermissionBinding(
        (FrameLayout) inflater.inflate(R.layout.permission, null, false));
  }
}
