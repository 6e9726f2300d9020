package device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Device and build facts. The premium/ultimate answers are one test: whether this package is the
 * ultimate build (this package, ...tivo, is not). verify asks the licence service and never sets
 * verified itself.
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private static final String ULTIMATE_PACKAGE = "de.zallarex.video.tv.cast.browser.ultimate";

    /** Set only by a passed licence check. */
    public static boolean verified = false;

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isUltimateBuild(Context context) {
        return ULTIMATE_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isUltimate(Context context) {
        return isUltimateBuild(context);
    }

    public static boolean isPremium(Context context) {
        return isUltimateBuild(context);
    }

    public static boolean hasPremiumAccess(Context context) {
        return isUltimateBuild(context);
    }

    public static boolean useUltimateLink(Context context) {
        return isUltimateBuild(context);
    }

    /** The build flag passed to NetworkStatus.getAppVersion. */
    public static boolean get(Context context) {
        return isUltimateBuild(context);
    }

    public static boolean getBuildVariant(Context context) {
        return isUltimateBuild(context);
    }

    /**
     * Asks the licence service; only an allowing answer sets verified.
     */
    public static void verify(Context context, final boolean premium) {
        new LicenseChecker(context).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                verified = true;
                Log.i(TAG, "licence allowed (" + reason + "), premium=" + premium);
            }

            @Override
            public void dontAllow(int reason) {
                Log.w(TAG, "not licensed (" + reason + "), premium=" + premium);
            }
        });
    }
}
