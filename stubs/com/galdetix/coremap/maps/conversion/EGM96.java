// Stand-in for the host map app's EGM96 geoid model. Plain stand-in: the geoid offset is 0 everywhere,
// so MSL and HAE are the same number (NaN stays NaN). No served geoid model is available.
package com.galdetix.coremap.maps.conversion;

import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Converts between height above the ellipsoid (HAE) and mean sea level (MSL) with a geoid offset of 0.
 */
public final class EGM96 {

    private EGM96() {
    }

    /** MSL of a point whose altitude is HAE. */
    public static double getMSL(GeoPoint point) {
        return getMSL(point.getLatitude(), point.getLongitude(), point.getAltitude());
    }

    public static double getMSL(double latitude, double longitude, double hae) {
        return hae - geoidOffset(latitude, longitude);
    }

    public static double getHAE(double latitude, double longitude, double msl) {
        return msl + geoidOffset(latitude, longitude);
    }

    /** HAE of a point (its altitude, which is already HAE). */
    public static double getHAE(GeoPoint point) {
        return point.getAltitude();
    }

    /** Geoid height above the ellipsoid in metres: 0 in this stand-in. */
    private static double geoidOffset(double latitude, double longitude) {
        return 0d;
    }
}
