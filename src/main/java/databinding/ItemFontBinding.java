/*
 * Binds one font row: a FrameLayout root holding an inner itemLayout with name and preview texts,
 * plus a pin button and a selected mark. Each is found once by id for a list adapter to fill.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/item_font.xml}, written by hand. */
public final class ItemFontBinding {
  private final FrameLayout rootView;
  public final ImageView pinButton;
  public final TextView nameText;
  public final TextView previewText;
  public final ImageView selectedMark;
  public final LinearLayout itemLayout;

  private ItemFontBinding(FrameLayout rootView) {
    this.rootView = rootView;
    // findViewById searches the whole tree from the root, so views nested inside itemLayout are
    // found too; a missing id leaves its field null.
    this.pinButton = rootView.findViewById(R.id.pinButton);
    this.nameText = rootView.findViewById(R.id.nameText);
    this.previewText = rootView.findViewById(R.id.previewText);
    this.selectedMark = rootView.findViewById(R.id.selectedMark);
    this.itemLayout = rootView.findViewById(R.id.itemLayout);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemFontBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; the row joins it only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemFontBinding((FrameLayout) root);
  }
}
