/*
 * Handles show-time events for an AdMob interstitial, reaching the manager through the load
 * callback it was given. A dismissal clears the manager's interstitial, requests a new
 * g_full_screen load through adLoadDo and then calls initAd with none. A failed show only clears
 * the interstitial, so no reload starts from here.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callback for the interstitial ad. Every event calls AdFullOrgManager.onFullScreenEvent().
 */
public class AdFullOrgInterstitialShowCallback extends FullScreenContentCallback {
    /**
     * Held only to reach its adFullOrgManager field; none of the load callback's methods are
     * called from here.
     */
    public final AdFullOrgInterstitialLoadCallback loadCallback;

    public AdFullOrgInterstitialShowCallback(AdFullOrgInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdClicked() {
        AdFullOrgManager.onFullScreenEvent();
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AdFullOrgManager.onFullScreenEvent();
        this.loadCallback.adFullOrgManager._interstitialAd = null;
        this.loadCallback.adFullOrgManager.adLoadDo(Constants.enum_ad.g_full_screen.name());
        this.loadCallback.adFullOrgManager.initAd(Constants.enum_ad.none);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AdFullOrgManager.onFullScreenEvent();
        this.loadCallback.adFullOrgManager._interstitialAd = null;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdImpression() {
        AdFullOrgManager.onFullScreenEvent();
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        AdFullOrgManager.onFullScreenEvent();
    }
}
