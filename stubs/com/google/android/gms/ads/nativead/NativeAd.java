/* Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): a native ad. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract String getHeadline();

    public abstract void destroy();
}
