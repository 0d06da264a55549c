// Stand-in for the host map app's file system utilities and its data folder.
package com.galdetix.coremap.filesystem;

import android.content.Context;

import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Files under the host's data root. The root is, in this order: the folder given to
 * {@link #setRoot(File)}, the system property "host.dataRoot", or "galdetix-host" in java.io.tmpdir.
 */
public final class FileSystemUtils {

    private static final String TAG = "FileSystemUtils";

    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private static volatile File root;

    private FileSystemUtils() {
    }

    /** Host part: sets the data root (null goes back to the system property / default). */
    public static void setRoot(File dir) {
        root = dir;
    }

    /** Host part: the data root now in force. */
    public static File getRoot() {
        File r = root;
        if (r != null) {
            return r;
        }
        String prop = System.getProperty("host.dataRoot");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        return new File(System.getProperty("java.io.tmpdir"), "galdetix-host");
    }

    /** The file at the path relative to the data root. */
    public static File getItem(String path) {
        return new File(getRoot(), path);
    }

    /** Creates the folder (relative to the data root) with its parents. The flag is ignored. */
    public static void ensureDataDirectory(String dir, boolean hidden) {
        File f = getItem(dir);
        if (!f.isDirectory() && !f.mkdirs()) {
            Log.w(TAG, "could not create " + f);
        }
    }

    /**
     * Copies an asset of the context to {@code dest} (relative to the data root), making its folder.
     * Without {@code overwrite} an existing file is left as it is.
     */
    public static void copyFromAssetsToStorageFile(Context context, String asset, String dest,
            boolean overwrite) {
        File target = getItem(dest);
        if (!overwrite && target.exists()) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(asset)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e(TAG, "could not copy asset " + asset + " to " + target, e);
        }
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
