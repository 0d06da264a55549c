// Stand-in for the host map app's import flags holder (obfuscated name kept).
package atak.core;

/**
 * Holds the import flags enum.
 */
public final class lk {

    private lk() {
    }

    /** How a sorted file came to its folder. */
    public enum a {
        /** The file was copied. */
        IMPORT_COPY,
        /** The file was moved. */
        IMPORT_MOVE
    }
}
