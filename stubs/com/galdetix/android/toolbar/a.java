// Stand-in for the host map app's button tool base (obfuscated name "a").
package com.galdetix.android.toolbar;

import android.os.Bundle;
import android.widget.ImageButton;

import com.galdetix.android.maps.MapView;

/**
 * A tool started by a toolbar button. The constructor registers the tool with
 * {@link ToolbarManager} and makes a press on the button begin it.
 */
public abstract class a {

    protected final MapView _mapView;
    private final String identifier;

    public a(MapView mapView, ImageButton button, String identifier) {
        this._mapView = mapView;
        this.identifier = identifier;
        if (button != null) {
            button.setOnClickListener(v -> ToolbarManager.getInstance().beginTool(identifier,
                    new Bundle()));
        }
        ToolbarManager.getInstance().registerTool(identifier, this);
    }

    /** Host side: the id the tool was registered with. */
    public String getIdentifier() {
        return identifier;
    }

    /** Called when the tool begins; true if it started. */
    public boolean onToolBegin(Bundle extras) {
        return true;
    }

    /** Called when the tool ends. */
    public void onToolEnd() {
    }

    /** Unregisters the tool. */
    public void dispose() {
        ToolbarManager.getInstance().unregisterTool(identifier);
    }

    /** Ends this tool through the tool manager. */
    public void requestEndTool() {
        ToolbarManager.getInstance().endTool(identifier);
    }

    /**
     * Plain: the host drops extra map listeners here; the listener set pushed by the tool is
     * already empty, so nothing is left to clear.
     */
    public void clearExtraListeners() {
    }
}
