/*
 * Detects jump phases with a state machine that moves through Unknown, PreApproach, Approach,
 * InJump and Landed, driven by flags fed from position fixes and accelerometer readings. The
 * constructor schedules pointPoller on a Timer to attach a PointTracker, and starts a worker
 * thread that registers the sensor listener. Flags are therefore written from point-change and
 * sensor callbacks, so they are kept in atomics. Each flag setter calls updateState, which may
 * call setState and then transitionTo. transitionTo stores the state, notifies callbacks for
 * InJump and Landed, broadcasts the state and calls updateState again, so one call can chain
 * several transitions. Landed calls stop, which cancels polling and sensors.
 */
package talvator.winddata;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.ay;
import com.galdetix.android.maps.bk;
import com.galdetix.android.winddata.WindDataMapComponent;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class JumpDetector {
    /**
     * Compared with the gap between magnetic event timestamps, which are in nanoseconds:
     * 250,000,000 ns is 0.25 s.
     */
    private static final long MAGNETIC_SAMPLE_NS = 250000000;
    /**
     * Compared with the gap between accelerometer event timestamps in nanoseconds: 100,000,000 ns
     * is 0.1 s.
     */
    private static final long ACCEL_SAMPLE_NS = 100000000;
    private static final int SAMPLE_LIMIT = 5;
    private static final int TIMEOUT_MS = 10000;
    /**
     * In PreApproach and Approach, an accelerometer vector magnitude below 3.0 adds to the hold
     * time. A device at rest reads about 9.8, gravity included, so only a much weaker reading
     * counts.
     */
    private static final double ACCEL_LIMIT_LOW = 3.0;
    private static final double ACCEL_LIMIT_HIGH = 40;
    private static final double HEIGHT_LIMIT_M = 152.0;
    private static final double GYRO_LIMIT = 3.0;
    /**
     * In InJump, a magnitude above 9.0 adds to the hold time that leads to accelFlag.
     */
    private static final double FREEFALL_LIMIT = 9.0;
    /**
     * Low acceleration must build up more than 500 ms of net hold time before altitudeFlag is set.
     */
    private static final long HOLD_TIME_MS = 500;
    /**
     * Turns millisecond fix-time differences into seconds, and also serves as the 1000 ms hold
     * threshold for accelFlag in InJump.
     */
    private static final double MILLIS_PER_SECOND = 1000.0;
    private static final double FEET_TO_METERS = 0.3048;

    /**
     * Action of the intent sent on every transitionTo call, with the state label under
     * JUMP_STATE_EXTRA, for example "INJUMP".
     */
    public final static String JUMP_STATE_ACTION = "paranavsys.event.JUMP_STATE";
    public final static String JUMP_STATE_EXTRA = "jumpState";

    private static final String TAG = "JumpPub";

    // Sensor sampling rates
    private static final int ACCEL_DELAY = SensorManager.SENSOR_DELAY_GAME;
    private static final int MAGNETIC_DELAY = SensorManager.SENSOR_DELAY_NORMAL;

    /**
     * toString gives the label rather than the constant name, so Automatic prints AUTO. setState
     * passes Automatic and requestState passes User.
     */
    public enum TransitionReason {
        Unknown("UNKNOWN"),
        User("USER"),
        Automatic("AUTO"),
        TransitionOn_CE_Flag("TransitionOn_CE_Flag"),
        TransitionOn_LE_Flag("TransitionOn_LE_Flag"),
        TransitionOn_VerticalDescentFlag("TransitionOn_VerticalDescentFlag");

        private final String str;

        TransitionReason(String str) {
            this.str = str;
        }

        public String toString() {
            return this.str;
        }
    }

    /**
     * toString returns the upper-case label carried in the broadcast extra, for example InJump
     * gives "INJUMP".
     */
    public enum JumpState {
        Unknown("UNKNOWN"),
        PreApproach("PREAPPROACH"),
        Approach("APPROACH"),
        InJump("INJUMP"),
        Landed("LANDED");

        private final String str;

        JumpState(String str) {
            this.str = str;
        }

        public String toString() {
            return this.str;
        }
    }

    // Low acceleration held before the jump
    private final AtomicBoolean altitudeFlag;

    // Acceleration beyond threshold
    private final AtomicBoolean accelFlag;

    // Close to ground elevation
    private final AtomicBoolean groundFlag;

    private final AtomicBoolean rotationFlag;

    // Triggers the transition to approach
    private final AtomicBoolean approachFlag;

    /**
     * Read by onTimeAdvance, which marks altitude valid once any of the three is true, and exposed
     * through the getters. reset clears all three.
     */
    private boolean approachSeen = false;
    private boolean descentSeen = false;
    private boolean landingSeen = false;

    // Map item
    private final AtomicReference<ar> mapItem;

    // Current state
    private final AtomicReference<JumpState> jumpState;

    // Jump active
    private final AtomicBoolean jumpActive;

    private final ArrayList<Double> altitudeSamples = new ArrayList<>();

    /**
     * Once true, updateState moves PreApproach or Approach straight to InJump. It is written
     * through setAltitudeValid, which, unlike setFlag, is not gated on jumpActive.
     */
    private final AtomicBoolean altitudeValid;

    private final MapView mapView;
    private PointTracker pointTracker;
    /**
     * Told about InJump and Landed only while its isItemAttached() returns true.
     */
    private final WindDataMapComponent.JumpTool callbacks;
    /**
     * Runs pointPoller every 100 ms, and is cancelled by stop.
     */
    private final Timer timer;
    /**
     * Runs SensorMonitor.run once to register the listeners. The thread ends when run returns.
     */
    private final Thread workerThread;
    private final SensorMonitor sensorMonitor;
    private final Context context;

    /**
     * Sets the value without the jumpActive gate and then re-evaluates the state at once.
     */
    private void setAltitudeValid(boolean valid) {
        altitudeValid.set(valid);
        updateState();
    }

    /**
     * Listens to the point source that pointPoller attaches and feeds ground proximity, altitude
     * validity and, in PreApproach, the approach flag into the detector.
     */
    private class PointTracker implements ay.a {
        private final double ceilingMeters = 243.84; // 800 ft = 243.84 meters
        private final double floorMeters = 76.2; // 250 ft = 76.2 meters
        private final double proximityMeters = 50.0; // Ground prox flag 50 meters

        private final int sampleLimit = 5;

        /**
         * lastPoint and fixTime hold the previous fix, which the derived speed needs. lastFixTime
         * holds the time the clock last advanced, and 0 means no such time since the last reset.
         */
        private GeoPoint lastPoint;
        private GeoPoint currentPoint;
        private double speed;
        private long fixTime;
        private long lastFixTime;
        private long fixTimeMs;
        private double climbRate;
        private double tilt;
        private double heading;
        /**
         * The detector state last seen by onPointChanged. When the detector's state differs from
         * it, tracking is reset.
         */
        private JumpState currentState = JumpState.Unknown;


        /**
         * Marks altitude valid once landingSeen, approachSeen or descentSeen is true. Otherwise it
         * changes nothing.
         */
        private void onTimeAdvance(double secondsElapsed) {
            // Check for landing or approach
            if (landingSeen || approachSeen || descentSeen) {
                setAltitudeValid(true);
            }
        }

        /**
         * Acts only in InJump with a valid fix altitude. It compares the fix altitude with
         * ElevationManager.a for the same latitude and longitude. A result of 1203 against an
         * altitude of 1200 gives 3, which is under 5, so the ground flag is set. A result against
         * 1220 gives 20, so the flag is cleared. setGroundFlag drops the write until jumpActive is
         * true.
         */
        private void checkGroundProximity() {
            switch (currentState) {
                case InJump:
                    if (currentPoint.isAltitudeValid()) {
                        final double groundAltM = ElevationManager.a(currentPoint.getLatitude(), currentPoint.getLongitude(), null);
                        final double delta = Math.abs(groundAltM - currentPoint.getAltitude());
                        if (delta < 5.0)
                            setGroundFlag(true);
                        else
                            setGroundFlag(false);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Zeroing lastFixTime makes the next time advance default to 1.0 s. The approach flag
         * clears unconditionally, while the ground and rotation flags clear only once jumpActive
         * is set. Each clear re-runs updateState.
         */
        private void resetTracking() {
            fixTime = 0L;
            lastFixTime = 0L;
            setApproachFlag(false);
            setGroundFlag(false);
            setRotationFlag(false);
        }

        /**
         * uid of the map item on the last call. A different uid counts as a new item. It starts
         * null, so the first item seen always counts as changed.
         */
        private String lastUid;

        /**
         * Reads the latest location from map metadata and derives speed when it is missing. It
         * advances the clock, handles a changed item or detector state, updates the ground and
         * approach flags, and finally stores this fix as the previous one. It returns early,
         * leaving the previous fix untouched, when no source is flagged or the point fails to
         * parse.
         */
        @Override
        public void onPointChanged(ay self) {
            if (mapView == null) return;
            final bk data = mapView.getMapData();
            boolean itemChanged = false;
            final boolean hasRealGPS = data.getMetaBoolean("fineLocationAvailable", false);
            final boolean hasFakeGPS = data.getMetaBoolean("mockLocationAvailable", false);
            final boolean hasOverrideGPS = data.getMetaBoolean("fakeLocationAvailable", false);
            if (!hasRealGPS && !hasFakeGPS && !hasOverrideGPS)
                return;

            // When several sources are flagged, mock wins over fine, which wins over fake. The
            // time defaults to -1 and the speed to NaN when a key is absent.
            if (hasFakeGPS) {
                final String loc = data.getMetaString("mockLocation", null);
                fixTimeMs = data.getMetaLong("mockLocationTime", -1L);
                speed = data.getMetaDouble("mockLocationSpeed", Double.NaN);
                currentPoint = GeoPoint.parseGeoPoint(loc);
            } else if (hasRealGPS) {
                final String loc = data.getMetaString("fineLocation", null);
                fixTimeMs = data.getMetaLong("fineLocationTime", -1L);
                speed = data.getMetaDouble("fineLocationSpeed", Double.NaN);
                currentPoint = GeoPoint.parseGeoPoint(loc);
            } else if (hasOverrideGPS) {
                final String loc = data.getMetaString("fakeLocation", null);
                fixTimeMs = data.getMetaLong("fakeLocationTime", -1L);
                speed = data.getMetaDouble("fakeLocationSpeed", Double.NaN);
                currentPoint = GeoPoint.parseGeoPoint(loc);
            }

            // Near-zero speed from a non-GPS source counts as unknown
            if (!hasRealGPS && speed < 0.0001) {
                // NaN lets the next step derive speed as distance over the time gap from the
                // previous fix, so 150 m over 2000 ms gives 75 m/s. Speed stays NaN on the first
                // fix, or when the fix time equals the previous one, which also avoids dividing by
                // zero.
                speed = Double.NaN;
            }

            // No position available
            if (currentPoint == null)
                return;

            // Compute speed
            if (Double.isNaN(speed) && lastPoint != null && fixTimeMs != fixTime)
                speed = Math.abs(currentPoint.distanceTo(lastPoint) / ((fixTimeMs - fixTime) / MILLIS_PER_SECOND));

            // Update time
            if (GeoPoint.isAltitudeValid(EGM96.getHAE(currentPoint))) {
                // Time advances only with a valid height and a known speed. On the first advance
                // after a reset, lastFixTime is 0 and the gap is taken as 1.0 s. Otherwise fixes
                // at 10,000 ms and 10,500 ms give 0.5 s.
                if (GeoPoint.isAltitudeValid(EGM96.getHAE(currentPoint)) && !Double.isNaN(speed)) {
                    double secondsElapsed;
                    if (lastFixTime == 0)
                        secondsElapsed = 1.0;
                    else
                        secondsElapsed = ((fixTimeMs - lastFixTime) / MILLIS_PER_SECOND);
                    // Updated only when time advances, so the next gap is measured from the last
                    // fix that advanced it.
                    lastFixTime = fixTimeMs;
                    onTimeAdvance(secondsElapsed);
                }
            }

            // Detect change in jump state
            try {
                // Snapshot taken before the item check. If the item change below moves the
                // detector to PreApproach, currentState still compares against this old value, and
                // picks up the new state on the next fix.
                final JumpState jumpState = JumpDetector.this.getJumpState();
                final ar item = JumpDetector.this.getMapItem();
                if (item != null) {
                    final String uid = item.getMetaString("uid", "");
                    if (!uid.equals(lastUid)) {
                        lastUid = uid;
                        resetTracking();
                        // A new item during InJump keeps the jump. Otherwise detection restarts at
                        // PreApproach, and updateState may move on from there at once.
                        if (JumpDetector.this.getJumpState() != JumpState.InJump) {
                            setState(JumpState.PreApproach);
                        }
                        itemChanged = true;
                    }
                }
                if (jumpState != currentState) {
                    currentState = jumpState;
                    // Skips a second reset when the item change has already reset tracking.
                    if (!itemChanged) {
                        resetTracking();
                    }
                }
                // Runs after currentState is refreshed. In PreApproach, a fix altitude of 1000
                // against ElevationManager.a returning 700 gives 300, which exceeds 243.84, so the
                // approach flag is set.
                checkGroundProximity();
                // In PreApproach, a fix more than the ceiling above terrain is in the aircraft
                if (currentState == JumpState.PreApproach)
                    setApproachFlag(currentPoint.getAltitude() - ElevationManager.a(currentPoint.getLatitude(), currentPoint.getLongitude(), null) > ceilingMeters);
            } catch (Exception ignored) {
            }

            // Set last time and point
            this.fixTime = fixTimeMs;
            // Stored even when an exception was swallowed above, so the next derived speed uses
            // this fix.
            this.lastPoint = currentPoint;
        }
    }

    /**
     * Drops the write without running updateState until jumpActive is true. jumpActive is set only
     * when updateState sees Approach or InJump, and no shown code sets it back to false.
     */
    private void setFlag(AtomicBoolean flag, boolean value) {
        // Only integrate flags if in plane
        if (jumpActive.get()) {
            flag.set(value);
            updateState();
        }
    }

    private void setAltitudeFlag(boolean value) {
        setFlag(altitudeFlag, value);
    }

    private void setAccelFlag(boolean value) {
        setFlag(accelFlag, value);
    }

    private void setRotationFlag(boolean value) {
        setFlag(rotationFlag, value);
    }

    /**
     * Ungated because PreApproach runs while jumpActive is still false. Gating it would stop the
     * move to Approach from ever happening.
     */
    private void setApproachFlag(boolean value) {
        approachFlag.set(value);
        updateState();
    }

    private boolean getAltitudeValid() {
        return altitudeValid.get();
    }

    private void setGroundFlag(boolean value) {
        setFlag(groundFlag, value);
    }

    /**
     * run, on workerThread, registers one listener object for the accelerometer at game rate and
     * for the magnetic sensor at normal rate. unregister removes that listener.
     */
    private class SensorMonitor implements Runnable {
        private SensorManager sensorManager;
        private Sensor accelSensor;
        private Sensor magneticSensor;

        public void unregister() {
            if (accelSensor != null)
                sensorManager.unregisterListener(sensorListener);
            if (magneticSensor != null)
                sensorManager.unregisterListener(sensorListener);
        }

        @Override
        public void run() {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelSensor != null)
                sensorManager.registerListener(sensorListener, accelSensor, ACCEL_DELAY);
            if (magneticSensor != null)
                sensorManager.registerListener(sensorListener, magneticSensor, MAGNETIC_DELAY);
        }

        @SuppressWarnings("FieldCanBeLocal")
        private final SensorEventListener sensorListener = new SensorEventListener() {
            // lastTimestamp is the previous accelerometer event time, from which deltaMs is
            // measured. holdMs is net milliseconds of qualifying acceleration, guarded by the
            // synchronized methods.
            private long lastAccelTime;
            private long lastMagneticTime;
            private long lastTimestamp;
            private long holdMs;

            // State at the previous accelerometer event. A change resets holdMs.
            JumpState lastState = JumpState.Unknown;

            // Euclidean norm of the event values, so (0, 0, 9.81) gives 9.81. A null or empty
            // event gives 0.
            private double magnitude(SensorEvent event) {
                double magnitude = 0.0;
                if (event != null)
                    if (event.values.length != 0)
                        for (int i = 0; i < event.values.length; ++i)
                            magnitude += (event.values[i] * event.values[i]);
                return Math.sqrt(magnitude);
            }

            // Nanosecond gaps become milliseconds, so 20,000,000 ns is 20 ms. Qualifying readings
            // add the gap and others subtract it, with a floor of 0. Thirty readings of 1.5, each
            // 20 ms apart, reach 600 ms, which is over 500, so altitudeFlag is set. Unknown and
            // Landed leave the hold unchanged.
            private synchronized void updateHold(SensorEvent event) {
                final long deltaMs = (event.timestamp - lastTimestamp) / 1000000L;
                final double mag = magnitude(event);

                // Dispatch based on jump state
                switch (lastState) {
                    case PreApproach:
                    case Approach:
                        if (mag < ACCEL_LIMIT_LOW) {
                            holdMs += deltaMs;
                        } else {
                            holdMs -= deltaMs;
                            if (holdMs < 0)
                                holdMs = 0;
                        }
                        // Written on every event, but setFlag ignores the write until jumpActive
                        // is set.
                        setAltitudeFlag(holdMs > HOLD_TIME_MS);
                        break;

                    case InJump:
                        if (mag > FREEFALL_LIMIT) {
                            holdMs += deltaMs;
                        } else {
                            holdMs -= deltaMs;
                            if (holdMs < 0)
                                holdMs = 0;
                        }
                        // More than 1000 ms of net reading above 9.0. Together with the ground
                        // flag, this triggers Landed.
                        setAccelFlag(holdMs > MILLIS_PER_SECOND);
                        break;
                }
            }

            private synchronized void resetHold() {
                holdMs = 0;
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Invalid sensor input
                if (event == null || event.values.length == 0) {
                    return;
                }
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        if ((event.timestamp - lastMagneticTime) > MAGNETIC_SAMPLE_NS) {
                            lastMagneticTime = event.timestamp;

                        }
                        break;
                    case Sensor.TYPE_ACCELEROMETER:
                        // State read on every accelerometer event, so each hold phase follows the
                        // detector.
                        final JumpState jumpState = getJumpState();
                        // Debounce accel events
                        if ((event.timestamp - lastAccelTime) > ACCEL_SAMPLE_NS) {
                            lastAccelTime = event.timestamp;
                        }

                        // Restarting the hold keeps time built up in Approach from counting toward
                        // accelFlag in InJump.
                        if (lastState != jumpState) {
                            resetHold();
                            lastState = jumpState;
                        }
                        updateHold(event);

                        // Updated on every accelerometer event, after updateHold, so each delta
                        // spans consecutive events.
                        lastTimestamp = event.timestamp;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * Runs every 100 ms on the Timer thread. It forgets its attachment once
     * com.galdetix.android.util.b.b(mapView) returns null. On a later run that gets a non-null
     * value, it adds a new PointTracker to it, which starts with fresh lastUid and currentState,
     * and replaces the field that stop uses.
     */
    private final TimerTask pointPoller = new TimerTask() {
        private ay pointSource;
        private boolean attached = false;

        @Override
        public void run() {
            if (attached && com.galdetix.android.util.b.b(mapView) == null) {
                attached = false;
                pointSource = null;
            }

            if (!attached) {
                pointSource = com.galdetix.android.util.b.b(mapView);
                if (pointSource != null) {
                    attached = true;
                    pointTracker = new PointTracker();
                    pointSource.addOnPointChangedListener(pointTracker);
                }
            }
        }
    };

    /**
     * Unknown goes to PreApproach. PreApproach goes to InJump when altitude is valid, else to
     * Approach on the approach flag. Approach sets jumpActive and enters InJump on altitudeValid
     * or altitudeFlag. InJump sets jumpActive and lands when both the ground and accel flags are
     * set. Because setState re-enters here, with altitude valid one call from Unknown runs
     * PreApproach and then InJump.
     */
    private void updateState() {
        JumpState state = getJumpState();
        switch (state) {
            case Unknown:
                setState(JumpState.PreApproach);
                break;
            case PreApproach:
                // Enter jump from inside plane
                if (getAltitudeValid()) {
                    setState(JumpState.InJump);
                } else if (approachFlag.get()) {
                    setState(JumpState.Approach);
                }
                break;
            case Approach:
                jumpActive.set(true);

                // Enter jump from inside plane
                if (getAltitudeValid() || altitudeFlag.get()) {
                    setState(JumpState.InJump);
                }
                break;
            case InJump:
                jumpActive.set(true);

                if (groundFlag.get() && accelFlag.get()) {
                    setState(JumpState.Landed);
                }
                break;
            case Landed:
                // Cleared directly rather than through the setters. Each setter calls updateState,
                // which would hit Landed again and recurse without end.
                approachFlag.set(false);
                rotationFlag.set(false);
                altitudeFlag.set(false);
                accelFlag.set(false);
                groundFlag.set(false);
                break;
        }
    }

    private void setState(JumpState state) {
        transitionTo(state, TransitionReason.Automatic);
    }

    /**
     * The order is: store the state, notify callbacks, stop on Landed, broadcast, then
     * re-evaluate. Every call broadcasts, even when the state repeats. The closing updateState
     * continues from the new state, so requestState(Unknown) moves straight on to PreApproach.
     */
    private void transitionTo(final JumpState state, final TransitionReason reason) {
        jumpState.set(state);

        // Call component callbacks
        if (state.equals(JumpState.InJump) || state.equals(JumpState.Landed)) {
            if (callbacks.isItemAttached()) {
                callbacks.onStateChanged(state);
            }

            if (state.equals(JumpState.Landed)) {
                // stop cancels the timer and unregisters the sensors, and no shown code restarts
                // them.
                stop();
            }
        }

        // Dispatch jump state event
        final Intent intent = new Intent(JUMP_STATE_ACTION);
        intent.putExtra(JUMP_STATE_EXTRA, state.toString());
        AtakBroadcast.a().b(intent);

        // Update state for flags
        updateState();
    }

    /**
     * Ends with setState(Unknown). That broadcasts UNKNOWN, then updateState moves to PreApproach
     * and broadcasts PREAPPROACH. With no flags set, the detector rests in PreApproach.
     */
    public JumpDetector(WindDataMapComponent.JumpTool callbacks) {
        this.callbacks = callbacks;
        this.altitudeFlag = new AtomicBoolean(false);
        this.accelFlag = new AtomicBoolean(false);
        this.groundFlag = new AtomicBoolean(false);
        this.rotationFlag = new AtomicBoolean(false);
        this.approachFlag = new AtomicBoolean(false);
        this.mapItem = new AtomicReference<>();
        this.jumpState = new AtomicReference<>(JumpState.Unknown);
        this.jumpActive = new AtomicBoolean(false);
        this.altitudeValid = new AtomicBoolean(false);
        this.timer = new Timer();
        // First poll after 1000 ms, then every 100 ms.
        this.timer.schedule(this.pointPoller, 1 * 1000, 100);
        this.mapView = MapView.getMapView();
        this.context = this.mapView.getContext();
        this.sensorMonitor = new SensorMonitor();
        this.workerThread = new Thread(this.sensorMonitor);
        this.workerThread.start();
        setState(jumpState.get());
    }

    /**
     * Cancels polling, unregisters the sensors, and removes the listener only when both the
     * returned object and pointTracker are non-null.
     */
    public void stop() {
        timer.cancel();
        sensorMonitor.unregister();
        final ay pointSource = com.galdetix.android.util.b.b(mapView);
        if (pointSource != null && pointTracker != null) {
            pointSource.removeOnPointChangedListener(pointTracker);
        }
    }

    public void onResume() {
    }

    /**
     * No ordering check is made, so any state can be forced. updateState then continues from that
     * state.
     */
    public void requestState(JumpState state) {
        transitionTo(state, TransitionReason.User);
    }

    public boolean getPreApproachSeen() {
        return approachSeen;
    }

    public boolean getDescentSeen() {
        return descentSeen;
    }


    public JumpState getJumpState() {
        return jumpState.get();
    }

    public boolean getLandingSeen() {
        return landingSeen;
    }

    /**
     * setAltitudeValid(false) runs updateState before the seen flags are cleared. jumpState, the
     * other flags and jumpActive are left as they are.
     */
    public void reset() {
        // Reset all state
        setAltitudeValid(false);
        landingSeen = false;
        approachSeen = false;
        descentSeen = false;

        altitudeSamples.clear();
    }

    /**
     * onPointChanged reads this. A new uid resets tracking and, unless the detector is InJump,
     * restarts at PreApproach.
     */
    public void setMapItem(ar item) {
        this.mapItem.set(item);
    }

    private ar getMapItem() {
        return this.mapItem.get();
    }
}
