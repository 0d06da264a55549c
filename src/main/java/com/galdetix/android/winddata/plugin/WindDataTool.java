package com.galdetix.android.winddata.plugin;

import android.content.Context;

import com.atak.plugins.impl.AbstractPluginTool;
import com.galdetix.android.winddata.WindDataDropDownReceiver;

/**
 * The plug-in's entry in the host's tool list. Pressing it broadcasts
 * {@link WindDataDropDownReceiver#ACTION_SHOW_INTENT}, which opens the wind data toolbar.
 */
public class WindDataTool extends AbstractPluginTool {

    public WindDataTool(Context context) {
        super(context,
                context.getString(R.string.app_name),
                context.getString(R.string.app_desc),
                context.getDrawable(R.drawable.wind_data_white),
                WindDataDropDownReceiver.ACTION_SHOW_INTENT);
    }
}
