/*
 * Holds the activity_theme layout's root and its named children, each looked up once in the
 * constructor so callers can reach them as fields. inflate builds the layout without a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/activity_theme.xml}, written by hand. */
public final class ActivityThemeBinding {
  private final LinearLayout rootView;
  public final EditText etSearch;
  public final ViewPager viewPager;
  public final TabLayout tabLayout;
  public final ImageView ivSearch;
  public final TextView titleBar;
  public final FrameLayout moreAppsBadge;
  public final TextView retryView;
  public final ProgressBar progressBar;
  public final TextView tvMoreAppsCount;

  private ActivityThemeBinding(LinearLayout rootView) {
    // findViewById returns null for an id that is not in this layout. Each assignment casts to the
    // field's type, so a view of another class throws ClassCastException here rather than later.
    this.rootView = rootView;
    this.etSearch = rootView.findViewById(R.id.etSearch);
    this.viewPager = rootView.findViewById(R.id.viewPager);
    this.tabLayout = rootView.findViewById(R.id.tabLayout);
    this.ivSearch = rootView.findViewById(R.id.ivSearch);
    this.titleBar = rootView.findViewById(R.id.titleBar);
    this.moreAppsBadge = rootView.findViewById(R.id.moreAppsBadge);
    this.retryView = rootView.findViewById(R.id.retryView);
    this.progressBar = rootView.findViewById(R.id.progressBar);
    this.tvMoreAppsCount = rootView.findViewById(R.id.tvMoreAppsCount);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityThemeBinding inflate(LayoutInflater inflater) {
    // The cast requires the layout root to be a LinearLayout. With no parent, the root's own
    // layout_ attributes are not turned into LayoutParams.
    return new ActivityThemeBinding(
        (LinearLayout) inflater.inflate(R.layout.activity_theme, null, false));
  }
}
