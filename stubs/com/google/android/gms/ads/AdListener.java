// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

/**
 * Banner events. Only onAdFailedToLoad is ever called here.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
