// Stand-in for the host map app's PointMapItem (a map item at one point).
package com.galdetix.android.maps;

import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host's map item with a point. Setting the point tells the point listeners
 * (see {@link ay}).
 */
public abstract class PointMapItem extends MapItem {

    private GeoPoint point;

    protected PointMapItem(GeoPoint point, String uid) {
        super(uid);
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /**
     * Sets the point and tells the point listeners, on every call.
     *
     * @throws IllegalArgumentException when the point is null
     */
    public void setPoint(GeoPoint point) {
        if (point == null) {
            throw new IllegalArgumentException("point must not be null");
        }
        this.point = point;
        onPointChanged();
    }

    /** Called after every {@link #setPoint}. */
    protected void onPointChanged() {
    }
}
