/*
 * Maps the key defaultDuration to 600 and layoutDuringTransition to 601. It then maps 600 to index
 * 2 and 601 to index 1. Any other key or id gives -1.
 */
package talvator.winddata;

import androidx.constraintlayout.core.motion.utils.TypedValues;

public final class MotionKeyMap {
    private static final String NAME = TypedValues.MotionScene.NAME;

    public static int getMotionKeyId(String key) {
        switch (key) {
            case "defaultDuration":
                return 600;
            case "layoutDuringTransition":
                return 601;
            default:
                return -1;
        }
    }

    /**
     * Chained calls give, for example, defaultDuration to 600 and then to 2. An unknown key gives
     * -1, which this method also maps to -1.
     */
    public static int getMotionSceneIndex(int id) {
        if (id == 600) {
            return 2;
        }
        if (id == 601) {
            return 1;
        }
        return -1;
    }
}
