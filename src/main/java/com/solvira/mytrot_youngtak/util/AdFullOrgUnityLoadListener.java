/*
 * Receives Unity Ads load results for an AdFullOrgManager. A loaded placement enqueues
 * unityAds_full and, when the static manager listener is set, marks it active; the placement id
 * passed in is not stored. A failed load only builds a message string and changes no manager
 * state, so no retry starts here.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class AdFullOrgUnityLoadListener implements IUnityAdsLoadListener {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgUnityLoadListener(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    @Override // com.unity3d.ads.IUnityAdsLoadListener
    public void onUnityAdsAdLoaded(String str) {
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.unityAds_full);
        if (AdFullOrgManager._onAdFullManagerListener != null) {
            AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.unityAds_full, true);
        }
    }

    @Override // com.unity3d.ads.IUnityAdsLoadListener
    public void onUnityAdsFailedToLoad(String str, UnityAds.UnityAdsLoadError unityAdsLoadError, String str2) {
        String str3 = "_txtAd, Ad for " + str + " failed to load: [" + unityAdsLoadError + "] " + str2;
    }
}
