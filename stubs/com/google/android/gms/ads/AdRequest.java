// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, since no ad is ever served.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
