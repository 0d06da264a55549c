/*
 * Handles the wind data plugin's broadcast intents and its drop-down, creating, editing, moving,
 * sharing, planning and removing jump points held in the "WindDataLocations" map group. onReceive
 * sorts each intent by action and by the type of the item found for its "uid" extra, and resolves
 * a DipManager into currentJump before acting on it. New jumps are made through a LocationCreator
 * dialog that calls back into onLocationCreated. Listeners on the group and its child groups
 * attach plugin menus to new points and close the drop-down when the jump being shown is removed.
 * The context, the group and the JumpInfoController are static fields set by the constructor, and
 * sendRemoveIntent and the listeners depend on them.
 */
package com.galdetix.android.winddata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import talvator.winddata.DipManager;
import talvator.winddata.JumpInfoController;
import talvator.winddata.LocationCreator;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.dropdown.DropDown;
import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.importexport.CotEventFactory;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.DefaultMapGroup;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.maps.aw;
import com.galdetix.android.menu.PluginMenuParser;
import com.galdetix.android.overlay.DefaultMapGroupOverlay;
import com.galdetix.android.winddata.importwind.ImportWindHTTP;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.android.winddata.toolbar.WindDataToolbar;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;
import com.galdetix.map.elevation.ElevationManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements LocationCallback so the LocationCreator dialog reports back here, and OnStateListener
 * so closing the drop-down resets the shown flag of jumpInfo.
 */
public class WindDataDropDownReceiver extends DropDownReceiver implements
        LocationCreator.LocationCallback,
        DropDown.OnStateListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String LOG_TAG = "WindDataDropDownReceiver";
    /**
     * These fields are static, so each construction replaces the values that static callers such
     * as sendRemoveIntent see. Both contexts come from WindDataMapComponent.getPluginContext.
     */
    private static Context appContext;
    /**
     * Holds the jump points. deepFindUID on this group resolves the "uid" extra of intents and
     * finds points to remove.
     */
    private static MapGroup windLocationsGroup;
    private static JumpInfoController jumpInfo;
    /**
     * The jump resolved by the latest onReceive or creation. confirmRemove captures it when its
     * dialog opens.
     */
    private DipManager currentJump;
    private static Context pluginContext;
    /**
     * Inflated anew by every onReceive call that gets past the reload and show-toolbar actions,
     * then passed to showDropDown.
     */
    private View masterView;
    /**
     * Width fraction passed to showDropDown; the constructor derives it from the dropdown_width
     * resource.
     */
    private final double dropDownWidth;
    /**
     * Compared with the string form of the "command" extra, so an integer 0 and the string "0"
     * both request deletion.
     */
    private static final String COMMAND_VALUE_DELETE = "0";
    public static final int COMMAND_DELETE = 0;
    public static final int COMMAND_MOVE = 1;
    /**
     * Set when a removal dialog is shown and cleared by either of its buttons. While it is set,
     * further removal requests return at once.
     */
    private boolean confirmShowing = false;

    /**
     * File names in the plugin's "menus" asset folder. The list stays empty if listing fails.
     */
    private List<String> menuFiles = new ArrayList<>();

    public static final String ACTION_DIP = "com.galdetix.maps.winddata.DIP";
    public static final String ACTION_MOVE_DIP = "com.galdetix.maps.winddata.MOVE_DIP";
    public static final String ACTION_PLAN = "com.galdetix.maps.winddata.PLAN";
    public static final String ACTION_SHARE = "com.galdetix.maps.winddata.SHARE";
    public static final String ACTION_RELOAD_WIND_SERVERS = "com.galdetix.maps.winddata.RELOAD_WIND_SERVERS";
    public static final String ACTION_SHOW_INTENT = "com.galdetix.maps.winddata.SHOW_INTENT";

    /**
     * Attaches both listeners to each newly added group, so groups nested at any depth below a
     * watched group are watched too. A removed group loses only the item listener.
     */
    private final MapGroup.OnGroupListChangedListener groupListener = new MapGroup.OnGroupListChangedListener() {
        @Override
        public void onGroupAdded(MapGroup group, MapGroup parent) {
            group.addOnItemListChangedListener(itemListener);
            group.addOnGroupListChangedListener(groupListener);
        }

        @Override
        public void onGroupRemoved(MapGroup group, MapGroup parent) {
            group.removeOnItemListChangedListener(itemListener);
        }
    };

    private final MapGroup.OnItemListChangedListener itemListener = new MapGroup.OnItemListChangedListener() {
        @Override
        public void onItemAdded(MapItem item, MapGroup parent) {
            // Example: an item of type "b-m-p-j-basic" gets a menu only if "b-m-p-j-basic.xml" is
            // in menuFiles, and the menu is then read from "menus/b-m-p-j-basic.xml".
            if (item.getType().startsWith("b-m-p-")
                    && menuFiles.contains(item.getType() + ".xml")) {
                item.setMetaString("menu", PluginMenuParser
                        .getMenu(appContext, "menus/" + item.getType() + ".xml"));
            }
        }

        @Override
        public void onItemRemoved(MapItem item, MapGroup parent) {
            // Items flagged "__groupTransfer" are skipped, so removing them never closes the
            // drop-down.
            if (item.getMetaBoolean("__groupTransfer", false))
                return;

            // Check the item if it is the current JUMP being shown
            if (item.get("uid").equals(jumpInfo.getUid())
                    && jumpInfo.isShown()
                    && !jumpInfo.getItem().getMetaBoolean(
                            "addingCalcGroup", false)) {
                // Close the drop down - item is gone
                closeWindDropDown();
            }
        }
    };

    public WindDataDropDownReceiver(MapView mapView) {
        super(mapView);

        // pluginContext must be set before anything below reads it. getAppContext returns whatever
        // WindDataMapComponent.onCreate stored, and nothing before that.
        pluginContext = getAppContext();
        AssetManager assets = getAppContext().getAssets();
        try {
            // On IOException the empty list from the field initializer stays, so no menus are
            // attached.
            menuFiles = Arrays.asList(assets.list("menus"));
        } catch (IOException e) {
            Log.e(LOG_TAG, "error", e);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mapView
                .getContext());
        // Registers this receiver for preference changes. Its onSharedPreferenceChanged has an
        // empty body.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Get or create "WindDataLocations" group
        windLocationsGroup = mapView.getRootGroup().findMapGroup("WindDataLocations");
        // The group is created only when the root has none yet. A new group is flagged
        // "permaGroup" and wrapped in a DefaultMapGroupOverlay with the wind data icon.
        if (windLocationsGroup == null) {
            windLocationsGroup = new DefaultMapGroup("WindDataLocations");
            windLocationsGroup.setMetaBoolean("permaGroup", true);
            mapView.getMapOverlayManager().f(
                    new DefaultMapGroupOverlay(mapView, windLocationsGroup,
                            "asset://icons/wind_data_white.png"));
        }

        jumpInfo = new JumpInfoController(this);
        appContext = getAppContext();

        // Example: with a dropdown_width string of "3", a tablet gets 1.5 / 3 = 0.5 and a phone
        // gets 1.0 / 3 ≈ 0.33. A non-numeric string makes Double.parseDouble throw
        // NumberFormatException, and the constructor fails.
        if (pluginContext.getResources().getBoolean(R.bool.isTablet)) {
            dropDownWidth = 1.5
                    / Double.parseDouble(pluginContext.getResources()
                            .getString(R.string.dropdown_width));
        } else {
            dropDownWidth = 1.0
                    / Double.parseDouble(pluginContext.getResources()
                            .getString(R.string.dropdown_width));
        }

        // The toolbar object is constructed here but not kept in a field.
        new WindDataToolbar(getMapView(), pluginContext);

        // Add item listeners to each of the child groups
        MapGroup group = MapGroup.b(mapView.getRootGroup(),
                "WindDataLocations");
        if (group != null) {
            // Existing child groups get the item listener first. The top group then gets both
            // listeners, so groups added later are covered through groupListener.
            for (MapGroup g : group.getChildGroups()) {
                g.addOnItemListChangedListener(itemListener);
            }
            group.addOnItemListChangedListener(itemListener);
            group.addOnGroupListChangedListener(groupListener);

            // Points already in the group when the receiver starts are each turned into a
            // CotEvent, handed to CotMapComponent and given their plugin menu, as onItemAdded does
            // for points added later.
            for (MapItem item : group.getItems()) {
                if (item.getType().startsWith("b-m-p-")) {
                    CotEvent cotEvent = CotEventFactory.createCotEvent(item);
                    Log.d(LOG_TAG, "cotevent: " + cotEvent);
                    CotMapComponent.i().a(cotEvent);
                    if (menuFiles.contains(item.getType() + ".xml")) {
                        item.setMetaString("menu", PluginMenuParser.getMenu(appContext,
                                "menus/" + item.getType() + ".xml"));
                    }
                }
            }

        }
    }

    @Override
    public void disposeImpl() {
    }

    /**
     * Creates a new editable, movable and removable jump at the given
     * location.
     * 
     * @param location
     *            - location string of the jump
     * @param altitude
     *            - altitude to apply when valid
     * @param name
     *            - callsign and title of the jump
     */
    private DipManager createJump(String location, double altitude,
            String name) {
        // The jump is created in windLocationsGroup at the parsed location. Its parent metadata
        // records this device's self-marker uid, its device type (defaulting to "a-f-G"), its
        // callsign and the creation time.
        DipManager jump = DipManager.create(GeoPoint.parseGeoPoint(location),
                windLocationsGroup);
        jump.putMetaBoolean("editable", true);
        jump.putMetaBoolean("movable", true);
        jump.putMetaBoolean("removable", true);
        jump.setStringMeta("how", "h-g-i-g-o");
        MapView mapView = MapView.getMapView();
        jump.setStringMeta("parent_uid",
                mapView.getSelfMarker().getUID());
        jump.setStringMeta("parent_type",
                mapView.getMapData()
                        .getMetaString("deviceType", "a-f-G"));
        jump.setStringMeta("parent_callsign",
                mapView.getDeviceCallsign());
        jump.setStringMeta("production_time", new CoordinatedTime()
                .toString());
        jump.setStringMeta("callsign", name);
        jump.setTitle(name);
        jump.putMetaBoolean("ignoreOffscreen", true);
        // An invalid altitude leaves the altitude of the parsed point unchanged.
        if (GeoPoint.isAltitudeValid(altitude))
            setAltitude(jump.getMarker(), altitude);

        return jump;
    }

    /**
     * LocationCallBack interface code. Called to create a new point or to
     * update an existing one.
     * 
     * @param name
     *            - name of jump
     * @param coordinates
     *            - coordinate string without jump name.
     * @param create
     *            - true for create, false for edit (for editing name and
     *            location)
     */
    @Override
    public void onLocationCreated(String name, String coordinates,
            double altitude, boolean create) {
        // Create path: masterView is the view inflated by the onReceive call that showed the
        // location dialog for a "newDIP" extra.
        if (create) {
            // Open dropdown and use the wind data preferences for creating the jump.
            currentJump = createJump(coordinates, altitude, name);
            jumpInfo.open(appContext, currentJump);
            setAssociationKey("windDataPreferences");
            showDropDown(masterView, dropDownWidth, FULL_HEIGHT, FULL_WIDTH,
                    HALF_HEIGHT, this);
            setRetain(true);
        } else {
            // Edit jump's name and location
            jumpInfo.updateLocation(name,
                    GeoPoint.parseGeoPoint(coordinates), altitude);
        }
    }

    @Override
    public void hideDropDown() {
        super.hideDropDown();
    }

    @Override
    public void unhideDropDown() {
        super.unhideDropDown();
    }

    @Override
    public void onDropDownSelectionRemoved() {
    }

    @Override
    public void onDropDownVisible(boolean v) {
    }

    @Override
    public void onDropDownSizeChanged(double width, double height) {
    }

    /**
     * Marks the jump preferences as no longer shown when the drop down is
     * closed.
     */
    @Override
    public void onDropDownClose() {
        jumpInfo.setShown(false);
    }

    /**
     * Holds a mode's name, index, jmValue and jmEnabled flag; all four fields are final.
     */
    public static class JumpMode {
        public final String name;
        public final int index;
        public final String jmValue;
        public final Boolean jmEnabled;

        public JumpMode(final String name, final int index, String jmValue,
                boolean jmEnabled) {
            this.name = name;
            this.index = index;
            this.jmValue = jmValue;
            this.jmEnabled = jmEnabled;
        }
    }

    /**
     * HAHO uses index 1 with jmEnabled false, and HAMO uses index 3 with jmEnabled true.
     */
    public static final JumpMode HAHO = new JumpMode("HAHO", 1, "jm_HAHO",
            false);
    public static final JumpMode HAMO = new JumpMode("HAMO", 3, "jm_HAMO",
            true);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

    /**
     * Resets the shown flag as onDropDownClose does, then returns false.
     */
    protected boolean onBackButtonPressed() {
        jumpInfo.setShown(false);
        return false;
    }

    /**
     * Moves shorter than 1000, as measured by GeoPoint.distanceTo, return at once; longer ones
     * call getWindSaveInfo on the jump. Example: a move of 1500 reaches the call and a move of 999
     * does not.
     */
    private void resetIfMovedFar(DipManager jump, GeoPoint old,
            GeoPoint current) {
        if (old.distanceTo(current) < 1000)
            return;

        jump.getWindSaveInfo();
    }

    /**
     * Reads the static windLocationsGroup and appContext, so the constructor must have run first.
     * An unknown uid sends nothing.
     */
    public static void sendRemoveIntent(String uid) {
        List<String> removeUidList = new ArrayList<>();
        removeUidList.add(uid);

        PointMapItem marker = (PointMapItem) windLocationsGroup
                .deepFindUID(uid);
        if (marker == null)
            return;

        // Add related items of the DIP to the removal list
        if (marker.hasMetaValue("prp"))
            removeUidList.add(marker.getMetaString("prp", null));

        if (marker.hasMetaValue("harp"))
            removeUidList.add(marker.getMetaString("harp", null));

        if (marker.hasMetaValue("openGP"))
            removeUidList.add(marker.getMetaString("openGP", null));

        String[] removeUIDs = new String[removeUidList.size()];
        for (int i = 0; i < removeUidList.size(); i++) {
            removeUIDs[i] = removeUidList.get(i);
        }

        Intent removeIntent = new Intent();
        removeIntent.putExtra("removeUIDArray", removeUIDs);
        removeIntent.putExtra("color", Color.WHITE);
        aw.a().a(appContext, removeIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reload and show-toolbar actions are handled before anything is inflated or looked
        // up, so they need no "uid" extra.
        MapView mapView = getMapView();
        Context mapViewContext = mapView.getContext();

        if (intent.getAction().equals(ACTION_RELOAD_WIND_SERVERS)) {
            Log.d(LOG_TAG, "Reloading Wind Servers");
            ImportWindHTTP.loadWindServers(mapViewContext);
            return;
        }

        if (intent.getAction().equals(ACTION_SHOW_INTENT)) {
            // Show the toolbar
            Intent toolbarIntent = new Intent();
            toolbarIntent.setAction("com.galdetix.android.maps.toolbar.OPEN_TOOLBAR");
            toolbarIntent.putExtra("toolbar",
                    "com.galdetix.android.winddata.toolbar");
            AtakBroadcast.getInstance().sendBroadcast(toolbarIntent);
            return;
        }

        // A fresh masterView is inflated for every remaining intent and replaces the one from the
        // previous call.
        LayoutInflater inflater = (LayoutInflater) pluginContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        masterView = inflater.inflate(R.layout.master_view, null);

        // Create a new DIP at the given point
        if (intent.hasExtra("newDIP")) {
            // Without a "point" extra the dialog opens with an empty location. The jump itself is
            // built later, in onLocationCreated.
            String point = "";
            if (intent.hasExtra("point")) {
                point = intent.getStringExtra("point");
            }

            LocationCreator locationCreator = new LocationCreator(this, true);
            locationCreator.showLocationDialog(true, "", point, "");
            return;
        }

        // Resolve the jump for the given UID
        MapItem item;
        String uid = intent.getStringExtra("uid");
        item = windLocationsGroup.deepFindUID(uid);

        // An unknown uid creates a jump from the "point" extra. Without a parsable point the
        // intent is ignored. Basic and HARP points have no jump of their own.
        currentJump = null;
        // Example: an ACTION_PLAN intent with an unknown uid and a parsable point creates a new
        // DipManager at that point and then plans it.
        if (item == null) {
            // No known item: create a new jump at the given point
            Log.d(LOG_TAG, "creating a new wind location");
            GeoPoint gp = GeoPoint.parseGeoPoint(intent.getStringExtra("point"));

            if (gp == null) {
                Log.d(LOG_TAG, "could not create a new wind location, no location");
                return;
            }

            currentJump = DipManager.create(gp, windLocationsGroup);

        } else if (item.getType().equalsIgnoreCase("b-m-p-j-basic")) {
            // A command of 0 requests removal of the basic point
            if (intent.hasExtra("command")
                    && intent.getExtras().get("command").toString()
                            .contentEquals(COMMAND_VALUE_DELETE)) {
                // Basic points leave currentJump null, so after the dialog opens this call still
                // reaches the null check below and returns there.
                confirmRemove((PointMapItem) item);
            }
        } else if (item.getType().equalsIgnoreCase("b-m-p-j-harp")) {
            // A command of 0 requests removal of the HARP point
            if (intent.hasExtra("command")
                    && intent.getExtras().get("command").toString()
                            .contentEquals(COMMAND_VALUE_DELETE)) {
                // A HARP point without "removable" metadata is left in place. A delete command
                // ends processing here either way, while any other command falls through to the
                // null-jump return.
                if (item.hasMetaValue("removable"))
                    confirmRemove((PointMapItem) item);
                return;
            }
        } else {
            // Whatever DipManager.lookup returns decides whether processing continues past the
            // null check.
            currentJump = DipManager.lookup(item);
        }

        // Reached for basic and HARP points without a delete command and for items DipManager does
        // not resolve; nothing further happens.
        if (currentJump == null) {
            Log.d(LOG_TAG, "bad things will happen when the jump is not resolved for item: "
                    + item.getUID());
            Log.d(LOG_TAG,
                    "current jumps in the jump map: " + DipManager.listUids());
            return;
        }

        String action = intent.getAction();
        // ACTION_DIP has no case of its own and falls to default.
        switch (action) {
            case ACTION_PLAN:

                jumpInfo.openPlanned(currentJump, intent);
                break;

            case ACTION_SHARE:
                List<CotEvent> events = new ArrayList<CotEvent>();
                // Only the jump's marker is shared. The drop-down is closed after the broadcast.
                events.add(CotEventFactory.createCotEvent(currentJump.getMarker()));

                broadcastContacts(events);

                closeDropDown();
                break;

            case ACTION_MOVE_DIP:

                // Verify a point is present. If not, nothing changes.
                if (!intent.hasExtra("point")) {
                    break;
                }
                GeoPoint newLocation = GeoPoint
                        .parseGeoPoint(intent.getStringExtra("point"));

                // Do not continue move processing without a valid point.
                if (newLocation == null) {
                    break;
                }

                // Without elevation data at the new location, keep the
                // jump's current altitude
                if (Double.isNaN(ElevationManager.getElevation(
                        newLocation.getLatitude(),
                        newLocation.getLongitude(), null)))
                    newLocation = new GeoPoint(newLocation.getLatitude(),
                            newLocation.getLongitude(), currentJump.getMarker()
                                    .getPoint().getAltitude());

                // Close the preferences drop down before moving the jump
                if (!isClosed()) {
                    closeWindDropDown();
                }

                // The old point is read before setPoint so that resetIfMovedFar can measure the
                // distance moved.
                GeoPoint oldLocation = currentJump.getMarker().getPoint();

                currentJump.getMarker().setPoint(newLocation);
                resetIfMovedFar(currentJump, oldLocation, newLocation);

                // Persisted last, after the point change and the distance check.
                jumpInfo.persistItem(currentJump);
                break;

            default:
                // A command of 0 requests removal of the item
                if (intent.hasExtra("command")
                        && intent.getExtras().get("command").toString()
                                .contentEquals(COMMAND_VALUE_DELETE)) {
                    if (item == null) {
                        item = mapView.getRootGroup().deepFindUID(uid);
                        if (item == null) {
                            break;
                        }

                    }

                    confirmRemove((PointMapItem) item);
                    break;
                }

                // default behavior: open the UI for editing this jump
                if (isVisible())
                    closeDropDown();

                jumpInfo.open(appContext, currentJump);
                setAssociationKey("windDataPreferences");
                showDropDown(masterView, dropDownWidth, FULL_HEIGHT, FULL_WIDTH,
                        HALF_HEIGHT, this);
                setRetain(true);
                break;
        }

    }

    /**
     * Removes the point and the "Distance Rings" group of its group
     * 
     * @param item
     *            - the point to be removed
     */
    private void removeItem(PointMapItem item) {
        if (MapGroup
                .b(item.getGroup(), "Distance Rings") != null) {
            item.getGroup().removeGroup(
                    MapGroup.b(item.getGroup(),
                            "Distance Rings"));
        }
        item.getGroup().removeItem(item);
    }

    /**
     * Warn the user to confirm removal of the point
     * 
     * @param item
     *            - the point selected to be removed
     */
    private void confirmRemove(PointMapItem item) {
        // The uid, the marker and isBasic are fixed here and used by the button listeners below.
        final String uid = item.getUID();
        final PointMapItem marker = item;
        final boolean isBasic = item.getType().equalsIgnoreCase(
                "b-m-p-j-basic");
        // The jump is taken when the dialog opens, so later intents cannot change which one goes.
        final DipManager jump = currentJump;
        // Only one confirmation dialog at a time
        if (confirmShowing)
            return;
        // Request the user to confirm removal of the point to remove
        AlertDialog.Builder remove = new AlertDialog.Builder(MapView.getMapView().getContext());
        // The dialog cannot be cancelled, so only the two buttons close it, and both reset
        // confirmShowing.
        remove.setCancelable(false);
        remove.setTitle(getAppContext().getString(R.string.confirmation_dialogue))
                .setMessage(
                        String.format(
                                getAppContext().getString(
                                        R.string.confirmation_remove_details),
                                marker.getMetaString("callsign", null)))
                .setPositiveButton(appContext.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Point removed from map.
                                if (marker.getType().equalsIgnoreCase(
                                        "b-m-p-j-harp")) {
                                    removeItem(marker);
                                    confirmShowing = false;
                                    return;
                                }

                                // The removal intent for the DIP and its related points goes out
                                // before local cleanup. It takes the point out of its group, so
                                // the basic point's group is read first.
                                final MapGroup basicGroup = marker.getGroup();
                                sendRemoveIntent(uid);

                                if (isBasic) {
                                    // The basic point's whole group is removed from its parent
                                    // only when basicGroup.g() contains the marker's title.
                                    if (basicGroup.g()
                                            .contains(marker.getTitle()))
                                        basicGroup.getParentGroup()
                                                .removeGroup(basicGroup);
                                } else {
                                    // Non-basic removal acts on the jump resolved for the
                                    // removal intent, not on the marker shown in the dialog.
                                    jump.removeFromMap();
                                }

                                // Anything still found under the uid after the steps above is
                                // removed from its group, so a basic point whose group was kept is
                                // still taken off the map.
                                MapItem item = windLocationsGroup
                                        .deepFindUID(uid);
                                if (item != null)
                                    item.getGroup().removeItem(item);

                                // close the Jump preferences Dropdown and set the
                                // 'shown'
                                // boolean to false
                                if (!isBasic) {
                                    closeWindDropDown();
                                    jumpInfo.setShown(false);
                                }

                                confirmShowing = false;
                            }
                        })
                // Point does NOT get destroyed if 'No' selected.
                .setNegativeButton(
                        appContext.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                confirmShowing = false;
                            }
                        });
        AlertDialog dialog = remove.create();
        dialog.show();
        // Set after show(). It is checked at the start of the next confirmRemove call.
        confirmShowing = true;

    }

    /**
     * Gets the plugin context
     *
     * @return Context
     */
    public static Context getAppContext() {
        // Null until WindDataMapComponent.onCreate has stored its context.
        return WindDataMapComponent.getPluginContext();
    }

    /**
     * Get mapview default settings
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getDefaultPreferences() {
        // Reads the map's default shared preferences, the same store the constructor registers
        // this receiver on.
        return PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
    }

    /**
     * Close the DropDown
     */
    public void closeWindDropDown() {
        closeDropDown();
    }

    public View getMasterView() {
        return masterView;
    }

    /**
     * Keeps the latitude, longitude, CE and LE of the current point and replaces only the
     * altitude.
     */
    public static void setAltitude(PointMapItem marker, double altitude) {
        GeoPoint p = marker.getPoint();
        marker.setPoint(new GeoPoint(p.getLatitude(), p.getLongitude(),
                altitude, p.getCE(), p.getLE()));
    }

    private void broadcastContacts(List<CotEvent> events) {

        // A null list sends nothing. The list is stored as a Serializable extra, which an
        // ArrayList satisfies.
        if (events != null) {
            Intent cotEventIntent = new Intent();
            cotEventIntent.setAction("mil.arl.atak.CONTACT_LIST");
            cotEventIntent.putExtra(
                    "com.galdetix.contact.MultipleCotEvents",
                    (Serializable) events);
            AtakBroadcast.getInstance().sendBroadcast(cotEventIntent);
        }
    }
}
