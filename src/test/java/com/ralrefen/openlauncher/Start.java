/*
 * Boots the app under Robolectric on a fixed 360x740dp xhdpi screen, then starts one component:
 * the one named by a system property, or the one from the launcher intent. It then drains the main
 * looper and every service start the run produced. After that it walks every window root the
 * window manager holds, printing each root's visible texts and rendering each visible, laid-out
 * root into a numbered PNG. The start method drives the whole flow; printTexts is its recursive
 * helper for the text dump.
 */
package com.ralrefen.openlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start command (see README): runs the app as a phone would, under Robolectric. The
 * Application comes up first, then the manifest's launcher activity, or the activity or service
 * named by -Dstart=fully.qualified.Name. Prints the texts of each window on screen and saves a PNG
 * of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Start {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // -Dthemeserver.data=stubs/themeserver/themes.json: the theme-server stand-in serves that file.
    String themes = System.getProperty("themeserver.data");
    // The string ThemeServer.start returns is published as the themes.server system property;
    // without -Dthemeserver.data neither is touched.
    if (themes != null) System.setProperty("themes.server", themeserver.ThemeServer.start(0, themes));
    // -Doverlays=true: the user has let the app draw over other apps (control centre, touch button).
    ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlays"));
    // An empty name picks the manifest's launch intent; otherwise setClassName(app, name) resolves
    // the name within this app's package.
    String name = System.getProperty("start", "");
    Intent intent = name.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent().setClassName(app, name);
    // Loading the class chooses between the service and activity paths. A missing launch intent or
    // an unknown name throws here, before anything is built.
    Class<?> cls = Class.forName(intent.getComponent().getClassName());
    if (Service.class.isAssignableFrom(cls)) {
      // create() then startCommand with flags 0 and start id 1, as for a first start.
      Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
    } else {
      // setup() takes the activity through create, start and resume, so its views are attached to
      // a window before the dump.
      Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), intent).setup().visible();
    }
    // Runs the main-thread tasks posted during startup, which may include the startService calls
    // drained below.
    shadowOf(Looper.getMainLooper()).idle();
    // Robolectric only records startService(): run each started service, as the phone would.
    Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      String service = started.getComponent().getClassName();
      if (!services.containsKey(service)) {
        services.put(service, Robolectric.buildService(Class.forName(service).asSubclass(Service.class), started).create());
      }
      // The start id is the number of distinct services so far: the first service gets 1, a second
      // distinct one 2, and a repeat start of the first while two exist also gets 2.
      services.get(service).withIntent(started).startCommand(0, services.size());
      // Idling after each start lets the service post more work, including new startService calls
      // that the loop then picks up.
      shadowOf(Looper.getMainLooper()).idle();
    }

    File dir = new File("target/screens");
    // The result is ignored; an existing directory is reused, and PNGs with the same window number
    // are overwritten.
    dir.mkdirs();
    WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
    int n = 0;
    // n counts every root, hidden ones included, so PNG names match the printed window numbers and
    // may skip values.
    for (String root : windows.getViewRootNames()) {
      View view = windows.getRootView(root);
      System.out.println("== window " + (++n) + ": " + root + " (" + view.getClass().getName() + ")");
      if (view.getVisibility() != View.VISIBLE) {
        System.out.println("   (hidden)");
        continue;
      }
      printTexts(view);
      // A root that has not been laid out has zero size, and Bitmap.createBitmap rejects zero
      // dimensions, so such a window gets its texts printed but no image.
      if (view.getWidth() > 0 && view.getHeight() > 0) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File(dir, "window-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getAbsolutePath());
      }
    }
  }

  private static void printTexts(View view) {
    // isShown requires the view and all its ancestors to be visible, so an invisible subtree is
    // skipped whole; an empty TextView prints nothing.
    if (!view.isShown()) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("   " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
    }
  }
}
