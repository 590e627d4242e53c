package app.core.base.util;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.Logger;
import ws.cysano.im.ui.KexinApp;

/**
 * The front camera that photographs whoever signs in on the lock screen. An opened camera is
 * reported to the handler as message 65312 with the preview's holder; a saved photo as message 2
 * with its path.
 */
public class CameraHelper {
    public static Camera camera;
    public static Handler handler;

    public static boolean isCameraAvailable() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static void startPreview(SurfaceHolder holder, Handler handler, boolean sdCardMounted) {
        CameraHelper.handler = handler;
        if (camera == null) {
            try {
                camera = Camera.open(frontCameraId());
            } catch (RuntimeException e) {
                Logger.error("CameraHelper", "camera not opened: " + e);
                camera = null;
                return;
            }
        }
        handler.obtainMessage(65312, holder).sendToTarget();
    }

    public static boolean setupPreview(SurfaceHolder holder) {
        camera.startPreview();
        return true;
    }

    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts a photo; false when there is no open camera to take it. */
    public static boolean takePhoto(int width, int height) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureSize(width, height);
        camera.setParameters(parameters);
        camera.takePicture(null, null, (data, cam) -> {
            File dir = KexinApp.getInstance().getExternalFilesDir("lockout");
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                Logger.error("CameraHelper", "photo not saved: " + e);
                file = null;
            }
            if (handler != null) {
                handler.obtainMessage(2, file == null ? null : file.getAbsolutePath()).sendToTarget();
            }
        });
        return true;
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
