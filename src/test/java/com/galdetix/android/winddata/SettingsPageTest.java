/*
 * Checks the plug-in's settings page. The fragment registered under the component's preferences
 * key is attached to the test activity and its rows are counted. Each altitude field is then
 * driven through its edit dialog with values just outside and exactly at the ends of its range.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.galdetix.android.gui.PanEditTextPreference;
import com.galdetix.android.preference.SettingsList;

import org.junit.Test;

/** Job 19: the plug-in's settings page with its four altitude fields and their ranges. */
public class SettingsPageTest extends PluginTest {

    @Test
    public void settingsPageShowsAltitudeFieldsWithRanges() {
        PreferenceFragment page = SettingsList.get(WindDataMapComponent.PREFERENCES_KEY);
        // commitNow runs the transaction at once, so the fragment's view exists by the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page)
                .commitNow();

        ListView list = page.getView().findViewById(android.R.id.list);
        assertEquals(5, list.getAdapter().getCount()); // the category and the four fields
        assertRange(page, "jm_minPullAlt", 7000);
        assertRange(page, "jm_decisionAlt", 7000);
        assertRange(page, "jm_cutAwayAlt", 5000);
        assertRange(page, "jm_noCutAwayAlt", 5000);
    }

    /** Enters values in the field's dialog and presses OK: only those in 100..max are kept. */
    private static void assertRange(PreferenceFragment page, String key, int max) {
        PanEditTextPreference field = (PanEditTextPreference) page.findPreference(key);
        String before = field.getText();
        // 99 is one below the lower bound and max + 1 is one above, e.g. 7001 for a max of 7000.
        // Both are entered before the check, so the text must still equal what it held before
        // either attempt.
        enter(field, "99");
        enter(field, String.valueOf(max + 1));
        assertEquals(before, field.getText());
        // Both bounds are inclusive: 100 and max itself are accepted.
        enter(field, "100");
        assertEquals("100", field.getText());
        enter(field, String.valueOf(max));
        assertEquals(String.valueOf(max), field.getText());
    }

    private static void enter(PanEditTextPreference field, String text) {
        field.getEditText().setText(text);
        // OK is mimicked by recording the positive button and then dismissing, the order a dialog
        // preference expects. No dialog exists here, so null is passed.
        field.onClick(null, DialogInterface.BUTTON_POSITIVE);
        field.onDismiss(null);
    }
}
