// Stand-in for the host map app's breadcrumb (track) receiver.
package com.galdetix.android.track;

import android.content.SharedPreferences;

/**
 * Breadcrumb tracks: only the default track name is needed.
 */
public final class BreadcrumbReceiver {

    private BreadcrumbReceiver() {
    }

    /** The default name of a new track: preference "track_name_prefix", default "track". */
    public static String a(SharedPreferences prefs) {
        return prefs.getString("track_name_prefix", "track");
    }
}
