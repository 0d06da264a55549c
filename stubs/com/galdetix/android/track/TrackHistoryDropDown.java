// Stand-in for the host map app's track history panel; plain: starting a track only records its name.
package com.galdetix.android.track;

import android.content.SharedPreferences;

import com.galdetix.android.maps.MapView;

/**
 * Track history. Plain: remembers the name of the last track started.
 */
public final class TrackHistoryDropDown {

    private static volatile String lastStartedTrack;

    private TrackHistoryDropDown() {
    }

    /** Starts a new track with the name (plain: records the name). */
    public static void a(String name, SharedPreferences prefs, MapView mapView, boolean flag) {
        lastStartedTrack = name;
    }

    /** Host part: the name of the last track started, or null. */
    public static String getLastStartedTrack() {
        return lastStartedTrack;
    }
}
