/*
 * Binds the remove-all layout, keeping its LinearLayout root and the appNameText view found once
 * by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/remove_all.xml}, written by hand. */
public final class RemoveAllBinding {
  private final LinearLayout rootView;
  public final TextView appNameText;

  private RemoveAllBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.appNameText = rootView.findViewById(R.id.appNameText);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the caller adds getRoot() itself; the cast throws if the root is not a
   * LinearLayout.
   */
  public static RemoveAllBinding inflate(LayoutInflater inflater) {
    return new RemoveAllBinding(
        (LinearLayout) inflater.inflate(R.layout.remove_all, null, false));
  }
}
