/*
 * A static torchOn flag is fed from two sides: the TorchCallback the first checkState registers,
 * and setTorch after a request the camera service accepts. checkState answers from that flag, so a
 * torch switched elsewhere is seen only once the callback is in place. Reading and setting both
 * use the first camera id that reports a flash.
 */
package app.launcher;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import util.Logger;

/** The torch of the first camera with a flash, through CameraManager. */
public class FlashlightController {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static CameraManager.TorchCallback torchCallback;
    private static boolean torchOn;

    /** Reports the torch state once, on the main thread. */
    public static void checkState(Context context, FlashlightListener listener) {
        CameraManager cm = context.getSystemService(CameraManager.class);
        // Registered once; later calls reuse it and only post the current flag.
        if (torchCallback == null && cm != null) {
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                    // Events for cameras other than the torch camera are ignored.
                    if (cameraId.equals(torchId(cm))) torchOn = enabled;
                }
            };
            cm.registerTorchCallback(torchCallback, handler);
        }
        // Posted after the registration, so the state the system reports on registering comes first.
        handler.post(() -> listener.onState(torchOn));
    }

    public static void turnOn(Context context) {
        setTorch(context, true);
    }

    public static void turnOff(Context context) {
        setTorch(context, false);
    }

    private static void setTorch(Context context, boolean on) {
        CameraManager cm = context.getSystemService(CameraManager.class);
        String id = torchId(cm);
        if (id == null) return;
        try {
            cm.setTorchMode(id, on);
            // The flag changes only when setTorchMode returns without throwing; a failure leaves
            // it as it was.
            torchOn = on;
        } catch (Exception e) {
            Logger.error("setTorchMode", e);
        }
    }

    private static String torchId(CameraManager cm) {
        try {
            for (String id : cm.getCameraIdList()) {
                // Boolean.TRUE.equals also treats a missing characteristic as no flash.
                if (Boolean.TRUE.equals(cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (Exception e) {
            Logger.error("torchId", e);
        }
        return null;
    }
}
