/*
 * Opens a cancelable dialog holding a ZXing camera scanner and passes the text of a good scan to
 * the caller's QRTextCallback. scan builds the scanner view on the plugin context and wraps it in
 * an AlertDialog on the map view's context. It then installs a result handler and shows the
 * dialog. A valid result closes the dialog before the callback runs, so a callback that starts
 * another scan opens it only after this one is gone.
 */
package com.galdetix.android.winddata.importwind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataMapComponent;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ImportQRUtils {

    private static final String TAG = "ImportQRUtils";

    /**
     * Receives the scanned text, which is only passed when the result has a barcode format and
     * non-empty text.
     */
    public interface QRTextCallback {
        void qrScanResults(String results);
    }

    public static void scan(final QRTextCallback callback) {
        Log.d(TAG, "Scanning QR");

        final Context pluginCon = WindDataMapComponent.getPluginContext();
        final ZXingScannerView scannerView = new ZXingScannerView(pluginCon);
        final AlertDialog qrGui = new AlertDialog.Builder(
                MapView.getMapView().getContext())
                        .setTitle("Scan QR Code")
                        .setView(scannerView)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        scannerView.h();
                                        // cancel is used rather than dismiss so the
                                        // OnCancelListener below also runs.
                                        dialog.cancel();
                                    }
                                })
                        // Each close (Cancel, back, outside touch or a scan) stops the camera.
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(final DialogInterface dialog) {
                                scannerView.h();
                            }
                        })
                        .create();
        scannerView.f();
        scannerView.setResultHandler(new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(final Result result) {
                try {
                    // A null result, a missing format or empty text returns without closing the
                    // dialog, so the user can aim again after the toast.
                    if (result == null || result.getBarcodeFormat() == null
                            || FileSystemUtils.isEmpty(result.getText())) {
                        Log.w(TAG, "Invalid scan result");

                        Toast.makeText(
                                MapView.getMapView().getContext(),
                                "Failed to scan QR code",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.d(TAG, "Scanned: "
                            + result.getBarcodeFormat() + ", "
                            + result.getText());
                    // The dialog is closed before the callback runs, so a callback that reopens
                    // the scanner does not end up under this dialog.
                    qrGui.cancel();
                    String text = result.getText();
                    callback.qrScanResults(text);
                } catch (Exception e) {
                    Log.w(TAG, "QR Code Reader error", e);
                    Toast.makeText(
                            MapView.getMapView().getContext(),
                            "Error: Bad QR Code, Please restart the reader",
                            Toast.LENGTH_LONG)
                            .show();
                    //Re Init reader and Dismiss
                    scannerView.h();
                    qrGui.cancel();
                }
            }
        });
        qrGui.show();
    }
}
