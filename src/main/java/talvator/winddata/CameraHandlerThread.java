/*
 * Opens a camera on a background handler thread and gives it to the barcode scanner view on the
 * main thread. The constructor starts the thread right away, so openCamera can post to its looper.
 * The camera is fetched on this thread, wrapped with CameraHolder.create, and the result is posted
 * to the main looper for setupCameraPreview. A null camera reaches the view as a null holder.
 */
package talvator.winddata;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import me.dm7.barcodescanner.core.BarcodeScannerView;

public class CameraHandlerThread extends HandlerThread {

    private static final String TAG = CameraHandlerThread.class.getSimpleName();
    private BarcodeScannerView scannerView;

    public CameraHandlerThread(BarcodeScannerView scannerView) {
        super(TAG);
        this.scannerView = scannerView;
        // Starting here lets openCamera call getLooper at once; HandlerThread.getLooper blocks
        // until the started thread has prepared its looper.
        start();
    }

    public void openCamera(final int cameraId) {
        Handler localHandler = new Handler(getLooper());
        localHandler.post(new Runnable() {
            @Override
            public void run() {
                final Camera camera = CameraUtils.getCameraInstance(cameraId);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scannerView.setupCameraPreview(CameraHolder.create(camera, cameraId));
                    }
                });
            }
        });
    }
}
