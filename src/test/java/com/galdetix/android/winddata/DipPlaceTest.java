/*
 * Drives DIP placement through the plug-in's own UI under Robolectric. A tool press opens the
 * toolbar, and the create button plus a map click opens the location dialog. Pressing OK on that
 * dialog adds a point to the "WindDataLocations" group. PluginTest starts the plug-in before each
 * test and stops it after. Every click or broadcast is followed by idle(), so posted work has run
 * before the assertions. The helpers act on latestDialog(), so each step works on the most
 * recently shown dialog.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import atak.core.sh;

import com.galdetix.android.host.ToolList;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.toolbar.ToolbarManager;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 4: the toolbar, placing a DIP on the map and the parts of the location dialog. */
public class DipPlaceTest extends PluginTest {

    /**
     * Every test taps or opens dialogs at this point, and all expected coordinate strings and
     * distance tolerances are worked out from it.
     */
    private static final GeoPoint TAP = new GeoPoint(34.01, -117.02);

    @Test
    public void toolPressOpensToolbar() {
        // Nothing is shown before the press, so the later check proves that the press opened the
        // toolbar.
        assertNull(ToolbarManager.getInstance().getShownToolbar());

        // The test takes the plug-in's tool to be the first one registered.
        ToolList.getTools().get(0).onClick();
        idle();

        View toolbar = ToolbarManager.getInstance().getShownToolbar();
        // The toolbar must sit in the map view's toolbar holder and show the create button.
        assertSame(mapView.getToolbarHolder(), toolbar.getParent());
        assertTrue(toolbar.findViewById(R.id.createWindLocationButton).isShown());
    }

    @Test
    public void mapTapPlacesDip() {
        // Flat terrain of 100 m lets the dialog fill the altitude: 100 m / 0.3048 = 328.08 ft,
        // which shows as "328.1".
        ElevationManager.setTerrain((lat, lon) -> 100.0);
        send(new Intent(WindDataDropDownReceiver.ACTION_SHOW_INTENT));
        ToolbarManager.getInstance().getShownToolbar()
                .findViewById(R.id.createWindLocationButton).performClick();
        idle();
        // In placement mode the text read through sh.a() must be the gather prompt.
        assertEquals(pluginContext.getString(R.string.gather_wind_prompt), sh.a().getText());

        // Dispatches "map_click" at the screen position of TAP, as a real tap would.
        mapView.getMapEventDispatcher().dispatch("map_click", mapView.toScreen(TAP));
        idle();
        // After the tap the prompt is cleared and no tool stays active, so a second tap would not
        // place again.
        assertNull(sh.a().getText());
        assertNull(ToolbarManager.getInstance().getActiveTool());
        AlertDialog dialog = latestDialog();
        // The first DIP is numbered 1, and its position is shown in the default format.
        assertEquals("Location 1", text(dialog, R.id.location_name));
        assertEquals("11S MT 98153 63264", text(dialog, R.id.location_edit));
        assertEquals("328.1", text(dialog, R.id.altitude_et)); // 100 m of terrain in feet

        ok(dialog);
        assertFalse(dialog.isShowing());
        // Takes the first item of the group, which is the only one after a single OK.
        PointMapItem dip = (PointMapItem) group().getItems().iterator().next();
        assertEquals("Location 1", dip.getTitle());
        // The position is checked to within 2 m, and the altitude survives the feet round trip:
        // 328.1 ft × 0.3048 = 100.005 m, inside 0.02.
        assertEquals(0, dip.getPoint().distanceTo(TAP), 2);
        assertEquals(100.0, dip.getPoint().getAltitude(), 0.02);
        ViewFlipper table = mapView.getDropDownHolder().findViewById(R.id.viewFlipper);
        // After placing, the drop-down's flipper shows child 1 instead of its first page.
        assertEquals(1, table.getDisplayedChild());
    }

    @Test
    public void badCoordinatesOrAltitudeKeepDialogOpen() {
        AlertDialog dialog = openNewDipDialog();
        // A zone alone does not parse, so OK only toasts.
        setText(dialog, R.id.location_edit, "11S");
        ok(dialog);
        assertEquals("invalid coordinates", ShadowToast.getTextOfLatestToast());

        // Format 1 is the decimal-degree one, with separate latitude and longitude fields.
        selectFormat(dialog, 1);
        setText(dialog, R.id.location_edit, "95"); // parses, but is no latitude
        ok(dialog);
        // The count of 2 shows that this second failure raised its own toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("invalid coordinates", ShadowToast.getTextOfLatestToast());

        setText(dialog, R.id.location_edit, "34.01");
        // A thousands separator makes the altitude fail even though the coordinates are valid now.
        setText(dialog, R.id.altitude_et, "1,000");
        ok(dialog);
        assertEquals("invalid altitude", ShadowToast.getTextOfLatestToast());
        // After every failure the dialog stays open and nothing is placed.
        assertTrue(dialog.isShowing());
        assertTrue(group().getItems().isEmpty());
    }

    /** Each format shows the point, parses it back on OK, and is what the next dialog opens with. */
    @Test
    public void coordinateFormatsShowParseBackAndAreRemembered() {
        // The order ends on format 2 so that the final dialog can check that the last choice is
        // remembered.
        int[] formats = {1, 3, 4, 0, 2};
        // Expected text per format; a null second entry means a one-field format, whose second
        // field must be hidden.
        String[][] shown = {
                {"34.01", "-117.02"},
                {"34:00:36.00", "-117:01:12.00"},
                {"11S 498153mE 3763265mN", null},
                {"11S MT 98153 63264", null},
                {"34:00.6000", "-117:01.2000"}};
        // The first dialog opens with format 0; each later one opens with the previous loop's
        // format.
        int remembered = 0;
        List<GeoPoint> placed = new ArrayList<>();
        for (int i = 0; i < formats.length; i++) {
            AlertDialog dialog = openNewDipDialog();
            assertEquals(remembered, spinner(dialog).getSelectedItemPosition());
            selectFormat(dialog, formats[i]);
            assertEquals(shown[i][0], text(dialog, R.id.location_edit));
            View second = dialog.findViewById(R.id.location_edit2);
            assertEquals(shown[i][1] != null, second.isShown());
            if (shown[i][1] != null) {
                assertEquals(shown[i][1], text(dialog, R.id.location_edit2));
            }
            ok(dialog);
            // Indexing by i assumes that the group returns items in the order they were placed.
            placed.add(((PointMapItem) group().getItems().toArray()[i]).getPoint());
            remembered = formats[i];
        }
        for (GeoPoint p : placed) {
            // A tolerance of 1.5 m covers each format's rounding, such as the whole metres of the
            // grid formats.
            assertEquals(0, p.distanceTo(TAP), 1.5);
        }

        AlertDialog dialog = openNewDipDialog();
        // Format 2 was used last in the loop, so the new dialog opens in it, already filled for
        // TAP.
        assertEquals(2, spinner(dialog).getSelectedItemPosition());
        assertEquals("34:00.6000", text(dialog, R.id.location_edit));
        assertEquals("-117:01.2000", text(dialog, R.id.location_edit2));
    }

    @Test
    public void resetNumberingAndTerrainButton() {
        // Places a first DIP so that the next dialog proposes number 2.
        ok(openNewDipDialog());
        AlertDialog dialog = openNewDipDialog();
        assertEquals("Location 2", text(dialog, R.id.location_name));
        // The reset button renumbers the open dialog at once.
        dialog.findViewById(R.id.resetLocationNumbering_button).performClick();
        assertEquals("Location 1", text(dialog, R.id.location_name));

        // No terrain is set in this test, so the field opens empty.
        assertEquals("", text(dialog, R.id.altitude_et)); // no terrain when it opened
        dialog.findViewById(R.id.altDTEDBtn).performClick();
        idle();
        // Without terrain the button opens a separate dialog with this message instead of filling
        // the field.
        assertEquals("altitude not found", shadowOf(latestDialog()).getMessage().toString());

        ElevationManager.setTerrain((lat, lon) -> 250.0);
        dialog.findViewById(R.id.altDTEDBtn).performClick();
        // 250 m / 0.3048 = 820.21 ft, shown as "820.2"; no idle() runs first, so the field is
        // filled during the click.
        assertEquals("820.2", text(dialog, R.id.altitude_et));
    }

    /**
     * Opens the dialog for a new DIP at TAP without using the toolbar or a map tap.
     */
    private AlertDialog openNewDipDialog() {
        Intent intent = new Intent(WindDataDropDownReceiver.ACTION_DIP);
        intent.putExtra("newDIP", true);
        intent.putExtra("point", TAP.toString());
        send(intent);
        return latestDialog();
    }

    private MapGroup group() {
        return mapView.getRootGroup().findMapGroup("WindDataLocations");
    }

    private static Spinner spinner(AlertDialog dialog) {
        return dialog.findViewById(R.id.coord_type_spin);
    }

    private static void selectFormat(AlertDialog dialog, int format) {
        // idle() lets the spinner's selection listener run and rewrite the fields in the new
        // format.
        spinner(dialog).setSelection(format);
        idle();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * No idle() here; the ok() that follows runs any pending work.
     */
    private static void setText(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
