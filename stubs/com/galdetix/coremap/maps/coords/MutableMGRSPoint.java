// Stand-in for the host map app's MGRS point; the math is done by the served mil.nga:mgrs package.
package com.galdetix.coremap.maps.coords;

import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;

import java.text.ParseException;
import java.util.Locale;

/**
 * An MGRS grid reference at 1 m precision, made from a latitude/longitude or parsed from text
 * (e.g. "11SNT1234567890", spaces allowed).
 */
public class MutableMGRSPoint {

    private final MGRS mgrs;

    /** The MGRS square holding the point (easting/northing truncated to whole metres). */
    public MutableMGRSPoint(double latitude, double longitude) {
        this.mgrs = MGRS.from(Point.point(longitude, latitude));
    }

    /**
     * Parses an MGRS reference.
     *
     * @throws IllegalArgumentException when the text is not an MGRS reference
     */
    public MutableMGRSPoint(String mgrsText, Ellipsoid ellipsoid) {
        if (mgrsText == null) {
            throw new IllegalArgumentException("no MGRS text");
        }
        try {
            this.mgrs = MGRS.parse(mgrsText.trim());
        } catch (ParseException | RuntimeException e) {
            throw new IllegalArgumentException("invalid MGRS: " + mgrsText, e);
        }
    }

    /** For example "11S NT 00000 62155": zone and band, 100 km square, easting, northing. */
    public String getFormattedString() {
        return String.format(Locale.US, "%d%c %c%c %05d %05d", mgrs.getZone(), mgrs.getBand(),
                mgrs.getColumn(), mgrs.getRow(), mgrs.getEasting(), mgrs.getNorthing());
    }

    /**
     * Writes latitude into {@code out[0]} and longitude into {@code out[1]} (a new array when
     * {@code out} is null or too short) and returns it.
     */
    public double[] toLatLng(double[] out) {
        if (out == null || out.length < 2) {
            out = new double[2];
        }
        Point p = mgrs.toPoint().toDegrees();
        out[0] = p.getLatitude();
        out[1] = p.getLongitude();
        return out;
    }
}
