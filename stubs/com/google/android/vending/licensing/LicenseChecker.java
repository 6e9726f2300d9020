// Stand-in for the Play licence service client (License Verification Library, not served here).
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Always refuses: there is no licence service or key here, so every check answers "not licensed"
 * on the main looper.
 */
public class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
