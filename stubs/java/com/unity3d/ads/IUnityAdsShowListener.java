/*
 * Stand-in for the Unity Ads SDK's IUnityAdsShowListener (the SDK is not served): told when a
 * shown ad starts and when it completes.
 */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
