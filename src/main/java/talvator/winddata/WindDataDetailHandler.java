/*
 * Converts the wind and jump data of plan markers to and from CoT detail elements. The first a
 * overload handles markers whose type starts with b-m-p-. It adds a parent link when one is known,
 * then a WindData element built from the marker's DipManager: the open point, jump settings and
 * one wind child per table entry. The second a overload reads a received event. For the exact plan
 * type, it only moves the marker into a "basic" group and sends the harp intent. For other
 * markers, it wraps the marker in a DipManager, copies the jump and wind values, and broadcasts
 * updates when an update touches linked markers. The get*Attribute helpers turn missing or
 * malformed attributes into fixed defaults.
 */
package talvator.winddata;

import android.content.Intent;
import android.graphics.Color;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.aw;
import com.galdetix.android.maps.q;
import com.galdetix.android.overlay.b;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.importwind.WindInfo;
import com.galdetix.android.winddata.importwind.WindSaveInfo;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;

/**
 * Writes the wind data details of plan markers into CoT and reads them back
 * from received CoT events.
 */
public class WindDataDetailHandler implements com.galdetix.android.cot.i {

    private static final String TAG = "WindDataDetailHandler";

    // various key names used
    public static final String OPEN_GP = "openGP";
    /**
     * Keys for DipManager meta values. HAE_ALT, LAST_EDIT_TIME, DIP_HEIGHT, WIND_UPDATE_TIME and
     * the three auto-import keys also serve as attribute names of the jump element. The jump
     * attributes exit, open and openloc are spelled out where they are used.
     */
    public static final String OPEN_GP_LOC = "openGpLoc";
    public static final String JUMP_HEIGHT = "jumpHeight";
    public static final String OPEN_HEIGHT = "openHeight";
    public static final String DIP_HEIGHT = "dipHeight";
    public static final String HAE_ALT = "haeAlt";
    public static final String WIND_UPDATE_TIME = "windUpdateTime";
    public static final String TABLE = "table";

    public static final String AUTO_IMPORT_WIND = "autoImportWind";
    public static final String AUTO_IMPORT_WIND_INTERVAL = "autoImportWindInterval";
    public static final String AUTO_IMPORT_WIND_SERVER = "autoImportWindServer";

    public static final String LAST_EDIT_TIME = "lastEditTime";

    public static final String UID = "uid";

    /**
     * Exact type that sends the reader down its harp-only path. Incoming j-m-dip events are also
     * retyped to it.
     */
    public static final String PLAN_TYPE = "b-m-p-s-m";

    /**
     * Written from the marker's own meta onto the winds element, and read back from that element
     * into the DipManager's meta.
     */
    public static final String AC_IMPORTED_WINDS = "ACImportedWinds";
    public static final String WIND_DATA_IMPORTED_WINDS = "WindDataImportedWinds";
    public static final String LANDING_PATTERN_IMPORTED_WINDS = "LandingPatternImportedWinds";

    /**
     * Used only by getOrCreateWindGroup. The reader otherwise fetches the map view through
     * MapView.getMapView().
     */
    private final MapView mapView;

    public WindDataDetailHandler(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Helper method for extracting boolean values from attributes in CoT Event
     * @param key
     * @param detail
     * @return value if exists, else false
     */
    public static boolean getBooleanAttribute(final String key, final CotDetail detail) {
        // Boolean.parseBoolean gives true only for a case-insensitive "true", so text such as
        // "yes" or "1" reads as false, the same as a missing attribute.
        boolean value = false;
        try {
            if (detail.getAttribute(key) != null && !detail.getAttribute(key).equals("")) {
                value = Boolean.parseBoolean(detail.getAttribute(key));
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "exception parsing CoT attribute: " + key);
        }
        return value;
    }

    /**
     * Helper method for extracting double values from attributes in CoT Event
     * @param key
     * @param detail
     * @return value if exists, else 0.0
     */
    public static double getDoubleAttribute(final String key, final CotDetail detail) {
        // A missing attribute makes Double.parseDouble throw NullPointerException, which returns
        // 0.0 without logging. Empty or non-numeric text is logged and also leaves 0.
        double value = 0;
        try {
            value = Double.parseDouble(detail.getAttribute(key));
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "Could not parse double value for attribute: " + key, nfe);
        } catch (NullPointerException e) {
            return 0.0d;
        }
        return value;
    }

    /**
     * Synchronized on this handler, so concurrent callers run one at a time. It calls d on the
     * root group with "WindDataLocations". Only when that gives null does it build a q of that
     * name, set its permaGroup meta flag, and pass to the overlay manager's f a b made from the
     * map view, the group and the wind icon asset.
     */
    synchronized private ak getOrCreateWindGroup() {
        ak group = mapView.getRootGroup().d("WindDataLocations");
        if (group == null) {
            group = new q("WindDataLocations");
            group.setMetaBoolean("permaGroup", true);

            b overlay = new b(
                    mapView,
                    group, "asset://icons/wind_data_white.png");
            mapView.getMapOverlayManager().f(overlay);
        }
        return group;
    }

    /**
     * Helper method for extracting int array values from attributes in CoT Event
     * @param key
     * @param detail
     * @return value if exists, else an empty array
     */
    public static int[] getIntArrayAttribute(final String key, final CotDetail detail) {
        // Missing or empty attributes return this zero-length array.
        int[] values = new int[0];
        try {
            if (detail.getAttribute(key) != null && !detail.getAttribute(key).equals("")) {
                String arrayAttr = detail.getAttribute(key);
                // Drops the first and last characters, expecting brackets. For example, "[1, 2,
                // 3]" becomes "1, 2, 3", which splits on commas and trims to {1, 2, 3}. "[]"
                // leaves one empty piece, which fails to parse.
                arrayAttr = arrayAttr.substring(1, arrayAttr.length() - 1);
                String[] valuesStr = arrayAttr.split(",");
                values = new int[valuesStr.length];
                for (int i = 0; i < valuesStr.length; i++) {
                    values[i] = Integer.parseInt(valuesStr[i].trim());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception parsing CoT attribute: " + key);
            // Any failure, such as a non-numeric piece or text shorter than two characters,
            // discards partly filled values and returns an empty array.
            values = new int[0];
        }
        return values;
    }

    public static int getIntAttribute(final String key, final CotDetail detail) {
        // -1 stands for a missing, empty or unparseable value. The reader stores it as is for
        // heights and replaces it with 60 for the auto-import interval.
        int value = -1;
        try {
            if (detail.getAttribute(key) != null && !detail.getAttribute(key).equals("")) {
                value = Integer.parseInt(detail.getAttribute(key));
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "exception parsing CoT attribute: " + key);
        }
        return value;
    }

    public static long getLongAttribute(final String key, final CotDetail detail) {
        // 0 stands for a missing, empty or unparseable value. The reader uses 0 to skip storing
        // windUpdateTime.
        long value = 0;
        try {
            if (detail.getAttribute(key) != null && !detail.getAttribute(key).equals("")) {
                value = Long.parseLong(detail.getAttribute(key));
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "exception parsing CoT attribute: " + key);
            value = 0;
        }
        return value;
    }

    public static String getStringAttribute(final String key, final CotDetail detail) {
        // A missing attribute becomes "", so callers can store the result straight into string
        // meta.
        String s = detail.getAttribute(key);
        if (s == null) {
            return "";
        }

        return s;
    }

    /**
     * Writer side. It reads the marker's DipManager meta and the marker's import flags, and
     * appends a link child and a WindData child to contentDetail.
     */
    @Override
    public void a(ar marker, CotDetail contentDetail) {
        // Types outside the b-m-p- family leave contentDetail untouched.
        if (marker.getType().startsWith("b-m-p-")) {

            String puid = marker.getMetaString("parent_uid", "");
            String ptype = marker.getMetaString("parent_type", "");
            String ptime = marker.getMetaString("production_time", "");
            String pcallsign = marker.getMetaString("parent_callsign", "");

            // The link child needs both a parent uid and a parent type. The production time and
            // callsign are added only when they are non-empty.
            if (!FileSystemUtils.isEmpty(puid) && !FileSystemUtils.isEmpty(ptype)) {
                CotDetail linkDetail = new CotDetail("link");
                linkDetail.setAttribute("uid", puid);
                linkDetail.setAttribute("type", ptype);
                linkDetail.setAttribute("relation", "p-p");

                if (!FileSystemUtils.isEmpty(ptime)) {
                    linkDetail.setAttribute("production_time", ptime);
                }
                if (!FileSystemUtils.isEmpty(pcallsign)) {
                    linkDetail.setAttribute("parent_callsign", pcallsign);
                }
                contentDetail.addChild(linkDetail);
            }

            CotDetail detail = new CotDetail("WindData");
            DipManager dip = DipManager.lookup(marker); //go through manager
            // Stops with no WindData element, after the link child may already have been added to
            // contentDetail.
            if (dip == null) {
                return;
            }
            // The open child is written only when the stored openGP text contains a comma; see
            // addLatLonChild.
            addLatLonChild("open", dip.getMetaString(OPEN_GP, ""),
                    detail);

            CotDetail jump = new CotDetail("jump");

            // A height that was never set is written as "-1". getIntAttribute reads it back as -1.
            jump.setAttribute("exit", String.valueOf(dip.getMetaInteger(
                    JUMP_HEIGHT,
                    -1)));
            jump.setAttribute("open", String.valueOf(dip.getMetaInteger(
                    OPEN_HEIGHT, -1)));
            jump.setAttribute("haeAlt", String.valueOf(dip.getMetaBoolean(
                    HAE_ALT,
                    false)));
            jump.setAttribute("lastEditTime", String.valueOf(dip.getMetaLong(
                    LAST_EDIT_TIME,
                    0)));

            // The auto-import attributes are written only while the feature is enabled. The
            // interval falls back to 60 when no meta value exists.
            if (dip.getMetaBoolean(AUTO_IMPORT_WIND, false)) {
                jump.setAttribute("autoImportWind", String.valueOf(dip.getMetaBoolean(
                        AUTO_IMPORT_WIND,
                        false)));
                jump.setAttribute("autoImportWindInterval",
                        String.valueOf(dip.getMetaInteger(AUTO_IMPORT_WIND_INTERVAL,
                                60)));
                jump.setAttribute("autoImportWindServer", dip.getMetaString(
                        AUTO_IMPORT_WIND_SERVER,
                        ""));
            }
            // windUpdateTime is written only when the DipManager has the meta value. The reader
            // ignores a value of 0.
            if (dip.hasMetaValue(WIND_UPDATE_TIME)) {
                jump.setAttribute("windUpdateTime", String.valueOf(dip.getMetaLong(
                        WIND_UPDATE_TIME,
                        -1)));
            }
            jump.setAttribute("openloc", dip.getMetaString(OPEN_GP_LOC,
                    ""));

            detail.addChild(jump);

            WindSaveInfo info = dip.getWindSaveInfo();
            CotDetail windsDetail = new CotDetail("winds");

            // Each table entry becomes one wind child with altitude, direction and speed text. The
            // reader parses these with getIntAttribute, so text that is not a plain integer reads
            // back as -1.
            for (WindInfo w : info.getArray()) {
                CotDetail windDetail = new CotDetail("wind");

                windDetail.setAttribute("alt", w.getAltitudeText());
                windDetail.setAttribute("dir", w.getDirectionText());
                windDetail.setAttribute("vel", w.getSpeedText());

                windsDetail.addChild(windDetail);
            }

            // These three flags come from the marker's meta rather than the DipManager's.
            windsDetail.setAttribute(
                    AC_IMPORTED_WINDS, String.valueOf(marker.getMetaBoolean(
                            AC_IMPORTED_WINDS,
                            false)));
            windsDetail.setAttribute(
                    WIND_DATA_IMPORTED_WINDS,
                    String.valueOf(marker.getMetaBoolean(
                            WIND_DATA_IMPORTED_WINDS,
                            false)));
            windsDetail.setAttribute(
                    LANDING_PATTERN_IMPORTED_WINDS,
                    String.valueOf(marker.getMetaBoolean(
                            LANDING_PATTERN_IMPORTED_WINDS,
                            false)));

            detail.addChild(windsDetail);

            contentDetail.addChild(detail);
        }
    }

    /**
     * Reader side. isUpdate is computed before anything changes. The plan type returns early after
     * its harp handling. All other markers get a DipManager filled from the WindData element.
     */
    @Override
    public void a(ar marker, CotEvent event, CotDetail detail) {

        // True when d on the root group, called with the event's uid, returns a non-empty result.
        // It gates the clearing and broadcasts at the end of the method.
        boolean isUpdate = MapView.getMapView().getRootGroup().d(
                "uid",
                event.getUID()).size() > 0;

        if (marker.getType().contentEquals(PLAN_TYPE)) {
            CotDetail windDataDetail = event.getDetail()
                    .getFirstChildByName(0, "WindData");
            if (windDataDetail == null) {
                return;
            }

            // Both harp coordinates must be present. Text that is present but unparseable still
            // goes through, as latitude or longitude 0.
            if (windDataDetail.getAttribute("assocharpLat") != null &&
                    windDataDetail.getAttribute("assocharpLon") != null) {
                // add harp
                ak windDataGroup;
                // Keeps the marker's current group when its g() text equals the title plus "
                // basic". Otherwise it passes that name to a on the wind group and sets the wind
                // icon on the result.
                if (marker.getGroup() != null &&
                        marker.getGroup().g()
                                .contentEquals(marker.getTitle() + " basic")) {
                    windDataGroup = marker.getGroup();
                } else {
                    windDataGroup = getOrCreateWindGroup()
                            .a(marker.getTitle() + " basic");
                    windDataGroup.setMetaString(
                            "iconUri",
                            "asset://icons/wind_data_white.png");
                }
                double lat = getDoubleAttribute("assocharpLat", windDataDetail);
                double lon = getDoubleAttribute("assocharpLon", windDataDetail);
                // The coordinates are stored back as the parsed doubles, so "abc" is saved as
                // "0.0".
                marker.setMetaString("assocharpLat", String.valueOf(lat));
                marker.setMetaString("assocharpLon", String.valueOf(lon));

                // Any existing b-m-p-j-harp item of the target group is passed to g before the
                // marker is handed to d below.
                if (windDataGroup.a("type", "b-m-p-j-harp") != null) {
                    windDataGroup.g(
                            (ar) windDataGroup
                                    .a("type", "b-m-p-j-harp"));
                }

                // The marker is passed to its previous group's g before it goes to
                // windDataGroup.d.
                if (marker.getGroup() != null) {
                    marker.getGroup().g(marker);
                }

                windDataGroup.d(marker);
                // Only the first slot is filled; the second element of uidArray stays null.
                String[] uids = new String[2];
                uids[0] = marker.getUID();

                Intent i = new Intent();
                i.putExtra(
                        "uidArray",
                        uids);
                i.putExtra("color", Color.WHITE);
                i.putExtra("dipUID", marker.getUID());
                // The intent carries the uid array, white as the color and the marker uid as
                // dipUID. It is passed with the map context to aw.a().a.
                aw.a().a(
                        MapView.getMapView().getContext(), i);

                marker.setAlwaysShowText(true);
                //persist new point
                marker.persist(MapView.getMapView().getMapEventDispatcher(), null, getClass());
            }
            return;
        }
        // get/create the DIP associated with this marker, using static method
        DipManager dip = DipManager.lookup(marker);

        // must not be an associated DIP, so create one
        if (dip == null) {
            // DipManager.wrap with the wind group makes the association for a marker that has no
            // DipManager yet.
            Log.d(TAG, "associating a marker with a new jump: " + marker.getUID());
            dip = DipManager.wrap(marker,
                    getOrCreateWindGroup());
        }
        // Title, callsign meta, point and altitude are copied even when the event has no WindData
        // or jump element. The returns below stop only the jump and wind parsing.
        dip.getMarker().setAlwaysShowText(true);
        dip.setStringMetaByKey(dip.getPoint().toString(),
                marker.getTitle(), "callsign");
        dip.setTitle(marker.getTitle());
        // set position on map
        dip.getMarker().setPoint(marker.getPoint());
        // The altitude is set separately through the drop-down receiver, after the point copy.
        WindDataDropDownReceiver.setAltitude(dip.getMarker(), marker.getPoint()
                .getAltitude());

        CotDetail windDataDetail = event.getDetail().getFirstChildByName(0, "WindData");
        if (windDataDetail == null) {
            return;
        }
        CotDetail jumpDetail = windDataDetail.getFirstChildByName(0, "jump");
        if (jumpDetail == null) {
            return;
        }
        // A missing or unparseable exit or open attribute stores -1.
        dip.setIntegerMeta(
                JUMP_HEIGHT,
                getIntAttribute("exit", jumpDetail));

        dip.setIntegerMeta(OPEN_HEIGHT,
                getIntAttribute("open", jumpDetail));
        // dipHeight is stored only when the attribute exists, so an older value survives an event
        // without it.
        if (jumpDetail.getAttribute(DIP_HEIGHT) != null) {
            dip.setIntegerMeta(
                    DIP_HEIGHT,
                    getIntAttribute(DIP_HEIGHT, jumpDetail));
        }

        // Only a haeAlt of true skips conversion. An explicit "false" also takes the else branch,
        // so the point's altitude is rebuilt through EGM96.getHAE and the flag ends up true either
        // way.
        if (jumpDetail.getAttribute(HAE_ALT) != null &&
                getBooleanAttribute(HAE_ALT, jumpDetail)) {
            dip.putMetaBoolean(HAE_ALT, getBooleanAttribute(HAE_ALT, jumpDetail));
        } else {
            // if haeAlt field is not set, assume HAE altitudes are being used for consistency
            GeoPoint gp = dip.getPoint();
            // Keeps the latitude, longitude, CE and LE of the current point. Only the altitude is
            // replaced with the EGM96.getHAE result.
            gp = new GeoPoint(
                    gp.getLatitude(), gp.getLongitude(), EGM96.getHAE(gp),
                    gp.getCE(),
                    gp.getLE());
            dip.getMarker().setPoint(gp);
            dip.putMetaBoolean(HAE_ALT, true);
        }
        // The jump's openloc attribute is stored under openGpLoc, as "" when it is missing.
        dip.setStringMeta("openGpLoc",
                getStringAttribute("openloc", jumpDetail));

        // Stores 0 when lastEditTime is missing or unparseable.
        dip.setLongMeta(
                LAST_EDIT_TIME,
                getLongAttribute(LAST_EDIT_TIME, jumpDetail));

        // This only switches auto-import on. An event without the flag leaves any earlier true
        // value in place.
        if (getBooleanAttribute(AUTO_IMPORT_WIND, jumpDetail)) {
            dip.putMetaBoolean(AUTO_IMPORT_WIND, true);
            int interval = getIntAttribute(AUTO_IMPORT_WIND_INTERVAL, jumpDetail);
            // A missing interval parses to -1 and becomes 60. An explicit 0 also becomes 60, while
            // 15 stays 15.
            if (interval <= 0) { //set a default if not set
                interval = 60;
            }
            dip.setIntegerMeta(AUTO_IMPORT_WIND_INTERVAL, interval);
            dip.setStringMeta(
                    AUTO_IMPORT_WIND_SERVER,
                    getStringAttribute(AUTO_IMPORT_WIND_SERVER, jumpDetail));
        }
        // A windUpdateTime of 0, missing or unparseable is not stored, so any earlier value
        // remains.
        if (getLongAttribute(WIND_UPDATE_TIME, jumpDetail) != 0) {
            dip.setLongMeta(WIND_UPDATE_TIME,
                    getLongAttribute(WIND_UPDATE_TIME, jumpDetail));
        }

        // collect the wind entries of the plan
        WindInfo w;
        WindSaveInfo saveInfo;
        ArrayList<WindInfo> winds = new ArrayList<WindInfo>();
        CotDetail windsDetail = windDataDetail.getFirstChildByName(0, "winds");
        CotDetail windDetail;
        if (windsDetail != null) {
            // Every child of winds becomes a WindInfo, whatever its element name. A missing alt,
            // dir or vel field gives -1 in that position.
            for (int i = 0; i < windsDetail.childCount(); i++) {
                windDetail = windsDetail.getChild(i);
                w = new WindInfo(
                        getIntAttribute("alt", windDetail),
                        getIntAttribute("dir", windDetail),
                        getIntAttribute("vel", windDetail));
                winds.add(w);
            }
        }
        // now see if we have any "import" flags
        if (windsDetail != null) {
            // The import flags are updated only when a winds element exists. Each missing flag
            // becomes false.
            dip.putMetaBoolean(
                    AC_IMPORTED_WINDS, getBooleanAttribute(AC_IMPORTED_WINDS, windsDetail));
            dip.putMetaBoolean(
                    WIND_DATA_IMPORTED_WINDS,
                    getBooleanAttribute(WIND_DATA_IMPORTED_WINDS, windsDetail));
            dip.putMetaBoolean(
                    LANDING_PATTERN_IMPORTED_WINDS,
                    getBooleanAttribute(LANDING_PATTERN_IMPORTED_WINDS, windsDetail));
        }

        // The stored table is replaced only when at least one wind entry arrived. An empty or
        // absent winds element keeps the old table.
        if (winds.size() > 0) {
            saveInfo = new WindSaveInfo();
            saveInfo.setInfo(winds);
            dip.storeWindInfo(saveInfo, true);
        }
        // upgrade the type of received DIP markers (read from the event: wrap has already
        // retyped a new marker)
        if (event.getType().startsWith("j-m-dip")) {
            // Every "j-m" in the type is replaced. For example, j-m-dip becomes b-m-p-j-dip in the
            // type meta, while the event itself takes PLAN_TYPE.
            dip.setStringMeta("type",
                    event.getType()
                            .replace("j-m",
                                    "b-m-p-j"));
            event.setType(PLAN_TYPE);
        }

        // remember to show change msg
        dip.putMetaBoolean(
                "alwaysPromptChange", true);

        // only do clearing of others when receiving an update
        if (dip.getLinkedMarkers().size() > 0 && isUpdate) {
            // Runs only for an update with linked markers. It calls removeOthersFromMap, then
            // broadcasts PLAN with the DIP marker's uid.
            dip.removeOthersFromMap();
            Intent intent = new Intent();
            intent.setAction("com.galdetix.maps.winddata.PLAN");
            intent.putExtra("uid", dip.getMarker().getUID());
            AtakBroadcast.a().a(intent);

            // A fresh intent carries the DIP_UPDATE action and the incoming marker's uid.
            intent = new Intent();
            intent.setAction("com.galdetix.maps.winddata.DIP_UPDATE");
            intent.putExtra("uid", marker.getUID());
            AtakBroadcast.a().a(intent);
        }
    }

    /**
     * Splits the text at commas and writes the first two parts as lat and lon, with hae always
     * "0". For example, "10.5,20.25" gives lat 10.5 and lon 20.25, and "1,2,3" drops the 3. Null
     * text, or text without a comma, adds no child.
     */
    private void addLatLonChild(final String cotTag, String latLonText,
            CotDetail parent) {
        if (latLonText == null || !latLonText.contains(",")) {
            return;
        }
        CotDetail child = new CotDetail(cotTag);
        String[] latLon = latLonText.split(",");
        child.setAttribute("lat", latLon[0]);
        child.setAttribute("lon", latLon[1]);
        child.setAttribute("hae", "0");
        parent.addChild(child);
    }
}
