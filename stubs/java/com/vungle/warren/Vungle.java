/*
 * Stand-in for the Vungle SDK's Vungle entry point (the SDK is not served; no ad server can be
 * reached). It counts as initialized; a placement loads on request, told on the main looper, and
 * playing a loaded one reports start, reward and end, in that order.
 */
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Set<String> loaded = new HashSet<>();

    public static boolean isInitialized() {
        return true;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded.add(placementId);
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean canPlay = loaded.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (!canPlay) {
                callback.onError(placementId, new VungleException("Ad not loaded: " + placementId));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId);
        });
    }
}
