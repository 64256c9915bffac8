/*
 * Binds one transition option row: a CheckBox and a label inside a LinearLayout root, each found
 * once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/item_transition.xml}, written by hand. */
public final class ItemTransitionBinding {
  private final LinearLayout rootView;
  public final CheckBox checkButton;
  public final TextView label;

  private ItemTransitionBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.checkButton = rootView.findViewById(R.id.checkButton);
    this.label = rootView.findViewById(R.id.label);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemTransitionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params without attaching; the row is added only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemTransitionBinding((LinearLayout) root);
  }
}
