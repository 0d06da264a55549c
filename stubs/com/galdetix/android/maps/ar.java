// Stand-in for the host map app's marker (obfuscated name kept).
package com.galdetix.android.maps;

import atak.core.aeq;

import com.ekito.simpleKML.model.Folder;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host's marker. Radial menu and text display are plain (ignored); the KML/KMZ
 * export hook is recorded.
 */
public class ar extends ay {

    /** KML/KMZ export hooks: each may change or replace the running result. */
    public interface a {
        Folder a(Folder runningFolder, ar marker);

        aeq a(aeq runningZipFile, ar marker);
    }

    private a augmentedKeyholeInfo;

    public ar(GeoPoint point, String uid) {
        super(point, uid);
    }

    public void setRadialMenu(String menu) {
    }

    public void setAlwaysShowText(boolean alwaysShowText) {
    }

    public void setAugmentedKeyholeInfo(a info) {
        augmentedKeyholeInfo = info;
    }

    public a getAugmentedKeyholeInfo() {
        return augmentedKeyholeInfo;
    }
}
