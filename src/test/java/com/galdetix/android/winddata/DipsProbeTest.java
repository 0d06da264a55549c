package com.galdetix.android.winddata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import atak.core.sh;

import com.galdetix.android.host.ToolList;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.toolbar.ToolbarManager;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DipsProbeTest extends PluginTest {
    @Test
    public void probe() {
        ToolList.getTools().get(0).onClick();
        idle();
        View tb = ToolbarManager.getInstance().getShownToolbar();
        System.out.println("toolbar " + tb + " parent " + (tb == null ? null : tb.getParent()));
        tb.findViewById(R.id.createWindLocationButton).performClick();
        idle();
        System.out.println("prompt " + sh.a().getText() + " active " + ToolbarManager.getInstance().getActiveTool());
        ElevationManager.setTerrain((lat, lon) -> 100.0);
        System.out.println("size " + mapView.getWidth() + "x" + mapView.getHeight());
        mapView.getMapEventDispatcher().dispatch("map_click", mapView.toScreen(new GeoPoint(34.01, -117.02)));
        idle();
        AlertDialog d = latestDialog();
        View v = d.findViewById(R.id.location_name);
        System.out.println("dialog " + d + " name " + ((EditText) v).getText());
        System.out.println("coords " + ((EditText) d.findViewById(R.id.location_edit)).getText() + " | " + ((EditText) d.findViewById(R.id.location_edit2)).getText()
          + " alt " + ((EditText) d.findViewById(R.id.altitude_et)).getText() + " spin " + ((Spinner) d.findViewById(R.id.coord_type_spin)).getSelectedItemPosition());
        System.out.println("prompt after " + sh.a().getText() + " active " + ToolbarManager.getInstance().getActiveTool());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        MapGroup g = mapView.getRootGroup().findMapGroup("WindDataLocations");
        for (MapItem i : g.getItems()) System.out.println("item " + i.getUID() + " " + i.getTitle() + " " + ((com.galdetix.android.maps.PointMapItem) i).getPoint());
        System.out.println("dropdown " + mapView.getDropDownHolder().getChildCount() + " showing " + d.isShowing());
    }
}
