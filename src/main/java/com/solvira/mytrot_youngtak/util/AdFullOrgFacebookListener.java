/*
 * Reacts to Facebook Audience Network interstitial events for the AdFullOrgManager it is built
 * with, reading and writing that manager's fields directly. A load enqueues facebook_full on the
 * manager's ad queue. An error or a dismissal destroys and clears the held interstitial. A
 * dismissal then also calls initAd with none and asks adLoadDo to load facebook_full again.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdFullOrgFacebookListener implements InterstitialAdListener {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgFacebookListener(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    public void onAdClicked(Ad ad) {
    }

    public void onAdLoaded(Ad ad) {
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.facebook_full);
    }

    public void onError(Ad ad, AdError adError) {
        adError.getErrorCode();
        adError.getErrorMessage();
        if (this.adFullOrgManager._interstitialFacebookAd != null) {
            this.adFullOrgManager._interstitialFacebookAd.destroy();
        }
        this.adFullOrgManager._interstitialFacebookAd = null;
        // Only error code 1002 widens the Facebook retry interval, to twenty times the shared
        // base: a base of 30 gives 600. Other codes leave the interval as it was.
        if (adError.getErrorCode() == 1002) {
            this.adFullOrgManager._adLoadingTimeInterval_facebook = this.adFullOrgManager._adLoadingTimeInterval * 20;
        }
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
        if (this.adFullOrgManager._interstitialFacebookAd != null) {
            this.adFullOrgManager._interstitialFacebookAd.destroy();
        }
        this.adFullOrgManager._interstitialFacebookAd = null;
        this.adFullOrgManager.initAd(Constants.enum_ad.none);
        this.adFullOrgManager.adLoadDo(Constants.enum_ad.facebook_full.name());
    }

    public void onLoggingImpression(Ad ad) {
    }
}
