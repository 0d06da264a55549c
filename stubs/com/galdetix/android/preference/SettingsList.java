// Stand-in for the host map app's list of plug-in settings pages.
package com.galdetix.android.preference;

import android.preference.PreferenceFragment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings pages registered by plug-ins, by key, in registration order.
 */
public final class SettingsList {

    private static final Map<String, PreferenceFragment> FRAGMENTS = new LinkedHashMap<>();
    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    private SettingsList() {
    }

    public static synchronized void register(String key, String title,
            PreferenceFragment fragment) {
        FRAGMENTS.put(key, fragment);
        TITLES.put(key, title);
    }

    public static synchronized void unregister(String key) {
        FRAGMENTS.remove(key);
        TITLES.remove(key);
    }

    /** @return the page registered under the key, or null */
    public static synchronized PreferenceFragment get(String key) {
        return FRAGMENTS.get(key);
    }

    /** @return the title registered under the key, or null */
    public static synchronized String getTitle(String key) {
        return TITLES.get(key);
    }

    /** @return the registered keys, in registration order */
    public static synchronized Set<String> keys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(FRAGMENTS.keySet()));
    }

    /** Drops every registration. */
    public static synchronized void reset() {
        FRAGMENTS.clear();
        TITLES.clear();
    }
}
