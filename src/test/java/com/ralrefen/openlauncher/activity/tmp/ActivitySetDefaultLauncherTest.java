/*
 * Tests ActivitySetDefaultLauncher. When the home role is available but not held, it asks
 * RoleManager for the role and finishes. When the role is already held, it only finishes.
 */
package com.ralrefen.openlauncher.activity.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.role.RoleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySetDefaultLauncherTest {
    private RoleManager roles;

    @Before
    public void homeRoleAvailable() {
        roles = RuntimeEnvironment.getApplication().getSystemService(RoleManager.class);
        // The home role is made available in every test; otherwise the shadow RoleManager does not
        // report it.
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_HOME);
    }

    @Test
    public void asksTheRoleManagerForTheHomeRoleAndCloses() {
        // Only create() is run, so the role request and finish must both happen in onCreate.
        ActivitySetDefaultLauncher activity = Robolectric.buildActivity(ActivitySetDefaultLauncher.class).create().get();

        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyTheHomeAppOnlyCloses() {
        // Holding the role already means no request activity should be started.
        shadowOf(roles).addHeldRole(RoleManager.ROLE_HOME);
        ActivitySetDefaultLauncher activity = Robolectric.buildActivity(ActivitySetDefaultLauncher.class).create().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
