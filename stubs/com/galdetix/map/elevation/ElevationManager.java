// Stand-in for the host map app's elevation (terrain) manager.
package com.galdetix.map.elevation;

/**
 * Terrain height lookups. The host part loads terrain with {@link #setTerrain(Terrain)}; without
 * terrain every lookup gives NaN.
 */
public final class ElevationManager {

    /** A terrain source: height above the ellipsoid in metres, or NaN where it has no data. */
    public interface Terrain {
        double getHAE(double lat, double lon);
    }

    private static volatile Terrain terrain;

    private ElevationManager() {
    }

    /** Terrain HAE in metres at the point, NaN without terrain. The filter is ignored. */
    public static double getElevation(double lat, double lon, Object filter) {
        Terrain t = terrain;
        return t == null ? Double.NaN : t.getHAE(lat, lon);
    }

    /** Same as {@link #getElevation(double, double, Object)}. */
    public static double a(double lat, double lon, Object filter) {
        return getElevation(lat, lon, filter);
    }

    /** Host part: sets (or with null clears) the terrain source. */
    public static void setTerrain(Terrain t) {
        terrain = t;
    }

    /** Host part: drops the terrain source. */
    public static void reset() {
        terrain = null;
    }
}
