/*
 * Binds the activity_theme_gift layout: the LinearLayout root, a back button, and two pairs of
 * LinearLayouts, llMoreApps and llMoreTools, each with its Container. All of them are looked up
 * once when inflate builds the tree without a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/activity_theme_gift.xml}, written by hand. */
public final class ActivityThemeGiftBinding {
  private final LinearLayout rootView;
  public final ImageView ivBack;
  public final LinearLayout llMoreApps;
  public final LinearLayout llMoreAppsContainer;
  public final LinearLayout llMoreTools;
  public final LinearLayout llMoreToolsContainer;

  /**
   * findViewById searches the whole tree under the root, so these views may sit at any depth of
   * the layout.
   */
  private ActivityThemeGiftBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.ivBack = rootView.findViewById(R.id.ivBack);
    this.llMoreApps = rootView.findViewById(R.id.llMoreApps);
    this.llMoreAppsContainer = rootView.findViewById(R.id.llMoreAppsContainer);
    this.llMoreTools = rootView.findViewById(R.id.llMoreTools);
    this.llMoreToolsContainer = rootView.findViewById(R.id.llMoreToolsContainer);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityThemeGiftBinding inflate(LayoutInflater inflater) {
    return new ActivityThemeGiftBinding(
        (LinearLayout) inflater.inflate(R.layout.activity_theme_gift, null, false));
  }
}
