// Stand-in for the host map app's drop-down receiver (owner of a side panel).
package com.galdetix.android.dropdown;

import android.content.BroadcastReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdetix.android.maps.MapView;

/**
 * Broadcast receiver that owns a side panel. {@link #showDropDown} puts the panel's view into the
 * map's drop-down holder; {@link #closeDropDown()} removes it again.
 */
public abstract class DropDownReceiver extends BroadcastReceiver {

    public static final double FULL_WIDTH = 1.0;
    public static final double FULL_HEIGHT = 1.0;
    public static final double HALF_HEIGHT = 0.5;

    private final MapView mapView;
    private View view;
    private DropDown.OnStateListener listener;
    private boolean closed = true;
    private boolean hidden = false;
    private boolean retain;
    private String associationKey;

    public DropDownReceiver(MapView mapView) {
        this.mapView = mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Shows the view in the map's drop-down holder (taken out of its old parent first) and tells
     * the listener it is visible. A view this receiver showed before is removed.
     */
    public void showDropDown(View v, double landscapeWidth, double landscapeHeight,
            double portraitWidth, double portraitHeight, DropDown.OnStateListener stateListener) {
        if (view != null && view != v) {
            detach(view);
        }
        detach(v);
        FrameLayout holder = MapView.getMapView().getDropDownHolder();
        holder.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        v.setVisibility(View.VISIBLE);
        view = v;
        listener = stateListener;
        closed = false;
        hidden = false;
        if (stateListener != null) {
            stateListener.onDropDownVisible(true);
        }
    }

    /** Removes the shown view and tells the listener the drop-down closed. */
    public void closeDropDown() {
        if (closed) {
            return;
        }
        if (view != null) {
            detach(view);
        }
        view = null;
        closed = true;
        hidden = false;
        DropDown.OnStateListener l = listener;
        listener = null;
        if (l != null) {
            l.onDropDownClose();
        }
    }

    /** Hides the shown view (it stays open). */
    public void hideDropDown() {
        if (closed || hidden) {
            return;
        }
        hidden = true;
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDropDownVisible(false);
        }
    }

    /** Shows a hidden view again. */
    public void unhideDropDown() {
        if (closed || !hidden) {
            return;
        }
        hidden = false;
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDropDownVisible(true);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isVisible() {
        return !closed && !hidden;
    }

    /** Plain: recorded only. */
    public void setRetain(boolean retain) {
        this.retain = retain;
    }

    /** Plain: recorded only. */
    public void setAssociationKey(String key) {
        this.associationKey = key;
    }

    /** Called when the back button is pressed while shown; false lets the host close it. */
    protected boolean onBackButtonPressed() {
        return false;
    }

    /** Closes the drop-down if open, then lets the subclass clean up. */
    public void dispose() {
        closeDropDown();
        disposeImpl();
    }

    protected abstract void disposeImpl();

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
