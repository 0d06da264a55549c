// Stand-in for the host map app's UTM point; the math is done by the served mil.nga:mgrs package.
package com.galdetix.coremap.maps.coords;

import mil.nga.grid.Hemisphere;
import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.utm.UTM;

import java.util.Locale;

/**
 * A UTM coordinate: zone number, latitude band letter, easting and northing in metres.
 * The zone descriptor is the zone zero-padded to two digits plus the band, e.g. "09S" or "11S".
 */
public class MutableUTMPoint {

    /** Latitude band letters, south to north (no I and no O). */
    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";

    private final int zone;
    private final char band;
    private final double easting;
    private final double northing;

    /** The UTM coordinate of a point (with the Norway/Svalbard zone exceptions). */
    public MutableUTMPoint(double latitude, double longitude) {
        Point p = Point.point(longitude, latitude);
        UTM utm = UTM.from(p);
        this.zone = utm.getZone();
        this.band = MGRS.from(p).getBand();
        this.easting = utm.getEasting();
        this.northing = utm.getNorthing();
    }

    /**
     * @param zoneDescriptor zone number (1 to 60, one or two digits) followed by a latitude band letter,
     *            e.g. "11S"; anything else leaves the point without a zone descriptor
     */
    public MutableUTMPoint(String zoneDescriptor, double easting, double northing) {
        int z = 0;
        char b = 0;
        if (zoneDescriptor != null && zoneDescriptor.matches("[0-9]{1,2}[A-Za-z]")) {
            int n = Integer.parseInt(zoneDescriptor.substring(0, zoneDescriptor.length() - 1));
            char letter = Character.toUpperCase(zoneDescriptor.charAt(zoneDescriptor.length() - 1));
            if (n >= 1 && n <= 60 && BANDS.indexOf(letter) >= 0) {
                z = n;
                b = letter;
            }
        }
        this.zone = z;
        this.band = b;
        this.easting = easting;
        this.northing = northing;
    }

    /** Zone and band, e.g. "11S"; null when the zone is not valid. */
    public String getZoneDescriptor() {
        if (zone == 0) {
            return null;
        }
        return String.format(Locale.US, "%02d%c", zone, band);
    }

    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }

    /**
     * Writes latitude into {@code out[0]} and longitude into {@code out[1]} (a new array when
     * {@code out} is null or too short) and returns it; NaN for a point without a valid zone.
     */
    public double[] toLatLng(double[] out) {
        if (out == null || out.length < 2) {
            out = new double[2];
        }
        if (zone == 0) {
            out[0] = Double.NaN;
            out[1] = Double.NaN;
            return out;
        }
        Hemisphere hemisphere = band >= 'N' ? Hemisphere.NORTH : Hemisphere.SOUTH;
        Point p = UTM.point(zone, hemisphere, easting, northing).toDegrees();
        out[0] = p.getLatitude();
        out[1] = p.getLongitude();
        return out;
    }
}
