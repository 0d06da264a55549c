/*
 * Small replacement for a missing piece of the QR scanner library the plug-in bundles (the rest of
 * it is CameraHandlerThread and CameraHolder): opens a camera.
 */
package talvator.winddata;

import android.hardware.Camera;

/**
 * Camera helpers for the QR scanner.
 */
public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The id of the first back-facing camera, or -1 when there is none (the default camera is
     * then used).
     */
    public static int getDefaultCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the camera with the given id, or the default camera for -1.
     *
     * @return the camera, or null when it could not be opened
     */
    public static Camera getCameraInstance(int cameraId) {
        try {
            return cameraId == -1 ? Camera.open() : Camera.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
