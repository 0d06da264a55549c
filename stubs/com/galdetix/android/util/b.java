// Stand-in for the host map app's utilities class (obfuscated name kept).
package com.galdetix.android.util;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host's map utilities.
 */
public class b {

    private b() {
    }

    /** The self marker of the map when it has a valid point, else null. */
    public static ay b(MapView mapView) {
        if (mapView == null) {
            return null;
        }
        ay self = mapView.getSelfMarker();
        if (self == null) {
            return null;
        }
        GeoPoint point = self.getPoint();
        return point != null && point.isValid() ? self : null;
    }
}
