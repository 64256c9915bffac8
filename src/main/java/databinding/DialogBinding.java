/*
 * Gives typed access to the dialog layout's reset, start and stop buttons and its title and
 * message texts. Each one is found by id only once, when the binding is built. Call inflate, then
 * place getRoot() where the dialog is shown.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.R;

/** View binding for {@code res/layout/dialog.xml}, written by hand. */
public final class DialogBinding {
  private final FrameLayout rootView;
  public final Button resetButton;
  public final Button startButton;
  public final Button stopButton;
  public final TextView titleText;
  public final TextView messageText;

  private DialogBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.resetButton = rootView.findViewById(R.id.resetButton);
    this.startButton = rootView.findViewById(R.id.startButton);
    this.stopButton = rootView.findViewById(R.id.stopButton);
    this.titleText = rootView.findViewById(R.id.titleText);
    this.messageText = rootView.findViewById(R.id.messageText);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from XML are dropped until it is
   * added to a container. The cast throws if the layout's root is not a FrameLayout.
   */
  public static DialogBinding inflate(LayoutInflater inflater) {
    return new DialogBinding(
        (FrameLayout) inflater.inflate(R.layout.dialog, null, false));
  }
}
