// Stand-in for the host map app's plug-in settings page base.
package com.galdetix.android.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Settings page of a plug-in. onCreate inflates the plug-in's preference XML with the plug-in
 * context (the fragment's own Activity when that context is null).
 */
public class PluginPreferenceFragment extends PreferenceFragment {

    private final Context pluginContext;
    private final int xmlResId;

    public PluginPreferenceFragment(Context pluginContext, int xmlResId) {
        this.pluginContext = pluginContext;
        this.xmlResId = xmlResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = pluginContext != null ? pluginContext : getActivity();
        setPreferenceScreen(getPreferenceManager().inflateFromResource(context, xmlResId,
                getPreferenceScreen()));
    }

    /** @return the subtitle "A > B" */
    public static String a(String parent, String child) {
        return parent + " > " + child;
    }
}
