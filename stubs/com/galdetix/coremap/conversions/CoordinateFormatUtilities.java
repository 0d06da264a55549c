// Stand-in for the host map app's coordinate formatting utilities.
package com.galdetix.coremap.conversions;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.MutableMGRSPoint;
import com.galdetix.coremap.maps.coords.MutableUTMPoint;

import java.util.Locale;

/**
 * Splits a point into the text fields of a coordinate format. Degrees carry the sign ("-117", and
 * "-0" for a small negative value); minutes and seconds are unsigned.
 */
public final class CoordinateFormatUtilities {

    /** Decimals of the minutes in DM. */
    private static final int DM_DECIMALS = 4;
    /** Decimals of the seconds in DMS. */
    private static final int DMS_DECIMALS = 2;

    private CoordinateFormatUtilities() {
    }

    /**
     * DM: {lat deg, lat min, lon deg, lon min}; DMS: {lat deg, lat min, lat sec, lon deg, lon min,
     * lon sec}; DD: {lat, lon}; MGRS: {reference}; UTM: {zone, easting, northing}.
     */
    public static String[] formatToStrings(GeoPoint point, CoordinateFormat format) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();
        switch (format) {
            case DM: {
                String[] a = dm(lat);
                String[] b = dm(lon);
                return new String[] {a[0], a[1], b[0], b[1]};
            }
            case DMS: {
                String[] a = dms(lat);
                String[] b = dms(lon);
                return new String[] {a[0], a[1], a[2], b[0], b[1], b[2]};
            }
            case DD:
                return new String[] {String.format(Locale.US, "%.5f", lat),
                        String.format(Locale.US, "%.5f", lon)};
            case MGRS:
                return new String[] {new MutableMGRSPoint(lat, lon).getFormattedString()};
            case UTM: {
                MutableUTMPoint utm = new MutableUTMPoint(lat, lon);
                return new String[] {utm.getZoneDescriptor(), Math.round(utm.getEasting()) + "mE",
                        Math.round(utm.getNorthing()) + "mN"};
            }
            default:
                throw new IllegalArgumentException("unknown format " + format);
        }
    }

    /** Degrees (signed) and minutes, rounded as a whole so that minutes never show 60. */
    private static String[] dm(double value) {
        long scale = pow10(DM_DECIMALS);
        long total = Math.round(Math.abs(value) * 60 * scale);
        long deg = total / (60 * scale);
        double min = (total % (60 * scale)) / (double) scale;
        return new String[] {sign(value) + deg,
                String.format(Locale.US, "%0" + (DM_DECIMALS + 3) + "." + DM_DECIMALS + "f", min)};
    }

    /** Degrees (signed), minutes and seconds, rounded as a whole so that no field shows 60. */
    private static String[] dms(double value) {
        long scale = pow10(DMS_DECIMALS);
        long total = Math.round(Math.abs(value) * 3600 * scale);
        long deg = total / (3600 * scale);
        long rest = total % (3600 * scale);
        long min = rest / (60 * scale);
        double sec = (rest % (60 * scale)) / (double) scale;
        return new String[] {sign(value) + deg, String.format(Locale.US, "%02d", min),
                String.format(Locale.US, "%0" + (DMS_DECIMALS + 3) + "." + DMS_DECIMALS + "f", sec)};
    }

    private static String sign(double value) {
        return value < 0 ? "-" : "";
    }

    private static long pow10(int n) {
        long r = 1;
        for (int i = 0; i < n; i++) {
            r *= 10;
        }
        return r;
    }
}
