/*
 * Shows a wind table in the parent's drop-down view and ties it to the parent's map item metadata.
 * onReceive must run first: it switches the view flipper to the table page, takes the rows from
 * the intent's "table" extra and binds them to the list through a WindInfoAdapter. It also wires
 * the altitude sort, import and auto-import controls. An import calls receivedWindsFromSource with
 * the new rows, which refills the adapter and hands the save info to the parent through
 * saveWindTable. Auto-import settings live as meta values on the parent's item; getAutoImport
 * reads them and setAutoImport writes and persists them.
 */
package com.galdetix.android.winddata.importwind;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import talvator.winddata.JumpInfoController;
import talvator.winddata.WindInfoAdapter;

import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WindDataTable extends DropDownReceiver {
    public static final String TAG = "WindDataTable";

    private final JumpInfoController parent;

    private WindInfoAdapter windInfoAdapter;
    /**
     * Rows shown in the list, replaced by each "table" extra and by each import; onReceive sets it
     * to an empty list when no table has arrived yet.
     */
    ArrayList<WindInfo> windInfos = null;
    private ListView listView;
    /**
     * Sort direction of the altitude column; it starts false, so the first tap on the label sorts
     * ascending.
     */
    private boolean ascendingAltitude = false;
    private CheckBox autoImportCB;
    /**
     * Passed to the parent on save, and rebuilt only when an intent carries a "table" extra.
     */
    WindSaveInfo saveInfo;


    public WindDataTable(MapView view, JumpInfoController parent) {
        super(view );
        this.parent = parent;
    }

    private Intent getWindIntent() {
        return new Intent();
    }

    /**
     * When a flipper is given, it is reset to its first page; then an empty intent and the current
     * save info go to the parent.
     */
    private void saveWindTable(ViewFlipper viewFlipper) {
        Intent outgoingIntent = getWindIntent();
        if (viewFlipper != null) {
            viewFlipper.setDisplayedChild(0);
        }
        parent.onSaveInfo(outgoingIntent, saveInfo);
    }



    /**
     * Returns the item's auto-import interval, 60 when unset, or 0 when auto import is off, so
     * zero doubles as the off value.
     */
    public int getAutoImport() {
        return parent.getItem().getMetaBoolean("autoImportWind", false)
                ? parent.getItem().getMetaInteger("autoImportWindInterval", 60)
                : 0;
    }

    public void onReceive(final Context context, Intent intent) {
        final View mainView = parent.getView();

        autoImportCB = mainView.findViewById(WindDataResources.IdRes.autoImportToggleCB);
        ViewFlipper viewFlipper = mainView.findViewById(WindDataResources.IdRes.viewFlipper);
        // The flipper switches to the table page before the extras check, so an intent without
        // extras still shows the page but leaves its contents as they were.
        viewFlipper.setDisplayedChild(1);

        final BaseBundle bundle = intent.getExtras();
        if (bundle == null) {

            return;
        }

        //show last updated
        if (intent.hasExtra("windUpdateTime") && intent.getLongExtra("windUpdateTime", 0) < System.currentTimeMillis()) {
            // The age row is shown only for a timestamp in the past; a missing or future timestamp
            // hides it.
            mainView.findViewById(WindDataResources.IdRes.windTimeView).setVisibility(View.VISIBLE);
            long difference = intent.getLongExtra("windUpdateTime", 0);
            difference = System.currentTimeMillis() - difference;
            String timeSince = "";
            // The age is split into whole days, hours and minutes. For example, 90,061,000 ms
            // gives 1 day with 3,661,000 left, then 1 hr with 61,000 left, which reads "1days 1hrs
            // 1mins ago". The tests are strict, so exactly one day reads "24hrs 0mins ago".
            if (difference > 1000 * 60 * 60 * 24) {
                timeSince += difference / (1000 * 60 * 60 * 24) + "days ";
                difference %= (1000 * 60 * 60 * 24);
            }
            if (difference > 1000 * 60 * 60) {
                timeSince += difference / (1000 * 60 * 60) + "hrs ";
                difference %= (1000 * 60 * 60);
            }
            timeSince += difference / (1000 * 60) + "mins ";
            timeSince += "ago";
            ((TextView) mainView.findViewById(WindDataResources.IdRes.windUpdatedTV)).setText(timeSince);
        } else {
            mainView.findViewById(WindDataResources.IdRes.windTimeView).setVisibility(View.GONE);
        }

        // Without a "table" extra, the list and save info from the previous intent are kept. The
        // adapter and the save info hold this same list object (an import refills it), so sorting
        // through the adapter also reorders what gets saved.
        if (intent.hasExtra("table")) {
            windInfos = (ArrayList<WindInfo>) intent.getExtras().getSerializable("table");
            saveInfo = new WindSaveInfo();
            saveInfo.setInfo(windInfos);
        }

        // This keeps the adapter from getting a null list when no table has ever arrived.
        if(windInfos == null)
            windInfos = new ArrayList<>();


        windInfoAdapter = new WindInfoAdapter(context,  0, windInfos);
        listView  = mainView.findViewById(WindDataResources.IdRes.wind_list_view);
        listView.setAdapter(windInfoAdapter);

        // The altitude label text, with its unit
        final TextView altText = mainView.findViewById(WindDataResources.IdRes.alt_lbl);
        String text = altText.getText().toString();
        SharedPreferences pref = WindDataDropDownReceiver.getDefaultPreferences();
        // The unit pref is stored as a string: "1" selects meters and any other number selects
        // feet. A value that is not a number makes parseInt throw NumberFormatException.
        if(Integer.parseInt(pref.getString("alt_unit_pref",
                "0")
        ) == 1)
        {
            text += WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.unit_meters);
        }
        else
        {
            text += WindDataDropDownReceiver.getAppContext().getString(WindDataResources.StringRes.unit_feet);
        }
        altText.setText(text);

        // Toggle the altitude sort order and its direction arrow
        altText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ascendingAltitude = !ascendingAltitude;
                if (ascendingAltitude) {
                    // The label's first character is treated as the arrow slot and replaced.
                    // Ascending order shows the down arrow and descending order the up arrow.
                    String newText = "\u25BC" +
                            altText.getText().toString().substring(1);
                    altText.setText(newText);
                    // WindInfo orders by altitude alone, so this lists the lowest altitude first.
                    windInfoAdapter.sort(Comparator.naturalOrder());
                } else {
                    String newText = "\u25B2" +
                            altText.getText().toString().substring(1);
                    altText.setText(newText);
                    windInfoAdapter.sort(Collections.<WindInfo>reverseOrder());
                }
            }
        });

        final Button confirmButton = mainView.findViewById(WindDataResources.IdRes.update_location_button);

        // The confirm button's behaviour comes entirely from the parent's listener.
        confirmButton.setOnClickListener(parent.getClickListener());

        // The location is read once per intent and is null when the extra is absent. The import
        // listener below captures it.
        final GeoPoint gp = (GeoPoint) bundle.get("location");
        final Button importButton = mainView.findViewById(WindDataResources.IdRes.import_winds_button);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag tells ImportWind whether rows already exist, and it is checked against
                // the current list at click time.
                new ImportWind(context, WindDataTable.this,
                        windInfos.size() > 0, gp);
            }
        });

        //turn off auto import when the box is unchecked
        autoImportCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only unchecking does anything: it clears the item's flag and hides the box, so
                // the box cannot be used to turn auto import back on.
                if(!isChecked){
                    parent.getItem().putMetaBoolean("autoImportWind", false);
                    autoImportCB.setVisibility(View.GONE);
                    Toast.makeText(MapView.getMapView().getContext(), "Disabled Auto Import Wind", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The box is shown, and checked, only while the item has auto import on.
        if(parent.getItem().getMetaBoolean("autoImportWind",
                false)){
            autoImportCB.setVisibility(View.VISIBLE);
            autoImportCB.setChecked(true);
        }else{
            autoImportCB.setVisibility(View.GONE);
        }
    }

    /**
     * This needs onReceive to have run first, since it uses the adapter and checkbox set up there.
     * A null or empty table shows an error and saves nothing. Otherwise the item is marked as
     * having imported winds, the table is saved without touching the flipper, and the auto-import
     * box is refreshed.
     */
    public void receivedWindsFromSource(ArrayList<WindInfo> windTable) {
        windInfos = windTable;

        windInfoAdapter.clear();
        if (windInfos != null)
            windInfoAdapter.addAll(windInfos);


        if (windInfos == null || windInfos.isEmpty()) {
            ImportWind.showImportError(
                    WindDataDropDownReceiver.getAppContext(),
                    "Unable to parse any winds from source"
            );
        } else {
            parent.getItem().putMetaBoolean("WindDataImportedWinds", true);
            saveWindTable(null);
            if(parent.getItem().getMetaBoolean("autoImportWind",
                    false)){
                autoImportCB.setVisibility(View.VISIBLE);
                autoImportCB.setChecked(true);
            }else{
                autoImportCB.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disabling writes false only if the item already has the flag, and it leaves the interval and
     * server in place. Enabling stores all three values. Either way the item's marker is persisted
     * through the map event dispatcher.
     */
    public void setAutoImport(boolean auto, int importInterval, String autoImportServer) {
        if (!auto) {
            //turn off auto import
            if(parent.getItem().hasMetaValue("autoImportWind"))
                parent.getItem().putMetaBoolean("autoImportWind", auto);
            parent.getItem().getMarker().persist(MapView.getMapView().getMapEventDispatcher(), null, this.getClass());
        } else {
            //turn on auto import
            parent.getItem().putMetaBoolean("autoImportWind" , auto);
            parent.getItem().setIntegerMeta("autoImportWindInterval", importInterval);
            parent.getItem().setStringMeta("autoImportWindServer", autoImportServer);
            parent.getItem().getMarker().persist(MapView.getMapView().getMapEventDispatcher(), null, this.getClass());
        }
    }

    @Override
    public void disposeImpl() {

    }
}
