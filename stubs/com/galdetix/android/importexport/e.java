// Stand-in for the host map app's item export (obfuscated name kept); plain: it does nothing.
package com.galdetix.android.importexport;

import com.galdetix.android.maps.ar;

/**
 * Item export. Plain: an export has no effect here.
 */
public final class e {

    private e() {
    }

    public static void a(ar marker) {
    }
}
