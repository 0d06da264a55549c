// Stand-in for the host map app's association link (obfuscated name kept).
package com.galdetix.android.maps;

import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's association link: joins map items (by uid), tied to a DIP uid. The colour
 * it is drawn in is not kept here.
 */
public class e {

    private final List<String> uids;
    private final String dipUID;

    public e(List<String> uids, String dipUID, int color) {
        this.uids = Collections.unmodifiableList(new ArrayList<>(uids));
        this.dipUID = dipUID;
    }

    /** The linked item uids, in link order. */
    public List<String> getUIDs() {
        return uids;
    }

    public String getDipUID() {
        return dipUID;
    }

    /** The link name: "Link " and the linked uids joined by " - ". */
    public String getName() {
        return "Link " + String.join(" - ", uids);
    }

    /**
     * The link as KML: a folder named after the link with one feature per linked item (named after
     * the item's title, or its uid when the item is not on the map or has no title; described by its
     * point when it has one).
     */
    public Folder n() {
        Folder folder = new Folder(getName());
        MapView mapView = MapView.getMapView();
        for (String uid : uids) {
            MapItem item = mapView == null ? null : mapView.getRootGroup().deepFindUID(uid);
            String name = item != null && item.getTitle() != null ? item.getTitle() : uid;
            String description = item instanceof PointMapItem
                    && ((PointMapItem) item).getPoint() != null
                    ? ((PointMapItem) item).getPoint().toString() : null;
            folder.getFeatureList().add(new Feature(name, description));
        }
        return folder;
    }
}
