// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Result of RewardedAd.load.
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
