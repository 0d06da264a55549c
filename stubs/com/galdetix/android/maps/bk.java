// Stand-in for the host map app's map data bundle (obfuscated name kept).
package com.galdetix.android.maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's map data: a meta data store of device and location facts, e.g.
 * "deviceType", "fineLocation", "fineLocationTime", "fineLocationSpeed", "fineLocationAvailable".
 */
public class bk {

    private final Map<String, Object> meta = new HashMap<>();

    public String getMetaString(String key, String defaultValue) {
        Object value = meta.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void setMetaString(String key, String value) {
        meta.put(key, value);
    }

    public boolean getMetaBoolean(String key, boolean defaultValue) {
        Object value = meta.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setMetaBoolean(String key, boolean value) {
        meta.put(key, value);
    }

    public long getMetaLong(String key, long defaultValue) {
        Object value = meta.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public void setMetaLong(String key, long value) {
        meta.put(key, value);
    }

    public double getMetaDouble(String key, double defaultValue) {
        Object value = meta.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public void setMetaDouble(String key, double value) {
        meta.put(key, value);
    }

    public void removeMetaData(String key) {
        meta.remove(key);
    }
}
