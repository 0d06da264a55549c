// Stand-in for the host map app's association-link manager (obfuscated name kept).
package com.galdetix.android.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host's association-link manager. An intent with "uidArray" (and optional
 * "dipUID", "color") links the non-null uids of the array with one link {@link e} (the same uids
 * again replace the old link); an intent with "removeUIDArray" removes those items from the map
 * (from whatever group holds them under the root group) and drops their links.
 */
public class aw {

    private static aw instance;

    private final Map<String, List<e>> linksByUid = new LinkedHashMap<>();

    public static synchronized aw a() {
        if (instance == null) {
            instance = new aw();
        }
        return instance;
    }

    /** Host side: drops all links. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Handles "uidArray" (link) and "removeUIDArray" (remove items and their links). */
    public synchronized void a(Context context, Intent intent) {
        String[] linkUids = intent.getStringArrayExtra("uidArray");
        if (linkUids != null) {
            List<String> uids = nonNull(linkUids);
            if (!uids.isEmpty()) {
                e link = new e(uids, intent.getStringExtra("dipUID"),
                        intent.getIntExtra("color", Color.WHITE));
                for (String uid : uids) {
                    List<e> links = linksByUid.computeIfAbsent(uid, k -> new ArrayList<>());
                    links.removeIf(old -> old.getUIDs().equals(uids));
                    links.add(link);
                }
            }
        }

        String[] removeUids = intent.getStringArrayExtra("removeUIDArray");
        if (removeUids != null) {
            for (String uid : nonNull(removeUids)) {
                MapView mapView = MapView.getMapView();
                if (mapView != null) {
                    MapItem item = mapView.getRootGroup().deepFindUID(uid);
                    if (item != null && item.getGroup() != null) {
                        item.getGroup().removeItem(item);
                    }
                }
                dropLinks(uid);
            }
        }
    }

    /** The links of the item (a copy; empty when none). */
    public synchronized List<e> a(String uid) {
        List<e> links = linksByUid.get(uid);
        return links == null ? new ArrayList<>() : new ArrayList<>(links);
    }

    private void dropLinks(String uid) {
        List<e> links = linksByUid.remove(uid);
        if (links == null) {
            return;
        }
        for (e link : links) {
            for (String other : link.getUIDs()) {
                List<e> otherLinks = linksByUid.get(other);
                if (otherLinks != null) {
                    otherLinks.remove(link);
                    if (otherLinks.isEmpty()) {
                        linksByUid.remove(other);
                    }
                }
            }
        }
    }

    private static List<String> nonNull(String[] uids) {
        List<String> result = new ArrayList<>(Arrays.asList(uids));
        result.removeIf(Objects::isNull);
        return result;
    }
}
