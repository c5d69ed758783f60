package com.solvira.mytrot_youngtak.util;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.solvira.mytrot_youngtak.common.Constants;

/**
 * Listener for the AppLovin MAX interstitial. The ad is destroyed and replaced after it is
 * hidden or fails to display.
 */
public class AdFullOrgMaxFullListener implements MaxAdListener {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgMaxFullListener(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdClicked(MaxAd maxAd) {
        maxAd.toString();
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A display failure clears the ad and loads again; nothing was watched, so nothing is reported.
        maxAd.toString();
        maxError.toString();
        if (this.adFullOrgManager._maxInterstitialAd != null) {
            this.adFullOrgManager._maxInterstitialAd.destroy();
        }
        this.adFullOrgManager._maxInterstitialAd = null;
        this.adFullOrgManager.initAd(Constants.enum_ad.none);
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdDisplayed(MaxAd maxAd) {
        maxAd.toString();
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdHidden(MaxAd maxAd) {
        maxAd.toString();
        // Destroy and clear first, so the slot is empty when the new max_full load is requested.
        if (this.adFullOrgManager._maxInterstitialAd != null) {
            this.adFullOrgManager._maxInterstitialAd.destroy();
        }
        this.adFullOrgManager._maxInterstitialAd = null;
        this.adFullOrgManager.adLoadDo(Constants.enum_ad.max_full.name());
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdLoadFailed(String str, MaxError maxError) {
        maxError.toString();
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdLoaded(MaxAd maxAd) {
        maxAd.toString();
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.max_full);
    }
}
