/*
 * Handles OK in the location dialog: reads the name, parses coordinates in the selected format,
 * and converts the typed MSL altitude in feet to HAE. For new entries it then bumps the counter,
 * dismisses the dialog and reports to the callback. Any coordinate or altitude failure shows a
 * toast and returns with the dialog still open.
 */
package talvator.winddata;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

class OkButtonClickListener implements View.OnClickListener {
    final DialogShowListener dialogShowListener;

    OkButtonClickListener(DialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        GeoPoint loc;
        double hae;
        // Sent to the callback as typed, even when empty.
        String nameText = ((EditText) dialogShowListener.view.findViewById(
                WindDataResources.IdRes.location_name)).getText().toString();


        try {
            final int index = ((PluginSpinner) dialogShowListener.view.findViewById(WindDataResources.IdRes.coord_type_spin)).getSelectedItemPosition();
            // Uses the same spinner index and parser as the altitude button, so both read the
            // fields in the same format.
            final double[] latlon = dialogShowListener.locationCreator.parseCoordinates(index, dialogShowListener.view);
            loc = new GeoPoint(latlon[0], latlon[1]);
            // A point that parses but fails isValid gets the same toast as a parse error.
            if (!loc.isValid()) {
                Toast.makeText(MapView.getMapView().getContext(), WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.invalid_coordinates), Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            Toast.makeText(MapView.getMapView().getContext(), WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.invalid_coordinates), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            final EditText altEditText = ((EditText) dialogShowListener.view.findViewById(WindDataResources.IdRes.altitude_et));
            // convert from msl to hae
            if (altEditText.getText().toString().length() > 0)
                hae = EGM96.getHAE(loc.getLatitude(), loc.getLongitude(),
                        Double.parseDouble(altEditText.getText().toString()) * 0.3048);
            else
                hae = EGM96.getHAE(loc.getLatitude(), loc.getLongitude(), 0);
        } catch (NumberFormatException e) {
            Toast.makeText(MapView.getMapView().getContext(), WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.invalid_alt),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The counter advances only on a successful new-entry OK, so cancelling does not use up a
        // number.
        if (dialogShowListener.isNew) {
            // Increment count
            LocationCreator.incrementLocationCount();
        }

        // Reached only after both checks pass; the callback runs after the dialog is gone.
        dialogShowListener.dialog.dismiss();

        dialogShowListener.locationCreator.callback.onLocationCreated(nameText, loc.toString(), hae, dialogShowListener.isNew);


    }
}
