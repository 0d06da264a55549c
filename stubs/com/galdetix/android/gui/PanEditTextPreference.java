// Stand-in for the host map app's text preference with an accepted integer range.
package com.galdetix.android.gui;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Text preference that, once {@link #a(int, int)} set a range, accepts only whole numbers within
 * it: other values are refused by {@link #callChangeListener(Object)}, so the dialog does not store
 * them.
 */
public class PanEditTextPreference extends EditTextPreference {

    private boolean ranged;
    private int min;
    private int max;

    public PanEditTextPreference(Context context) {
        super(context);
    }

    public PanEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the accepted range (inclusive). */
    public void a(int min, int max) {
        this.min = min;
        this.max = max;
        this.ranged = true;
    }

    /** Host side: whether the value is accepted. */
    public boolean isAccepted(Object value) {
        if (!ranged) {
            return true;
        }
        if (value == null) {
            return false;
        }
        try {
            int v = Integer.parseInt(value.toString().trim());
            return v >= min && v <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        return isAccepted(newValue) && super.callChangeListener(newValue);
    }
}
