// Stand-in for the host map app's CoT type registry (obfuscated name kept); plain: it does nothing.
package atak.core;

/**
 * Registry of CoT types the map should know. Plain: a registration has no effect here.
 */
public final class se {

    private se() {
    }

    public static void a(String cotType) {
    }
}
