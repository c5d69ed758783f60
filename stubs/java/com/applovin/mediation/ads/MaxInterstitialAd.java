/*
 * Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (the SDK is not served; no ad server can
 * be reached). loadAd always loads, told on the main looper; showAd reports shown and hidden, in
 * that order.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            loaded = true;
            if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId));
        });
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    public void showAd() {
        if (!isReady()) return;
        loaded = false;
        MaxAdListener l = listener;
        MaxAd ad = new MaxAd(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            l.onAdDisplayed(ad);
            l.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
