/*
 * Checks that EmulatorDetector.isEmulator treats Robolectric's default build as a real device, and
 * reports an emulator once the build's hardware name is set to "ranchu".
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {

    @Test
    public void thisHostIsNoEmulatorButAnEmulatorImageIs() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(EmulatorDetector.isEmulator(app));

        ShadowBuild.setHardware("ranchu");
        assertTrue(EmulatorDetector.isEmulator(app));
    }
}
