/*
 * Exercises importing winds over the network into a DIP. A WindServer serving a temporary file, or
 * a local HttpServer, answers the requests. useServers writes a server config that points at it
 * and broadcasts a reload. Each test then clicks through the import button, the source chooser,
 * the server list and the hour-offset dialog. AsyncTasks run on the calling thread, so after OK
 * and idle() the fetch is done and the table, the stored winds or the error dialog can be checked
 * at once. The auto-import test advances the main looper by AutoImportWind.CHECK_INTERVAL_MS to
 * trigger refreshes.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.android.winddata.importwind.AutoImportWind;
import com.galdetix.android.winddata.importwind.WindServersConfig;
import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import talvator.winddata.DipManager;
import windserver.WindServer;

/**
 * Jobs 12 and 16: winds from the wind server stand-in, through the table's import button, the
 * source chooser, the server list and the forecast offset dialog; auto import refreshes.
 */
public class NetworkImportTest extends PluginTest {

    /**
     * Holds the profile files that the WindServer serves, and the rule deletes them after each
     * test.
     */
    @Rule
    public TemporaryFolder serverFiles = new TemporaryFolder();

    private WindServer server;

    @Before
    public void fetchOnTheCallingThread() {
        // Runs every AsyncTask inline, so no fetch outlives the click that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    @Test
    public void importFromTheOnlyServerFillsTheTableAndTheDip() throws IOException {
        // The rows are given out of order, with the altitude first, so the checks below show the
        // import sorts them.
        startServer("winds.csv", "3000,280,20\n0,250,5\n1000,270,10\n");
        useServers(server.getBaseUrl(), "Stand-in");
        DipManager dip = openNewDip();

        importButton().performClick();
        // With a single server the chooser offers it by name instead of a server list.
        clickText(latestDialog(), "Import from server: Stand-in");
        AlertDialog offset = latestDialog();
        EditText hours = offset.findViewById(R.id.hour_et);
        Button plus = offset.findViewById(R.id.add_hour_btn);
        Button minus = offset.findViewById(R.id.subtract_hour_btn);
        hours.setText("15");
        // 15 + 1 + 1 stops at 16 and disables plus, so 16 is the upper bound.
        plus.performClick();
        plus.performClick();
        assertEquals("16", hours.getText().toString());
        assertFalse(plus.isEnabled());
        hours.setText("-23");
        // −23 − 1 − 1 stops at −24 and disables minus, the lower bound.
        minus.performClick();
        minus.performClick();
        assertEquals("-24", hours.getText().toString());
        assertFalse(minus.isEnabled());
        // Empty text and values just past each bound are rejected; resetting the toasts makes sure
        // that each message comes from this click.
        for (String bad : new String[] {"", "17", "-25"}) {
            ShadowToast.reset();
            hours.setText(bad);
            offset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("Invalid time offset", ShadowToast.getTextOfLatestToast());
            assertTrue(offset.isShowing());
        }

        hours.setText("2");
        offset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The server gets the DIP's position to six decimals and the chosen offset.
        assertEquals("lat=34.010000&lon=-117.020000&hourOffset=2", server.getLastQuery());
        assertEquals("winds imported", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("0", "1000", "3000"), shownAltitudes());
        assertEquals(Arrays.asList(0, 1000, 3000), storedAltitudes(dip));
        // Set on import, and the auto-import test below relies on it to decide when a refresh is
        // due.
        assertTrue(dip.hasMetaValue("windUpdateTime"));
    }

    @Test
    public void errorAnswersShowTheirDialogAndRetryFetchesAgain() throws IOException {
        // A server of the test's own whose answer the test sets, since the stand-in answers well.
        String[] answer = {"{\"winds\":[{\"altitude\":0,\"direction\":200,\"speed\":4}]}"};
        // Port 0 on loopback takes a free port; the answer sits in an array so the handler sees
        // each new value the test sets.
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // Two server names at the same URL make the chooser show "Import from network" and then a
        // list.
        useServers("http://127.0.0.1:" + http.getAddress().getPort() + "/winds",
                "Stand-in", "Backup");
        openNewDip();
        importFrom("Stand-in");
        assertEquals(Arrays.asList("0"), shownAltitudes());

        answer[0] = "<html>busy</html>";
        importFrom("Stand-in");
        // The DIP already has winds, so a second import first asks to overwrite them.
        assertEquals("Overwrite Winds?", shadowOf(latestDialog()).getTitle());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A body that is not wind data gives the read error.
        assertEquals("Could not read the winds from the server", errorText());

        answer[0] = "{\"winds\":[]}";
        // Retry repeats the fetch from the same server without going through the dialogs again.
        retry();
        assertEquals("No wind data was returned", errorText());

        // With the server stopped, the retry cannot connect.
        http.stop(0);
        retry();
        assertEquals("Failed to connect to the wind server", errorText());
        // None of the failures changed the winds from the first import.
        assertEquals(Arrays.asList("0"), shownAltitudes());
    }

    @Test
    public void autoImportRefreshesTheDipAtItsInterval() throws IOException {
        File profile = startServer("winds.csv", "0,250,5\n");
        useServers(server.getBaseUrl(), "Stand-in");
        DipManager dip = openNewDip();

        importButton().performClick();
        clickText(latestDialog(), "Import from server: Stand-in");
        AlertDialog offset = latestDialog();
        ((CheckBox) offset.findViewById(R.id.autoImportCB)).setChecked(true);
        // With auto import on at a 10-minute interval, the DIP keeps the flag, the interval and
        // the server name.
        offset.findViewById(R.id.tenMinIntervalRB).performClick();
        offset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dip.getMetaBoolean("autoImportWind", false));
        assertEquals(10, dip.getMetaInteger("autoImportWindInterval", 0));
        assertEquals("Stand-in", dip.getMetaString("autoImportWindServer", null));
        assertEquals(View.VISIBLE,
                mapView.getDropDownHolder().findViewById(R.id.autoImportToggleCB).getVisibility());

        // New content on the server, so a refresh would show up as a different altitude list.
        write(profile, "0,260,7\n2000,300,25\n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoImportWind.CHECK_INTERVAL_MS));
        // The import just happened, so one check interval later nothing is due yet.
        assertEquals(Arrays.asList(0), storedAltitudes(dip)); // imported just now: not due

        // Backdating by 11 minutes puts the last update past the 10-minute interval, so the next
        // check fetches again.
        dip.setLongMeta("windUpdateTime", System.currentTimeMillis() - 11 * 60 * 1000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoImportWind.CHECK_INTERVAL_MS));
        assertEquals(Arrays.asList(0, 2000), storedAltitudes(dip));
    }

    private File startServer(String name, String text) throws IOException {
        File profile = serverFiles.newFile(name);
        write(profile, text);
        // Port 0 lets the server take a free port, which getBaseUrl() then reports.
        server = WindServer.start(0, profile);
        return profile;
    }

    /** A v2 config with servers of these names, all at the URL, then RELOAD_WIND_SERVERS. */
    private void useServers(String url, String... names) throws IOException {
        // Every name becomes a server entry with the same data URL and parser class.
        StringBuilder xml = new StringBuilder("<windservers version=\"v2\">");
        for (String name : names)
            xml.append("<windserver name=\"").append(name).append("\" data=\"")
                    .append(url).append("\" parserClass=\"")
                    .append("com.galdetix.android.winddata.importwind.MarkSchulzeParser\"/>");
        write(FileSystemUtils.getItem(WindServersConfig.CONFIG_FILE_PATH),
                xml.append("</windservers>").toString());
        // Makes the plug-in reread the config just written.
        send(new Intent(WindDataDropDownReceiver.ACTION_RELOAD_WIND_SERVERS));
    }

    /** Import button, chooser, server list, offset 0, OK. */
    private void importFrom(String serverName) {
        importButton().performClick();
        clickText(latestDialog(), "Import from network");
        clickText(latestDialog(), serverName);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private View importButton() {
        return mapView.getDropDownHolder().findViewById(R.id.import_winds_button);
    }

    private void retry() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String errorText() {
        // The error dialog's view is a single TextView holding the message.
        return ((TextView) shadowOf(latestDialog()).getView()).getText().toString();
    }

    /** Clicks the row (the text's parent) of the dialog whose text is the given one. */
    private static void clickText(AlertDialog dialog, String text) {
        // Only the first match is used, so each text must be unique in the dialog.
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle();
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
