package overlay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

import util.Logger;

/**
 * The lock panel's camera preview, and the control centre's geometry: the content sits
 * panelOffset above its shown place while hidden, and an edge swipe of maxSwipeDistance opens it.
 */
public class LockCameraHelper {
    public static float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float panelOffset = screenHeight / 5;
    public static float maxSwipeDistance = Resources.getSystem().getDisplayMetrics().widthPixels / 2f;
    private static CameraDevice camera;

    /** Streams the back camera into cameraView (a TextureView); the cover hides it until frames come. */
    public static void startPreview(Context context, View cameraView, View cameraCover) {
        if (camera != null || !(cameraView instanceof TextureView)) return;
        TextureView textureView = (TextureView) cameraView;
        if (!textureView.isAvailable()
                || context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        cameraCover.setVisibility(View.VISIBLE);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture s, int w, int h) {
            }

            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture s, int w, int h) {
            }

            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture s) {
                stopPreview();
                return true;
            }

            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture s) {
                cameraCover.setVisibility(View.GONE);
            }
        });
        CameraManager cm = context.getSystemService(CameraManager.class);
        try {
            cm.openCamera(backCameraId(cm), new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice device) {
                    camera = device;
                    try {
                        Surface surface = new Surface(textureView.getSurfaceTexture());
                        CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(surface);
                        device.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(@NonNull CameraCaptureSession session) {
                                try {
                                    session.setRepeatingRequest(request.build(), null, null);
                                } catch (Exception e) {
                                    Logger.error("camera preview", e);
                                }
                            }

                            @Override
                            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                stopPreview();
                            }
                        }, null);
                    } catch (Exception e) {
                        Logger.error("camera session", e);
                        stopPreview();
                    }
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice device) {
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(@NonNull CameraDevice device, int error) {
                    device.close();
                    camera = null;
                }
            }, null);
        } catch (Exception e) {
            Logger.error("open camera", e);
        }
    }

    public static void stopPreview() {
        if (camera == null) return;
        camera.close();
        camera = null;
    }

    /** Without a running preview the cover goes back over the last frame. */
    public static void refreshPreview(View cameraView, View cameraCover) {
        if (camera == null) cameraCover.setVisibility(View.VISIBLE);
    }

    private static String backCameraId(CameraManager cm) throws Exception {
        for (String id : cm.getCameraIdList()) {
            Integer facing = cm.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) return id;
        }
        return cm.getCameraIdList()[0];
    }
}
