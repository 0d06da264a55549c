/*
 * A list adapter that shows one row per WindInfo with altitude, direction and speed. Rows are
 * reused through a WindRowHolder kept in the view's tag. The altitude text is chosen on each bind
 * from the "alt_unit_pref" default preference.
 */
package talvator.winddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.importwind.WindInfo;
import com.galdetix.android.winddata.plugin.R;

import java.util.ArrayList;

public class WindInfoAdapter extends ArrayAdapter<WindInfo> {
    /**
     * Each adapter keeps the inflater of its own context.
     */
    private LayoutInflater inflater = null;
    /**
     * getCount and getView read this list directly, so it must be the same list the caller changes
     * before notifying the adapter.
     */
    private ArrayList<WindInfo> items;

    public WindInfoAdapter(Context context,
            int textViewResourceId, ArrayList<WindInfo> items) {
        super(context, textViewResourceId, items);
        // A failure here is swallowed, and the inflater stays null.
        try {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        // A null items list throws here.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every exception in this block is swallowed. If the inflater is null, the inflate call
        // throws and a null convertView is returned. A failed lookup or preference read leaves the
        // row's old text in place.
        try {
            WindRowHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means the row's layout parameters come from the
                // ListView at attach time.
                convertView = inflater.inflate(
                        R.layout.wind_data_row,
                        null);
                holder = new WindRowHolder();
                holder.altitudeView = convertView.findViewById(
                        R.id.altitude_tv);
                holder.directionView = convertView.findViewById(
                        R.id.direction_tv);
                holder.speedView = convertView.findViewById(
                        R.id.speed_tv);
                convertView.setTag(holder);
            } else {
                // A reused view already carries the holder set when it was first inflated.
                holder = (WindRowHolder) convertView.getTag();
            }

            SharedPreferences prefs = WindDataDropDownReceiver.getDefaultPreferences();
            // The preference is stored as a string. "1" selects the meter text and any other
            // number selects getAltitudeText. A non-numeric value throws and is caught below.
            int unit = Integer.parseInt(
                    prefs.getString("alt_unit_pref", "0"));
            if (unit == 1) {
                //pref is in meters
                holder.altitudeView.setText(items.get(position).getAltitudeTextM());
            } else {
                holder.altitudeView.setText(items.get(position).getAltitudeText());
            }

            holder.directionView.setText(items.get(position).getDirectionText());
            holder.speedView.setText(items.get(position).getSpeedText());
        } catch (Exception ex) {
        }
        return convertView;
    }

    /**
     * Caches the three row views so getView does not repeat findViewById on reused rows.
     */
    public static class WindRowHolder {
        public TextView altitudeView;
        public TextView directionView;
        public TextView speedView;
    }

}
