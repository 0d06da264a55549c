// Stand-in for the host map app's spinner widget for plug-in layouts.
package com.galdetix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A plain {@link Spinner} usable from plug-in layouts.
 */
public class PluginSpinner extends Spinner {

    public PluginSpinner(Context context) {
        super(context);
    }

    public PluginSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
