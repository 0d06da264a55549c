// Stand-in for the host map app's reference ellipsoid (only WGS 84 is used).
package com.galdetix.coremap.maps.coords;

/**
 * Reference ellipsoid handed to the MGRS parser. The math (mil.nga:mgrs) always works on WGS 84,
 * the only ellipsoid offered here.
 */
public final class Ellipsoid {

    /** The WGS 84 ellipsoid. */
    public static final Ellipsoid WGS_84 = new Ellipsoid();

    private Ellipsoid() {
    }
}
