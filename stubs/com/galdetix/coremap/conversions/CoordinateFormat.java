// Stand-in for the host map app's coordinate display formats.
package com.galdetix.coremap.conversions;

/**
 * How a coordinate is shown: degrees-minutes, degrees-minutes-seconds, decimal degrees, MGRS or UTM.
 */
public enum CoordinateFormat {
    DM,
    DMS,
    DD,
    MGRS,
    UTM
}
