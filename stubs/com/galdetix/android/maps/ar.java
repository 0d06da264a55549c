// Stand-in for the host map app's marker (obfuscated name kept).
package com.galdetix.android.maps;

import atak.core.aeq;

import com.ekito.simpleKML.model.Folder;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Stand-in for the host's marker. Radial menu, text display and the KML/KMZ export hook are plain
 * (recorded only).
 */
public class ar extends ay {

    /** KML/KMZ export hooks: each may change or replace the running result. */
    public interface a {
        Folder a(Folder runningFolder, ar marker);

        aeq a(aeq runningZipFile, ar marker);
    }

    private String radialMenu;
    private boolean alwaysShowText;
    private a augmentedKeyholeInfo;

    public ar(GeoPoint point, String uid) {
        super(point, uid);
    }

    public void setRadialMenu(String menu) {
        radialMenu = menu;
    }

    public String getRadialMenu() {
        return radialMenu;
    }

    public void setAlwaysShowText(boolean alwaysShowText) {
        this.alwaysShowText = alwaysShowText;
    }

    /** Host side: the value last given to {@link #setAlwaysShowText}. */
    public boolean getAlwaysShowText() {
        return alwaysShowText;
    }

    public void setAugmentedKeyholeInfo(a info) {
        augmentedKeyholeInfo = info;
    }

    public a getAugmentedKeyholeInfo() {
        return augmentedKeyholeInfo;
    }
}
