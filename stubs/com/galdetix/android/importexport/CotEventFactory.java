// Stand-in for the host map app's factory that turns a map item into a CoT event.
package com.galdetix.android.importexport;

import atak.core.ao;

import com.galdetix.android.cot.i;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.ar;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.time.CoordinatedTime;

/**
 * Makes a CoT event of a map item: uid, type, how "h-g-i-g-o", point, time and
 * {@code <contact callsign=title>}; for markers every registered detail handler then writes its part.
 */
public final class CotEventFactory {

    private CotEventFactory() {
    }

    public static CotEvent createCotEvent(MapItem item) {
        CotEvent event = new CotEvent();
        event.setUID(item.getUID());
        event.setType(item.getType());
        event.setHow("h-g-i-g-o");
        event.setTime(new CoordinatedTime().toString());
        if (item instanceof PointMapItem) {
            event.setPoint(((PointMapItem) item).getPoint());
        }
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", item.getTitle());
        event.getDetail().addChild(contact);
        if (item instanceof ar) {
            for (i handler : ao.a().handlers().values()) {
                handler.a((ar) item, event.getDetail());
            }
        }
        return event;
    }
}
