// Stand-in for the host map app's KMZ export result (obfuscated name kept).
package atak.core;

import com.ekito.simpleKML.model.Folder;

/**
 * Stand-in for the host's KMZ export result: a KML folder that is written into a KMZ file.
 */
public class aeq extends Folder {

    public aeq() {
    }

    public aeq(String name) {
        super(name);
    }
}
