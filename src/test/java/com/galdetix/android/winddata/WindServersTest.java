/*
 * Checks where the wind server list in ImportWindHTTP.SERVER_MAP comes from. It writes configs
 * directly into the stored config file and sends ACTION_RELOAD_WIND_SERVERS, or it passes files
 * through the host's import manager. The resulting server names and config version are then
 * compared. The helpers build configs as XML text and snapshot the server names.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galdetix.android.importexport.ImportExportMapComponent;
import com.galdetix.android.winddata.importwind.ImportWindHTTP;
import com.galdetix.android.winddata.importwind.WindServersConfig;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 11: the wind servers come from the stored config, reloaded on RELOAD_WIND_SERVERS and when
 * a wind server config is imported through the host's import manager.
 */
public class WindServersTest extends PluginTest {

    /**
     * Parser class used for every server that is expected to load.
     */
    private static final String PARSER =
            "com.galdetix.android.winddata.importwind.MarkSchulzeParser";

    /**
     * Files to import are created here, outside the data root, and removed after each test.
     */
    @Rule
    public TemporaryFolder incoming = new TemporaryFolder();

    @Test
    public void reloadReadsTheStoredConfigOrThePackagedOneOfAnotherVersion() throws IOException {
        // A v2 config with one server whose parser class does not exist and one whose parser does.
        // After the reload only the second name is listed, so the bad entry is dropped without
        // losing the rest.
        write(stored(), config("v2",
                "Broken", "com.galdetix.android.winddata.importwind.NoSuchParser",
                "Stand-in", PARSER));
        send(new Intent(WindDataDropDownReceiver.ACTION_RELOAD_WIND_SERVERS));
        assertEquals(Collections.singleton("Stand-in"), servers());

        // When the stored config is version v1, the reload falls back to the packaged config. Its
        // single server is "Local wind server" and its version reads v2.
        write(stored(), config("v1", "Old", PARSER));
        send(new Intent(WindDataDropDownReceiver.ACTION_RELOAD_WIND_SERVERS));
        assertEquals(Collections.singleton("Local wind server"), servers());
        assertEquals("v2", WindServersConfig.getConfiguredServers().getVersion());
    }

    @Test
    public void importedWindServerConfigLandsInToolsAndReloads() throws IOException {
        // Importing a file named wind_servers.xml overwrites the stored config, so it now contains
        // "Imported". It also reloads the servers, leaving only that name.
        File imported = incoming.newFile("wind_servers.xml");
        write(imported, config("v2", "Imported", PARSER));
        assertTrue(ImportExportMapComponent.getInstance().importFile(imported));
        assertTrue(new String(Files.readAllBytes(stored().toPath()), StandardCharsets.UTF_8)
                .contains("Imported"));
        assertEquals(Collections.singleton("Imported"), servers());

        // An XML file that is not a wind server config is refused by the import manager.
        File other = incoming.newFile("layers.xml");
        write(other, "<layers><layer name=\"roads\"/></layers>");
        assertFalse(ImportExportMapComponent.getInstance().importFile(other));
    }

    /** A config of that version with servers given as name, parser class, name, ... */
    private static String config(String version, String... servers) {
        StringBuilder xml = new StringBuilder("<windservers version=\"" + version + "\">");
        // Walks the varargs in pairs: name, then parser class. An odd count throws
        // ArrayIndexOutOfBoundsException on servers[i + 1]. For example, config("v1", "Old",
        // PARSER) yields one windserver element named Old inside windservers version="v1". Each
        // server's data URL points at port 1 on the loopback address.
        for (int i = 0; i < servers.length; i += 2)
            xml.append("<windserver name=\"").append(servers[i])
                    .append("\" data=\"http://127.0.0.1:1/winds\" parserClass=\"")
                    .append(servers[i + 1]).append("\"/>");
        return xml.append("</windservers>").toString();
    }

    private static File stored() {
        return FileSystemUtils.getItem(WindServersConfig.CONFIG_FILE_PATH);
    }

    private static Set<String> servers() {
        // Copies the keys into a HashSet, so the comparison with a singleton set is plain Set
        // equality and is unaffected by later reloads.
        return new HashSet<>(ImportWindHTTP.SERVER_MAP.keySet());
    }

    private static void write(File file, String text) throws IOException {
        // Files.write creates the file or truncates an existing one.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
