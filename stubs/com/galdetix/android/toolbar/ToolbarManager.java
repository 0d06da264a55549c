// Stand-in for the host map app's toolbar and tool manager.
package com.galdetix.android.toolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps plug-in toolbars and button tools. Listens on {@link AtakBroadcast} for
 * {@link #OPEN_TOOLBAR} (extra "toolbar": shows that toolbar view in the map's toolbar holder),
 * {@link #BEGIN_TOOL} and {@link #END_TOOL} (extra "tool": the tool id; END_TOOL without it ends
 * the active tool). At most one tool is active.
 */
public class ToolbarManager {

    public static final String OPEN_TOOLBAR = "com.galdetix.android.maps.toolbar.OPEN_TOOLBAR";
    public static final String BEGIN_TOOL = "com.galdetix.android.maps.toolbar.BEGIN_TOOL";
    public static final String END_TOOL = "com.galdetix.android.maps.toolbar.END_TOOL";

    private static ToolbarManager instance;

    private final Map<String, View> toolbars = new LinkedHashMap<>();
    private final Map<String, a> tools = new LinkedHashMap<>();
    private View shownToolbar;
    private a activeTool;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (OPEN_TOOLBAR.equals(action)) {
                String id = intent.getStringExtra("toolbar");
                if (id != null) {
                    showToolbar(id);
                }
            } else if (BEGIN_TOOL.equals(action)) {
                String id = intent.getStringExtra("tool");
                if (id != null) {
                    Bundle extras = intent.getExtras();
                    beginTool(id, extras != null ? extras : new Bundle());
                }
            } else if (END_TOOL.equals(action)) {
                String id = intent.getStringExtra("tool");
                if (id != null) {
                    endTool(id);
                } else if (activeTool != null) {
                    endTool(activeTool.getIdentifier());
                }
            }
        }
    };

    private ToolbarManager() {
    }

    /** @return the manager (created and registered with the broadcast hub on first use) */
    public static synchronized ToolbarManager getInstance() {
        if (instance == null) {
            instance = new ToolbarManager();
            instance.listen();
        }
        return instance;
    }

    /** Host side: drops all toolbars and tools and re-registers the broadcast receiver. */
    public static synchronized void reset() {
        if (instance != null) {
            AtakBroadcast.getInstance().unregisterReceiver(instance.receiver);
        }
        instance = new ToolbarManager();
        instance.listen();
    }

    private void listen() {
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        filter.addAction(OPEN_TOOLBAR, "Shows the toolbar named by extra 'toolbar'.");
        filter.addAction(BEGIN_TOOL, "Begins the tool named by extra 'tool'.");
        filter.addAction(END_TOOL, "Ends the tool named by extra 'tool' (else the active one).");
        AtakBroadcast.getInstance().registerReceiver(receiver, filter);
    }

    public void registerToolbar(String toolbarId, View toolbarView) {
        toolbars.put(toolbarId, toolbarView);
    }

    /** Forgets the toolbar, taking it off the screen if shown. */
    public void unregisterToolbar(String toolbarId) {
        View v = toolbars.remove(toolbarId);
        if (v != null && v == shownToolbar) {
            detach(v);
            shownToolbar = null;
        }
    }

    /** Host side: the toolbar view now in the map's toolbar holder, or null. */
    public View getShownToolbar() {
        return shownToolbar;
    }

    /** Host side: puts the registered toolbar into the map's toolbar holder, replacing another. */
    public boolean showToolbar(String toolbarId) {
        View v = toolbars.get(toolbarId);
        if (v == null) {
            return false;
        }
        FrameLayout holder = MapView.getMapView().getToolbarHolder();
        if (shownToolbar != null && shownToolbar != v) {
            detach(shownToolbar);
        }
        detach(v);
        holder.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shownToolbar = v;
        return true;
    }

    /** Host side: called by the tool base's constructor. */
    public void registerTool(String id, a tool) {
        tools.put(id, tool);
    }

    /** Host side: forgets the tool (ending it first when active). */
    public void unregisterTool(String id) {
        if (activeTool != null && activeTool == tools.get(id)) {
            endTool(id);
        }
        tools.remove(id);
    }

    /** Host side: the active tool, or null. */
    public a getActiveTool() {
        return activeTool;
    }

    /**
     * Host side: begins the tool, ending the active one first. It becomes active when its
     * onToolBegin returns true.
     */
    public boolean beginTool(String id, Bundle extras) {
        a tool = tools.get(id);
        if (tool == null) {
            return false;
        }
        if (activeTool != null) {
            endTool(activeTool.getIdentifier());
        }
        if (tool.onToolBegin(extras != null ? extras : new Bundle())) {
            activeTool = tool;
            return true;
        }
        return false;
    }

    /** Host side: ends the tool if it is the active one. */
    public void endTool(String id) {
        a tool = activeTool;
        if (tool != null && tool.getIdentifier().equals(id)) {
            activeTool = null;
            tool.onToolEnd();
        }
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
