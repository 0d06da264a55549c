/*
 * Checks the KML export hook on a DIP marker. Exporting a folder that holds the DIP's feature
 * appends a link folder for the linked uid and one for each circle whose dipUID matches this DIP.
 * The test covers a plain Folder, an aeq and DipManager.fixKml. Setup places a DIP with
 * ACTION_DIP, links it to "harp-1" through aw.a().a(...), and adds one matching circle and one
 * foreign circle. The hook edits and returns the folder it is given, for items of type "b-m-p" and
 * for the DIP's own type, and leaves other types alone.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import atak.core.aeq;

import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.aw;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import talvator.winddata.DipManager;

/** Job 18: the KML export hook of DIP markers adds link and circle folders to "b-m-p" items. */
public class KmlExportTest extends PluginTest {

    @Test
    public void exportAddsLinkAndCircleFoldersToPlanPoints() {
        GeoPoint point = new GeoPoint(34.01, -117.02, 300);
        // A "uid" of "new" with a point places a DIP at 300 m without opening the dialog.
        send(new Intent(WindDataDropDownReceiver.ACTION_DIP).putExtra("uid", "new")
                .putExtra("point", point.toString()));
        MapGroup group = mapView.getRootGroup().findMapGroup("WindDataLocations");
        ar dip = (ar) group.getItems().iterator().next();
        ar.a hook = dip.getAugmentedKeyholeInfo();
        // The array holds the DIP's own uid and "harp-1", yet only one link folder results,
        // pairing the DIP with "harp-1".
        aw.a().a(activity, new Intent().putExtra("dipUID", dip.getUID())
                .putExtra("uidArray", new String[] {dip.getUID(), "harp-1"}));
        group.a("Rings").d(circle("ring-1", dip.getUID(), point));
        // This circle is tagged with another DIP's uid, so it must not appear in the export.
        group.d(circle("ring-2", "other-dip", point));

        // The original feature comes first, then the link, then the matching ring.
        List<String> expected = Arrays.asList("DIP", "Link " + dip.getUID() + " - harp-1", "ring-1");
        Folder kml = folder(new Folder(), "DIP");
        // The same instance comes back, so the hook changes the folder in place.
        assertSame(kml, hook.a(kml, dip));
        assertEquals(expected, names(kml));
        aeq kmz = folder(new aeq(), "DIP");
        assertSame(kmz, hook.a(kmz, dip));
        assertEquals(expected, names(kmz));
        assertEquals(expected, names(DipManager.fixKml(folder(new Folder(), "DIP"), dip)));
        // A folder with no DIP feature makes fixKml return null.
        assertNull(DipManager.fixKml(new Folder("empty"), dip));

        // a DIP whose type an update set back to plain "b-m-p" keeps its folders
        dip.setType("b-m-p");
        Folder plain = folder(new Folder(), "DIP");
        assertSame(plain, hook.a(plain, dip));
        assertEquals(expected, names(plain));

        // an item of another type passes through
        dip.setType("a-f-G");
        Folder other = folder(new Folder(), "DIP");
        assertSame(other, hook.a(other, dip));
        // Only the feature that was already there is left.
        assertEquals(Arrays.asList("DIP"), names(other));
    }

    private static DrawingCircle circle(String uid, String dipUid, GeoPoint center) {
        // A circle with a 500 radius, tagged below with the DIP it belongs to.
        DrawingCircle circle = new DrawingCircle(center, 500, uid);
        circle.setMetaString("dipUID", dipUid);
        return circle;
    }

    /**
     * Generic so that it can fill an aeq as well as a Folder and return it with its own type.
     */
    private static <T extends Folder> T folder(T folder, String featureName) {
        folder.getFeatureList().add(new Feature(featureName, null));
        return folder;
    }

    private static List<String> names(Folder folder) {
        List<String> names = new ArrayList<>();
        for (Feature feature : folder.getFeatureList()) {
            names.add(feature.getName());
        }
        return names;
    }
}
