// Stand-in for the host map app's item export (obfuscated name kept); plain: it only records the call.
package com.galdetix.android.importexport;

import com.galdetix.android.maps.ar;

/**
 * Item export. Plain: remembers the last marker handed to it.
 */
public final class e {

    private static volatile ar lastExported;

    private e() {
    }

    public static void a(ar marker) {
        lastExported = marker;
    }

    /** Host part: the last marker exported, or null. */
    public static ar getLastExported() {
        return lastExported;
    }
}
