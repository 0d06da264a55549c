// Stand-in for the host map app's service that gives a plug-in its own Context.
package com.atak.plugins.impl;

import android.content.Context;

/**
 * Host service giving the plug-in its Context.
 */
public interface PluginContextProvider {

    Context getPluginContext();
}
