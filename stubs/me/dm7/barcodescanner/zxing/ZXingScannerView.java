/*
 * Small replacement for a missing piece of the QR scanner library the plug-in bundles (the rest of
 * it is talvator.winddata.CameraHandlerThread and CameraHolder): the QR code scanner view, decoding
 * preview frames with com.google.zxing:core.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import talvator.winddata.CameraHandlerThread;
import talvator.winddata.CameraHolder;
import talvator.winddata.CameraUtils;

/**
 * Scans QR codes from the camera's preview frames (NV21) and hands the first one read to the
 * {@link ResultHandler} on the main looper, after stopping the preview; the camera stays open
 * until {@link #h()}.
 */
public class ZXingScannerView extends BarcodeScannerView implements Camera.PreviewCallback {

    /**
     * Receives the decoded QR code.
     */
    public interface ResultHandler {
        void handleResult(Result result);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private CameraHandlerThread cameraThread;
    private volatile CameraHolder cameraHolder;
    private volatile ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The open camera, or null before it is open and after it is stopped.
     */
    public CameraHolder getCameraHolder() {
        return cameraHolder;
    }

    /**
     * Starts the camera: it opens on its own thread, then {@link #setupCameraPreview} runs on the
     * main looper.
     */
    public void f() {
        if (cameraThread == null) {
            cameraThread = new CameraHandlerThread(this);
            cameraThread.openCamera(CameraUtils.getDefaultCameraId());
        }
    }

    /**
     * Stops the camera: stops the preview, clears the callback and releases it.
     */
    public synchronized void h() {
        if (cameraHolder != null) {
            cameraHolder.camera.stopPreview();
            cameraHolder.camera.setPreviewCallback(null);
            cameraHolder.camera.release();
            cameraHolder = null;
        }
        if (cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }
    }

    @Override
    public synchronized void setupCameraPreview(CameraHolder cameraHolder) {
        if (cameraHolder == null) {
            return;
        }
        if (cameraThread == null) {
            // stopped while the camera was opening
            cameraHolder.camera.release();
            return;
        }
        this.cameraHolder = cameraHolder;
        cameraHolder.camera.setPreviewCallback(this);
        cameraHolder.camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final ResultHandler handler = resultHandler;
        if (cameraHolder == null || handler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (data == null || data.length < size.width * size.height) {
            return;
        }
        final Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                            size.width, size.height, false))));
        } catch (ReaderException e) {
            // no QR code in this frame: wait for the next one
            return;
        } finally {
            reader.reset();
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.handleResult(result);
            }
        });
    }
}
