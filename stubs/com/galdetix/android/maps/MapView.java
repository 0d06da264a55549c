// Stand-in for the host map app's map view (the map shown in the host Activity).
package com.galdetix.android.maps;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

/**
 * Stand-in for the host's map view: a FrameLayout holding a toolbar holder (top) and a drop-down
 * holder (right side), the root map group, this device's marker, the map data and the map event
 * dispatcher. The projection is linear: the view centre shows 34.0,-117.0 and one pixel is 0.0001
 * degrees (x east, y south). The newest instance is {@link #getMapView()} and {@link #b}.
 */
public class MapView extends FrameLayout {

    /** Centre latitude of the projection (degrees). */
    public static final double CENTER_LAT = 34.0;
    /** Centre longitude of the projection (degrees). */
    public static final double CENTER_LON = -117.0;
    /** Degrees per pixel of the projection. */
    public static final double DEGREES_PER_PIXEL = 0.0001;

    /** The map view (same as {@link #getMapView()}). */
    public static MapView b;

    private final FrameLayout toolbarHolder;
    private final FrameLayout dropDownHolder;
    private final MapGroup rootGroup = new DefaultMapGroup("Root");
    private final ar selfMarker;
    private final bk mapData = new bk();
    private final aj mapEventDispatcher = new aj();
    private final MapOverlayManager overlayManager = new MapOverlayManager();

    public MapView(Context context) {
        super(context);

        toolbarHolder = new FrameLayout(context);
        addView(toolbarHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        dropDownHolder = new FrameLayout(context);
        addView(dropDownHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        selfMarker = new ar(new GeoPoint(CENTER_LAT, CENTER_LON, 500.0), "SELF");
        selfMarker.setType("a-f-G-U-C");
        selfMarker.setTitle(getDeviceCallsign());
        selfMarker.setMetaString("callsign", getDeviceCallsign());
        mapData.setMetaString("deviceType", "a-f-G-U-C");

        b = this;
    }

    public static MapView getMapView() {
        return b;
    }

    /** Host side: the holder at the top that shows toolbars. */
    public FrameLayout getToolbarHolder() {
        return toolbarHolder;
    }

    /** Host side: the holder on the right side that shows drop-downs. */
    public FrameLayout getDropDownHolder() {
        return dropDownHolder;
    }

    public MapGroup getRootGroup() {
        return rootGroup;
    }

    /** This device's marker: uid "SELF", callsign "HOST-1", at 34.0,-117.0, 500 m HAE. */
    public ar getSelfMarker() {
        return selfMarker;
    }

    public String getDeviceCallsign() {
        return "HOST-1";
    }

    /** The map data ("deviceType" = "a-f-G-U-C"). */
    public bk getMapData() {
        return mapData;
    }

    public aj getMapEventDispatcher() {
        return mapEventDispatcher;
    }

    public MapOverlayManager getMapOverlayManager() {
        return overlayManager;
    }

    /** Screen point to map point. */
    public GeoPointMetaData a(float x, float y) {
        double lat = CENTER_LAT - (y - getHeight() / 2.0) * DEGREES_PER_PIXEL;
        double lon = CENTER_LON + (x - getWidth() / 2.0) * DEGREES_PER_PIXEL;
        return new GeoPointMetaData(new GeoPoint(lat, lon));
    }

    /** Host side: map point to screen point (the inverse of {@link #a(float, float)}). */
    public PointF toScreen(GeoPoint point) {
        float x = (float) (getWidth() / 2.0
                + (point.getLongitude() - CENTER_LON) / DEGREES_PER_PIXEL);
        float y = (float) (getHeight() / 2.0
                + (CENTER_LAT - point.getLatitude()) / DEGREES_PER_PIXEL);
        return new PointF(x, y);
    }

    /**
     * Stand-in for the host's overlay manager: puts each overlay's group under the root group.
     */
    public class MapOverlayManager {

        /** Adds the overlay's group to the root group if it is not there yet. */
        public void f(com.galdetix.android.overlay.b overlay) {
            ak group = overlay.getGroup();
            if (group instanceof MapGroup && ((MapGroup) group).getParentGroup() != rootGroup) {
                rootGroup.addGroup((MapGroup) group);
            }
        }
    }
}
