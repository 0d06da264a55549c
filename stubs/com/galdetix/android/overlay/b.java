// Stand-in for the host map app's group overlay (obfuscated name kept).
package com.galdetix.android.overlay;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;

/**
 * Stand-in for the host's overlay that shows a map group in the overlay list. Plain: it records its
 * map and group (the icon is not kept); {@code MapView.getMapOverlayManager().f(overlay)} puts the
 * group on the map.
 */
public class b {

    private final MapView mapView;
    private final ak group;

    public b(MapView mapView, ak group, String iconUri) {
        this.mapView = mapView;
        this.group = group;
    }

    public MapView getMapView() {
        return mapView;
    }

    public ak getGroup() {
        return group;
    }
}
