// Stand-in for the host map app's drawn circle (drawing tools).
package com.galdetix.android.drawing.mapItems;

import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.galdetix.android.maps.MapItem;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host's drawn circle: a centre and a radius in metres.
 */
public class DrawingCircle extends MapItem {

    private final GeoPoint center;
    private final double radius;

    public DrawingCircle(GeoPoint center, double radius, String uid) {
        super(uid);
        this.center = center;
        this.radius = radius;
    }

    /**
     * The circle as KML: a folder named after the title (or the uid) with one feature describing the
     * centre and the radius.
     */
    public Folder toKml() {
        String name = getTitle() != null ? getTitle() : getUID();
        Folder folder = new Folder(name);
        folder.getFeatureList().add(new Feature(name,
                "center " + center + ", radius " + radius + " m"));
        return folder;
    }
}
