// Stand-in for the host map app's point-with-metadata holder (the result of a screen-to-map projection).
package com.galdetix.coremap.maps.coords;

/**
 * Stand-in for the host's GeoPoint wrapper that carries where the point came from.
 */
public class GeoPointMetaData {

    private final GeoPoint point;

    public GeoPointMetaData(GeoPoint point) {
        this.point = point;
    }

    public GeoPoint get() {
        return point;
    }
}
