/*
 * Stand-in for the Unity Ads SDK's UnityAds entry point (the SDK is not served; no ad server can
 * be reached). A placement always loads, told on the main looper; showing it reports start and
 * completion, in that order.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    /** Why a load failed; the stand-in loads never fail, so it names no reason. */
    public enum UnityAdsLoadError {
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
