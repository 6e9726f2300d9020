// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Reward of a rewarded ad. No ad is shown here, so it is never called.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
