// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Result of a full-screen ad load. Only onAdFailedToLoad is ever called here.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The answer every load gets here: no fill, posted on the main looper as the SDK does. */
    public void reportNoFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad served: stand-in",
                        MobileAds.ERROR_DOMAIN));
            }
        });
    }
}
