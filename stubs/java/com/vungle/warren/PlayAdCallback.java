/*
 * Stand-in for the Vungle SDK's PlayAdCallback (the SDK is not served): told when a played ad
 * starts, earns its reward and ends, or fails.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdRewarded(String placementId);

    void onAdEnd(String placementId);

    void onError(String placementId, VungleException exception);
}
