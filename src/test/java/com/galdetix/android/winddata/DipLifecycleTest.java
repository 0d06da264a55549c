/*
 * Drives DIP markers through the plug-in's broadcast intents and dialogs, then checks the map. It
 * covers creating a DIP from an unknown uid, reopening it, and editing its name, position and
 * altitude. It also covers deleting with confirmation along with related points, moving, marking
 * planned, and sharing as a CoT event. Helpers build the intents, place a DIP the way the map tool
 * does, and find the WindDataLocations group, the drop-down receiver and the wind table page on
 * screen.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.ar;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 10: open, edit, delete, move, plan and share a DIP through the DIP intents. */
public class DipLifecycleTest extends PluginTest {

    /**
     * The altitude 50 is metres, since the edit dialog shows it as 164 ft; every marker placed
     * here reuses this point.
     */
    private static final GeoPoint PLACE = new GeoPoint(34.02, -117.03, 50.0);

    @Test
    public void openDipAndNewDipFromUnknownUid() {
        send(dipIntent(WindDataDropDownReceiver.ACTION_DIP, "unknown")); // no point: ignored
        assertTrue(group().getItems().isEmpty());

        // An unknown uid with a point creates a DIP there and opens its wind table.
        PointMapItem dip = newDipAt(PLACE);
        assertEquals(PLACE, dip.getPoint());
        assertNotNull(shownTable());
        receiver().closeDropDown();
        assertNull(shownTable());

        // Reopening by uid shows the flipper's page at index 1 and adds no second item.
        send(dipIntent(WindDataDropDownReceiver.ACTION_DIP, dip.getUID()));
        assertEquals(1, shownTable().getDisplayedChild());
        assertEquals(1, group().getItems().size());
    }

    @Test
    public void updateLocationButtonRenamesAndMoves() {
        PointMapItem dip = placeDipWithDialog();
        mapView.getDropDownHolder().findViewById(R.id.update_location_button).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        // The edit dialog opens prefilled with the DIP's name and its 50 m altitude as 164 ft, and
        // the numbering reset is hidden.
        assertEquals("Location 1", text(dialog, R.id.location_name));
        assertEquals("164", text(dialog, R.id.altitude_et)); // 50 m in feet
        assertFalse(dialog.findViewById(R.id.resetLocationNumbering_button).isShown());

        setText(dialog, R.id.location_name, "Alpha");
        ((Spinner) dialog.findViewById(R.id.coord_type_spin)).setSelection(1);
        // Idling lets the coordinate type change settle before the two coordinate fields are
        // filled.
        idle();
        setText(dialog, R.id.location_edit, "34.05");
        setText(dialog, R.id.location_edit2, "-117.06");
        setText(dialog, R.id.altitude_et, "1000");
        // OK applies the new name and point to the same marker: 1000 ft becomes 1000 × 0.3048 =
        // 304.8 m, and the name goes to both title and callsign.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, group().getItems().size());
        assertEquals("Alpha", dip.getTitle());
        assertEquals("Alpha", dip.getMetaString("callsign", null));
        assertEquals(new GeoPoint(34.05, -117.06, 304.8), dip.getPoint());
    }

    @Test
    public void deleteAsksAndRemovesDipWithRelatedPoints() {
        PointMapItem dip = placeDipWithDialog();
        MapGroup other = mapView.getRootGroup().a("Other");
        // The DIP's prp, harp and openGP meta name the three markers placed in group Other, which
        // must be gone after the delete.
        for (String related : new String[] {"prp", "harp", "openGP"}) {
            other.d(new ar(PLACE, related + "-1"));
            dip.setMetaString(related, related + "-1");
        }

        Intent delete = dipIntent(WindDataDropDownReceiver.ACTION_DIP, dip.getUID());
        // Command 0 as an int opens a confirmation naming the DIP; the negative button keeps the
        // DIP and its table.
        delete.putExtra("command", 0);
        send(delete);
        AlertDialog confirm = latestDialog();
        assertEquals("Remove Location 1 from the map?", shadowOf(confirm).getMessage().toString());
        button(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertSame(dip, group().deepFindUID(dip.getUID()));
        assertNotNull(shownTable());

        // The same command given as the string "0" is accepted too.
        delete.putExtra("command", "0");
        send(delete);
        // A plan intent arrives while the confirmation is open; OK on the latest dialog must still
        // remove the DIP, its related markers and the table.
        point("harp-2", "b-m-p-j-harp", group()); // an intent while the dialog is open
        send(dipIntent(WindDataDropDownReceiver.ACTION_PLAN, "harp-2"));
        button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(mapView.getRootGroup().deepFindUID(dip.getUID()));
        assertTrue(other.getItems().isEmpty());
        assertNull(shownTable());
    }

    @Test
    public void deleteHarpAndBasicPoints() {
        ar harp = point("harp-1", "b-m-p-j-harp", group());
        Intent delete = dipIntent(WindDataDropDownReceiver.ACTION_DIP, "harp-1");
        delete.putExtra("command", 0);
        send(delete);
        // A harp without removable meta set to true is not offered for removal at all.
        assertNull(latestDialog()); // not removable: no confirmation

        harp.setMetaBoolean("removable", true);
        send(delete);
        button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(group().deepFindUID("harp-1"));

        // Deleting a basic point also removes its emptied "B basic" group.
        MapGroup basicGroup = group().a("B basic");
        point("basic-1", "b-m-p-j-basic", basicGroup);
        delete.putExtra("uid", "basic-1");
        send(delete);
        button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(group().deepFindUID("basic-1"));
        assertNull(group().findMapGroup("B basic"));
    }

    @Test
    public void moveKeepsAltitudeWithoutTerrainAndPersists() {
        PointMapItem dip = newDipAt(PLACE);
        // The persist count is taken before the move, so exactly one persist per move can be
        // checked.
        int persisted = dip.getPersistCount();

        // A target with no altitude keeps the DIP's 50, and the drop-down is closed.
        send(moveIntent(dip, new GeoPoint(34.03, -117.04)));
        assertEquals(new GeoPoint(34.03, -117.04, 50.0), dip.getPoint());
        assertEquals(persisted + 1, dip.getPersistCount());
        assertNull(shownTable());

        // With terrain at 200, the altitude given in the target, 7, is still the one used.
        ElevationManager.setTerrain((lat, lon) -> 200.0);
        send(moveIntent(dip, new GeoPoint(34.04, -117.05, 7.0)));
        assertEquals(new GeoPoint(34.04, -117.05, 7.0), dip.getPoint());
    }

    @Test
    public void planMarksDipPlanned() {
        PointMapItem dip = newDipAt(PLACE);
        point("harp-1", "b-m-p-j-harp", group());
        send(dipIntent(WindDataDropDownReceiver.ACTION_PLAN, "harp-1")); // no jump of its own
        assertFalse(dip.getMetaBoolean("planned", false));
        // Only a plan intent on the DIP's own uid sets its planned meta.
        send(dipIntent(WindDataDropDownReceiver.ACTION_PLAN, dip.getUID()));
        assertTrue(dip.getMetaBoolean("planned", false));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareBroadcastsCotEventWithWindData() {
        PointMapItem dip = placeDipWithDialog();
        List<Intent> shared = new ArrayList<>();
        // Collects whatever the share sends to the contact list action.
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        filter.addAction("mil.arl.atak.CONTACT_LIST");
        AtakBroadcast.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared.add(intent);
            }
        }, filter);

        // Sharing must send exactly one broadcast whose MultipleCotEvents extra lists the DIP's
        // event first. That event carries its callsign, a SELF link and both WindData children,
        // and the drop-down must close.
        send(dipIntent(WindDataDropDownReceiver.ACTION_SHARE, dip.getUID()));

        assertEquals(1, shared.size());
        List<CotEvent> events = (List<CotEvent>) shared.get(0)
                .getSerializableExtra("com.galdetix.contact.MultipleCotEvents");
        CotEvent event = events.get(0);
        assertEquals(dip.getUID(), event.getUID());
        CotDetail detail = event.getDetail();
        assertEquals("Location 1", detail.getFirstChildByName(0, "contact").getAttribute("callsign"));
        assertEquals("SELF", detail.getFirstChildByName(0, "link").getAttribute("uid"));
        CotDetail windData = detail.getFirstChildByName(0, "WindData");
        assertNotNull(windData.getFirstChildByName(0, "jump"));
        assertNotNull(windData.getFirstChildByName(0, "winds"));
        assertNull(shownTable());
    }

    /** The way the map tool does it: DIP with newDIP and the point, then OK in the dialog. */
    private PointMapItem placeDipWithDialog() {
        // Terrain is 50 while the dialog is confirmed, then cleared so that later steps see no
        // terrain.
        ElevationManager.setTerrain((lat, lon) -> 50.0);
        Intent intent = new Intent(WindDataDropDownReceiver.ACTION_DIP);
        intent.putExtra("newDIP", true);
        intent.putExtra("point", PLACE.toString());
        send(intent);
        button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ElevationManager.setTerrain(null);
        // The DIP is taken as the first item, so the group must have been empty before.
        return (PointMapItem) group().getItems().iterator().next();
    }

    /** DIP with a uid the map does not know and a point: a new DIP there. */
    private PointMapItem newDipAt(GeoPoint point) {
        // No dialog on this path; the DIP appears at once.
        Intent intent = dipIntent(WindDataDropDownReceiver.ACTION_DIP, "unknown");
        intent.putExtra("point", point.toString());
        send(intent);
        return (PointMapItem) group().getItems().iterator().next();
    }

    private static Intent dipIntent(String action, String uid) {
        Intent intent = new Intent(action);
        intent.putExtra("uid", uid);
        return intent;
    }

    private static Intent moveIntent(MapItem dip, GeoPoint to) {
        Intent intent = dipIntent(WindDataDropDownReceiver.ACTION_MOVE_DIP, dip.getUID());
        intent.putExtra("point", to.toString());
        return intent;
    }

    private static ar point(String uid, String type, MapGroup in) {
        ar marker = new ar(PLACE, uid);
        marker.setType(type);
        marker.setTitle("B");
        in.d(marker);
        return marker;
    }

    private MapGroup group() {
        return mapView.getRootGroup().findMapGroup("WindDataLocations");
    }

    private WindDataDropDownReceiver receiver() {
        // The drop-down receiver is taken as the first one registered for ACTION_DIP.
        return (WindDataDropDownReceiver) AtakBroadcast.getInstance()
                .getReceivers(WindDataDropDownReceiver.ACTION_DIP).get(0);
    }

    /** The wind table page of the drop-down on screen, or null when none is shown. */
    private ViewFlipper shownTable() {
        // The first child of the drop-down holder, or null when nothing is open.
        View shown = mapView.getDropDownHolder().getChildAt(0);
        return shown == null ? null : shown.findViewById(R.id.viewFlipper);
    }

    private static void button(AlertDialog dialog, int which) {
        // Clicks, then idles so the button's posted work runs before the caller's next assertion.
        dialog.getButton(which).performClick();
        idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Unlike button, this does not idle afterwards.
     */
    private static void setText(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
