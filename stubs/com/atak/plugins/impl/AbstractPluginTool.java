// Stand-in for the host map app's tool-list entry base of a plug-in.
package com.atak.plugins.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.galdetix.android.ipc.AtakBroadcast;

/**
 * An entry of the host's tool list: name, description, icon (not drawn here), and the action
 * broadcast when it is pressed.
 */
public class AbstractPluginTool {

    private final Context context;
    private final String name;
    private final String description;
    private final String action;

    public AbstractPluginTool(Context context, String name, String description, Drawable icon,
            String action) {
        this.context = context;
        this.name = name;
        this.description = description;
        this.action = action;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    /** Pressing the entry: broadcasts its action in the app. */
    public void onClick() {
        AtakBroadcast.getInstance().sendBroadcast(new Intent(action));
    }
}
