/*
 * Feeds an AdMob interstitial load into AdFullOrgManager's shared state, making a loaded ad the
 * manager's _interstitialAd and a g_full_screen entry in its _ad_queue.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for the AdMob interstitial. A success stores, queues and announces the ad and
 * attaches its full-screen callback (AdFullOrgInterstitialShowCallback); a failure only drops the reference.
 */
public class AdFullOrgInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgInterstitialLoadCallback(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.adFullOrgManager._interstitialAd = null;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // The ad is stored first because the callback attached below is set through the manager's
        // field.
        this.adFullOrgManager._interstitialAd = interstitialAd;
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.g_full_screen);
        // The listener is a static field and may be unset; the notice is then skipped, but the
        // queue entry still stands.
        if (AdFullOrgManager._onAdFullManagerListener != null) {
            AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.g_full_screen, true);
        }
        // Passing this lets the show callback reach the same manager through
        // loadCallback.adFullOrgManager.
        this.adFullOrgManager._interstitialAd.setFullScreenContentCallback(new AdFullOrgInterstitialShowCallback(this));
    }
}
