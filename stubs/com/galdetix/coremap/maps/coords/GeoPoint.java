// Stand-in for the host map app's geographic point (latitude, longitude, HAE altitude, CE/LE).
package com.galdetix.coremap.maps.coords;

import java.io.Serializable;

/**
 * Immutable point of the host map: latitude and longitude in degrees, altitude in metres HAE (NaN when
 * unknown) and circular/linear errors in metres (NaN when unknown).
 * {@link #toString()} and {@link #parseGeoPoint(String)} round-trip exactly.
 */
public class GeoPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Mean earth radius in metres, used by {@link #distanceTo(GeoPoint)}. */
    private static final double EARTH_RADIUS_M = 6371008.8;

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final double ce;
    private final double le;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, Double.NaN);
    }

    public GeoPoint(double latitude, double longitude, double altitude) {
        this(latitude, longitude, altitude, Double.NaN, Double.NaN);
    }

    public GeoPoint(double latitude, double longitude, double altitude, double ce, double le) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.ce = ce;
        this.le = le;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Altitude in metres HAE, NaN when unknown. */
    public double getAltitude() {
        return altitude;
    }

    public double getCE() {
        return ce;
    }

    public double getLE() {
        return le;
    }

    /** True when latitude is in [-90, 90] and longitude in [-180, 180] (NaN fails both). */
    public boolean isValid() {
        return latitude >= -90d && latitude <= 90d && longitude >= -180d && longitude <= 180d;
    }

    public boolean isAltitudeValid() {
        return isAltitudeValid(altitude);
    }

    /** An altitude is valid when it is a finite number (not NaN, not infinite). */
    public static boolean isAltitudeValid(double altitude) {
        return !Double.isNaN(altitude) && !Double.isInfinite(altitude);
    }

    /** Great-circle (haversine) distance in metres on a sphere of mean earth radius. */
    public double distanceTo(GeoPoint other) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(other.latitude);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(other.longitude - longitude);
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1d, Math.sqrt(h)));
    }

    /**
     * Parses the text of {@link #toString()}: "lat,lon", "lat,lon,alt" or "lat,lon,alt,ce,le".
     *
     * @return the point, or null for null or text that is not of that form
     */
    public static GeoPoint parseGeoPoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",", -1);
        if (parts.length != 2 && parts.length != 3 && parts.length != 5) {
            return null;
        }
        try {
            double[] v = new double[5];
            v[2] = Double.NaN;
            v[3] = Double.NaN;
            v[4] = Double.NaN;
            for (int i = 0; i < parts.length; i++) {
                v[i] = Double.parseDouble(parts[i].trim());
            }
            return new GeoPoint(v[0], v[1], v[2], v[3], v[4]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "lat,lon,alt" with full double precision; ",ce,le" follow when either is known.
     */
    @Override
    public String toString() {
        String s = latitude + "," + longitude + "," + altitude;
        if (!Double.isNaN(ce) || !Double.isNaN(le)) {
            s += "," + ce + "," + le;
        }
        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        return Double.compare(latitude, p.latitude) == 0
                && Double.compare(longitude, p.longitude) == 0
                && Double.compare(altitude, p.altitude) == 0
                && Double.compare(ce, p.ce) == 0
                && Double.compare(le, p.le) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(latitude);
        h = 31 * h + Double.hashCode(longitude);
        h = 31 * h + Double.hashCode(altitude);
        h = 31 * h + Double.hashCode(ce);
        return 31 * h + Double.hashCode(le);
    }
}
