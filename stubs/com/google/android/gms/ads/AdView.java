// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * A banner view that stays empty: every load reports onAdFailedToLoad on the main looper.
 */
public final class AdView extends ViewGroup {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** No ad is requested, so the size is not kept. */
    public void setAdSize(AdSize adSize) {
    }

    /** No ad is requested, so the unit id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                            "No ad served: stand-in", MobileAds.ERROR_DOMAIN));
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
