/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (the SDK is not served): a loaded native ad,
 * with no assets since no ad server can be reached.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
