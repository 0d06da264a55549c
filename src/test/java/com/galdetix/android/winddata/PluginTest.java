package com.galdetix.android.winddata;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.atak.plugins.impl.PluginContextProvider;
import com.galdetix.android.host.HostActivity;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.winddata.plugin.WindDataLifecycle;
import com.galdetix.coremap.filesystem.FileSystemUtils;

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

/**
 * Starts the plug-in the way the host does: the host Activity with its map, a service controller
 * that hands out the plug-in context, then {@link WindDataLifecycle#onStart()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {

    @Rule
    public TemporaryFolder dataRoot = new TemporaryFolder();

    protected HostActivity activity;
    protected MapView mapView;
    protected Context pluginContext;
    protected WindDataLifecycle plugin;

    @Before
    public void startPlugin() {
        FileSystemUtils.setRoot(dataRoot.getRoot());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        mapView = activity.getMapView();
        pluginContext = RuntimeEnvironment.getApplication();
        plugin = new WindDataLifecycle(new IServiceController() {
            @Override
            public <T> T getService(Class<T> service) {
                PluginContextProvider provider = () -> pluginContext;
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
