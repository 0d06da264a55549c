/*
 * Recognizes wind server configuration XML files and, once such a file has been sorted, broadcasts
 * an intent asking for wind servers to be reloaded. match runs the superclass check first, then
 * opens the file and hands the stream to isWindServer, which looks for a "<windserver" marker in
 * the first block of text.
 */
package com.galdetix.android.winddata.importwind;

import android.content.Context;
import android.content.Intent;

import atak.core.kz;
import atak.core.lk;

import talvator.winddata.LocationCreator;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

public class ImportWindServersSort extends kz {

    private final static String LOG_TAG = "ImportWindServersSort";

    private static final String WIND_SERVER_MARKER = "<windserver";

    public ImportWindServersSort(final Context context) {
        super("xml", LocationCreator.TOOLS_DIR_PATH, true, true,
                "Wind Server Config");
    }

    /**
     * Issues a single read of up to 1024 characters, so a marker that appears only after that
     * first block is not found; any exception or empty stream yields false, and closing the reader
     * also closes the passed stream.
     */
    @SuppressWarnings("resource")
    public static boolean isWindServer(final InputStream inputStream) {
        BufferedReader reader = null;
        try {
            char[] cbuf = new char[1024];

            reader = new BufferedReader(
                    new InputStreamReader(inputStream,
                            FileSystemUtils.UTF8_CHARSET));

            // read returns -1 at end of stream, so an empty file fails the len < 1 test; a
            // 300-character file gives len 300 and only those characters are searched.
            int len = reader.read(cbuf);
            if (len < 1) {
                Log.d(LOG_TAG, "Failed to read wind server .xml stream");
                return false;
            }
            String content = new String(cbuf, 0, len);
            // The match is case-sensitive, so "<WindServer" would not count.
            boolean ret = content.contains(WIND_SERVER_MARKER);
            if (!ret) {
                Log.d(LOG_TAG, "Failed to match wind server content");
            }
            return ret;
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to match wind server .xml", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    @Override
    public boolean match(final File file) {
        // Files rejected by the superclass are never opened.
        if (!super.match(file)) {
            return false;
        }

        boolean isMatched = false;
        // Check if it is a wind server definition by reading in some of the
        // xml. If properly formatted, it should have the "windserver" in the
        // xml.
        FileInputStream fileIS = null;
        try {
            fileIS = new FileInputStream(file);
            isMatched = isWindServer(fileIS);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "Error checking if WindServer: " + file
                    .getAbsolutePath(), e);
            isMatched = false;
        } finally {
            if (fileIS != null) {
                try {
                    fileIS.close();
                } catch (IOException ignored) {

                }
            }
        }
        return isMatched;
    }

    @Override
    protected void onFileSorted(File file, File destination,
            Set<lk.a> type) {
        // The reload broadcast is sent only after the superclass handling has returned.
        super.onFileSorted(file, destination, type);
        // Reload wind servers
        AtakBroadcast.a().a(
                new Intent("com.galdetix.maps.winddata.RELOAD_WIND_SERVERS"));
    }
}
