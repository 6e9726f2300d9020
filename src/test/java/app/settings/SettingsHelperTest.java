/*
 * Checks that SettingsHelper.hasSetting reports a global setting once a value has been written for
 * it, and rejects a name that was never written.
 */
package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelperTest {
    @Test
    public void hasSettingFindsOnlyExistingSettings() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        assertTrue(SettingsHelper.hasSetting(context, Settings.Global.AIRPLANE_MODE_ON));
        // A made-up name has no stored value and must give false.
        assertFalse(SettingsHelper.hasSetting(context, "no_such_setting"));
    }
}
