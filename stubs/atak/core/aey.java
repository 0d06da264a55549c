// Stand-in for the host map app's date format holder (obfuscated name kept).
package atak.core;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Per-thread date formats.
 */
public final class aey {

    /** "yyyyMMdd_HH:mm:ss" in UTC, e.g. "20240501_12:30:05". */
    public static final ThreadLocal<SimpleDateFormat> d = ThreadLocal.withInitial(() -> {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    });

    private aey() {
    }
}
