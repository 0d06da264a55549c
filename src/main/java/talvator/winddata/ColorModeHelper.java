/*
 * Assigns the given colour mode value directly to the Configuration's colorMode field.
 */
package talvator.winddata;

import android.content.res.Configuration;

public final class ColorModeHelper {
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
