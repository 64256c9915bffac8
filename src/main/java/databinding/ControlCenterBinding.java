/*
 * Binds the control_center layout. inflate builds the tree without a parent, and the constructor
 * finds every named view once and keeps it in a public final field, so the code driving the panel
 * reads the fields instead of searching again. Views typed ThemeBackground can take a theme's
 * background through setBg. The twelve CCItemDb slots can be switched to the drawn indicator with
 * setType(1); the rest are plain platform views.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.ralrefen.openlauncher.widget.CCItemDb;

/** View binding for {@code res/layout/control_center.xml}, written by hand. */
public final class ControlCenterBinding {
  /**
   * The ConstraintLayout root. The container field below is a separate ConstraintLayout found
   * inside it.
   */
  private final ConstraintLayout rootView;
  /**
   * Plain ImageViews; nothing in this class sets their images or listeners.
   */
  public final ImageView airplaneItem;
  public final ImageView wifiItem;
  public final ImageView mobileDataItem;
  public final ImageView bluetoothItem;
  public final ImageView rotationItem;
  public final ImageView ringerItem;
  public final ImageView castIcon;
  public final LinearLayout castItem;
  /**
   * Fields typed ThemeBackground. setBg with a null spec leaves a view's layout background in
   * place, so a theme can skin some of these views and not others.
   */
  public final ThemeBackground networkTile;
  public final ThemeBackground mediaTile;
  public final ThemeBackground tile21;
  public final ThemeBackground brightnessBar;
  public final ThemeBackground brightnessFill;
  public final ThemeBackground volumeBar;
  public final ThemeBackground volumeFill;
  /**
   * CardViews, not ThemeBackground, so setBg cannot reach them.
   */
  public final CardView brightnessCard;
  public final CardView volumeCard;
  public final ImageView brightnessIcon;
  public final ImageView volumeIcon;
  public final ConstraintLayout container;
  public final LinearLayout panelContent;
  public final ImageView topNetworkIcon;
  public final ImageView topMpIcon;
  /**
   * footer and mediaFrame are bound as FrameLayouts; their content comes from the XML or from a
   * caller.
   */
  public final FrameLayout footer;
  public final ImageView headerIcon;
  public final TextView headerText;
  public final TextView hintText;
  public final TextView mediaTitle;
  public final TextView mediaArtist;
  public final FrameLayout mediaFrame;
  public final ImageView playButton;
  public final ImageView prevButton;
  public final ImageView nextButton;
  public final ImageView batteryIcon;
  public final TextView batteryText;
  public final TextView trafficText;
  public final ImageView trafficIcon;
  public final TextView operatorName;
  public final ImageView signalIcon;
  public final ImageView dataIcon;
  /**
   * Twelve CCItemDb slots. setType(1) on a slot clears its image and draws a CircleIndicator
   * instead.
   */
  public final CCItemDb slot1;
  public final CCItemDb slot2;
  public final CCItemDb slot3;
  public final CCItemDb slot4;
  public final CCItemDb slot5;
  public final CCItemDb slot6;
  public final CCItemDb slot7;
  public final CCItemDb slot8;
  public final CCItemDb slot9;
  public final CCItemDb slot10;
  public final CCItemDb slot11;
  public final CCItemDb slot12;

  /**
   * Each lookup searches the whole tree under the root. An id absent from the layout leaves its
   * field null. An id bound to a view of another class throws ClassCastException at its
   * assignment, which fails the whole binding.
   */
  private ControlCenterBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.airplaneItem = rootView.findViewById(R.id.airplaneItem);
    this.wifiItem = rootView.findViewById(R.id.wifiItem);
    this.mobileDataItem = rootView.findViewById(R.id.mobileDataItem);
    this.bluetoothItem = rootView.findViewById(R.id.bluetoothItem);
    this.rotationItem = rootView.findViewById(R.id.rotationItem);
    this.ringerItem = rootView.findViewById(R.id.ringerItem);
    this.castIcon = rootView.findViewById(R.id.castIcon);
    this.castItem = rootView.findViewById(R.id.castItem);
    this.networkTile = rootView.findViewById(R.id.networkTile);
    this.mediaTile = rootView.findViewById(R.id.mediaTile);
    this.tile21 = rootView.findViewById(R.id.tile21);
    this.brightnessBar = rootView.findViewById(R.id.brightnessBar);
    this.brightnessFill = rootView.findViewById(R.id.brightnessFill);
    this.volumeBar = rootView.findViewById(R.id.volumeBar);
    this.volumeFill = rootView.findViewById(R.id.volumeFill);
    this.brightnessCard = rootView.findViewById(R.id.brightnessCard);
    this.volumeCard = rootView.findViewById(R.id.volumeCard);
    this.brightnessIcon = rootView.findViewById(R.id.brightnessIcon);
    this.volumeIcon = rootView.findViewById(R.id.volumeIcon);
    this.container = rootView.findViewById(R.id.container);
    this.panelContent = rootView.findViewById(R.id.panelContent);
    this.topNetworkIcon = rootView.findViewById(R.id.topNetworkIcon);
    this.topMpIcon = rootView.findViewById(R.id.topMpIcon);
    this.footer = rootView.findViewById(R.id.footer);
    this.headerIcon = rootView.findViewById(R.id.headerIcon);
    this.headerText = rootView.findViewById(R.id.headerText);
    this.hintText = rootView.findViewById(R.id.hintText);
    this.mediaTitle = rootView.findViewById(R.id.mediaTitle);
    this.mediaArtist = rootView.findViewById(R.id.mediaArtist);
    this.mediaFrame = rootView.findViewById(R.id.mediaFrame);
    this.playButton = rootView.findViewById(R.id.playButton);
    this.prevButton = rootView.findViewById(R.id.prevButton);
    this.nextButton = rootView.findViewById(R.id.nextButton);
    this.batteryIcon = rootView.findViewById(R.id.batteryIcon);
    this.batteryText = rootView.findViewById(R.id.batteryText);
    this.trafficText = rootView.findViewById(R.id.trafficText);
    this.trafficIcon = rootView.findViewById(R.id.trafficIcon);
    this.operatorName = rootView.findViewById(R.id.operatorName);
    this.signalIcon = rootView.findViewById(R.id.signalIcon);
    this.dataIcon = rootView.findViewById(R.id.dataIcon);
    // Slots are looked up one by one, so adding a slot needs a new id in the layout, a new field
    // and a new line here.
    this.slot1 = rootView.findViewById(R.id.slot1);
    this.slot2 = rootView.findViewById(R.id.slot2);
    this.slot3 = rootView.findViewById(R.id.slot3);
    this.slot4 = rootView.findViewById(R.id.slot4);
    this.slot5 = rootView.findViewById(R.id.slot5);
    this.slot6 = rootView.findViewById(R.id.slot6);
    this.slot7 = rootView.findViewById(R.id.slot7);
    this.slot8 = rootView.findViewById(R.id.slot8);
    this.slot9 = rootView.findViewById(R.id.slot9);
    this.slot10 = rootView.findViewById(R.id.slot10);
    this.slot11 = rootView.findViewById(R.id.slot11);
    this.slot12 = rootView.findViewById(R.id.slot12);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ControlCenterBinding inflate(LayoutInflater inflater) {
    // The root cast requires control_center to have a ConstraintLayout at its top. With no parent,
    // the root's own layout_ attributes yield no LayoutParams.
    return new ControlCenterBinding(
        (ConstraintLayout) inflater.inflate(R.layout.control_center, null, false));
  }
}
