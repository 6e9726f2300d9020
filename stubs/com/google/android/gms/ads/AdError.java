// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): serves no ads.
package com.google.android.gms.ads;

/**
 * An ad error: code, message and domain.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message + ", Domain: " + domain;
    }
}
