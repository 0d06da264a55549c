// Stand-in for the host map app's point item with point listeners (obfuscated name kept).
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's point item that tells listeners when its point is set.
 */
public abstract class ay extends PointMapItem {

    /** Told after every point change. */
    public interface a {
        void onPointChanged(ay item);
    }

    private final CopyOnWriteArrayList<a> pointListeners = new CopyOnWriteArrayList<>();

    protected ay(GeoPoint point, String uid) {
        super(point, uid);
    }

    public void addOnPointChangedListener(a listener) {
        pointListeners.addIfAbsent(listener);
    }

    public void removeOnPointChangedListener(a listener) {
        pointListeners.remove(listener);
    }

    @Override
    protected void onPointChanged() {
        for (a listener : pointListeners) {
            listener.onPointChanged(this);
        }
    }
}
