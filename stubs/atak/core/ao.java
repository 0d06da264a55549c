// Stand-in for the host map app's CoT detail handler registry (obfuscated name kept).
package atak.core;

import com.galdetix.android.cot.i;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of CoT detail handlers by detail element name. A second handler for the same name
 * replaces the first.
 */
public final class ao {

    private static final ao INSTANCE = new ao();

    private final Map<String, i> handlers = new LinkedHashMap<>();

    private ao() {
    }

    public static ao a() {
        return INSTANCE;
    }

    /** Registers the handler for the detail element name. */
    public synchronized void a(String detailName, i handler) {
        handlers.put(detailName, handler);
    }

    /** Host part: a copy of the handlers by detail name, in registration order. */
    public synchronized Map<String, i> handlers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(handlers));
    }

    /** Host part: drops all handlers. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.handlers.clear();
        }
    }
}
