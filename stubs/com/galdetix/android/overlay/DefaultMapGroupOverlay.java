// Stand-in for the host map app's DefaultMapGroupOverlay (named face of the group overlay b).
package com.galdetix.android.overlay;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;

/**
 * Stand-in for the host's overlay showing a map group; plain, see {@link b}.
 */
public class DefaultMapGroupOverlay extends b {

    public DefaultMapGroupOverlay(MapView mapView, MapGroup group, String iconUri) {
        super(mapView, group, iconUri);
    }

    @Override
    public MapGroup getGroup() {
        return (MapGroup) super.getGroup();
    }
}
