// Stand-in for the host map app's main Activity (shows the map view the plug-in runs in).
package com.galdetix.android.host;

import android.app.Activity;
import android.os.Bundle;

import atak.core.ao;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.importexport.ImportExportMapComponent;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.aw;
import com.galdetix.android.preference.SettingsList;
import com.galdetix.android.toolbar.ToolbarManager;
import com.galdetix.map.elevation.ElevationManager;

/**
 * Stand-in for the host's main Activity: drops all host registrations, then shows a new
 * {@link MapView}.
 */
public class HostActivity extends Activity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AtakBroadcast.reset();
        ToolbarManager.reset();
        ToolList.reset();
        SettingsList.reset();
        ImportExportMapComponent.reset();
        CotMapComponent.reset();
        ao.reset();
        aw.reset();
        ElevationManager.reset();

        setTheme(android.R.style.Theme_DeviceDefault);
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);
    }

    /** The map view shown by this Activity. */
    public MapView getMapView() {
        return mapView;
    }
}
