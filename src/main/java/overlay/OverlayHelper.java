/*
 * Shows overlay views in system windows through WindowManager, one at a time. Each show method
 * first calls hideAll, then builds a fresh view with layout params chosen by API level, and posts
 * an attach task on the Handler, some after a delay. Each attach task removes and then re-adds its
 * view. The hint, help and notification tasks also post a later hideAll, which takes the view down
 * after 4 or 8 seconds. hideAll drops every pending handler message, detaches each view that is
 * set and nulls its field, so a non-null view field marks the overlay that is current. A single
 * shared instance comes from getInstance.
 */
package overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;

import util.Logger;

import app.controlcenter.DialogButtonListener;
import app.controlcenter.PermissionView;
import app.controlcenter.DialogView;
import app.controlcenter.RemoveAllView;
import app.controlcenter.PulseHintView;
import app.controlcenter.HelpView;
import app.controlcenter.NotificationView;

public class OverlayHelper {
  /**
   * Set on the first getInstance call and never reset here, so the Context passed first is the one
   * every later caller uses.
   */
  private static OverlayHelper instance;
  private Handler handler;
  private Context context;
  private RemoveAllView hintView;
  private PulseHintView pulseHintView;
  private HelpView helpView;
  private WindowManager windowManager;
  /**
   * These view fields are non-null only between a show call and the next hideAll.
   */
  private PermissionView requestView = null;
  private DialogView dialogView = null;
  private NotificationView notificationView = null;

  public OverlayHelper(Context context) {
    this.context = context;
    // A Handler built with no arguments binds to the Looper of the constructing thread. All attach
    // and timeout tasks run on that thread, and building one on a thread without a Looper throws.
    this.handler = new Handler();
    // Every addView and removeView in this class goes through this one WindowManager.
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  public static OverlayHelper getInstance(Context context) {
    if (instance == null) {
      instance = new OverlayHelper(context);
    }
    return instance;
  }

  /**
   * Attaches hintView: it removes the view first so that addView never sees
   * an already-attached view, and a failed remove is ignored.
   */
  private Runnable attachHintTask =
      new Runnable() {
        @Override
        public void run() {
          // The field is read when the task runs, not when it was posted, so the task does nothing
          // if the view was cleared in between.
          if (hintView == null) return;
          try {
            windowManager.removeView(hintView);
          } catch (Exception unused) {
          }
          try {
            windowManager.addView(hintView, hintView.getLayoutParams());
          } catch (Exception unused) {
          }
          // After 4000 ms every overlay is removed; showing another one first cancels this on the
          // handler through hideAll.
          handler.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  hideAll();
                }
              },
              4000);
        }
      };

  /**
   * Attaches pulseHintView the same way, and stays until hideAll runs.
   */
  private Runnable attachPulseHintTask =
      new Runnable() {
        @Override
        public void run() {
          if (pulseHintView == null) return;

          try {
            windowManager.removeView(pulseHintView);
          } catch (Exception unused) {
          }
          try {
            windowManager.addView(pulseHintView, pulseHintView.getLayoutParams());
          } catch (Exception unused) {
          }
        }
      };

  /**
   * Same remove-then-add as the hint task, but with an 8000 ms timeout before hideAll.
   */
  private Runnable attachHelpTask =
      new Runnable() {
        @Override
        public void run() {
          if (helpView == null) return;

          try {
            windowManager.removeView(helpView);
          } catch (Exception unused) {
          }
          try {
            windowManager.addView(helpView, helpView.getLayoutParams());
          } catch (Exception unused) {
          }
          handler.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  hideAll();
                }
              },
              8000);
        }
      };

  /**
   * The request and dialog attach tasks set no timeout, so those views stay until hideAll, for
   * example from a dialog button.
   */
  private Runnable attachRequestTask =
      new Runnable() {
        @Override
        public void run() {
          if (requestView == null) return;

          try {
            windowManager.removeView(requestView);
          } catch (Exception unused) {
          }
          try {
            windowManager.addView(requestView, requestView.getLayoutParams());
          } catch (Exception unused) {
          }
        }
      };

  private Runnable attachDialogTask =
      new Runnable() {
        @Override
        public void run() {
          if (dialogView == null) return;

          try {
            windowManager.removeView(dialogView);
          } catch (Exception unused) {
          }
          try {
            windowManager.addView(dialogView, dialogView.getLayoutParams());
          } catch (Exception unused) {
          }
        }
      };

  /**
   * Same pattern as the hint task, with a 4000 ms timeout before hideAll.
   */
  private Runnable attachNotificationTask =
      new Runnable() {
        @Override
        public void run() {
          if (notificationView == null) return;

          try {
            windowManager.removeView(notificationView);
          } catch (Exception unused) {
          }
          try {
            windowManager.addView(notificationView, notificationView.getLayoutParams());
          } catch (Exception unused) {
          }
          handler.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  hideAll();
                }
              },
              4000);
        }
      };
  private Runnable refreshTask =
      new Runnable() {
        @Override
        public void run() {
          // Does nothing.
        }
      };

  /**
   * dialogType chooses what the dialog's buttons do: 3 opens SettingsActivity on stop, 1 opens
   * write-settings on open settings, and any other value opens accessibility settings and then
   * shows help 3.
   */
  public void showDialog(String title, String body, int dialogType) {
    try {
      // Clears any current overlay and every pending task before the new dialog is built, so only
      // the dialog remains.
      hideAll();
      dialogView = new DialogView(context, dialogType);
      dialogView.setTitleAndMessage(title, body);
      dialogView.setButtonListener(
          new DialogButtonListener() {
            @Override
            public void onClose() {
              hideAll();
            }

            @Override
            public void onStop() {
              hideAll();
              if (dialogType == 3) {
                Intent intent = new Intent(context, SettingsActivity.class);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("xHomeBar", true);
                context.startActivity(intent);
              }
            }

            @Override
            public void onOpenSettings() {
              hideAll();
              if (dialogType == 1) {
                Intent intent =
                    new Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity returns null when no app handles the intent, and startActivity
                // would then throw, so the launch is skipped.
                if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
              } else {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
                // Runs right after the accessibility settings screen is launched. showHelp calls
                // hideAll again and, if the accessibility service is running, passes step 3 to it.
                OverlayHelper.getInstance(context).showHelp(3);
              }
            }
          });
      WindowManager.LayoutParams layoutParams = null;
      // TYPE_APPLICATION_OVERLAY is required from Android O onward; earlier releases use
      // TYPE_PHONE.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Unlike the other overlays, the dialog lacks FLAG_NOT_FOCUSABLE, so its full-screen
        // window can take focus and input.
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
      } else {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // From Android P, short-edges cutout mode lets the full-screen dialog extend into the
        // display cutout area.
        WindowParamsHelper.setCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
      }
      dialogView.setLayoutParams(layoutParams);
      // Removing before posting keeps at most one pending attach of this task. The dialog is
      // posted with no delay, unlike the hint, help and request views.
      handler.removeCallbacks(attachDialogTask);
      handler.post(attachDialogTask);
    } catch (Exception unused) {
    }

  }

  public void showHint() {
    try {
      hideAll();
      hintView = new RemoveAllView(context);
      WindowManager.LayoutParams layoutParams = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      } else {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      }
      // The hint view is wrap-content in height and sits centred at the top of the screen.
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      hintView.setLayoutParams(layoutParams);
      handler.removeCallbacks(attachHintTask);
      // The 4000 ms timeout starts only once the view is attached, so the hint disappears about
      // 4.4 s after showHint unless another show call or hideAll comes first.
      handler.postDelayed(attachHintTask, 400);
    } catch (Exception e) {
    }
  }

  public void showPulseHint() {
    try {
      hideAll();
      pulseHintView = new PulseHintView(context);
      WindowManager.LayoutParams layoutParams = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      } else {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      }
      // The view fills the screen and is anchored at the top-left.
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      pulseHintView.setLayoutParams(layoutParams);
      handler.removeCallbacks(attachPulseHintTask);
      // Stays up until the next hideAll, because attachPulseHintTask sets no timeout.
      handler.postDelayed(attachPulseHintTask, 400);
    } catch (Exception e) {
    }
  }

  public void showHelp(int step) {
    Logger.log("drawHelpExt " + step);
    try {
      hideAll();
      // With the accessibility service on, its own window shows the bar, above system settings too.
      if (AccessibilityServiceExt.instance != null) {
        AccessibilityServiceExt.instance.showHelp(step);
        // Returns before helpView is built, so helpView stays null; hideAll then removes this help
        // through service.removeHelp.
        return;
      }
      helpView = new HelpView(context);
      // setUp receives the step before the view is laid out and attached.
      helpView.setUp(step);
      WindowManager.LayoutParams layoutParams = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      } else {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      }
      // The help view is wrap-content in height and sits centred at the bottom of the screen.
      layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      helpView.setLayoutParams(layoutParams);
      handler.removeCallbacks(attachHelpTask);
      // Attached after 400 ms and removed 8000 ms later, about 8.4 s in total, unless another show
      // call or hideAll comes first.
      handler.postDelayed(attachHelpTask, 400);
    } catch (Exception unused) {
    }

  }

  public void showRequest() {
    Logger.log("drawRequestDefault -----------------");
    try {
      hideAll();
      requestView = new PermissionView(context);
      WindowManager.LayoutParams layoutParams = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      } else {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      }
      requestView.setLayoutParams(layoutParams);
      handler.removeCallbacks(attachRequestTask);
      // Attached only after 2000 ms, with no timeout, so it stays up until hideAll.
      handler.postDelayed(attachRequestTask, 2000);
    } catch (Exception unused) {
    }

  }

  public void showNotification(int mode, String title, String text) {
    try {
      hideAll();
      notificationView = new NotificationView(context);
      // Mode, title and text are bound before the view gets its params and is attached.
      notificationView.bind(mode, title, text);
      WindowManager.LayoutParams layoutParams = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      } else {
        layoutParams =
            new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
      }
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      notificationView.setLayoutParams(layoutParams);
      handler.removeCallbacks(attachNotificationTask);
      // Posted with no delay; the attach task then schedules hideAll 4000 ms later.
      handler.post(attachNotificationTask);
    } catch (Exception e) {
      // Only this show method logs its failure; the others drop the exception silently.
      Logger.error("notification", e);
    }
  }

  /**
   * Hides and detaches each overlay view that is set and clears its field.
   */
  public void hideAll() {
    // Pending attaches are dropped, so a hidden view is not attached later.
    handler.removeCallbacksAndMessages(null);
    // One try covers all the removals. removeQuietly keeps a failed detach from stopping the rest,
    // but an exception from any other call skips every view after it. The pending timeout
    // runnables are dropped too, by the removeCallbacksAndMessages call above.
    try {
      if (hintView != null) {
        // Setting GONE first hides the view even if removeView fails because the view was never
        // attached.
        hintView.setVisibility(View.GONE);
        removeQuietly(hintView);
        hintView = null;
      }
      if (pulseHintView != null) {
        pulseHintView.setVisibility(View.GONE);
        removeQuietly(pulseHintView);
        pulseHintView = null;
      }
      // Help may be shown in the accessibility service's window instead of helpView, so it is
      // removed there whenever the service instance exists.
      AccessibilityServiceExt service = AccessibilityServiceExt.instance;
      if (service != null) {
        service.removeHelp();
      }
      if (helpView != null) {
        helpView.setVisibility(View.GONE);
        removeQuietly(helpView);
        helpView = null;
      }
      if (requestView != null) {
        requestView.setVisibility(View.GONE);
        removeQuietly(requestView);
        requestView = null;
      }
      if (dialogView != null) {
        dialogView.setVisibility(View.GONE);
        removeQuietly(dialogView);
        dialogView = null;
      }
      // Clears the static current reference in NotificationView even when this class has no
      // notification showing.
      NotificationView.current = null;
      if (notificationView != null) {
        notificationView.setVisibility(View.GONE);
        removeQuietly(notificationView);
        notificationView = null;
      }
    } catch (Exception e) {
    }
  }

  /** A view not yet attached throws in removeView; that must not stop the other removals. */
  private void removeQuietly(View view) {
    try {
      windowManager.removeView(view);
    } catch (Exception ignored) {
    }
  }

  public void onPause() {
  }

  public void onResume() {
  }
}
