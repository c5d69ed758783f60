/*
 * Stand-in for the Cauly ad SDK's CaulyInterstitialAd (the SDK is not served; no ad server can be
 * reached). A request with ad info always succeeds, told on the main looper; show reports the ad
 * closed.
 */
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;
    private boolean received;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            received = adInfo != null;
            if (listener != null) listener.onReceiveInterstitialAd(this, received);
        });
    }

    public boolean canShow() {
        return received;
    }

    public void show() {
        if (!received) return;
        received = false;
        CaulyInterstitialAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onClosedInterstitialAd(this);
        });
    }

    public void cancel() {
        received = false;
    }
}
