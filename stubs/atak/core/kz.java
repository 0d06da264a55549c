// Stand-in for the host map app's import sorter base (obfuscated name kept).
package atak.core;

import com.galdetix.coremap.log.Log;

import java.io.File;
import java.util.Locale;
import java.util.Set;

/**
 * Decides whether a file belongs to a kind of import and where it goes: the host puts matching
 * files into {@link #getFolder()} (relative to the data root) and then calls
 * {@link #onFileSorted(File, File, Set)}.
 */
public class kz {

    private static final String TAG = "ImportSorter";

    private final String ext;
    private final String folder;
    private final boolean validateExt;
    private final boolean copyFile;
    private final String name;

    /**
     * @param ext file extension without the dot, e.g. "xml"
     * @param folder destination folder relative to the data root
     * @param validateExt whether {@link #match(File)} checks the extension
     * @param copyFile copy (true) or move (false) the file
     * @param name shown name of this kind of import
     */
    public kz(String ext, String folder, boolean validateExt, boolean copyFile, String name) {
        this.ext = ext;
        this.folder = folder;
        this.validateExt = validateExt;
        this.copyFile = copyFile;
        this.name = name;
    }

    /** With validateExt, true when the file name ends with "." + ext (any case); else true. */
    public boolean match(File file) {
        if (file == null) {
            return false;
        }
        if (!validateExt) {
            return true;
        }
        return file.getName().toLowerCase(Locale.US).endsWith("." + ext.toLowerCase(Locale.US));
    }

    /** Called after the file was put at {@code dst}. Plain: only logs. */
    protected void onFileSorted(File src, File dst, Set<lk.a> flags) {
        Log.d(TAG, name + ": sorted " + src + " to " + dst + " " + flags);
    }

    /** Host part: lets the import manager (another package) call {@link #onFileSorted}. */
    public final void fileSorted(File src, File dst, Set<lk.a> flags) {
        onFileSorted(src, dst, flags);
    }

    public String getFolder() {
        return folder;
    }

    public boolean isCopyFile() {
        return copyFile;
    }
}
