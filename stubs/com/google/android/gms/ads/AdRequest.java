/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): an ad request. */
package com.google.android.gms.ads;

public final class AdRequest {
    /** No ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
