/*
 * Builds and shows the dialog for entering a named location: a name field, two coordinate fields
 * whose format is picked by a spinner, an altitude field in feet and, for new entries, a priority
 * spinner. For a new location the name is prefilled from a label plus a counter kept in
 * SharedPreferences, and the altitude from ElevationManager.a passed through EGM96.getMSL and
 * converted to feet. After show, DialogShowListener rebinds the positive button to
 * OkButtonClickListener, which calls parseCoordinates, bumps the counter for new entries and fires
 * the LocationCallback.
 */
package talvator.winddata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;
import com.galdetix.coremap.locale.LocaleUtil;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.Ellipsoid;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.MutableMGRSPoint;
import com.galdetix.coremap.maps.coords.MutableUTMPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.io.File;
import java.util.ArrayList;

public class LocationCreator {
    public final static String TAG = "LocationCreator";

    /**
     * Used both as the SharedPreferences file name and as the int key inside that file.
     */
    private static final String LOCATION_COUNT_PREF_KEY = "winddata_location_count";
    /**
     * The preferences file is private to the app.
     */
    public static final int MODE_PRIVATE = Context.MODE_PRIVATE;
    /**
     * Starting and reset value of the counter, so the first default name ends in 1.
     */
    public static final int DEFAULT_LOCATION_COUNT = 1;

    public static final String TOOLS_DIR_PATH = "tools" + File.separatorChar
            + "winddata";
    /**
     * Receives the result; OkButtonClickListener reads it directly through DialogShowListener once
     * input validates.
     */
    final LocationCallback callback;
    /**
     * Application context from the drop-down receiver; used here for the altitude-not-found
     * message.
     */
    private final Context context;
    // 0 = priority selector hidden, 1 = priority selector shown
    private int showPriority = 0;

    /**
     * isEdit false means a new entry, which turns on the priority selector in showLocationDialog.
     */
    public LocationCreator (LocationCallback callback, boolean isEdit){
        this.context = WindDataDropDownReceiver.getAppContext();
        this.callback = callback;

        if (!isEdit) {
            // Show the priority selector
            showPriority = 1;
        }

    }
    /**
     * location arrives as GeoPoint.toString() and altitude as the EGM96.getHAE result, not the
     * feet typed in the dialog.
     */
    public interface LocationCallback
    {
        void onLocationCreated(final String name, final String location, final double altitude, boolean isNew);
    }

    /**
     * index is the coord_type_spin position: 0 MGRS, 1 decimal degrees, 2 degrees:minutes, 3
     * degrees:minutes:seconds, 4 UTM; any other value returns {0, 0}. Latitude comes from the
     * first field and longitude from the second, except for MGRS and UTM, which read only the
     * first. Malformed text surfaces as an unchecked exception such as NumberFormatException or
     * StringIndexOutOfBoundsException, or as the explicit Exception, and both callers catch
     * Exception.
     */
    final double[] parseCoordinates(final int index, final View view) throws Exception {
        double lat;
        double lon;
        // Filled in place by the MGRS and UTM conversions, and returned untouched for an unknown
        // index.
        final double[] latlon = {0, 0};

        final EditText coordinateEditText1 = (EditText) (view.findViewById(WindDataResources.IdRes.location_edit));
        final EditText coordinateEditText2 = (EditText) (view.findViewById(WindDataResources.IdRes.location_edit2));

        // Parse based on which selection has been made
        switch (index) {
            // Decimal degrees
            case 1:
                // Plain signed decimals, e.g. "-34.5" and "18.25".
                lat = Double.parseDouble(coordinateEditText1.getText().toString());
                lon = Double.parseDouble(coordinateEditText2.getText().toString());
                return new double[]{lat, lon};
            // Degrees and minutes
            case 2:
                String coords = coordinateEditText1.getText().toString();
                String coords2 = coordinateEditText2.getText().toString();

                // Get latitude;
                boolean isSouth = coords.charAt(0) == '-';
                // The sign is read from a leading '-' rather than from degs, so "-0:30" works:
                // degs parses to -0.0, isSouth is true and lat is -0.5. An empty field fails at
                // charAt(0), and a field with no ':' fails in substring because indexOf returns
                // -1.
                double degs = Double.parseDouble(coords.substring(0, coords.indexOf(':')));
                double mins = Double.parseDouble(coords.substring(coords.indexOf(':') + 1));

                // Minutes move away from zero in the sign's direction: "-34:30" gives -34 - 0.5 =
                // -34.5, where adding would give -33.5.
                lat = isSouth ? degs - mins / 60 : degs + mins / 60;

                // Get longitude
                isSouth = coords2.charAt(0) == '-';
                degs = Double.parseDouble(coords2.substring(0, coords2.indexOf(':')));
                mins = Double.parseDouble(coords2.substring(coords2.indexOf(':') + 1));

                lon = isSouth ? degs - mins / 60 : degs + mins / 60;

                return new double[]{lat, lon};
            // Degrees, minutes and seconds
            case 3:
                coords = coordinateEditText1.getText().toString();
                coords2 = coordinateEditText2.getText().toString();

                // Get latitude;
                isSouth = coords.charAt(0) == '-';
                degs = Double.parseDouble(coords.substring(0, coords.indexOf(':')));
                // Minutes sit between the first and last ':', seconds after the last; with only
                // one ':' the begin index passes the end index and substring throws.
                mins = Double.parseDouble(coords.substring(coords.indexOf(':') + 1, coords.lastIndexOf(':')));
                double secs = Double.parseDouble(coords.substring(coords.lastIndexOf(':') + 1));

                // Example: "-34:30:36" gives -34 - 30/60 - 36/3600 = -34.51.
                lat = isSouth ? degs - mins / 60 - secs / 3600 : degs + mins / 60 + secs / 3600;


                // Get longitude
                isSouth = coords2.charAt(0) == '-';
                degs = Double.parseDouble(coords2.substring(0, coords2.indexOf(':')));
                mins = Double.parseDouble(coords2.substring(coords2.indexOf(':') + 1, coords2.lastIndexOf(':')));
                secs = Double.parseDouble(coords2.substring(coords2.lastIndexOf(':') + 1));

                lon = isSouth ? degs - mins / 60 - secs / 3600 : degs + mins / 60 + secs / 3600;

                return new double[]{lat, lon};
            // MGRS
            case 0:
                // Uppercased with the current locale and stripped of every space, so "18t wl 123
                // 456" becomes "18TWL123456".
                String mgrsString = coordinateEditText1.getText().toString().toUpperCase(LocaleUtil.getCurrent()).replace(" ", "");
                // Anything shorter than five characters is rejected before MutableMGRSPoint sees
                // it.
                if (mgrsString.length() < 5)
                    throw new Exception("invalid coordinates");
                MutableMGRSPoint mgrsPt = new MutableMGRSPoint(mgrsString, Ellipsoid.WGS_84);
                mgrsPt.toLatLng(latlon);
                return latlon;

            //UTM
            case 4:
                // Expects exactly three space-separated tokens: a three-character zone, then
                // easting, then northing; a doubled space yields an extra empty token and fails
                // the count check.
                String[] eastNorth = coordinateEditText1.getText().toString().split(" ");
                if (eastNorth.length != 3)
                    throw new Exception("invalid coordinates");
                if ((eastNorth[0].length() != 3) || (eastNorth[1].length() < 3) || (eastNorth[2].length() < 3))
                    throw new Exception("invalid coordinates");
                // The last two characters of easting and northing are dropped before parsing, e.g.
                // "123456mE" yields 123456; the three-character minimum leaves at least one
                // character to parse.
                final MutableUTMPoint utm = new MutableUTMPoint(eastNorth[0].toUpperCase(LocaleUtil.getCurrent()),
                        Double.parseDouble(eastNorth[1].substring(0, eastNorth[1].length() - 2)),
                        Double.parseDouble(eastNorth[2].substring(0, eastNorth[2].length() - 2)));
                // A null zone descriptor is treated as invalid input.
                if (utm.getZoneDescriptor() == null)
                    throw new Exception("invalid coordinates");
                Log.d(TAG, "zone: " + utm.getZoneDescriptor());
                utm.toLatLng(latlon);
                return latlon;
            // Out-of-range spinner positions return the zero-filled array without error.
            default:
                return latlon;
        }

    }

    /**
     * Reads through the map view's context; returns 1 when the value has never been stored.
     */
    public static int getLocationCount(){
        Context ctx = MapView.getMapView().getContext();
        SharedPreferences locNum = ctx.getSharedPreferences(LOCATION_COUNT_PREF_KEY, MODE_PRIVATE);
        return locNum.getInt(LOCATION_COUNT_PREF_KEY, DEFAULT_LOCATION_COUNT);
    }



    /**
     * Read-modify-write; apply() updates the in-memory preferences at once and writes to disk in
     * the background, so the next getLocationCount already sees the new value.
     */
    public static void incrementLocationCount(){
        int locCount = getLocationCount() + 1;
        Context ctx = MapView.getMapView().getContext();
        SharedPreferences sharedPreferences =
                ctx.getSharedPreferences(LOCATION_COUNT_PREF_KEY,
                MODE_PRIVATE);
        SharedPreferences.Editor editor =
                sharedPreferences.edit();
        editor.putInt(LOCATION_COUNT_PREF_KEY, locCount);
        editor.apply();
    }

    /**
     * Sets the counter back to DEFAULT_LOCATION_COUNT; only the reset-numbering button calls it.
     */
    private void resetLocationCount() {
        Context ctx = MapView.getMapView().getContext();
        SharedPreferences sharedPreferences =
                ctx.getSharedPreferences(LOCATION_COUNT_PREF_KEY,
                MODE_PRIVATE);
        SharedPreferences.Editor editor =
                sharedPreferences.edit();
        editor.putInt(LOCATION_COUNT_PREF_KEY, DEFAULT_LOCATION_COUNT);
        editor.apply();
    }


    /**
     * name and altitude are used only when isNew is false. loc must parse with
     * GeoPoint.parseGeoPoint; otherwise the method returns before any dialog is built, so nothing
     * is shown.
     */
    public void showLocationDialog(
            final boolean isNew, final String name, final String loc, final String altitude) {
        final View cfView = LayoutInflater.from(
                WindDataDropDownReceiver.getAppContext()).inflate(WindDataResources.LayoutRes.place_location, null);

        if (showPriority == 1) {
            final View priorityView =
                    cfView.findViewById(WindDataResources.IdRes.priority_layout);
            priorityView.setVisibility(View.VISIBLE);
            final PluginSpinner prioritySpinner =
                    cfView.findViewById(WindDataResources.IdRes.priority_spin);
            // One option; both branches select index 0, its only entry.
            final Integer[] options = { 1 };
            final ArrayAdapter<Integer> priorityAdapter = new ArrayAdapter<Integer>(WindDataDropDownReceiver.getAppContext(), WindDataResources.LayoutRes.spinner_text_view, options);
            priorityAdapter.setDropDownViewResource(WindDataResources.LayoutRes.simple_spinner_dropdown_item);
            prioritySpinner.setAdapter(priorityAdapter);

            if(isNew) {
                prioritySpinner.setSelection(0);
            }else{
                prioritySpinner.setSelection(0);
            }
        }

        final EditText locationName = (cfView
                .findViewById(WindDataResources.IdRes.location_name));
        locationName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Default name is the label, a space and the stored counter, e.g. "<label> 3" when the
        // count is 3.
        if (isNew) {
            // Change location numbering
            String defaultName = WindDataDropDownReceiver.getAppContext().getString(
                    WindDataResources.StringRes.location_label) +  " " + getLocationCount();
            locationName.setText(defaultName);
            final Button resetNumbering
                    = (Button) cfView.findViewById(WindDataResources.IdRes.resetLocationNumbering_button);
            resetNumbering.setVisibility(View.VISIBLE);
            resetNumbering.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against the default name built from the current count. If the name
                    // is unchanged, the counter resets and the field is rewritten, e.g. "<label>
                    // 4" becomes "<label> 1"; apply() has already updated memory, so
                    // getLocationCount returns 1 here. A typed custom name is kept while the
                    // counter still resets.
                    if (locationName.getText().toString().contentEquals(
                            WindDataDropDownReceiver.getAppContext().getString(
                                    WindDataResources.StringRes.location_label) + " " + getLocationCount())) {
                        // Location name did not change, Reset!
                        resetLocationCount();
                        String defaultName = WindDataDropDownReceiver.getAppContext().getString(
                                WindDataResources.StringRes.location_label) + " " + getLocationCount();
                        locationName.setText(defaultName);
                    } else {
                        // Location name has changed
                        resetLocationCount();
                    }
                }
            });
        }
        else{
            locationName.setText(name);
        }

        GeoPoint location = GeoPoint.parseGeoPoint(loc);

        // Now for a real location
        if (location == null)
            return;

        // Only new entries are prefilled from ElevationManager.a; edit mode shows the caller's
        // altitude string as given.
        if (isNew) {
            // Get the HAE. If HAE is NaN, then don't try to write out MSL
            // Convert to MSL
            double hae = ElevationManager.a(
                    location.getLatitude(), location.getLongitude(),
                    null);

            // Leaves the altitude field empty when either ElevationManager.a or EGM96.getMSL
            // yields NaN; OkButtonClickListener then reads an empty field as 0.
            if (!((Double.isNaN(hae)) || (Double.isNaN(EGM96.getMSL(location.getLatitude(),
                    location.getLongitude(), hae))))) {
                // Metres to feet, rounded to one decimal: an MSL value of 100 gives 328.0839895,
                // times 10 is 3280.84, which rounds to 3281, and dividing by 10 gives 328.1.
                String altFeet = "" + Math.round((EGM96.getMSL(location.getLatitude(),
                        location.getLongitude(), hae))  * 3.280839895 * 10) / 10.0;
                final EditText alt = (EditText) cfView
                        .findViewById(WindDataResources.IdRes.altitude_et);
                alt.setText(altFeet);
            }
        }else{
            final EditText alt = (EditText) cfView
                    .findViewById(WindDataResources.IdRes.altitude_et);
            alt.setText(altitude);
        }

        // Recomputes the altitude from the coordinates currently typed, in whatever format the
        // spinner shows, rather than from loc.
        Button currentDTED = (Button) cfView
                .findViewById(WindDataResources.IdRes.altDTEDBtn);
        currentDTED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final int index = ((PluginSpinner) cfView
                            .findViewById(WindDataResources.IdRes.coord_type_spin))
                            .getSelectedItemPosition();
                    final double[] latlon = parseCoordinates(index, cfView);
                    // msl first holds the ElevationManager.a value, which is passed as getMSL's
                    // third argument, and is reassigned to the feet value below.
                    double msl = ElevationManager.a(
                            latlon[0],
                            latlon[1],
                            null);
                    // Get the HAE. If HAE is NaN, then don't try to write out MSL
                    if ((Double.isNaN(msl)) || (Double.isNaN(EGM96.getMSL(latlon[0],
                            latlon[1], msl)))) {
                        // NaN from either step shows an error dialog and leaves the altitude field
                        // as it was.
                        AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
                        b.setTitle(WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.dip_error));
                        b.setMessage(context.getString(
                                WindDataResources.StringRes.alt_not_found));
                        b.setNeutralButton(WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.ok), null);
                        b.show();
                    } else {
                        // Converted to feet with the same factor as the prefill.
                        msl = EGM96.getMSL(
                                latlon[0],
                                latlon[1],
                                msl) * 3.280839895;
                        String roundedMSL = LocaleUtil.getDecimalFormat("#.#").format(msl);
                        // Formatting with "#.#" and parsing back leaves at most one decimal;
                        // Double.toString then prints a whole number with ".0", e.g. 328 becomes
                        // "328.0".
                        msl = Double.parseDouble(roundedMSL);
                        String finalMSL = Double.toString(msl);
                        EditText alt = (EditText) cfView.findViewById(
                                WindDataResources.IdRes.altitude_et);
                        alt.setText(finalMSL);

                    }
                } catch (Exception e) {

                    // Any exception from parsing coordinates or from the lookup shows the same
                    // altitude-not-found dialog, so bad coordinates get no separate message.
                    Log.e(TAG, "error: ", e);
                    AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
                    b.setTitle(WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.dip_error));
                    b.setMessage(WindDataDropDownReceiver.getAppContext().getString(
                            WindDataResources.StringRes.alt_not_found));
                    b.setNeutralButton(WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.ok), null);
                    b.show();

                }

            }
        });

        ArrayList<GeoPoint> points = new ArrayList<>();
        points.add(location);

        ArrayList<Pair<TextView, TextView>> textViewsPairs = new ArrayList<>();
        textViewsPairs.add(new Pair<>(
                (TextView) (cfView.findViewById(WindDataResources.IdRes.location_edit)),
                (TextView) (cfView.findViewById(WindDataResources.IdRes.location_edit2))));

        // The controller gets both coordinate fields, the point and the format spinner.
        new CoordinateDisplayController(
                context,
                textViewsPairs,
                points,
                (PluginSpinner) cfView.findViewById(WindDataResources.IdRes.coord_type_spin),
                false);

        AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
        // Not cancelable, so only the buttons close it. The positive button gets an empty listener
        // just so the button exists; its real handler is attached after show, because the stock
        // positive handler dismisses the dialog even when input is invalid.
        b.setCancelable(false)
                .setPositiveButton(WindDataDropDownReceiver.getAppContext().getResources()
                        .getString(WindDataResources.StringRes.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                .setNegativeButton(WindDataDropDownReceiver.getAppContext().getResources()
                        .getString(WindDataResources.StringRes.cancel), null);

        b.setView(cfView);
        final AlertDialog alert = b.create();

        // Must be set before show(); the positive button is fetched inside onShow, once the dialog
        // has created it.
        alert.setOnShowListener((new DialogShowListener(this, alert, cfView, isNew)));
        alert.setTitle(WindDataDropDownReceiver.getAppContext()
                .getString(WindDataResources.StringRes.location_title));
        alert.setIcon(WindDataResources.DrawableRes.wind_data_white);
        alert.show();



    }
}
