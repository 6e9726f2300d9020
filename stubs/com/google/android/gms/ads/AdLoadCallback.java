// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

/**
 * Result of a full-screen ad load. Only onAdFailedToLoad is ever called here.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
