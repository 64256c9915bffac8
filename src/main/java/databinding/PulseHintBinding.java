/*
 * Binds the pulse hint layout: a ripple view, a pulse view and a hintContainer FrameLayout under a
 * FrameLayout root, all found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/pulse_hint.xml}, written by hand. */
public final class PulseHintBinding {
  private final FrameLayout rootView;
  public final View rippleView;
  public final View pulseView;
  public final FrameLayout hintContainer;

  private PulseHintBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.rippleView = rootView.findViewById(R.id.rippleView);
    this.pulseView = rootView.findViewById(R.id.pulseView);
    this.hintContainer = rootView.findViewById(R.id.hintContainer);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root's layout_ attributes are dropped until the caller adds
   * getRoot() to a container.
   */
  public static PulseHintBinding inflate(LayoutInflater inflater) {
    return new PulseHintBinding(
        (FrameLayout) inflater.inflate(R.layout.pulse_hint, null, false));
  }
}
