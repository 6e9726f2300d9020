// Stand-in for the Play licence service client (License Verification Library, not served here).
package com.google.android.vending.licensing;

/**
 * The licence service's answer. The stand-in only ever calls dontAllow.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}
