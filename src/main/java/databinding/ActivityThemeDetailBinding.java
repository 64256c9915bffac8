/*
 * Holds the activity_theme_detail layout's FrameLayout root and its back, apply, progress, image,
 * text and thumbnail-list views, each found once at construction. inflate creates the tree without
 * a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/activity_theme_detail.xml}, written by hand. */
public final class ActivityThemeDetailBinding {
  private final FrameLayout rootView;
  public final ImageView ivBack;
  public final TextView tvApply;
  public final ProgressBar progressBar;
  public final ImageView ivBanner;
  public final ImageView ivIcon;
  public final TextView tvName;
  public final TextView tvDesc;
  /**
   * Only the RecyclerView reference is kept; this class sets no adapter or layout manager on it.
   */
  public final RecyclerView rcThumbs;

  private ActivityThemeDetailBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.ivBack = rootView.findViewById(R.id.ivBack);
    this.tvApply = rootView.findViewById(R.id.tvApply);
    this.progressBar = rootView.findViewById(R.id.progressBar);
    this.ivBanner = rootView.findViewById(R.id.ivBanner);
    this.ivIcon = rootView.findViewById(R.id.ivIcon);
    this.tvName = rootView.findViewById(R.id.tvName);
    this.tvDesc = rootView.findViewById(R.id.tvDesc);
    this.rcThumbs = rootView.findViewById(R.id.rcThumbs);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityThemeDetailBinding inflate(LayoutInflater inflater) {
    // A layout root that is not a FrameLayout fails this cast with ClassCastException.
    return new ActivityThemeDetailBinding(
        (FrameLayout) inflater.inflate(R.layout.activity_theme_detail, null, false));
  }
}
