/*
 * Wraps the wind list that is saved and formats it as a tab-separated text table. setInfo keeps
 * the caller's list object itself, so later changes to that list also show up here and in
 * toString.
 */
package com.galdetix.android.winddata.importwind;

import androidx.annotation.NonNull;

import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;

import java.util.ArrayList;

public class WindSaveInfo {
    public static final String TAG = WindSaveInfo.class.getSimpleName();

    private ArrayList<WindInfo> array;

    public WindSaveInfo() {
        array = new ArrayList<>();
    }

    public ArrayList<WindInfo> getArray() {
        return array;
    }

    public boolean isEmpty() {
        return array == null || array.isEmpty();
    }

    /**
     * A null argument is ignored, which leaves the previous list in place.
     */
    public void setInfo(ArrayList<WindInfo> infos){
        if(infos != null)
            array = infos;
    }


    @NonNull
    @Override
    public String toString() {
        // With one row, the output is a header of "Alt", the direction label and "Vel (kts)", then
        // a row such as "1000", "270" and "15" separated by tabs, each line ending in a newline.
        if (array == null || array.isEmpty()) {
            return "Wind table is empty";
        } else {
            StringBuilder windTable = new StringBuilder();
            windTable.append("Alt")
                    .append("\t")
                    .append(WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.dir_tn_degrees))
                    .append("\t")
                    .append("Vel")
                    .append(" (kts)")
                    .append("\n");

            // Each row holds altitude, direction and speed, tab-separated like the header.
            for (WindInfo windInfo : array) {
                windTable.append(windInfo.getAltitude()).append("\t")
                        .append(windInfo.getDirection()).append("\t")
                        .append(windInfo.getSpeed());
                windTable.append("\n");
            }
            return windTable.toString();
        }
    }
}
