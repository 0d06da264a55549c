/*
 * Small replacement for a missing piece of the QR scanner library the plug-in bundles (the rest of
 * it is talvator.winddata.CameraHandlerThread and CameraHolder): the base of the scanner view.
 */
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.widget.FrameLayout;

import talvator.winddata.CameraHolder;

/**
 * A view that scans barcodes from the camera preview.
 */
public abstract class BarcodeScannerView extends FrameLayout {

    public BarcodeScannerView(Context context) {
        super(context);
    }

    /**
     * Called on the main looper by CameraHandlerThread once the camera is open.
     *
     * @param cameraHolder the open camera, or null when none could be opened
     */
    public abstract void setupCameraPreview(CameraHolder cameraHolder);
}
