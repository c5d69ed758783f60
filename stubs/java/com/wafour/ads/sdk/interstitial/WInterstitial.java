/*
 * Stand-in for the Wafour ad SDK's WInterstitial (the SDK is not served; no ad server can be
 * reached). load succeeds when there is an activity to show over and fails otherwise, told on the
 * main looper; show reports shown and dismissed, in that order.
 */
package com.wafour.ads.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wafour.ads.sdk.WErrorCode;

public class WInterstitial {
    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(WInterstitial interstitialAd);

        void onInterstitialFailed(WInterstitial interstitialAd, WErrorCode errorCode);

        void onInterstitialClicked(WInterstitial interstitialAd);

        void onInterstitialShown(WInterstitial interstitialAd);

        void onInterstitialDismissed(WInterstitial interstitialAd);
    }

    public WInterstitial(Activity activity, String unitId1, String unitId2) {
        this.activity = activity;
    }

    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (activity == null) {
                listener.onInterstitialFailed(this, WErrorCode.NO_ACTIVITY);
                return;
            }
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void show() {
        if (!isReady()) return;
        ready = false;
        InterstitialAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            l.onInterstitialShown(this);
            l.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
