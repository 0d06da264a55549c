// Stand-in for the host map app's map event (obfuscated name kept).
package com.galdetix.android.maps;

import android.graphics.PointF;

/**
 * Stand-in for the host's map event: a type (e.g. "map_click") and a screen point.
 */
public class ai {

    private final String type;
    private final PointF point;

    public ai(String type, PointF point) {
        this.type = type;
        this.point = point;
    }

    public String getType() {
        return type;
    }

    /** The screen point of the event. */
    public PointF d() {
        return point;
    }
}
