// Stand-in for the host map app's CoT detail handler interface (obfuscated name kept).
package com.galdetix.android.cot;

import com.galdetix.android.maps.ar;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;

/**
 * Handles one element of the CoT detail for markers: writes it when a marker becomes an event and
 * reads it when an event arrives.
 */
public interface i {

    /** Writes the marker's part of the detail into {@code detail} (the event's detail root). */
    void a(ar marker, CotDetail detail);

    /** Reads the event's detail into the marker. */
    void a(ar marker, CotEvent event, CotDetail detail);
}
