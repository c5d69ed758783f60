/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (the SDK is not served): told
 * when a full-screen ad is shown and when it is closed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
