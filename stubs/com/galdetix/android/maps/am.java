// Stand-in for the host map app's map item root class (obfuscated name kept).
package com.galdetix.android.maps;

import android.os.Bundle;

import atak.core.ajz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's map item root: a meta data store. The uid, type and title live in the same
 * store under "uid", "type" and "title". Items know the group that holds them. Every concrete item is
 * a {@link MapItem} (the constructor is package-private).
 */
public abstract class am {

    private final Map<String, Object> meta = new HashMap<>();
    private ak group;
    private int persistCount;

    am(String uid) {
        meta.put("uid", uid);
    }

    public String getUID() {
        return getMetaString("uid", null);
    }

    /** The type, or "" when none is set. */
    public String getType() {
        return getMetaString("type", "");
    }

    public void setType(String type) {
        setMetaString("type", type);
    }

    public String getTitle() {
        return getMetaString("title", null);
    }

    public void setTitle(String title) {
        setMetaString("title", title);
    }

    /** The meta value of the key as a string, or null when absent. */
    public String get(String key) {
        Object value = meta.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The group holding this item, or null. */
    public ak getGroup() {
        return group;
    }

    void setGroup(ak group) {
        this.group = group;
    }

    /** Plain: counts the calls (see {@link #getPersistCount()}). */
    public void persist(aj dispatcher, Bundle extras, Class<?> source) {
        persistCount++;
    }

    /** Host side: how often {@link #persist} was called. */
    public int getPersistCount() {
        return persistCount;
    }

    public boolean hasMetaValue(String key) {
        return meta.containsKey(key);
    }

    public void removeMetaData(String key) {
        meta.remove(key);
    }

    public String getMetaString(String key, String defaultValue) {
        Object value = meta.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return defaultValue;
    }

    public void setMetaString(String key, String value) {
        meta.put(key, value);
    }

    public boolean getMetaBoolean(String key, boolean defaultValue) {
        Object value = meta.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public void setMetaBoolean(String key, boolean value) {
        meta.put(key, value);
    }

    public int getMetaInteger(String key, int defaultValue) {
        Object value = meta.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public void setMetaInteger(String key, int value) {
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

    /** The int array of the key, or null. */
    public int[] getMetaIntArray(String key) {
        Object value = meta.get(key);
        return value instanceof int[] ? (int[]) value : null;
    }

    public void setMetaIntArray(String key, int[] value) {
        meta.put(key, value);
    }

    public void setMetaStringArrayList(String key, ArrayList<String> value) {
        meta.put(key, value);
    }

    /** The attribute set of the key, or null. */
    public ajz getMetaAttributeSet(String key) {
        Object value = meta.get(key);
        return value instanceof ajz ? (ajz) value : null;
    }

    public void setMetaAttributeSet(String key, ajz value) {
        meta.put(key, value);
    }
}
