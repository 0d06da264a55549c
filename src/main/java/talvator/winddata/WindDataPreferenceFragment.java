/*
 * Preference page for the wind data plugin, inflated from the winddata_preferences XML resource.
 * The plugin-context constructor stores its context in a static field, and the no-argument
 * constructor reads that field. The no-argument constructor therefore uses the most recent context
 * given, or null before any was set. onCreate looks up four altitude preferences by key, calls a
 * on each with a fixed number pair, and ensures the tools data directory exists.
 */
package talvator.winddata;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.galdetix.android.gui.PanEditTextPreference;
import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.winddata.WindDataDropDownReceiver;
import com.galdetix.android.winddata.plugin.WindDataResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.File;
import java.util.HashMap;

public class WindDataPreferenceFragment extends PluginPreferenceFragment {
    public static final String FRAGMENT_TAG = "HellWorldPreferenceFragment";
    public static final String TOOLS_WIND_DATA_PATH = "tools" + File.separator + "winddata";

    private static final HashMap<String, Pair<RadioButton, CheckBox>> radioAndCheckBoxes = new HashMap<>();

    /**
     * Static, so it is shared by every instance and outlives any single fragment. Only the
     * plugin-context constructor assigns it.
     */
    private static Context context;

    public WindDataPreferenceFragment() {
        // Passes the context stored by the latest plugin-context constructor call, or null when
        // none has run yet in this process.
        super(context, WindDataResources.XmlRes.winddata_preferences);
    }

    /**
     * Keeps the plugin context for the no-argument constructor, which the system uses to re-create
     * the page.
     */
    public WindDataPreferenceFragment(Context pluginContext) {
        super(pluginContext, WindDataResources.XmlRes.winddata_preferences);
        context = pluginContext;
    }

    /**
     * Passes the tool preferences and wind data preferences titles, both read from the drop-down
     * receiver's app context, to the inherited two-argument a.
     */
    public String a() {
        return a(
                WindDataDropDownReceiver.getAppContext()
                        .getString(WindDataResources.StringRes.toolPreferences),
                WindDataDropDownReceiver.getAppContext()
                        .getString(WindDataResources.StringRes.windDataPreferences));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // wire up for min pull alt
        final PanEditTextPreference minPull = (PanEditTextPreference) findPreference(
                "jm_minPullAlt");
        // Minimum pull and decision altitude each get the pair 100 and 7000. The two cutaway
        // preferences below get 100 and 5000. findPreference must find every key, or the cast
        // result is null.
        minPull.a(100, 7000);

        // wire up Decision Altitude
        final PanEditTextPreference decAlt = (PanEditTextPreference) findPreference(
                "jm_decisionAlt");
        decAlt.a(100, 7000);

        // wire up CutAway Altitude
        final PanEditTextPreference cutAlt = (PanEditTextPreference) findPreference(
                "jm_cutAwayAlt");
        cutAlt.a(100, 5000);

        // wire up No CutAway Altitude
        final PanEditTextPreference noCutAlt = (PanEditTextPreference) findPreference(
                "jm_noCutAwayAlt");
        noCutAlt.a(100, 5000);

        // make sure the data directory is present
        FileSystemUtils.ensureDataDirectory(
                LocationCreator.TOOLS_DIR_PATH, false);
    }
}
