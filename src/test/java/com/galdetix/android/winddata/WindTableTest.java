/*
 * Drives the DIP's wind table through the map view's drop-down. It writes wind files into the
 * tools directory and imports them either from the file list or from a QR code shown to the
 * scanner's camera. The rows shown in the table are compared with the altitudes stored on the DIP.
 * Dialogs, toasts and the camera are read and driven through Robolectric shadows, and each step
 * idles the looper before reading results. A separate test covers altitude units, sort order, the
 * last-update text and the auto-import box.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdetix.android.winddata.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import talvator.winddata.DipManager;
import talvator.winddata.LocationCreator;

/**
 * Jobs 13, 14 and 15: winds from a wind file and from a QR code into the DIP's wind table, and
 * the table itself (units, sorting, last update, auto import box).
 */
public class WindTableTest extends PluginTest {

    @Test
    public void fileImportListsTheWindFilesAndFillsTableAndDip() throws IOException {
        // One altitude,direction,speed row per line, out of order and with a line that is not a
        // wind. The assertions below show that the bad line is skipped and the rows end up sorted
        // by altitude.
        tools("winds.csv", "3000,280,20\nnot a wind\n0,250,5\n1000,270,10\n");
        tools("calm.txt", "no winds here\n");
        DipManager dip = openNewDip();

        AlertDialog files = chooseSource("Import from file");
        // Both the .txt and the .csv file are offered, listed by name, so index 1 is winds.csv.
        assertEquals(Arrays.asList("calm.txt", "winds.csv"),
                Arrays.asList(shadowOf(files).getItems()));
        shadowOf(files).clickOnItem(1);
        idle();
        assertEquals("winds imported", ShadowToast.getTextOfLatestToast());
        // The table shows altitudes as text; the DIP stores them as integers.
        assertEquals(Arrays.asList("0", "1000", "3000"), shownAltitudes());
        assertEquals(Arrays.asList(0, 1000, 3000), storedAltitudes(dip));

        // Importing again when winds exist first asks to overwrite. Confirming with calm.txt,
        // which has no winds, shows an error naming the file and leaves the stored winds
        // unchanged.
        shadowOf(chooseSource("Import from file")).clickOnItem(0);
        idle();
        assertEquals("Overwrite Winds?", shadowOf(latestDialog()).getTitle());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("No wind data was returned: calm.txt",
                ((TextView) shadowOf(latestDialog()).getView()).getText().toString());
        assertEquals(Arrays.asList(0, 1000, 3000), storedAltitudes(dip));
    }

    @Test
    public void qrImportSavesTheTextAsWindFileAndRetriesShortReads() throws Exception {
        DipManager dip = openNewDip();

        chooseSource("Import from QR code");
        // A code with a single row is treated as a partial read: the toast says it is retrying and
        // the same scanner takes the next frame.
        show(scanner(), "0,250,5");
        assertEquals("Partial read, retrying...", ShadowToast.getTextOfLatestToast());
        // The camera is captured before the successful read, because the assertion after the
        // import checks that this camera was released.
        Camera camera = scanner().getCameraHolder().camera;
        show(scanner(), "2000,300,25\n0,250,5\n");
        assertEquals("Successfully imported winds", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Arrays.asList("0", "2000"), shownAltitudes());
        assertEquals(Arrays.asList(0, 2000), storedAltitudes(dip));
        // The scanned text is saved byte for byte as the only .csv file in the tools directory.
        File[] saved = FileSystemUtils.getItem(LocationCreator.TOOLS_DIR_PATH)
                .listFiles((d, name) -> name.endsWith(".csv"));
        assertEquals(1, saved.length);
        assertEquals("2000,300,25\n0,250,5\n",
                new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));

        chooseSource("Import from QR code");
        // Text with no winds gives a parse failure toast and keeps the winds already stored.
        show(scanner(), "no winds in this code");
        assertEquals("Failed to parse wind data", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(0, 2000), storedAltitudes(dip));

        chooseSource("Import from QR code");
        camera = scanner().getCameraHolder().camera;
        // Cancelling the dialog, as the back key does, must also release the camera.
        latestDialog().cancel(); // the back key
        idle();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void tableShowsUnitsSortsByAltitudeAndTurnsAutoImportOff() throws IOException {
        // With alt_unit_pref set to "1" the heading reads Alt (m). The feet values are converted
        // and rounded: 1000 × 0.3048 = 304.8 becomes 305, and 3000 × 0.3048 = 914.4 becomes 914.
        PreferenceManager.getDefaultSharedPreferences(mapView.getContext()).edit()
                .putString("alt_unit_pref", "1").commit();
        tools("winds.csv", "1000,270,10\n0,250,5\n3000,280,20\n");
        DipManager dip = openNewDip();
        shadowOf(chooseSource("Import from file")).clickOnItem(0);
        idle();

        TextView heading = mapView.getDropDownHolder().findViewById(R.id.alt_lbl);
        assertEquals("\u25B2Alt (m)", heading.getText().toString());
        assertEquals(Arrays.asList("0", "305", "914"), shownAltitudes());
        // Each click on the heading flips its arrow. In this run the row order changes only on the
        // second click, to descending.
        heading.performClick();
        assertEquals("\u25BCAlt (m)", heading.getText().toString());
        assertEquals(Arrays.asList("0", "305", "914"), shownAltitudes());
        heading.performClick();
        assertEquals("\u25B2Alt (m)", heading.getText().toString());
        assertEquals(Arrays.asList("914", "305", "0"), shownAltitudes());

        // Sets the last update to (2 × 60 + 5) × 60 + 30 = 7530 s ago. The shown text drops the 30
        // seconds: 2hrs 5mins ago.
        dip.setLongMeta("windUpdateTime",
                System.currentTimeMillis() - ((2 * 60 + 5) * 60 + 30) * 1000L);
        dip.putMetaBoolean("autoImportWind", true);
        Intent open = new Intent(WindDataDropDownReceiver.ACTION_DIP);
        open.putExtra("uid", dip.getMarker().getUID());
        // Reopening the DIP by its marker UID makes the table redraw with the new metadata.
        send(open);
        View table = mapView.getDropDownHolder();
        assertEquals(View.VISIBLE, table.findViewById(R.id.windTimeView).getVisibility());
        assertEquals("2hrs 5mins ago",
                ((TextView) table.findViewById(R.id.windUpdatedTV)).getText().toString());
        CheckBox autoImport = table.findViewById(R.id.autoImportToggleCB);
        assertTrue(autoImport.isShown() && autoImport.isChecked());
        autoImport.performClick();
        // The default passed here is true, so reading false proves that the click stored false.
        // The box is then hidden.
        assertFalse(dip.getMetaBoolean("autoImportWind", true));
        assertEquals(View.GONE, autoImport.getVisibility());
    }

    private static void tools(String name, String text) throws IOException {
        Files.write(new File(FileSystemUtils.getItem(LocationCreator.TOOLS_DIR_PATH), name)
                .toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Presses the table's import button and picks the source row; returns the next dialog. */
    private AlertDialog chooseSource(String source) {
        // The source row is found by its text in the chooser dialog's views. FIND_VIEWS_WITH_TEXT
        // matches case-insensitively on contained text, and the first match's parent row is
        // clicked.
        mapView.getDropDownHolder().findViewById(R.id.import_winds_button).performClick();
        ArrayList<View> found = new ArrayList<>();
        latestDialog().getWindow().getDecorView().findViewsWithText(found, source,
                View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idle();
        return latestDialog();
    }

    /** The scanner of the shown scan dialog, once its camera is open. */
    private static ZXingScannerView scanner() throws InterruptedException {
        ZXingScannerView scanner = (ZXingScannerView) shadowOf(latestDialog()).getView();
        // The camera holder appears later, so this polls up to 500 × 10 ms = 5 s, idling the
        // looper between tries. If the holder is still null after that, the scanner is returned
        // anyway.
        for (int i = 0; i < 500 && scanner.getCameraHolder() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return scanner;
    }

    /** Puts a QR code of the text in front of the scanner's camera, as one preview frame. */
    private static void show(ZXingScannerView scanner, String text) throws WriterException {
        Camera camera = scanner.getCameraHolder().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is encoded at the camera's preview size, so each code module maps directly
        // to a frame pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                size.width, size.height);
        // An NV21 frame holds width × height luma bytes followed by half as many chroma bytes. For
        // example, a 4 × 2 frame needs 8 + 4 = 12 bytes. Filling with 128 makes the chroma
        // neutral, and the luma loop then writes 0 for dark modules and 255 for light ones.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                nv21[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
        // Hands the frame to the scanner's preview callback, then idles so the decoded result is
        // processed before the caller asserts.
        shadowOf(camera).invokePreviewCallback(nv21);
        idle();
    }
}
