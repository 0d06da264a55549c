/*
 * Runs with the plug-in already started, since nothing here starts it. It prints what the plug-in
 * put into the host: the tool entry, the intents of the DIP receiver, the wind servers and the
 * settings keys. It then asserts each registration, calls onStop, and checks that the tool, the
 * receiver and the settings key are gone again.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;

import atak.core.ao;

import com.atak.plugins.impl.AbstractPluginTool;
import com.galdetix.android.host.ToolList;
import com.galdetix.android.importexport.ImportExportMapComponent;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.preference.SettingsList;
import com.galdetix.android.winddata.importwind.ImportWindHTTP;
import com.galdetix.android.winddata.importwind.ImportWindServersSort;
import com.galdetix.android.winddata.importwind.WindServersConfig;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import org.junit.Test;

import java.util.List;

/**
 * The start: the host loads the plug-in and this prints what it registered. Run it alone with
 * {@code mvn -q test -Dtest=StartExampleTest}.
 */
public class StartExampleTest extends PluginTest {

    @Test
    public void startRegistersAndStopUnregisters() {
        // The plug-in's entry is taken to be the first and only tool in the list.
        AbstractPluginTool tool = ToolList.getTools().get(0);
        // The receiver is located through one of its actions, ACTION_DIP, and then all of its
        // registered actions are read back; six are expected.
        BroadcastReceiver receiver = AtakBroadcast.getInstance()
                .getReceivers(WindDataDropDownReceiver.ACTION_DIP).get(0);
        List<String> intents = AtakBroadcast.getInstance().getActions(receiver);
        System.out.println("Tool: " + tool.getName() + " (" + tool.getDescription()
                + "), pressing it sends " + tool.getAction());
        System.out.println("Intents: " + intents);
        System.out.println("Wind servers: " + ImportWindHTTP.SERVER_MAP);
        System.out.println("Settings: " + SettingsList.keys());

        assertEquals(WindDataDropDownReceiver.ACTION_SHOW_INTENT, tool.getAction());
        assertEquals(6, intents.size());
        // Starting the plug-in leaves a wind server config file at CONFIG_FILE_PATH.
        assertTrue(FileSystemUtils.getItem(WindServersConfig.CONFIG_FILE_PATH).isFile());
        assertEquals(1, ImportWindHTTP.getNumServers());
        // "WindData" is the CoT detail name the handler registry must hold after start.
        assertNotNull(ao.a().handlers().get("WindData"));
        assertTrue(ImportExportMapComponent.getInstance().getImporterClasses()
                .get(0) instanceof ImportWindServersSort);
        assertNotNull(mapView.getRootGroup().findMapGroup("WindDataLocations"));
        assertTrue(SettingsList.keys().contains(WindDataMapComponent.PREFERENCES_KEY));

        // Stopping destroys the component with the same plug-in context and removes the tool. The
        // started flag makes a second onStop a no-op.
        plugin.onStop();
        assertTrue(ToolList.getTools().isEmpty());
        assertTrue(AtakBroadcast.getInstance().getReceivers(WindDataDropDownReceiver.ACTION_DIP).isEmpty());
        assertTrue(SettingsList.keys().isEmpty());
    }
}
