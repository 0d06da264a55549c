/*
 * Checks the WindData detail in both directions. A DIP placed through the location dialog becomes
 * a CoT event whose link and WindData children carry its meta. Events built by the helpers below
 * are fed in, and the resulting marker's type, meta and wind list are read back. The static
 * attribute readers are also checked for the defaults they give on missing or unparsable text.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talvator.winddata.WindDataDetailHandler.*;

import android.app.AlertDialog;
import android.content.Intent;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.importexport.CotEventFactory;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.aw;
import com.galdetix.android.winddata.importwind.WindInfo;
import com.galdetix.android.winddata.importwind.WindSaveInfo;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import talvator.winddata.DipManager;

/** Job 17: the WindData detail of a DIP's CoT event, and received events read back. */
public class CotDetailTest extends PluginTest {

    @Test
    public void dipEventCarriesLinkAndWindData() {
        DipManager dip = placeDip();
        dip.setIntegerMeta(JUMP_HEIGHT, 12500);
        dip.setIntegerMeta(OPEN_HEIGHT, 4000);
        dip.setLongMeta(LAST_EDIT_TIME, 1000L);
        WindSaveInfo winds = new WindSaveInfo();
        winds.setInfo(new ArrayList<>(Arrays.asList(new WindInfo(1000, 270, 15),
                new WindInfo(3000, 280, 25))));
        dip.storeWindInfo(winds, true);
        dip.putMetaBoolean(WIND_DATA_IMPORTED_WINDS, true);

        CotDetail detail = CotEventFactory.createCotEvent(dip.getMarker()).getDetail();
        // The link names the self marker as parent, with the host callsign the test expects;
        // production_time is only checked to exist because its value depends on the clock.
        Map<String, String> link = detail.getFirstChildByName(0, "link").getAttributes();
        assertEquals(mapView.getSelfMarker().getUID(), link.get("uid"));
        assertEquals("a-f-G-U-C", link.get("type"));
        assertEquals("p-p", link.get("relation"));
        assertEquals("HOST-1", link.get("parent_callsign"));
        assertNotNull(link.get("production_time"));
        // Map.of equality means the jump child holds exactly these five attributes, with openloc
        // present but empty.
        CotDetail windData = detail.getFirstChildByName(0, "WindData");
        // auto import off and no update time: those attributes are left out
        assertEquals(Map.of("exit", "12500", "open", "4000", "haeAlt", "false",
                "lastEditTime", "1000", "openloc", ""), jump(windData).getAttributes());
        CotDetail windsDetail = windData.getFirstChildByName(0, "winds");
        // The three imported-winds flags are written as strings, and only the one set on the DIP
        // reads true.
        assertEquals(Map.of(AC_IMPORTED_WINDS, "false", WIND_DATA_IMPORTED_WINDS, "true",
                LANDING_PATTERN_IMPORTED_WINDS, "false"), windsDetail.getAttributes());
        assertEquals(2, windsDetail.childCount());
        // Child 1 is the 3000 ft wind, the second one stored; its values are written as plain
        // integer text.
        assertEquals(Map.of("alt", "3000", "dir", "280", "vel", "25"),
                windsDetail.getChild(1).getAttributes());

        // With auto import on, the four auto-import attributes appear in the jump child as string
        // forms. A fresh event is built because the first one was made before these meta values
        // were set.
        dip.putMetaBoolean(AUTO_IMPORT_WIND, true);
        dip.setIntegerMeta(AUTO_IMPORT_WIND_INTERVAL, 30);
        dip.setStringMeta(AUTO_IMPORT_WIND_SERVER, "Local wind server");
        dip.setLongMeta(WIND_UPDATE_TIME, 5000L);
        Map<String, String> jump = jump(CotEventFactory.createCotEvent(dip.getMarker())
                .getDetail().getFirstChildByName(0, "WindData")).getAttributes();
        assertEquals("true", jump.get("autoImportWind"));
        assertEquals("30", jump.get("autoImportWindInterval"));
        assertEquals("Local wind server", jump.get("autoImportWindServer"));
        assertEquals("5000", jump.get("windUpdateTime"));
    }

    @Test
    public void receivedJumpEventBecomesDip() {
        // The peer event carries only the AC flag; the other two flags are absent from it.
        CotDetail winds = attrs(new CotDetail("winds"), AC_IMPORTED_WINDS, "true");
        winds.addChild(attrs(new CotDetail("wind"), "alt", "1000", "dir", "270", "vel", "15"));
        winds.addChild(attrs(new CotDetail("wind"), "alt", "3000", "dir", "280", "vel", "25"));
        CotDetail windData = new CotDetail("WindData");
        // The interval is 0 here so that the reader's fallback to 60 can be checked below.
        windData.addChild(attrs(new CotDetail("jump"), "exit", "12000", "open", "3500",
                "haeAlt", "true", "lastEditTime", "77", "autoImportWind", "true",
                "autoImportWindInterval", "0", "autoImportWindServer", "Local wind server",
                "windUpdateTime", "99"));
        windData.addChild(winds);
        // The type is j-m-dip, but the assertions expect the marker to come out as b-m-p-j-dip and
        // the event object itself to be retyped to PLAN_TYPE.
        CotEvent event = event("peer-dip", "j-m-dip", "Peer DIP", windData);

        CotMapComponent.i().a(event);

        ar marker = (ar) mapView.getRootGroup().deepFindUID("peer-dip");
        DipManager dip = DipManager.lookup(marker);
        assertEquals("b-m-p-j-dip", marker.getType());
        assertEquals(PLAN_TYPE, event.getType());
        assertEquals("Peer DIP", marker.getMetaString("callsign", null));
        assertEquals(12000, dip.getMetaInteger(JUMP_HEIGHT, 0));
        assertEquals(3500, dip.getMetaInteger(OPEN_HEIGHT, 0));
        assertEquals(77L, dip.getMetaLong(LAST_EDIT_TIME, 0));
        assertTrue(dip.getMetaBoolean(AUTO_IMPORT_WIND, false));
        assertEquals(60, dip.getMetaInteger(AUTO_IMPORT_WIND_INTERVAL, 0)); // 0 -> the default
        assertEquals("Local wind server", dip.getMetaString(AUTO_IMPORT_WIND_SERVER, null));
        assertEquals(99L, dip.getMetaLong(WIND_UPDATE_TIME, 0));
        // The two wind children come back as WindInfo values in the order they were sent.
        assertEquals("[WindInfo{altitude=1000, direction=270, speed=15}, "
                + "WindInfo{altitude=3000, direction=280, speed=25}]",
                dip.getWindSaveInfo().getArray().toString());
        assertTrue(dip.getMetaBoolean(AC_IMPORTED_WINDS, false));
        // This is read with a default of true, so false proves the flag was written as false
        // rather than left unset.
        assertFalse(dip.getMetaBoolean(WIND_DATA_IMPORTED_WINDS, true));
    }

    @Test
    public void eventWithoutWindDataStaysAsItCame() {
        // With no WindData child the event is left alone: neither marker nor event changes type,
        // and no DipManager is attached.
        CotEvent event = event("unit-1", "a-f-G-U-C", "Unit 1", new CotDetail("remarks"));

        CotMapComponent.i().a(event);

        ar marker = (ar) mapView.getRootGroup().deepFindUID("unit-1");
        assertEquals("a-f-G-U-C", marker.getType());
        assertEquals("a-f-G-U-C", event.getType());
        assertNull(DipManager.lookup(marker));
    }

    @Test
    public void planEventWithHarpTakesHarpBranch() {
        // A plan-type event with harp coordinates, one of which is not a number.
        CotDetail windData = attrs(new CotDetail("WindData"),
                "assocharpLat", "34.2", "assocharpLon", "west");

        CotMapComponent.i().a(event("peer-plan", PLAN_TYPE, "Team A", windData));

        ar marker = (ar) mapView.getRootGroup().deepFindUID("peer-plan");
        // The marker is expected in a group named after the sender's callsign plus " basic" under
        // WindDataLocations; that group carries the plug-in icon as its iconUri meta.
        MapGroup basic = mapView.getRootGroup().findMapGroup("WindDataLocations")
                .findMapGroup("Team A basic");
        assertTrue(basic.c(marker));
        assertEquals("asset://icons/wind_data_white.png", basic.getMetaString("iconUri", null));
        assertEquals("34.2", marker.getMetaString("assocharpLat", null));
        assertEquals("0.0", marker.getMetaString("assocharpLon", null)); // bad text reads as 0
        assertEquals("peer-plan", aw.a().a("peer-plan").get(0).getDipUID());
        // A harp plan gets no DipManager.
        assertNull(DipManager.lookup(marker));
    }

    @Test
    public void missingOrBadAttributesReadAsDefaults() {
        // Each value is chosen to fail its reader: words where numbers are wanted, "yes" for a
        // boolean, and a list with a non-number.
        CotDetail d = attrs(new CotDetail("jump"), "exit", "high", "lastEditTime", "soon",
                "haeAlt", "yes", "lat", "north", "list", "[10, x]");
        // Missing and unparsable ints both read as -1, longs and doubles as 0, strings as empty,
        // and booleans, "yes" included, as false.
        assertEquals(-1, getIntAttribute("exit", d));
        assertEquals(-1, getIntAttribute("open", d));
        assertEquals(0L, getLongAttribute("lastEditTime", d));
        assertEquals(0.0, getDoubleAttribute("lat", d), 0);
        assertEquals(0.0, getDoubleAttribute("lon", d), 0);
        assertEquals("", getStringAttribute("openloc", d));
        assertFalse(getBooleanAttribute("haeAlt", d));
        assertFalse(getBooleanAttribute("autoImportWind", d));
        // A list with one bad element gives an empty array, not the elements that do parse.
        assertArrayEquals(new int[0], getIntArrayAttribute("list", d));
        d.setAttribute("list", "[10, 20]");
        assertArrayEquals(new int[] {10, 20}, getIntArrayAttribute("list", d));
    }

    /** Places a DIP the way a user does: the location dialog, then OK. */
    private DipManager placeDip() {
        // The point travels as its toString text.
        send(new Intent(WindDataDropDownReceiver.ACTION_DIP).putExtra("newDIP", true)
                .putExtra("point", new GeoPoint(34.01, -117.02).toString()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // This takes the first item of WindDataLocations, so it relies on the group holding only
        // the new DIP.
        return DipManager.lookup(mapView.getRootGroup().findMapGroup("WindDataLocations")
                .getItems().iterator().next());
    }

    private static CotDetail jump(CotDetail windData) {
        return windData.getFirstChildByName(0, "jump");
    }

    private static CotDetail attrs(CotDetail detail, String... keyValues) {
        // Takes key, value pairs; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException. It returns the same detail so calls can nest.
        for (int i = 0; i < keyValues.length; i += 2) {
            detail.setAttribute(keyValues[i], keyValues[i + 1]);
        }
        return detail;
    }

    private static CotEvent event(String uid, String type, String callsign, CotDetail windData) {
        CotEvent event = new CotEvent();
        event.setUID(uid);
        event.setType(type);
        // Every event sits at 34.05, -117.05, altitude 300, and its contact child comes before the
        // given WindData child.
        event.setPoint(new GeoPoint(34.05, -117.05, 300));
        event.getDetail().addChild(attrs(new CotDetail("contact"), "callsign", callsign));
        event.getDetail().addChild(windData);
        return event;
    }
}
