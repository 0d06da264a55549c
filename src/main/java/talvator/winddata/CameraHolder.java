/*
 * Pairs an open camera with its id for the scanner preview. create returns null for a null camera
 * before the constructor runs, so the constructor's NullPointerException is reached only by a
 * direct call inside this class.
 */
package talvator.winddata;

import android.hardware.Camera;

public class CameraHolder {
    public final Camera camera;
    public final int cameraId;

    private CameraHolder(Camera camera, int cameraId) {
        if (camera == null) {
            throw new NullPointerException("Camera cannot be null");
        }
        this.camera = camera;
        this.cameraId = cameraId;
    }

    public static CameraHolder create(Camera camera, int cameraId) {
        if (camera == null) {
            return null;
        }
        return new CameraHolder(camera, cameraId);
    }
}
