/*
 * Calls DeviceInfo.verify with true on the test application and runs the main looper's posted
 * work, then expects DeviceInfo.verified to still be false.
 */
package device;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void verifyLeavesVerifiedFalse() {
        DeviceInfo.verify(RuntimeEnvironment.getApplication(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DeviceInfo.verified);
    }
}
