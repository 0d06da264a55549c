package com.galdetix.android.winddata.importwind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import talvator.winddata.LocationCreator;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * Imports winds from a wind file in the tools directory. A wind file holds the text a wind QR
 * code carries: one wind a line, "altitude,direction,speed" (feet, degrees true, knots). Lines
 * that do not parse are skipped.
 */
public class ImportWindFile {

    private static final String TAG = "ImportWindFile";

    private final Context con = WindDataDropDownReceiver.getAppContext();
    private final boolean hasInput;
    private final WindDataTable windDataTable;
    private final GeoPoint location;

    /**
     * @param hasInput if the wind table has rows, which the import replaces after a confirmation
     * @param windDataTable the table that receives the winds
     * @param location the DIP's location (kept for the caller; a wind file carries its own winds)
     */
    public ImportWindFile(final boolean hasInput,
            final WindDataTable windDataTable,
            final GeoPoint location) {
        this.hasInput = hasInput;
        this.windDataTable = windDataTable;
        this.location = location;
    }

    /**
     * Lists the wind files (.csv, .txt) of the tools directory; the picked one is parsed into the
     * table, after an overwrite confirmation when the table has rows.
     */
    public void getWindFromFile() {
        final File[] files = FileSystemUtils.getItem(
                LocationCreator.TOOLS_DIR_PATH).listFiles(
                        (dir, name) -> name.toLowerCase(Locale.US).endsWith(".csv")
                                || name.toLowerCase(Locale.US).endsWith(".txt"));
        if (files == null || files.length == 0) {
            ImportWind.showImportError(con, "No wind files found in "
                    + FileSystemUtils.getItem(LocationCreator.TOOLS_DIR_PATH));
            return;
        }
        Arrays.sort(files);
        final String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
            names[i] = files[i].getName();

        final AlertDialog.Builder alert = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        alert.setTitle(con.getString(WindDataResources.StringRes.wind_data_files))
                .setCancelable(true)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ImportWindHTTP.verifyOverwrite(hasInput,
                                () -> importFile(files[which]));
                    }
                })
                .setNegativeButton(con.getString(WindDataResources.StringRes.cancel),
                        null);
        alert.create().show();
    }

    private void importFile(final File file) {
        if (parseFile(file.getAbsolutePath())) {
            Toast.makeText(MapView.getMapView().getContext(),
                    con.getString(WindDataResources.StringRes.winds_success_imported),
                    Toast.LENGTH_SHORT).show();
        } else {
            ImportWind.showImportError(con, con.getString(
                    WindDataResources.StringRes.no_wind_data) + ": " + file.getName());
        }
    }

    /**
     * Reads the winds of a wind file and hands them, sorted by altitude, to the table.
     *
     * @param path the wind file
     * @return true when winds were read and handed to the table; false when the file could not
     *         be read or holds no wind
     */
    public boolean parseFile(final String path) {
        final ArrayList<WindInfo> winds = readWinds(new File(path));
        if (winds.isEmpty())
            return false;
        Collections.sort(winds);
        windDataTable.receivedWindsFromSource(winds);
        return true;
    }

    /**
     * @return the winds of the file's lines that parse; empty when none does or on a read error
     */
    static ArrayList<WindInfo> readWinds(final File file) {
        final ArrayList<WindInfo> winds = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                final String[] parts = line.trim().split("\\s*,\\s*");
                if (parts.length != 3)
                    continue;
                try {
                    final int altitude = Integer.parseInt(parts[0]);
                    final int direction = Integer.parseInt(parts[1]);
                    final int speed = Integer.parseInt(parts[2]);
                    if (direction >= 0 && direction <= 360 && speed >= 0)
                        winds.add(new WindInfo(altitude, direction, speed));
                } catch (NumberFormatException e) {
                    Log.d(TAG, "skipping wind line: " + line);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to read wind file: " + file, e);
        }
        return winds;
    }
}
