/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAd (the SDK is not served; no ad server can be
 * reached). loadAd always loads, told on the main looper; showAd reports shown, reward earned and
 * hidden, in that order.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        MaxRewardedAdListener l = listener;
        MaxAd ad = new MaxAd(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            l.onAdDisplayed(ad);
            l.onRewardedVideoStarted(ad);
            l.onRewardedVideoCompleted(ad);
            l.onUserRewarded(ad, new MaxReward());
            l.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
