/*
 * Tests the public jump detection through a JumpTool started on a placed DIP. Its JumpDetector
 * reads the self marker's fine-location metadata and the accelerometer, and it broadcasts each
 * state it reaches on JUMP_STATE_ACTION. A receiver registered before each test records those
 * states, plus the toolbar BEGIN_TOOL and END_TOOL intents, in order. jumpAndLand feeds a fixed
 * sequence: level flight, near-zero g, canopy, then a ground fix. The tests then check the
 * recorded states, the started track and which tool intents went out. After each test the tool's
 * jump is stopped, so no detector carries over to the next test.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.bk;
import com.galdetix.android.toolbar.ToolbarManager;
import com.galdetix.android.track.TrackHistoryDropDown;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import talvator.winddata.JumpDetector;
import talvator.winddata.JumpDetector.JumpState;

/**
 * Job 20: the public jump detection API, driven by position fixes, the self marker and the
 * accelerometer; each state goes out on {@link JumpDetector#JUMP_STATE_ACTION}.
 */
public class JumpDetectionTest extends PluginTest {

    /**
     * Copy-on-write lists let the test read them while a broadcast on another thread may still be
     * adding to them.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final List<Intent> toolIntents = new CopyOnWriteArrayList<>();
    /**
     * Set by each test that builds a tool; stopDetector only acts when it is set.
     */
    private WindDataMapComponent.JumpTool tool;

    @Before
    public void listen() {
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        filter.addAction(JumpDetector.JUMP_STATE_ACTION);
        filter.addAction(ToolbarManager.BEGIN_TOOL);
        filter.addAction(ToolbarManager.END_TOOL);
        AtakBroadcast.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (JumpDetector.JUMP_STATE_ACTION.equals(intent.getAction())) {
                    states.add(intent.getStringExtra(JumpDetector.JUMP_STATE_EXTRA));
                } else {
                    // BEGIN_TOOL and END_TOOL both land here, in the order they were sent.
                    toolIntents.add(intent);
                }
            }
        }, filter);
    }

    @After
    public void stopDetector() {
        // Tests that never build a tool leave this null.
        if (tool != null) {
            tool.stopJump();
        }
    }

    @Test
    public void jumpStartsTrackAndLandingAtTheDipEndsTool() throws InterruptedException {
        // With terrain at 300 m, the final fix at 302 m is 2 m above the ground, and the DIP is
        // placed at that terrain.
        ElevationManager.setTerrain((lat, lon) -> 300.0);
        ar dip = placeDip();

        ShadowSensorManager sensors = jumpAndLand(dip);

        // The pattern is "aircraft-exit-", then the DIP title, then an 8-digit date and a
        // dash-separated time; the message shows the actual name on failure.
        assertTrue(TrackHistoryDropDown.getLastStartedTrack(),
                TrackHistoryDropDown.getLastStartedTrack()
                        .matches("aircraft-exit-Location 1_\\d{8}_\\d\\d-\\d\\d-\\d\\d"));
        // The full sequence, from the state at start to landing.
        assertEquals(Arrays.asList("UNKNOWN", "PREAPPROACH", "APPROACH", "INJUMP", "LANDED"),
                states);
        assertNull(tool.activeJump);
        // A landing at the DIP ends the tool and names the DIP by its uid.
        assertEquals(ToolbarManager.END_TOOL, toolIntents.get(0).getAction());
        assertEquals(dip.getUID(), toolIntents.get(0).getStringExtra("uid"));
        // The accelerometer listener is removed once the jump ends.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void landingFarAboveTheDipStopsDetectionButKeepsTool() throws InterruptedException {
        // The DIP is placed before terrain exists, so it sits at 0 m, and the landing at 302 m is
        // about 302 m above it.
        ar dip = placeDip(); // no terrain yet: the DIP is at 0 m
        ElevationManager.setTerrain((lat, lon) -> 300.0);

        jumpAndLand(dip);

        // Detection stops all the same, but no END_TOOL goes out.
        assertNull(tool.activeJump);
        assertTrue(toolIntents.isEmpty());
    }

    @Test
    public void jumpAfterNavigationRestartBeginsNavigationInsteadOfTrack() {
        ar dip = placeDip();
        // The second argument is true here, unlike in jumpAndLand, and this is the case the test
        // name calls a navigation restart.
        tool = new WindDataMapComponent.JumpTool(dip, true, true);
        tool.startJump();
        // Read before InJump, so the final check proves that no new track was started.
        String track = TrackHistoryDropDown.getLastStartedTrack();

        // Forces InJump directly, with no sensor or fix input.
        tool.activeJump.requestState(JumpState.InJump);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(pluginContext)
                .getBoolean("jm_nav_restart", false));
        assertNotNull(ToolbarManager.getInstance().getShownToolbar());
        Intent begin = toolIntents.get(0);
        assertEquals(ToolbarManager.BEGIN_TOOL, begin.getAction());
        assertEquals(dip.getUID(), begin.getStringExtra("uid"));
        // The BEGIN_TOOL intent carries the DIP's uid and "harp" as its source.
        assertEquals("harp", begin.getStringExtra("src"));
        assertEquals(track, TrackHistoryDropDown.getLastStartedTrack());
        // Both flags are cleared after the navigation begins.
        assertFalse(tool.navRestart || tool.inJump);
    }

    @Test
    public void landingWithoutItemEndsTool() {
        // With no item, a landing still ends the tool, but the intent has no uid.
        tool = new WindDataMapComponent.JumpTool(null, false, true);
        tool.onStateChanged(JumpState.Landed);
        assertEquals(ToolbarManager.END_TOOL, toolIntents.get(0).getAction());
        assertNull(toolIntents.get(0).getStringExtra("uid"));
    }

    /**
     * Starts a jump tool on the DIP and flies it: level at 3,500 m over the 300 m terrain at
     * 1 g, 3 s of near-zero g, 2 s at 1 g under canopy, then a fix 2 m above the terrain.
     */
    private ShadowSensorManager jumpAndLand(ar dip) throws InterruptedException {
        // The shadow of the activity's sensor service lets the test add an accelerometer and push
        // readings to whoever listens.
        ShadowSensorManager sensors = shadowOf(
                (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        tool = new WindDataMapComponent.JumpTool(dip, false, true);
        tool.startJump();
        JumpDetector detector = tool.activeJump;
        // Waits until the detector has registered its sensor listener, because readings sent
        // earlier would reach no one.
        await(() -> !sensors.getListeners().isEmpty());
        // 10 readings at 1 g, stamped 0.1 s to 1.0 s.
        accelerate(sensors, accelerometer, 0, 10, 9.81f);

        // the poller attaches to the self marker after 1 s
        await(() -> {
            // The fix is reapplied on each poll because the poller only sees it after it attaches:
            // 3,500 m up at speed 60 moves the state to Approach.
            fix(new GeoPoint(34.0, -117.0, 3500.0), 1000L, 60.0);
            return detector.getJumpState() == JumpState.Approach;
        });
        // 30 readings at 0.5 m/s², stamped 1.1 s to 4.0 s; that 3 s of near-zero g is enough for
        // InJump.
        accelerate(sensors, accelerometer, 10, 30, 0.5f);
        assertEquals(JumpState.InJump, detector.getJumpState());
        // 20 readings back at 1 g, stamped 4.1 s to 6.0 s, as under canopy; without a low fix this
        // stays InJump.
        accelerate(sensors, accelerometer, 40, 20, 9.81f);
        assertEquals(JumpState.InJump, detector.getJumpState()); // no fix near the ground yet

        // A fix 2 m above the terrain at speed 3 gives Landed, which the next line checks without
        // any wait.
        fix(new GeoPoint(34.0, -117.0, 302.0), 60000L, 3.0);
        assertEquals(JumpState.Landed, detector.getJumpState());
        return sensors;
    }

    /** Gives the self marker a fine location fix. */
    private void fix(GeoPoint point, long time, double speed) {
        // The metadata is set before setPoint, so anything reacting to the marker's move already
        // sees the new fix.
        bk data = mapView.getMapData();
        data.setMetaBoolean("fineLocationAvailable", true);
        data.setMetaString("fineLocation", point.toString());
        data.setMetaLong("fineLocationTime", time);
        data.setMetaDouble("fineLocationSpeed", speed);
        mapView.getSelfMarker().setPoint(point);
    }

    /** Sends {@code count} accelerometer readings of magnitude {@code g}, 100 ms apart. */
    private static void accelerate(ShadowSensorManager sensors, Sensor accelerometer, int after,
            int count, float g) {
        // Timestamps are in nanoseconds, i × 100 ms; the after offset makes each batch continue
        // where the last one stopped.
        for (int i = after + 1; i <= after + count; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, 0f, g})
                    .setTimestamp(i * 100_000_000L).build());
        }
    }

    /** Places a DIP the way a user does: the location dialog, then OK. */
    private ar placeDip() {
        // The DIP is placed at the same coordinates that the flight fixes use.
        send(new Intent(WindDataDropDownReceiver.ACTION_DIP).putExtra("newDIP", true)
                .putExtra("point", new GeoPoint(34.0, -117.0).toString()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return (ar) mapView.getRootGroup().findMapGroup("WindDataLocations").getItems()
                .iterator().next();
    }

    /** Waits up to 5 s (the poller attaches after 1 s, on its own thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 100 tries of 50 ms is 5 s; the assertion after the loop fails the test if the condition
        // never came true.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
