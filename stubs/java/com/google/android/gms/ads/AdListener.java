/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served): told on the main
 * thread when an ad failed to load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
