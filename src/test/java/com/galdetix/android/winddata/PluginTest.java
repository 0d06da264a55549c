/*
 * Base class for the plug-in tests. Before each test it points FileSystemUtils at a fresh
 * temporary root, builds the host activity and starts WindDataLifecycle. Its service controller
 * answers only PluginContextProvider. After each test it stops the plug-in. The static helpers
 * drive the main looper so that broadcasts and clicks take effect before assertions. The instance
 * helpers read the DIP group, the shown wind list and the table stored on a DIP.
 */
package com.galdetix.android.winddata;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import atak.core.ajz;

import com.atak.plugins.impl.PluginContextProvider;
import com.galdetix.android.host.HostActivity;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.importwind.WindInfo;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.android.winddata.plugin.WindDataLifecycle;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.coords.GeoPoint;

import gov.tak.api.plugin.IServiceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import talvator.winddata.DipManager;

/**
 * Starts the plug-in the way the host does: the host Activity with its map, a service controller
 * that hands out the plug-in context, then {@link WindDataLifecycle#onStart()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {

    /**
     * A new data root for each test, so files written by one test never reach another.
     */
    @Rule
    public TemporaryFolder dataRoot = new TemporaryFolder();

    protected HostActivity activity;
    protected MapView mapView;
    protected Context pluginContext;
    protected WindDataLifecycle plugin;

    @Before
    public void startPlugin() {
        // Set before the activity is built, so both the host and the plug-in use this root.
        FileSystemUtils.setRoot(dataRoot.getRoot());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        mapView = activity.getMapView();
        // The application context serves as the plug-in context, so plug-in resources and
        // preferences resolve from it.
        pluginContext = RuntimeEnvironment.getApplication();
        plugin = new WindDataLifecycle(new IServiceController() {
            @Override
            public <T> T getService(Class<T> service) {
                PluginContextProvider provider = () -> pluginContext;
                // Any other service request gets null.
                return service == PluginContextProvider.class ? service.cast(provider) : null;
            }
        });
        plugin.onStart();
    }

    @After
    public void stopPlugin() {
        plugin.onStop();
    }

    /** Sends the intent through the host's broadcast hub and runs what it posted. */
    protected static void send(Intent intent) {
        AtakBroadcast.getInstance().sendBroadcast(intent);
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        // Nested dialogs replace one another here, so callers must fetch it again after each step
        // that opens one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A DIP intent with an unknown uid and a point: the plug-in makes a DIP there and opens it. */
    protected DipManager openNewDip() {
        Intent dip = new Intent(WindDataDropDownReceiver.ACTION_DIP);
        dip.putExtra("uid", "unknown-dip");
        dip.putExtra("point", new GeoPoint(34.01, -117.02, 300).toString());
        send(dip);
        List<MapItem> items = new ArrayList<>(
                mapView.getRootGroup().findMapGroup("WindDataLocations").getItems());
        // Takes the first item of the group, which is the new DIP when no other DIP exists.
        return DipManager.lookup(items.get(0));
    }

    /** The altitudes the wind list shows, top to bottom. */
    protected List<String> shownAltitudes() {
        ListView list = mapView.getDropDownHolder().findViewById(R.id.wind_list_view);
        // Measuring and laying out at 600 × 2000 makes the list create its row views; without it
        // getChildCount() would be 0, and only rows that fit are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.altitude_tv))
                    .getText().toString());
        return shown;
    }

    /** The altitudes of the winds stored on the DIP's marker, in table order. */
    protected static List<Integer> storedAltitudes(DipManager dip) {
        // The winds are stored under keys "0", "1" and so on; with no table the loop does not run
        // and the list is empty.
        ajz table = dip.getMarker().getMetaAttributeSet("table");
        List<Integer> stored = new ArrayList<>();
        for (int i = 0; table != null && i < table.c().size(); i++)
            stored.add(new WindInfo(table.e(String.valueOf(i))).getAltitude());
        return stored;
    }
}
