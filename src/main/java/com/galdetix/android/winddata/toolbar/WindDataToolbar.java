package com.galdetix.android.winddata.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.toolbar.ToolbarManager;
import com.galdetix.android.winddata.plugin.R;

import talvator.winddata.WindLocationTool;

/**
 * The plug-in's toolbar: the view of winddata_toolbar_view, whose create-location button drives a
 * {@link WindLocationTool}. The host shows the view on "com.galdetix.android.maps.toolbar.OPEN_TOOLBAR"
 * with extra "toolbar" = {@link #TOOLBAR_IDENTIFIER}.
 */
public class WindDataToolbar {

    public static final String TOOLBAR_IDENTIFIER = "com.galdetix.android.winddata.toolbar";

    public WindDataToolbar(MapView mapView, Context pluginContext) {
        View view = LayoutInflater.from(pluginContext)
                .inflate(R.layout.winddata_toolbar_view, null);
        ImageButton button = view.findViewById(R.id.createWindLocationButton);
        // The tool base registers the tool with the host and begins it when the button is pressed.
        new WindLocationTool(mapView, button);
        ToolbarManager.getInstance().registerToolbar(TOOLBAR_IDENTIFIER, view);
    }
}
