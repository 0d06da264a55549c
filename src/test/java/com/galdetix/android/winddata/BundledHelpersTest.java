/*
 * Checks three bundled helpers against the platform and library they mirror: motion key names and
 * ids against the constraint layout MotionScene tables, a color-mode setter against the
 * Configuration readers, and a camera holder's factory.
 */
package com.galdetix.android.winddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.hardware.Camera;

import androidx.constraintlayout.core.motion.utils.TypedValues.MotionScene;

import org.junit.Test;

import talvator.winddata.CameraHolder;
import talvator.winddata.ColorModeHelper;
import talvator.winddata.MotionKeyMap;

/** Job 21: the helpers bundled with the plug-in, through their public calls. */
public class BundledHelpersTest extends PluginTest {

    @Test
    public void bundledHelpers() {
        // the motion keys and their types agree with the constraint layout library
        for (String key : MotionScene.KEY_WORDS) {
            // Every key word must map to the library's id, and that id must map to the library's
            // type.
            int id = MotionKeyMap.getMotionKeyId(key);
            assertEquals(MotionScene.getId(key), id);
            assertEquals(MotionScene.getType(id), MotionKeyMap.getMotionSceneIndex(id));
        }
        // An unknown name and the id 599 both read as -1.
        assertEquals(-1, MotionKeyMap.getMotionKeyId("unknown"));
        assertEquals(-1, MotionKeyMap.getMotionSceneIndex(599));

        Configuration configuration = new Configuration();
        // Both flags go in one value, and the readers then report wide gamut on and HDR off.
        ColorModeHelper.setColorMode(configuration,
                Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_YES | Configuration.COLOR_MODE_HDR_NO);
        assertTrue(configuration.isScreenWideColorGamut());
        assertFalse(configuration.isScreenHdr());

        // A null camera gives no holder; a real one is kept as the same object with its id, and it
        // is released at the end.
        assertNull(CameraHolder.create(null, 0));
        Camera camera = Camera.open(0);
        CameraHolder holder = CameraHolder.create(camera, 0);
        assertSame(camera, holder.camera);
        assertEquals(0, holder.cameraId);
        camera.release();
    }
}
