// Stand-in for the host map app's coordinated (UTC) time.
package com.galdetix.coremap.maps.time;

import java.time.Instant;
import java.util.Date;

/**
 * A moment in UTC, by default the time it was made.
 */
public class CoordinatedTime {

    private final long millis;

    public CoordinatedTime() {
        this.millis = System.currentTimeMillis();
    }

    /** The current time as a Date. */
    public static Date currentDate() {
        return new Date();
    }

    /** ISO-8601 in UTC, e.g. "2024-05-01T12:30:05.123Z". */
    @Override
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
