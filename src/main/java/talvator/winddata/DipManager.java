/*
 * Manages a DIP map marker: it sets the marker's type to DIP_TYPE and hooks its KML and KMZ
 * export. It also keeps a static registry from marker UID to manager, so wrap and create register
 * an instance and lookup and unregister use the same key. Wind entries are cached in saveInfo and
 * stored on the marker as the "table" attribute set, keyed by list index. removeFromMap and
 * removeOthersFromMap clear the marker's group along with its "height markers" and "wind path"
 * child groups. The many get and put methods pass metadata straight through to the marker.
 */
package talvator.winddata;

import atak.core.aeq;
import atak.core.ajz;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ak;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.aw;
import com.galdetix.android.maps.e;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.importwind.WindInfo;
import com.galdetix.android.winddata.importwind.WindSaveInfo;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.MutableMGRSPoint;
import com.ekito.simpleKML.model.Folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DipManager {

    private static final String TAG = "Jump";
    public static final String DIP_TYPE = "b-m-p-s-m";
    private final ar marker;

    private final ak parentGroup;

    private ak heightMarkers = null;
    private ak dipGroup = null;
    private ak windPathGroup = null;

    private WindSaveInfo saveInfo = null;

    /**
     * This map is shared by all instances. A second wrap or create with the same UID replaces the
     * earlier entry, and lookup returns null for a UID that was never registered or has been
     * unregistered.
     */
    private static final HashMap<String, DipManager> registry = new HashMap<>();
    /**
     * This list is only read through getLinkedMarkers and cleared by the two removal methods.
     */
    private final List<ar> linkedMarkers = new ArrayList<>();

    /**
     * Only items whose type is "b-m-p" or starts with "b-m-p-", as every DIP type does, get links
     * and circles appended on export. Every other item passes its folder through unchanged.
     */
    private final ar.a keyholeListener = new ar.a() {
        @Override
        public Folder a(Folder runningFolder, ar mapItem) {
            if (mapItem.getType().startsWith("b-m-p")) {
                Log.d(TAG, "toKml Jump hack");
                // The folder returned here comes from appendKmlLinks, which returns null when the
                // incoming folder has no features.
                return fixKml(runningFolder, mapItem);
            }
            return runningFolder;
        }

        @Override
        public aeq a(aeq runningZipFile, ar mapItem) {
            // This is the same type filter, applied to the zip-file export path.
            if (mapItem.getType().startsWith("b-m-p")) {
                Log.d(TAG, "toKmz Jump hack");
                return fixKmz(runningZipFile, mapItem);
            }
            return runningZipFile;
        }
    };

    /**
     * Returns null when kml is null or has no features. Otherwise it returns the same folder with
     * link and circle features appended.
     */
    public static Folder fixKml(Folder kml, ar mapItem) {
        Log.d(TAG, "toKml");
        return appendKmlLinks(kml, mapItem);
    }

    public static aeq fixKmz(Folder kml, ar mapItem) {
        Log.d(TAG, "toKmz");
        return (aeq) appendKmlLinks(kml, mapItem);
    }

    /**
     * Adopts an existing marker: the constructor changes its type and export hook, but the marker
     * is not handed to the parent group.
     */
    public static DipManager wrap(ar marker,
            ak parent) {
        DipManager dipManager = new DipManager(marker, parent);
        registry.put(dipManager.getMarker().getUID(), dipManager);
        return dipManager;
    }

    /**
     * Builds a new marker with a random UUID at the given point. The private constructor passes it
     * to parentGroup.d before it is registered here.
     */
    public static DipManager create(
            GeoPoint point,
                                    ak parent) {
        DipManager dipManager = new DipManager(point, parent);
        registry.put(dipManager.getMarker().getUID(), dipManager);
        return dipManager;
    }

    /**
     * Joins the registered UIDs with a space after each one, leaving a trailing space. An empty
     * registry gives "". The order is whatever HashMap iteration yields.
     */
    public static String listUids() {
        Set<String> keys = registry.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key);
            builder.append(" ");
        }
        return builder.toString();
    }

    //Check map groups for Drawing Objects linked to this DIP and add them to the export
    private static void addCircleFeatures(final Folder kml, final ar mapItem) {
        final ak group = mapItem.getGroup();
        // The circle search starts from the item's own group, so an item with no group adds no
        // circles.
        if (group == null) {
            Log.w(TAG, "Unable to find DIP circles with no map group");
            return;
        }

        final String uid = mapItem.getUID();
        // The callback returns false for every item, including after a matching circle has been
        // appended.
        ak.b(group, new ak.a() {
            @Override
            public boolean a(am mapItem) {
                if (!(mapItem instanceof DrawingCircle))
                    return false;

                // A circle matches only when its "dipUID" metadata equals this UID. appendKmlLinks
                // has already rejected an empty UID, so circles without the key (default "") never
                // match.
                if (!uid.equals(mapItem.getMetaString("dipUID", "")))
                    return false;

                DrawingCircle circle = (DrawingCircle) mapItem;
                Folder circleKml = circle.toKml();
                // Circles whose exported folder is null or empty are skipped rather than added as
                // blank folders.
                if (circleKml != null && circleKml.getFeatureList() != null
                        && circleKml.getFeatureList().size() > 0)
                    kml.getFeatureList().add(circleKml);
                return false;
            }
        });
    }

    /**
     * The steps run in this order: reject a null or empty folder (return null), return the folder
     * unchanged when the UID is empty, append each non-empty link folder from aw.a().a(uid), then
     * append matching circles.
     */
    private static Folder appendKmlLinks(Folder kml, ar mapItem) {
        if (kml == null || kml.getFeatureList() == null
                || kml.getFeatureList().size() < 1)
            return null;
        Log.d(TAG, "KML fix: " + kml.getName());

        String uid = mapItem.getUID();
        // An empty UID returns before the circle step, so no circles are added either.
        if (FileSystemUtils.isEmpty(uid)) {
            Log.w(TAG, "No DIP ID set, skipping association lines");
            return kml;
        }

        List<e> links = aw.a().a(uid);
        if (links != null && links.size() > 0) {
            for (e link : links) {
                Folder linkKml = link.n();
                if (linkKml != null && linkKml.getFeatureList() != null
                        && linkKml.getFeatureList().size() > 0)
                    kml.getFeatureList().add(linkKml);
            }
            Log.d(TAG, "Exported " + links.size() + " links");
        } else
            Log.d(TAG, "Found no export links for DIP: " + uid);

        addCircleFeatures(kml, mapItem);

        return kml;
    }

    public static DipManager lookup(am marker) {
        return registry.get(marker.getUID());
    }

    public static void unregister(am marker) {
        registry.remove(marker.getUID());
    }

    /**
     * Unlike the GeoPoint constructor, this one leaves the radial menu, text display and "entry"
     * and "archive" metadata as the marker already has them.
     */
    private DipManager(ar marker, ak parent) {
        this.marker = marker;
        marker.setType(DIP_TYPE);
        marker.setAugmentedKeyholeInfo(keyholeListener);
        parentGroup = parent;
    }

    private DipManager(GeoPoint location, ak parent) {
        // A random UUID gives each new DIP a distinct registry key.
        marker = new ar(location, UUID.randomUUID().toString());
        marker.setType(DIP_TYPE);
        marker.setRadialMenu("assets://menus/b-m-p-s-m.xml");
        marker.setAugmentedKeyholeInfo(keyholeListener);
        marker.setAlwaysShowText(true);
        marker.setMetaString("entry", "user");
        marker.setMetaBoolean("archive", true);

        //load the drop point
        parentGroup = parent;
        // The marker is passed to the parent group only after parentGroup has been assigned.
        parentGroup.d(marker);
    }

    public void setDoubleMeta(String name, double value) {
        marker.setMetaDouble(name, value);
    }

    public void setIntArrayMeta(String name, int[] values) {
        marker.setMetaIntArray(name, values);
    }

    public void setIntegerMeta(String name, int value) {
        marker.setMetaInteger(name, value);
    }

    public void setLongMeta(String name, long value) {
        marker.setMetaLong(name, value);
    }

    public void setStringMeta(String name, String value) {
        marker.setMetaString(name, value);
    }

    public void setStringListMeta(String name, ArrayList<String> values) {
        marker.setMetaStringArrayList(name, values);
    }

    public void setStringMetaByKey(String key, String value, String group) {
        marker.setMetaString(group, value);
    }

    public void setTitle(String title) {
        marker.setTitle(title);
    }

    /**
     * Replaces the cached saveInfo and rewrites the "table" metadata from it. A null info clears
     * the table instead. This method is synchronized with getWindSaveInfo, so the cache and the
     * table are not read while they are being rebuilt.
     */
    public synchronized void storeWindInfo(WindSaveInfo info, boolean suppressWriteTime) {
        saveInfo = info;
        if (info != null) {
            ArrayList<WindInfo> vals = info.getArray();

            ajz attributeSet = marker.getMetaAttributeSet(
                    "table");
            // pull out all the columns
            ArrayList<WindInfo> oldWinds = new ArrayList<>();
            if (attributeSet != null) {
                Set<String> keys = attributeSet.c();
                for (String key : keys) {
                    ajz attr = attributeSet.e(key);
                    WindInfo windInfo = new WindInfo(attr);
                    oldWinds.add(windInfo);
                }
            }
            // When suppressWriteTime is true, the table is written but "lastEditTime" keeps its
            // previous value.
            if (!suppressWriteTime) {
                marker.setMetaLong(
                        "lastEditTime",
                        System.currentTimeMillis());

            }
            // A new table replaces the old one in full. For example, three entries are stored
            // under "0", "1" and "2", and any higher index from an earlier save disappears.
            ajz table = new ajz();
            // store each wind entry under its index
            for (int idx = 0; idx < vals.size(); idx++) {
                table.a(
                        Integer.toString(idx),
                        vals.get(idx).getAttributeSet());
            }
            marker.setMetaAttributeSet("table", table);
        } else {
            // "lastEditTime" is stamped only when a table existed, so clearing an already empty
            // DIP leaves the time unchanged.
            if (marker.getMetaAttributeSet("table") != null) {
                marker.setMetaLong(
                        "lastEditTime",
                        System.currentTimeMillis());
            }
            marker.removeMetaData("table");
        }
    }

    /**
     * This always stamps "lastEditTime".
     */
    public synchronized void storeWindInfoWithTime(WindSaveInfo saveInfo) {
        storeWindInfo(saveInfo, false);
    }

    public void removeFromMap() {
        am deletedItem = ak.a(
                parentGroup, "uid",
                marker.getUID());
        // Work happens only when the UID is found in parentGroup and parentGroup.c returns false
        // for the found item.
        if (deletedItem != null && !parentGroup.c(deletedItem)) {
            // Caching the group here lets getDipGroup return it later without a search.
            dipGroup = deletedItem.getGroup();
            parentGroup.d(deletedItem);
            deletedItem.persist(MapView.getMapView()
                    .getMapEventDispatcher(), null, this.getClass());

            //remove the height markers and the stored wind path
            heightMarkers = dipGroup.c(
                    WindDataDropDownReceiver
                    .getAppContext()
                    .getString(R.string.height_markers));
            windPathGroup = dipGroup.c("wind path");
            dipGroup.a();

            // heightMarkers and windPathGroup hold a child group only during this method and are
            // reset to null afterward.
            if (heightMarkers != null) {
                heightMarkers.a();
                dipGroup.b(heightMarkers);
                heightMarkers = null;
            }
            if (windPathGroup != null) {
                windPathGroup.a();
                dipGroup.b(windPathGroup);
                windPathGroup = null;
            }

            linkedMarkers.clear();

            dipGroup.m().b(dipGroup);
        }
    }

    /**
     * Runs the same lookup and guard as removeFromMap, but passes every item in the DIP group
     * except the marker itself to dipGroup.g, and keeps the bearing circle.
     */
    public void removeOthersFromMap() {
        am dipItem = ak.a(
                parentGroup, "uid",
                marker.getUID());
        if (dipItem != null && !parentGroup.c(dipItem)) {
            dipGroup = dipItem.getGroup();

            //find the bearing circle so it can be added back after the others are removed
            am bearingCircle = ak.b(
                    dipGroup, "title", "DIPBearingCircle");

            //remove the height markers and the stored wind path
            heightMarkers = dipGroup.c(
                    WindDataDropDownReceiver
                    .getAppContext()
                    .getString(R.string.height_markers));
            windPathGroup = dipGroup.c("wind path");
            // The loop runs over a copy, so changes made through dipGroup.g during the loop do not
            // alter the collection being iterated.
            List<am> others = new ArrayList<>(dipGroup.j());

            for (am other : others) {
                if (!other.getUID().equals(marker.getUID())) {
                    dipGroup.g(other);
                }
            }
            if (heightMarkers != null) {
                heightMarkers.a();
                dipGroup.b(heightMarkers);
                heightMarkers = null;
            }
            if (windPathGroup != null) {
                windPathGroup.a();
                dipGroup.b(windPathGroup);
                windPathGroup = null;
            }

            linkedMarkers.clear();

            if (bearingCircle != null) {
                dipGroup.d(bearingCircle);
            }
        }
    }

    /**
     * Callers get a read-only view of the live list, not a snapshot.
     */
    public List<ar> getLinkedMarkers() {
        return Collections.unmodifiableList(linkedMarkers);
    }

    /**
     * Each getMeta method returns the given default if the marker call throws. getMetaIntArray
     * returns an empty array only in that case.
     */
    public boolean getMetaBoolean(String key, boolean defaultVal) {
        boolean retval = defaultVal;
        try {
            retval = marker.getMetaBoolean(key, defaultVal);
        } catch (Exception ignored) {
        }
        return retval;
    }

    public double getMetaDouble(String key, double defaultVal) {
        double retval = defaultVal;
        try {
            retval = marker.getMetaDouble(key, defaultVal);
        } catch (Exception ignored) {
        }
        return retval;
    }

    public int[] getMetaIntArray(String key) {
        int[] retval = new int[0];
        try {
            retval = marker.getMetaIntArray(key);
        } catch (Exception ignored) {
        }
        return retval;
    }

    public int getMetaInteger(String key, int defaultValue) {
        int retval = defaultValue;
        try {
            retval = marker.getMetaInteger(key, defaultValue);
        } catch (Exception ignored) {
        }
        return retval;
    }

    public long getMetaLong(String key, long defaultValue) {
        long retval = defaultValue;
        try {
            retval = marker.getMetaLong(key, defaultValue);
        } catch (Exception ignored) {
        }
        return retval;
    }

    public String getMetaString(String key, String defaultValue) {
        String retval = defaultValue;
        try {
            retval = marker.getMetaString(key, defaultValue);
        } catch (Exception ex) {
        }
        return retval;
    }

    /**
     * The winds section comes from getWindSaveInfo, so calling this can build and cache the wind
     * list from the marker's metadata.
     */
    public String getSummary() {
        String output = marker.getTitle() + "\n";
        output += "Coordinates: "
                + new MutableMGRSPoint(marker.getPoint().getLatitude(),
                marker.getPoint().getLongitude()).getFormattedString() + "\n";
        WindSaveInfo info = getWindSaveInfo();
        output += "Winds:\n" + info.toString() + "\n";
        output += "\n";
        return output;
    }

    public GeoPoint getPoint() {
        return marker.getPoint();
    }

    public ar getMarker() {
        return marker;
    }

    /**
     * Returns the cached group if one is set. If the marker is not found in parentGroup, it
     * returns parentGroup itself without caching it.
     */
    public ak getDipGroup() {
        if (dipGroup != null) {
            return dipGroup;
        }

        am dipItem = ak.a(
                parentGroup, "uid",
                marker.getUID());
        if (dipItem == null) {
            return parentGroup;
        }
        dipGroup = dipItem.getGroup();
        return dipGroup;
    }

    /**
     * Builds the cache on first use from the "table" metadata. Entries are read in the order
     * table.c() yields the keys and are not sorted by their index keys here. If setInfo throws,
     * the exception is ignored and the new WindSaveInfo is still cached, so later calls return it
     * and do not re-read the metadata.
     */
    public synchronized WindSaveInfo getWindSaveInfo() {
        if (saveInfo == null) {
            ajz table = marker.getMetaAttributeSet(
                    "table");

            ArrayList<WindInfo> vals = new ArrayList<>();
            if (table != null) {
                Set<String> keys = table.c();

                for (String key : keys) {
                    ajz columns = table.e(key);
                    WindInfo windInfo = new WindInfo(
                            columns);
                    vals.add(windInfo);
                }
            }
            saveInfo = new WindSaveInfo();
            try {
                saveInfo.setInfo(vals);
            } catch (Exception ex) {
            }
        }
        return saveInfo;
    }

    public boolean hasMetaValue(String key) {
        return marker.hasMetaValue(key);
    }

    /**
     * The putMeta methods take the value before the key, except putMetaBoolean, while the
     * set...Meta methods take the name first. Argument order matters when switching between them.
     */
    public void putMetaDouble(double val, String key) {
        marker.setMetaDouble(key, val);
    }

    public void putMetaInteger(int val, String key) {
        marker.setMetaInteger(key, val);
    }

    public void putMetaLong(long val, String key) {
        marker.setMetaLong(key, val);
    }

    public void putMetaBoolean(String key, boolean val) {
        marker.setMetaBoolean(key, val);
    }

}
