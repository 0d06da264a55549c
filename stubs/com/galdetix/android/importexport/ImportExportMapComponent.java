// Stand-in for the host map app's import manager.
package com.galdetix.android.importexport;

import atak.core.kz;
import atak.core.lk;

import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Keeps the import sorters; the host part imports a file with the first sorter that matches it.
 */
public final class ImportExportMapComponent {

    private static final String TAG = "ImportExportMapComponent";

    private static final ImportExportMapComponent INSTANCE = new ImportExportMapComponent();

    private final List<kz> sorters = new ArrayList<>();

    private ImportExportMapComponent() {
    }

    public static ImportExportMapComponent getInstance() {
        return INSTANCE;
    }

    public synchronized void addImporterClass(kz sorter) {
        sorters.add(sorter);
    }

    /** Host part: the sorters in the order they were added. */
    public synchronized List<kz> getImporterClasses() {
        return new ArrayList<>(sorters);
    }

    /**
     * Host part: the first sorter whose {@code match(file)} is true gets the file copied (moved when
     * the sorter does not copy) to {@code FileSystemUtils.getItem(folder)/name}, then its
     * {@code onFileSorted} is called.
     *
     * @return true when a sorter took the file
     */
    public boolean importFile(File file) {
        for (kz sorter : getImporterClasses()) {
            if (!sorter.match(file)) {
                continue;
            }
            File dst = new File(FileSystemUtils.getItem(sorter.getFolder()), file.getName());
            try {
                dst.getParentFile().mkdirs();
                if (sorter.isCopyFile()) {
                    Files.copy(file.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    Files.move(file.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                Log.e(TAG, "could not import " + file, e);
                return false;
            }
            sorter.fileSorted(file, dst,
                    EnumSet.of(sorter.isCopyFile() ? lk.a.IMPORT_COPY : lk.a.IMPORT_MOVE));
            return true;
        }
        return false;
    }

    /** Host part: drops all sorters. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.sorters.clear();
        }
    }
}
