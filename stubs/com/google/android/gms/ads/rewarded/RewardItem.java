// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads.rewarded;

/**
 * The reward of a rewarded ad; the code reads nothing from it.
 */
public interface RewardItem {
}
