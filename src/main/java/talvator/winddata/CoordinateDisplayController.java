/*
 * Shows a list of points in one of five coordinate formats and lets a spinner switch between them.
 * Each point is written into its own pair of text views. The constructor fills the spinner,
 * attaches the selection listener and then draws the labels in the format saved in shared
 * preferences. Every later selection redraws all labels and saves the chosen position, so the next
 * controller opens in the same format.
 */
package talvator.winddata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.CoordinateFormatUtilities;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.MutableMGRSPoint;
import com.galdetix.coremap.maps.coords.MutableUTMPoint;

import java.util.ArrayList;

/**
 * update the coordinate spinner views
 */
public class CoordinateDisplayController {

    /**
     * These values are positions in FORMAT_NAMES and in the spinner. The listener, the saved
     * preference and restoreSavedFormat all compare against them, so the array order and these
     * numbers must change together.
     */
    public static final int FORMAT_MGRS = 0;
    public static final int FORMAT_DEGREES = 1;
    public static final int FORMAT_DM = 2;
    public static final int FORMAT_DMS = 3;
    public static final int FORMAT_UTM = 4;
    public static final String DISPLAY_HARP_LOCATION = "DisplayHarpLocation";
    /**
     * The same string names both the preferences file and the int entry stored inside it.
     */
    static final String PREFS_LAST_FORMAT_KEY = "winddata_last_format";
    /**
     * The order must match the FORMAT_ constants: index 0 is "MGRS" and index 4 is "UTM".
     */
    final String[] FORMAT_NAMES = {"MGRS", "Degrees", "DD:MM", "DD:MM:SSSS", "UTM"};
    /**
     * The spinner adapter is built from this field, taken from WindDataDropDownReceiver, and not
     * from the constructor's context argument.
     */
    final Context context = WindDataDropDownReceiver.getAppContext();
    /**
     * Pair i shows point i. Every loop runs to points.size(), so this list needs at least as many
     * entries as points.
     */
    private final ArrayList<Pair<TextView, TextView>> labelPairs;
    private final ArrayList<GeoPoint> points;
    private final PluginSpinner formatSpinner;
    /**
     * These prefixes go in front of every label text. The constructor sets all four to "" when
     * includePrefixes is false.
     */
    private String latPrefix = "Lat: ";
    private String lonPrefix = "Lon: ";
    private String mgrsPrefix = "MGRS Coords: ";
    private String utmPrefix = "UTM Coords: ";

    public CoordinateDisplayController(Context context, ArrayList<Pair<TextView, TextView>> labels,
            ArrayList<GeoPoint> coords,
            PluginSpinner coordFormatter, boolean includePrefixes) {
        formatSpinner = coordFormatter;
        labelPairs = labels;
        points = coords;
        // The spinner's own view uses R.layout.spinner_text_view, and its open list uses the
        // platform's simple dropdown item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this.context,
                R.layout.spinner_text_view, FORMAT_NAMES);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);
        setupSpinnerListener();
        // The saved format is drawn here, before the includePrefixes check below runs.
        restoreSavedFormat();
        if (!includePrefixes) {
            latPrefix = "";
            lonPrefix = "";
            mgrsPrefix = "";
            utmPrefix = "";
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDmFormat() {
        for (int labelIndex = 0; labelIndex < points.size(); labelIndex++) {
            // For DM the returned array holds latitude parts at indexes 0 and 1 and longitude
            // parts at 2 and 3; each pair is joined with ":".
            String[] locationStrings = CoordinateFormatUtilities.formatToStrings(
                    points.get(labelIndex), CoordinateFormat.DM);

            labelPairs.get(labelIndex).first.setText(
                    latPrefix + locationStrings[0] + ":" + locationStrings[1]);
            // The second view is made visible again because the MGRS and UTM views set it to GONE.
            labelPairs.get(labelIndex).second.setVisibility(View.VISIBLE);
            labelPairs.get(labelIndex).second
                    .setText(lonPrefix + locationStrings[2] + ":" + locationStrings[3]);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showDmsFormat() {
        for (int labelIndex = 0; labelIndex < points.size(); labelIndex++) {
            // For DMS the array holds three latitude parts (indexes 0 to 2) and three longitude
            // parts (3 to 5), each group joined with ":".
            String[] locationStrings = CoordinateFormatUtilities.formatToStrings(
                    points.get(labelIndex), CoordinateFormat.DMS);
            labelPairs.get(labelIndex).first.setText(
                    latPrefix + locationStrings[0] + ":" + locationStrings[1] + ":"
                            + locationStrings[2]);
            labelPairs.get(labelIndex).second.setVisibility(View.VISIBLE);
            labelPairs.get(labelIndex).second.setText(
                    lonPrefix + locationStrings[3] + ":" + locationStrings[4] + ":"
                            + locationStrings[5]);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showDecimalFormat() {
        //round to 5 places after the decimal
        for (int labelIndex = 0; labelIndex < points.size(); labelIndex++) {
            // Latitude and longitude are rounded to 5 decimal places by roundTo, for example
            // 12.3456789 becomes 12.34568.
            labelPairs.get(labelIndex).first.setText(
                    latPrefix + roundTo(points.get(labelIndex).getLatitude(), 5));
            labelPairs.get(labelIndex).second.setVisibility(View.VISIBLE);
            labelPairs.get(labelIndex).second.setText(
                    lonPrefix + roundTo(points.get(labelIndex).getLongitude(), 5));
        }
    }

    /**
     * Reads the saved position, with -1 when nothing is stored, hands it to the spinner and then
     * draws the labels. Only degrees, DMS, MGRS and UTM get their own drawing here; any other
     * value, including -1, draws MGRS.
     */
    private void restoreSavedFormat() {
        // The file is opened through the map view's context.
        SharedPreferences prefs = MapView.getMapView().getContext()
                .getSharedPreferences(PREFS_LAST_FORMAT_KEY,
                        Context.MODE_PRIVATE);
        int format = prefs.getInt(PREFS_LAST_FORMAT_KEY,
                -1);
        formatSpinner.setSelection(format);
        if (format != -1) {
            if (format == FORMAT_DEGREES) {
                showDecimalFormat();
            } else if (format == FORMAT_DMS) {
                showDmsFormat();
            } else if (format == FORMAT_MGRS) {
                showMgrsFormat();
            } else if (format == FORMAT_UTM) {
                showUtmFormat();
            } else {
                showMgrsFormat();
            }
        } else {
            showMgrsFormat();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showMgrsFormat() {
        for (int labelIndex = 0; labelIndex < points.size(); labelIndex++) {
            // MGRS needs only one string, so it goes in the first view and the second view is
            // hidden.
            MutableMGRSPoint point = new MutableMGRSPoint(points.get(labelIndex).getLatitude(),
                    points.get(labelIndex).getLongitude());
            String mgrsString = point.getFormattedString();
            labelPairs.get(labelIndex).first.setText(mgrsPrefix + mgrsString);
            labelPairs.get(labelIndex).second.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showUtmFormat() {
        for (int labelIndex = 0; labelIndex < points.size(); labelIndex++) {
            MutableUTMPoint utm = new MutableUTMPoint(points.get(labelIndex).getLatitude(),
                    points.get(labelIndex).getLongitude());
            // The UTM text is the zone descriptor followed by easting and northing rounded to
            // whole meters, as in "<zone> 500123mE 4649776mN".
            String utmString = utm.getZoneDescriptor() + " " + Math.round(
                    utm.getEasting()) + "mE " + Math.round(utm.getNorthing()) + "mN";

            labelPairs.get(labelIndex).first.setText(utmPrefix + utmString);
            labelPairs.get(labelIndex).second.setVisibility(View.GONE);
        }
    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back. With 12.3456789 and 5
     * places: 1234567.89 rounds to 1234568, and dividing by 100000 gives 12.34568. A zero input
     * returns 0 straight away.
     */
    public static double roundTo(double value, int places) {
        if (value == 0) {
            return 0;
        }
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    private void saveFormat(int format) {
        SharedPreferences prefs = MapView.getMapView().getContext()
                .getSharedPreferences(PREFS_LAST_FORMAT_KEY,
                        Context.MODE_PRIVATE);
        // apply() writes the value to disk in the background and does not report whether the write
        // succeeded.
        prefs.edit().putInt(PREFS_LAST_FORMAT_KEY, format).apply();
    }

    private void setupSpinnerListener() {
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Each known position picks its drawing method, and any other position falls back to
            // MGRS.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == FORMAT_DEGREES) {
                    showDecimalFormat();
                } else if (pos == FORMAT_DMS) {
                    showDmsFormat();
                } else if (pos == FORMAT_MGRS) {
                    showMgrsFormat();
                } else if (pos == FORMAT_UTM) {
                    showUtmFormat();
                } else if (pos == FORMAT_DM) {
                    showDmFormat();
                } else {
                    showMgrsFormat();
                }
                // The raw position is saved even when the MGRS fallback was used, so
                // restoreSavedFormat later sees that same number.
                saveFormat(pos);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
}
