/*
 * Gathers every view of the lock screen layout behind one object. These are the status-bar icons
 * and texts, the unlock controls (a PIN keypad, a pattern view, a touch area and an unlock arrow),
 * and the notification list and groups. They also include the wallpaper layers with a dark
 * overlay, and a TextureView with a cover image. All lookups happen once in the constructor, so
 * code driving the lock screen reads fields instead of searching the tree. Obtain the binding only
 * through inflate and attach getRoot() to whatever hosts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.R;

import app.controlcenter.NotificationGroupsView;
import app.controlcenter.PinKeypadView;

/** View binding for {@code res/layout/lock_screen.xml}, written by hand. */
public final class LockScreenBinding {
  private final FrameLayout rootView;
  public final RecyclerView recyclerView;
  public final View touchArea;
  /**
   * PinKeypadView and NotificationGroupsView are the app's own view classes. The layout must
   * declare those exact types under these ids, or the assignments throw ClassCastException during
   * construction.
   */
  public final PinKeypadView keyboardPin;
  public final PatternLockView patternView;
  public final TextView tvMessage;
  public final ImageView imgLock;
  public final ImageView imgFlashLight;
  public final ImageView imgCamera;
  public final NotificationGroupsView notificationGroups;
  public final TextView tvCarrier;
  public final LinearLayout statusRight;
  public final ImageView imgLogo;
  public final TextView hint;
  public final LinearLayout bottomPanel;
  public final RelativeLayout content;
  public final View darkOverlay;
  public final View wallpaper;
  public final View wallpaperBlur;
  public final TextureView cameraView;
  public final ImageView cameraCover;
  public final ImageView battery;
  public final ImageView imgSignal;
  public final ImageView imgWifi;
  public final TextView tvStatus;
  public final ImageView imgUnlockArrow;
  public final ImageView imgVpn;
  public final FrameLayout codeContainer;

  /**
   * Each findViewById walks the whole tree from the root, so nested views are found as well. Any
   * id missing from the layout leaves its field null instead of failing here.
   */
  private LockScreenBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
    this.touchArea = rootView.findViewById(R.id.touchArea);
    this.keyboardPin = rootView.findViewById(R.id.keyboardPin);
    this.patternView = rootView.findViewById(R.id.patternView);
    this.tvMessage = rootView.findViewById(R.id.tvMessage);
    this.imgLock = rootView.findViewById(R.id.imgLock);
    this.imgFlashLight = rootView.findViewById(R.id.imgFlashLight);
    this.imgCamera = rootView.findViewById(R.id.imgCamera);
    this.notificationGroups = rootView.findViewById(R.id.notificationGroups);
    this.tvCarrier = rootView.findViewById(R.id.tvCarrier);
    this.statusRight = rootView.findViewById(R.id.statusRight);
    this.imgLogo = rootView.findViewById(R.id.imgLogo);
    this.hint = rootView.findViewById(R.id.hint);
    this.bottomPanel = rootView.findViewById(R.id.bottomPanel);
    this.content = rootView.findViewById(R.id.content);
    this.darkOverlay = rootView.findViewById(R.id.darkOverlay);
    this.wallpaper = rootView.findViewById(R.id.wallpaper);
    this.wallpaperBlur = rootView.findViewById(R.id.wallpaperBlur);
    this.cameraView = rootView.findViewById(R.id.cameraView);
    this.cameraCover = rootView.findViewById(R.id.cameraCover);
    this.battery = rootView.findViewById(R.id.battery);
    this.imgSignal = rootView.findViewById(R.id.imgSignal);
    this.imgWifi = rootView.findViewById(R.id.imgWifi);
    this.tvStatus = rootView.findViewById(R.id.tvStatus);
    this.imgUnlockArrow = rootView.findViewById(R.id.imgUnlockArrow);
    this.imgVpn = rootView.findViewById(R.id.imgVpn);
    this.codeContainer = rootView.findViewById(R.id.codeContainer);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent given, the root's own layout_ attributes are not kept, so whoever adds
   * getRoot() decides its size. The cast requires the layout's root to be a FrameLayout.
   */
  public static LockScreenBinding inflate(LayoutInflater inflater) {
    return new LockScreenBinding(
        (FrameLayout) inflater.inflate(R.layout.lock_screen, null, false));
  }
}
