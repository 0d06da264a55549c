// Stand-in for the host map app's CoT type registry (obfuscated name kept); plain: it only records.
package atak.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registry of CoT types the map should know. Plain: records the types.
 */
public final class se {

    private static final Set<String> TYPES = Collections.synchronizedSet(new LinkedHashSet<>());

    private se() {
    }

    public static void a(String cotType) {
        TYPES.add(cotType);
    }

    /** Host part: the recorded types. */
    public static Set<String> getTypes() {
        synchronized (TYPES) {
            return new LinkedHashSet<>(TYPES);
        }
    }
}
