/*
 * Inflates the accessibility_service_settings layout with no parent and keeps its root and
 * backButton, which is found once at construction.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrefen.openlauncher.R;

/**
 * Inflating with no parent means the root gets no LayoutParams from its XML until a caller adds it
 * to a container.
 */
public final class AccessibilityServiceSettingsBinding {
  private final View rootView;
  public final View backButton;

  private AccessibilityServiceSettingsBinding(View rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.backButton);
  }

  public View getRoot() {
    return rootView;
  }

  public static AccessibilityServiceSettingsBinding inflate(LayoutInflater inflater) {
    return new AccessibilityServiceSettingsBinding(
        inflater.inflate(R.layout.accessibility_service_settings, null, false));
  }
}
