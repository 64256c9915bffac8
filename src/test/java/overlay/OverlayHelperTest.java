/*
 * Tests of OverlayHelper's timed prompts and of the dialog OverlayService draws, checked through
 * the views the shadow WindowManager holds. reset() clears the helper's private static instance by
 * reflection, both before each test here and from TouchButtonTest. Timing is checked by advancing
 * the main looper's clock by exact amounts.
 */
package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.HomeTest;
import com.ralrefen.openlauncher.service.OverlayService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.controlcenter.DialogView;
import app.controlcenter.PermissionView;

@RunWith(RobolectricTestRunner.class)
public class OverlayHelperTest {

    /** The helper keeps its first caller's context; each test starts a fresh one. */
    public static void reset() throws Exception {
        // The field is private, so it is reached by reflection; if it is renamed, this throws
        // NoSuchFieldException and every caller fails.
        Field instance = OverlayHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void permissionPromptShowsAfterTwoSecondsAndCloseRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created but given no start command, and it serves only as the helper's
        // context.
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create();
        OverlayHelper.getInstance(service.get()).showRequest();
        // No prompt at 1999 ms and a prompt after 1 more ms pins the delay at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(windows(app).stream().anyMatch(v -> v instanceof PermissionView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        View prompt = windows(app).stream().filter(v -> v instanceof PermissionView).findFirst().get();

        prompt.findViewById(R.id.close).performClick();
        // Close does not remove the prompt itself; it starts a service intent, which the test
        // delivers to the running service as startId 1, and only then is the window gone.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertFalse(windows(app).contains(prompt));
        service.destroy();
    }

    @Test
    public void settingsAccessDialogButtonsSayWhatTheyDo() {
        Application app = RuntimeEnvironment.getApplication();
        HomeTest.addSettingsScreen(app, Settings.ACTION_MANAGE_WRITE_SETTINGS, "package");
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class,
                new Intent("ACION_DRAW_DIALOG").putExtra("title", "t").putExtra("msg", "m")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        button(app, "Open settings").performClick();
        // The start must carry ACTION_MANAGE_WRITE_SETTINGS, the action registered as a screen
        // just above.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // startCommand without withIntent resends the build intent, so the same dialog is drawn
        // again.
        service.startCommand(0, 2); // shown again
        shadowOf(Looper.getMainLooper()).idle();
        button(app, "Close").performClick();
        // Close removes the dialog at once, with no looper idle needed.
        assertFalse(windows(app).stream().anyMatch(v -> v instanceof DialogView));
        service.destroy();
    }

    @Test
    public void eachShowReplacesTheLastOneAndItsTimer() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create();
        // The request prompt is due after two seconds, and the hint is shown right after it; 500
        // ms later a dialog command arrives.
        OverlayHelper.getInstance(service.get()).showRequest();
        OverlayHelper.getInstance(service.get()).showHint();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        service.withIntent(new Intent("ACION_DRAW_DIALOG").putExtra("title", "t").putExtra("msg", "m")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(windows(app).stream().anyMatch(v -> v instanceof DialogView));
        // After 5.5 s in all, no PermissionView has appeared, so the later shows cancelled the
        // request's pending timer as well as replacing its view.
        assertFalse(windows(app).stream().anyMatch(v -> v instanceof PermissionView));
        service.destroy();
    }

    /** The shown dialog's button with this text. */
    private static View button(Application app, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text that contains the given string,
        // ignoring case.
        windows(app).stream().filter(v -> v instanceof DialogView).findFirst().get()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if the dialog has no view with this text.
        return found.get(0);
    }

    private static List<View> windows(Application app) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }
}
