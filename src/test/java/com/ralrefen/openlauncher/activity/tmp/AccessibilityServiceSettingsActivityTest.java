/*
 * Checks that the back button of AccessibilityServiceSettingsActivity finishes the activity.
 */
package com.ralrefen.openlauncher.activity.tmp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceSettingsActivityTest {

  @Test
  public void backButtonClosesTheScreen() {
    AccessibilityServiceSettingsActivity activity =
        Robolectric.buildActivity(AccessibilityServiceSettingsActivity.class).setup().get();
    activity.findViewById(com.ralrefen.openlauncher.R.id.backButton).performClick();
    assertTrue(activity.isFinishing());
  }
}
