/*
 * Wraps only the content layout's FrameLayout root. No child views are looked up, so callers add
 * or find children themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/content.xml}, written by hand. */
public final class ContentBinding {
  private final FrameLayout rootView;

  private ContentBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ContentBinding inflate(LayoutInflater inflater) {
    // Inflated without a parent, so the root has no LayoutParams until a caller attaches it.
    return new ContentBinding(
        (FrameLayout) inflater.inflate(R.layout.content, null, false));
  }
}
