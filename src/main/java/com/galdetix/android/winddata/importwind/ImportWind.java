/*
 * Lets the user choose where a WindDataTable's wind data comes from (a network server, a file or a
 * QR code) and starts that import. Building an ImportWind immediately shows the choice dialog.
 * Each row's click listener dismisses the dialog and passes hasInput, the table and the location
 * to ImportWindHTTP or ImportWindFile, or starts a QR scan with this object as the callback. QR
 * text is saved as a new CSV file in the tools directory and parsed from there by ImportWindFile.
 * showImportError is a separate static helper that shows a message in a closable dialog.
 */
package com.galdetix.android.winddata.importwind;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import talvator.winddata.LocationCreator;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImportWind implements ImportQRUtils.QRTextCallback {

    private static final String TAG = "ImportWind";

    /**
     * Fetched from WindDataDropDownReceiver at construction and used to build every view of the
     * choice dialog and to start the network importer.
     */
    private final Context con = WindDataDropDownReceiver.getAppContext();
    private final WindDataTable windDataCallback;
    private final boolean hasInput;
    private final GeoPoint location;
    /**
     * Only the five-argument constructor sets this; otherwise false is passed on to
     * ImportWindHTTP.
     */
    private boolean ignoreAutoImport = false;

    /**
     * Set by chooseInputType and dismissed by whichever row is clicked.
     */
    private AlertDialog listDialog;

    /**
     * The TextView is built on the given context, but the dialog uses the map view's context; the
     * close button has no listener, so pressing it only dismisses the dialog.
     */
    static void showImportError(final Context context, final String errorMessage) {
        Log.e(TAG, "ImportError due to: " + errorMessage);
        final TextView input = new TextView(context);
        input.setText(errorMessage);
        final AlertDialog.Builder alert = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        alert.setCancelable(true).setNegativeButton(
                WindDataDropDownReceiver.getAppContext().getString(
                        WindDataResources.StringRes.close),
                null);
        alert.setView(input);
        final AlertDialog dialog = alert.create();
        dialog.setTitle(
                WindDataDropDownReceiver.getAppContext().getString(
                        WindDataResources.StringRes.wind_data_error));
        dialog.show();
    }

    /**
     * Shows the dialog to choose the wind data source
     *
     * @param context not used, the plugin context is used instead
     * @param windDataCallback the WindTable
     * @param hasInput if the wind panel has input
     * @param location the location
     */
    ImportWind(final Context context,
            final WindDataTable windDataCallback,
            final boolean hasInput,
            final GeoPoint location) {
        this.windDataCallback = windDataCallback;
        this.hasInput = hasInput;
        // chooseInputType runs before location is assigned. This works because the listeners read
        // location only when a row is clicked, after the constructor returns. The listener fields
        // are initializers, so they are already set before this body runs.
        this.chooseInputType();
        this.location = location;
    }

    /**
     * Shows the dialog to choose the wind data source
     *
     * @param context not used, the plugin context is used instead
     * @param windDataCallback the WindTable
     * @param hasInput if the wind panel has input
     * @param location the location
     * @param ignoreAutoImport passed on to the network import
     */
    public ImportWind(final Context context,
            final WindDataTable windDataCallback,
            final boolean hasInput,
            final GeoPoint location,
            boolean ignoreAutoImport) {
        this.windDataCallback = windDataCallback;
        this.ignoreAutoImport = ignoreAutoImport;
        this.hasInput = hasInput;
        // Same order as the other constructor: the dialog is shown first, and location is assigned
        // before any click can read it.
        this.chooseInputType();
        this.location = location;
    }

    /**
     * Lets the user choose between network, file and QR code import
     */
    private void chooseInputType() {
        final ScrollView scrollView = new ScrollView(this.con);
        final TableLayout tbLayout = new TableLayout(this.con);
        scrollView.addView(tbLayout);
        // A white, full-width RelativeLayout one pixel high sits above each row as a divider; it
        // must be added to the table before getLayoutParams, which is what supplies its params.
        RelativeLayout rl = new RelativeLayout(this.con);
        rl.setBackgroundColor(0xFFFFFFFF);
        tbLayout.addView(rl);
        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = 1;
        rl.setLayoutParams(lp);
        TableRow tr = new TableRow(this.con);
        TextView tv = new TextView(con);
        tv.setId(WindDataResources.IdRes.tv24);
        tv.setTextSize(26);
        tr.setPadding(0, 5, 0, 5);
        // With exactly one server configured, the row shows the server label followed by that
        // server's name; with zero or several servers, the generic network label is used.
        if (ImportWindHTTP.getNumServers() == 1)
            tv.setText(WindDataDropDownReceiver.getAppContext().getString(
                    WindDataResources.StringRes.import_wind_server)
                    + ImportWindHTTP.getFirstServerName());
        else
            tv.setText(WindDataDropDownReceiver.getAppContext().getString(
                    WindDataResources.StringRes.import_wind_network));
        tr.addView(tv);
        tbLayout.addView(tr);
        tr.setOnClickListener(this.httpClick);
        rl = new RelativeLayout(this.con);
        rl.setBackgroundColor(0xFFFFFFFF);
        tbLayout.addView(rl);
        lp = rl.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = 1;
        rl.setLayoutParams(lp);
        tr = new TableRow(this.con);
        tv = new TextView(this.con);
        tv.setId(WindDataResources.IdRes.tv25);
        tv.setTextSize(26);
        tr.setPadding(0, 5, 0, 5);
        tv.setText(WindDataDropDownReceiver.getAppContext().getString(
                WindDataResources.StringRes.import_wind_file));
        tr.addView(tv);
        tbLayout.addView(tr);
        tr.setOnClickListener(this.fileClick);
        rl = new RelativeLayout(this.con);
        rl.setBackgroundColor(0xFFFFFFFF);
        tbLayout.addView(rl);
        lp = rl.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = 1;
        rl.setLayoutParams(lp);
        tr = new TableRow(this.con);
        tv = new TextView(this.con);
        tv.setId(WindDataResources.IdRes.tv25);
        tv.setTextSize(26);
        tr.setPadding(0, 5, 0, 5);
        tv.setText(WindDataDropDownReceiver.getAppContext().getString(
                WindDataResources.StringRes.import_wind_qr));
        tr.addView(tv);
        tbLayout.addView(tr);
        tr.setOnClickListener(this.qrClick);
        final AlertDialog.Builder alert = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        // Cancel has no listener, so it only closes the dialog and no import starts.
        alert.setCancelable(true).setNegativeButton(
                this.con.getResources().getString(
                        WindDataResources.StringRes.cancel),
                null);
        alert.setView(scrollView);
        listDialog = alert.create();
        listDialog.setTitle(WindDataDropDownReceiver.getAppContext()
                .getString(
                        WindDataResources.StringRes.wind_source_choice));
        listDialog.show();
    }

    private final View.OnClickListener fileClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Each listener closes the choice dialog before starting its import, so only the
            // chosen import's UI remains.
            listDialog.dismiss();
            final ImportWindFile importWind = new ImportWindFile(hasInput,
                    windDataCallback, location);
            importWind.getWindFromFile();
        }
    };

    private final View.OnClickListener qrClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            listDialog.dismiss();
            // Passing this object as the callback routes the scanned text into qrScanResults
            // below.
            ImportQRUtils.scan(ImportWind.this);
        }
    };

    private final View.OnClickListener httpClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            listDialog.dismiss();
            final ImportWindHTTP importWind = new ImportWindHTTP(con,
                    hasInput, windDataCallback, location, ignoreAutoImport);
            importWind.getWindFromHTTP();
        }
    };

    @Override
    public void qrScanResults(final String s) {
        // There are three outcomes: null text is reported and dropped; text shorter than 15
        // characters after trimming counts as a partial read and reopens the scanner; anything
        // longer is saved and parsed.
        if (s == null) {
            Toast.makeText(MapView.b.getContext(),
                    "Failure to get text from QR Code", Toast.LENGTH_SHORT)
                    .show();
        } else if (s.trim().length() < 15) {
            // For example, "  abc  " trims to 3 characters, so a new scan starts with this same
            // object as callback; this repeats for every short read.
            Toast.makeText(MapView.b.getContext(),
                    "Partial read, retrying...", Toast.LENGTH_SHORT).show();
            ImportQRUtils.scan(this);
        } else {
            File tools = FileSystemUtils
                    .getItem(LocationCreator.TOOLS_DIR_PATH);
            // A failed mkdirs is only logged; creating or opening the file below would then throw,
            // and the catch handles it.
            if (!tools.exists()) {
                if (!tools.mkdirs()) {
                    Log.d(TAG,
                            " Failed to make dir at " + tools.getAbsolutePath());
                }
            }
            UUID uuid = UUID.randomUUID();
            // The first ten characters of a random UUID plus ".csv" form the name, for example
            // "123e4567-e.csv".
            String uuidString = uuid.toString().substring(0, 10);
            uuidString = uuidString + ".csv";
            File windFile = new File(tools, uuidString);
            FileOutputStream fOut = null;
            try {
                // If the name already exists, the stream below overwrites it, because
                // FileOutputStream truncates by default.
                if (!windFile.exists()) {
                    if (!windFile.createNewFile()) {
                        Log.e(TAG, "Not able to create Wind csv file");
                    }
                }
                fOut = new FileOutputStream(windFile);
                // The scanned text is written as UTF-8 exactly as received, without the trim used
                // in the length check.
                fOut.write(s.getBytes(FileSystemUtils.UTF8_CHARSET));
                fOut.flush();
                // Closing inside the try means the catch only needs to close the stream when the
                // write or flush threw.
                fOut.close();
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());

                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception ignored) {
                        //nothing we really care to do
                    }
                }

                Toast.makeText(MapView.b.getContext(),
                        "Error saving wind Data to File", Toast.LENGTH_SHORT)
                        .show();
                // Returning here skips parsing, so a failed write never reaches ImportWindFile.
                return;
            }
            final ImportWindFile importWind = new ImportWindFile(hasInput,
                    windDataCallback, location);
            // parseFile reads the saved CSV back by its absolute path; its boolean result only
            // chooses which toast is shown.
            if (importWind.parseFile(windFile.getAbsolutePath())) {
                Toast.makeText(MapView.b.getContext(),
                        "Successfully imported winds", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(MapView.b.getContext(), "Failed to parse wind data",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
