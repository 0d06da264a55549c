/*
 * Starts and stops the wind data plugin within the map application. onCreate stores the plugin
 * context statically and builds the drop-down receiver. It then prepares the tools directory and
 * the wind server configuration, starts automatic wind import, and registers the receiver for the
 * wind data actions, along with an importer and a settings page. onDestroyImpl unregisters the
 * settings page and toolbar and stops auto import. JumpTool reacts to states from a JumpDetector
 * it owns: an in-jump state either restarts navigation through toolbar broadcasts or starts a new
 * track, and a landed state ends the tool unless the device is still well above its item.
 */
package com.galdetix.android.winddata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import atak.core.aey;
import atak.core.ao;
import atak.core.se;

import talvator.winddata.JumpDetector;
import talvator.winddata.LocationCreator;
import talvator.winddata.WindDataDetailHandler;
import talvator.winddata.WindDataPreferenceFragment;

import com.galdetix.android.dropdown.DropDownMapComponent;
import com.galdetix.android.importexport.ImportExportMapComponent;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;
import com.galdetix.android.preference.SettingsList;
import com.galdetix.android.toolbar.ToolbarManager;
import com.galdetix.android.track.BreadcrumbReceiver;
import com.galdetix.android.track.TrackHistoryDropDown;
import com.galdetix.android.winddata.importwind.AutoImportWind;
import com.galdetix.android.winddata.importwind.ImportWindHTTP;
import com.galdetix.android.winddata.importwind.ImportWindServersSort;
import com.galdetix.android.winddata.importwind.WindServersConfig;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.android.winddata.toolbar.WindDataToolbar;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.text.SimpleDateFormat;

public class WindDataMapComponent extends DropDownMapComponent {

    WindDataToolbar toolbar;

    /**
     * Static so that WindDataDropDownReceiver.getAppContext can reach it; it is set at the start
     * of onCreate.
     */
    private static Context appContext;
    public static final String AUTO_JUMP_KEY = "startAutoJumpKey";
    public static final String PREFERENCES_KEY = "winddataPreferences";

    public static Context getPluginContext() {
        return appContext;
    }

    @Override
    public void onCreate(final Context context, Intent intent,
            final MapView view) {

        // Must be stored before the receiver is built below, because the receiver's constructor
        // reads the plugin context through getPluginContext.
        appContext = context;
        super.onCreate(context, intent, view);
        context.setTheme(R.style.AppTheme);

        // Register the WindData detail handler
        ao.a().a("WindData",
                new WindDataDetailHandler(view));

        // Construct the drop-down
        WindDataDropDownReceiver ddr = new WindDataDropDownReceiver(view);

        // Ensure the tools data directory exists
        FileSystemUtils.ensureDataDirectory(LocationCreator.TOOLS_DIR_PATH,
                false);
        FileSystemUtils.copyFromAssetsToStorageFile(
                context,
                WindServersConfig.DEFAULT_WINDSERVER_CONFIG,
                WindServersConfig.CONFIG_FILE_PATH, false);
        ImportWindHTTP.loadWindServers(context);
        // Auto import runs from here until onDestroyImpl stops it.
        AutoImportWind.start();

        se.a("b-m-p-s-m");

        // Each action is registered with a description except ACTION_SHOW_INTENT. ACTION_DIP
        // intents reach the receiver's default case.
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        filter.addAction(WindDataDropDownReceiver.ACTION_DIP,
                "Intent to create, edit, move, or remove a DIP. " +
                        "Add extra 'point' to edit. " +
                        "Add extra 'command' with value of 1 to move the DIP. " +
                        "Add extra 'command' with value of 0 to delete the DIP. " +
                        "Add extra 'newDIP' with value true to create a new DIP.");

        filter.addAction(WindDataDropDownReceiver.ACTION_MOVE_DIP,
                "Intent to move a DIP, this will ensure the user does not accidentally " +
                        "move a DIP by showing a confirmation dialog. Needs extra 'uid', " +
                        "being the UID of the DIP and a 'point' being the string value " +
                        "of the GeoPoint to move the DIP to.");

        filter.addAction(WindDataDropDownReceiver.ACTION_PLAN,
                "Intent to plan out a DIP. Requires extra 'uid' to be " +
                        "the UID of the DIP to plan the jump for.");

        filter.addAction(WindDataDropDownReceiver.ACTION_SHARE,
                "Intent to share a DIP. Requires extra 'uid' to be " +
                        "the UID of the DIP to share.");

        filter.addAction(WindDataDropDownReceiver.ACTION_RELOAD_WIND_SERVERS,
                "Intent to reload the list of available wind servers.");

        filter.addAction(WindDataDropDownReceiver.ACTION_SHOW_INTENT);

        // Registered only after the filter holds all six actions.
        registerDropDownReceiver(ddr, filter);

        // This is the sort and filter used by Wind Data
        ImportExportMapComponent.getInstance().addImporterClass(
                new ImportWindServersSort(view.getContext()));

        // The settings page
        SettingsList.register(PREFERENCES_KEY, context.getString(R.string.windDataPreferences),
                new WindDataPreferenceFragment(context));
    }

    @Override
    protected void onDestroyImpl(Context context, MapView view) {
        // Unregisters the settings page and toolbar and stops auto import before calling the
        // superclass.
        SettingsList.unregister(PREFERENCES_KEY);
        ToolbarManager.getInstance().unregisterToolbar(WindDataToolbar.TOOLBAR_IDENTIFIER);
        AutoImportWind.stop();
        super.onDestroyImpl(context, view);
    }

    // ------------------------------------------------------------------------
    // JumpTool - reacts to the jump states reported by the jump detector.

    public static class JumpTool {

        ay item;

        final MapView mapView;
        /**
         * Created by startJump. It is stopped and cleared by stopJump, by setItem(null) and by
         * both landed paths.
         */
        JumpDetector activeJump = null;
        /**
         * When set, the first InJump restarts navigation instead of starting a track. It is
         * cleared after any InJump.
         */
        boolean navRestart;
        /**
         * Landed states are ignored unless this is set.
         */
        boolean watchLanded;
        /**
         * Decides whether an InJump state restarts navigation (true) or starts a new track
         * (false). It starts as navRestart and is cleared after a restart.
         */
        boolean inJump = false;

        /**
         * Example: new JumpTool(item, true, true) handles its first InJump as a navigation restart
         * and its second as a new track.
         */
        public JumpTool(ay item, boolean navRestart, boolean watchLanded) {
            this.item = item;
            this.mapView = MapView.getMapView();

            this.navRestart = navRestart;
            this.inJump = navRestart;
            this.watchLanded = watchLanded;
        }

        private void startTrack(boolean jumpExit) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(MapView.getMapView().getContext());

            // The preference defaults to true, so tracks start unless it is turned off.
            if (prefs.getBoolean("jm_start_new_track", true)) {
                final String track = BreadcrumbReceiver.a(prefs);
                String name = track;
                // Only a jump exit replaces the name from BreadcrumbReceiver.a. The new name is
                // "aircraft-exit-", then the item's callsign (empty if unset), then "_", then the
                // current time formatted by the SimpleDateFormat from aey.d with each ':' turned
                // into '-'.
                if (jumpExit) {
                    SimpleDateFormat sdf = (SimpleDateFormat) aey.d.get();
                    String date = sdf.format(CoordinatedTime.currentDate())
                            .replace(':', '-');

                    name = "aircraft-exit-"
                            + item.getMetaString("callsign", "") + "_" + date;
                }

                // start a new track
                TrackHistoryDropDown.a(name, prefs, MapView.getMapView(),
                        false);
            }
        }

        /**
         * Synchronized like setItem and isItemAttached, so the item cannot change while a state is
         * being handled.
         */
        public synchronized void onStateChanged(final JumpDetector.JumpState newState) {

            if (newState.equals(JumpDetector.JumpState.InJump)) {
                if (inJump) {
                    // The preference flag is written before the broadcasts go out. One broadcast
                    // opens the wind data toolbar; the other begins the tool with src "harp" and,
                    // when an item is set, its uid.
                    if (navRestart) {
                        // flag the navigation restart in the preferences
                        PreferenceManager
                                .getDefaultSharedPreferences(
                                        WindDataMapComponent.getPluginContext())
                                .edit()
                                .putBoolean("jm_nav_restart", true)
                                .apply();

                        Intent toolbarIntent = new Intent(
                                "com.galdetix.android.maps.toolbar.OPEN_TOOLBAR");
                        toolbarIntent.putExtra("toolbar",
                                "com.galdetix.android.winddata.toolbar");
                        AtakBroadcast.getInstance().sendBroadcast(toolbarIntent);

                        // begin the tool for the associated item
                        Intent startNav = new Intent(
                                "com.galdetix.android.maps.toolbar.BEGIN_TOOL");

                        ay associated = this.item;
                        if (associated != null) {
                            startNav.putExtra("uid", associated.getUID());
                        }
                        startNav.putExtra("src", "harp");
                        AtakBroadcast.getInstance().sendBroadcast(startNav);
                    }

                    // set the flag to false in preparation for landing
                    // detection
                    inJump = false;
                } else { // jump mode... setup a new track
                    startTrack(true);
                }
                // Cleared on every InJump, so a navigation restart happens at most once per
                // JumpTool.
                navRestart = false;
            } else if (watchLanded && newState.equals(JumpDetector.JumpState.Landed)) {
                // The altitude check runs only when the item's point has a valid altitude; without
                // one the tool is ended directly.
                if (item != null && newState.equals(JumpDetector.JumpState.Landed)
                        && item.getPoint().isAltitudeValid()) {
                    // Both MSL altitudes are converted from metres to feet with 3.280839895.
                    // Example: an item at 100 m is about 328 ft and self at 300 m is about 984 ft.
                    // Since 984 − 328 = 656 > 500, detection stops early and the tool stays open.
                    double itemAltFt = EGM96.getMSL(item.getPoint())
                            * 3.280839895;
                    double selfAltFt = EGM96.getMSL(
                            mapView.getSelfMarker().getPoint())
                            * 3.280839895;
                    if (selfAltFt - itemAltFt > 500) {
                        // more than 500 feet above the item's altitude:
                        // stop detecting without ending the tool
                        if (activeJump != null) {
                            activeJump.stop();
                            activeJump = null;
                        }
                        return;
                    }
                }

                // To end the tool, the detector stops, END_TOOL is broadcast with the item's uid
                // if there is one, and the action bar is shown again.
                if (activeJump != null) {
                    activeJump.stop();
                    activeJump = null;
                }
                Intent closeNav = new Intent(
                        "com.galdetix.android.maps.toolbar.END_TOOL");
                if (item != null)
                    closeNav.putExtra("uid", item.getUID());
                AtakBroadcast.getInstance()
                        .sendBroadcast(closeNav);
                // show the action bar again
                Intent actionBarIntent = new Intent();
                actionBarIntent
                        .setAction("com.galdetix.android.tools.TOGGLE_ACTIONBAR");
                actionBarIntent.putExtra("show", true);
                AtakBroadcast.getInstance().sendBroadcast(actionBarIntent);

            }
        }

        public String getName() {
            return "Jump";
        }

        /**
         * Tests the argument, not the stored item, for "assocdip" metadata.
         */
        public boolean isAssociated(ay item) {
            return item != null && item.hasMetaValue("assocdip");
        }

        public synchronized boolean isItemAttached() {
            // The field is copied to a local so the null check and the group check see the same
            // reference.
            ay item = this.item;
            return item != null && item.getGroup() != null;
        }

        /**
         * Clearing the item also stops and drops any running detector; setting a new item leaves
         * the detector running.
         */
        public synchronized void setItem(ay item) {
            this.item = item;
            if (item == null) {
                if (activeJump != null) {
                    activeJump.stop();
                    activeJump = null;
                }
            }
        }

        /**
         * Replaces activeJump with a detector built with this tool and resets it.
         */
        public void startJump() {
            activeJump = new JumpDetector(this);

            activeJump.reset();
        }

        /**
         * Does nothing when no detector is active.
         */
        public void stopJump() {
            if (activeJump != null) {
                activeJump.stop();
                activeJump = null;
            }
        }
    }

}
