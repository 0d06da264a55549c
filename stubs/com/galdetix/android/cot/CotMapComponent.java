// Stand-in for the host map app's CoT component, which applies incoming CoT events to the map.
package com.galdetix.android.cot;

import atak.core.ao;

import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.ar;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Map;

/**
 * Applies incoming CoT events: finds the item by uid (or makes a marker in the root's
 * "Cursor on Target" group), applies type, point and title, then hands the event to each
 * registered detail handler ({@link ao}) whose detail element name the event's detail carries.
 */
public final class CotMapComponent {

    /** Child group of the root that takes new markers. */
    public static final String COT_GROUP = "Cursor on Target";

    private static final CotMapComponent INSTANCE = new CotMapComponent();

    private CotMapComponent() {
    }

    public static CotMapComponent i() {
        return INSTANCE;
    }

    /**
     * Applies the event to the map and returns the item it went to. The title comes from the
     * detail's {@code <contact callsign=...>}, when present.
     */
    public MapItem a(CotEvent event) {
        MapView mapView = MapView.getMapView();
        String uid = event.getUID();
        MapItem item = mapView.getRootGroup().deepFindUID(uid);
        GeoPoint point = event.getPoint();
        if (item == null) {
            ar created = new ar(point != null ? point : new GeoPoint(0d, 0d), uid);
            mapView.getRootGroup().a(COT_GROUP).d(created);
            item = created;
        }
        if (event.getType() != null) {
            item.setType(event.getType());
        }
        if (point != null && item instanceof PointMapItem) {
            ((PointMapItem) item).setPoint(point);
        }
        CotDetail contact = event.getDetail().getFirstChildByName(0, "contact");
        String callsign = contact == null ? null : contact.getAttribute("callsign");
        if (callsign != null) {
            item.setTitle(callsign);
            item.setMetaString("callsign", callsign);
        }
        if (item instanceof ar) {
            for (Map.Entry<String, i> handler : ao.a().handlers().entrySet()) {
                if (event.getDetail().getFirstChildByName(0, handler.getKey()) != null) {
                    handler.getValue().a((ar) item, event, event.getDetail());
                }
            }
        }
        return item;
    }

    /** Host part: nothing is kept between events, so there is nothing to drop. */
    public static void reset() {
    }
}
