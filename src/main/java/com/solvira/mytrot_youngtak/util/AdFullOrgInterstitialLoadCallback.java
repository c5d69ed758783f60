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
    public final AdFullOrgManager this$0;

    public AdFullOrgInterstitialLoadCallback(AdFullOrgManager adFullOrgManager) {
        this.this$0 = adFullOrgManager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.this$0._interstitialAd = null;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        this.this$0._interstitialAd = interstitialAd;
        this.this$0._ad_queue.offer(Constants.enum_ad.g_full_screen);
        if (AdFullOrgManager._onAdFullManagerListener != null) {
            AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.g_full_screen, true);
        }
        this.this$0._interstitialAd.setFullScreenContentCallback(new AdFullOrgInterstitialShowCallback(this));
    }
}
