/*
 * Plugin entry point: its one constructor hands AbstractPlugin the service controller, a
 * WindDataTool built from the plugin context fetched through PluginContextProvider, and a new
 * WindDataMapComponent.
 */
package com.galdetix.android.winddata.plugin;

import com.atak.plugins.impl.AbstractPlugin;
import com.atak.plugins.impl.PluginContextProvider;
import com.galdetix.android.winddata.WindDataMapComponent;

import gov.tak.api.plugin.IServiceController;

public class WindDataLifecycle extends AbstractPlugin {
    private static final String TAG = "WindDataLifecycle";

    public WindDataLifecycle(IServiceController serviceController) {
        super(serviceController, new WindDataTool(serviceController.getService(PluginContextProvider.class).getPluginContext()),
                new WindDataMapComponent());
    }
}
