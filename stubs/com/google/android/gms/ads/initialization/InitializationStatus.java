// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads.initialization;

/**
 * Status handed to OnInitializationCompleteListener; the code reads nothing from it.
 */
public interface InitializationStatus {
}
