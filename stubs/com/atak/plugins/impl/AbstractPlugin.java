// Stand-in for the host map app's plug-in base class, which the host instantiates and starts.
package com.atak.plugins.impl;

import android.content.Context;
import android.content.Intent;

import com.galdetix.android.dropdown.DropDownMapComponent;
import com.galdetix.android.host.ToolList;
import com.galdetix.android.maps.MapView;

import gov.tak.api.plugin.IServiceController;

/**
 * Plug-in base: {@link #onStart()} creates the map component with the plug-in context and the map
 * and puts the tool into the host's {@link ToolList}; {@link #onStop()} destroys the component
 * (unregistering its receivers) and removes the tool.
 */
public class AbstractPlugin {

    private final IServiceController serviceController;
    private final AbstractPluginTool tool;
    private final DropDownMapComponent component;
    private Context pluginContext;
    private boolean started;

    public AbstractPlugin(IServiceController serviceController, AbstractPluginTool tool,
            DropDownMapComponent component) {
        this.serviceController = serviceController;
        this.tool = tool;
        this.component = component;
    }

    public void onStart() {
        if (started) {
            return;
        }
        pluginContext = serviceController.getService(PluginContextProvider.class)
                .getPluginContext();
        component.onCreate(pluginContext, new Intent(), MapView.getMapView());
        if (tool != null) {
            ToolList.add(tool);
        }
        started = true;
    }

    public void onStop() {
        if (!started) {
            return;
        }
        started = false;
        component.onDestroy(pluginContext, MapView.getMapView());
        if (tool != null) {
            ToolList.remove(tool);
        }
    }
}
