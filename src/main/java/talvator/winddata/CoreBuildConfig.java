/*
 * Holds compile-time constants for the barcode scanner core library: its package name, debug build
 * type, empty flavor, version code and version name.
 */
package talvator.winddata;

public final class CoreBuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE = "me.dm7.barcodescanner.core";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 198;
    public static final String VERSION_NAME = "1.9.8";
}
