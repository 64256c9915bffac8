/*
 * Static helpers with no shared state. launch and launchApp start an app through one explicit
 * launcher intent. The wallpaper helpers keep a single JPEG copy under files/wallpaper:
 * saveWallpaper replaces it and getWallpaperFile/getWallpaperBitmap read it back. findBlurViews
 * collects blur views from a view tree.
 */
package app.launcher;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.widget.BlurViewNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import util.Logger;

/** Starting apps, and small helpers for the keyboard, dialogs, the home wallpaper and blur views. */
public final class AppLauncher {
    private AppLauncher() {
    }

    private static Intent launchIntent(App app) {
        // NEW_TASK is required when the context is not an activity; RESET_TASK_IF_NEEDED brings an
        // app that is already running to the front in its reset state. The explicit component
        // means only that activity is started.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(app.getComponent())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** Starts the app's launcher activity; the context may be a service or an overlay. */
    public static void launch(Context context, App app) {
        // Unlike launchApp, failures here are not caught and reach the caller.
        context.startActivity(launchIntent(app));
    }

    /** Starts the app, growing its window out of the icon view. */
    public static void launchApp(Context context, App app, View source) {
        try {
            // The scale-up starts from the source view's full bounds, from (0, 0) to its width and
            // height.
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(source, 0, 0, source.getWidth(), source.getHeight());
            context.startActivity(launchIntent(app), options.toBundle());
        } catch (Exception e) {
            // A failed start, such as an app with no matching activity, is logged and otherwise
            // ignored.
            Logger.error("launchApp " + app.getPackageName(), e);
        }
    }

    public static void startApp(Context context, App app, View source) {
        launchApp(context, app, source);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token, so it must be attached for the keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        // Focus comes first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        // The dialog theme follows the dark-mode preference at the moment of the call.
        return new AlertDialog.Builder(context, LauncherPrefs.getInstance().isDarkMode()
                ? androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                : androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /** The newest saved home wallpaper (files/wallpaper/*.jpg), or null. */
    public static File getWallpaperFile(Context context) {
        // listFiles returns null when the folder is missing, and the method then returns null.
        File[] files = new File(context.getFilesDir(), "wallpaper").listFiles((dir, name) -> name.endsWith(".jpg"));
        File newest = null;
        if (files != null) {
            for (File f : files) {
                // Files are compared by modification time; on a tie the file seen first is kept.
                if (newest == null || f.lastModified() > newest.lastModified())
                    newest = f;
            }
        }
        return newest;
    }

    /** Saves the home wallpaper as files/wallpaper/<wallpaper id>.jpg in place of the one saved before. */
    public static void saveWallpaper(Context context) {
        // Without storage read permission the method returns silently and the saved copy stays as
        // it was.
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            // Assumes the wallpaper drawable is a BitmapDrawable; anything else throws, and the
            // catch below logs it.
            Bitmap bitmap = ((BitmapDrawable) manager.getDrawable()).getBitmap();
            File dir = new File(context.getFilesDir(), "wallpaper");
            dir.mkdirs();
            // Every earlier file is deleted first, so getWallpaperFile finds only the copy written
            // next.
            for (File old : dir.listFiles()) old.delete();
            try (FileOutputStream out = new FileOutputStream(new File(dir, manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) + ".jpg"))) {
                // Stored as JPEG at quality 90; the stream is closed by try-with-resources even if
                // compress fails.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Throwable e) {
            Logger.error("saveWallpaper", e);
        }
    }

    public static Bitmap getWallpaperBitmap(Context context) {
        File file = getWallpaperFile(context);
        // Returns null when nothing has been saved; decodeFile also returns null for an
        // undecodable file.
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static ArrayList<BlurViewNotification> findBlurViews(ViewGroup group) {
        ArrayList<BlurViewNotification> result = new ArrayList<>();
        // Depth-first in child order; the search does not descend into a BlurViewNotification it
        // has already collected.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BlurViewNotification)
                result.add((BlurViewNotification) child);
            else if (child instanceof ViewGroup)
                result.addAll(findBlurViews((ViewGroup) child));
        }
        return result;
    }
}
