// Stand-in for the host map app's locale utilities.
package com.galdetix.coremap.locale;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The host's locale for text handling: always US English here.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static Locale getCurrent() {
        return Locale.US;
    }

    /** A DecimalFormat of the pattern with US symbols ('.' as the decimal point). */
    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
