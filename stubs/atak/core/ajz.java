// Stand-in for the host map app's attribute set (a nested key/value map; obfuscated name kept).
package atak.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's attribute set: a map from keys to ints or nested attribute sets. Keys keep
 * their insertion order.
 */
public class ajz {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public ajz() {
    }

    /** Puts an int value. */
    public void a(String key, int value) {
        values.put(key, value);
    }

    /** Puts a nested attribute set. */
    public void a(String key, ajz value) {
        values.put(key, value);
    }

    /**
     * Returns the int value of the key.
     *
     * @throws IllegalArgumentException when the key is missing or does not hold an int
     */
    public int o(String key) {
        Object value = values.get(key);
        if (!(value instanceof Integer)) {
            throw new IllegalArgumentException("no int attribute: " + key);
        }
        return (Integer) value;
    }

    /** Returns the nested attribute set of the key, or null. */
    public ajz e(String key) {
        Object value = values.get(key);
        return value instanceof ajz ? (ajz) value : null;
    }

    /** The keys, in insertion order (read-only view). */
    public Set<String> c() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
