/*
 * Handles AppLovin MAX rewarded-ad events for an AdFullOrgManager. A load enqueues max_reward on
 * the manager's ad queue. A display failure destroys and clears _maxRewardedAd and calls initAd
 * with none. After a successful view, the ad is released and a new one requested in onUserRewarded
 * rather than onAdHidden, so the ad is replaced only when the reward callback fires.
 */
package com.solvira.mytrot_youngtak.util;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.solvira.mytrot_youngtak.common.Constants;

public class AdFullOrgMaxRewardListener implements MaxRewardedAdListener {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgMaxRewardListener(AdFullOrgManager adFullOrgManager) {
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
        if (this.adFullOrgManager._maxRewardedAd != null) {
            this.adFullOrgManager._maxRewardedAd.destroy();
        }
        this.adFullOrgManager._maxRewardedAd = null;
        this.adFullOrgManager.initAd(Constants.enum_ad.none);
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdDisplayed(MaxAd maxAd) {
        maxAd.toString();
    }

    /**
     * Hiding the ad neither releases nor reloads it; that work is done when the user is rewarded.
     */
    @Override // com.applovin.mediation.MaxAdListener
    public void onAdHidden(MaxAd maxAd) {
        maxAd.toString();
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdLoadFailed(String str, MaxError maxError) {
        maxError.toString();
    }

    @Override // com.applovin.mediation.MaxAdListener
    public void onAdLoaded(MaxAd maxAd) {
        maxAd.toString();
        // Adds one max_reward entry to the shared queue for each successful load.
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.max_reward);
    }

    @Override // com.applovin.mediation.MaxRewardedAdListener
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        maxAd.toString();
    }

    @Override // com.applovin.mediation.MaxRewardedAdListener
    public void onRewardedVideoStarted(MaxAd maxAd) {
        maxAd.toString();
    }

    /**
     * Destroys the watched ad and starts a new max_reward load by name; the reward amount in
     * maxReward is not read here.
     */
    @Override // com.applovin.mediation.MaxRewardedAdListener
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        maxAd.toString();
        if (this.adFullOrgManager._maxRewardedAd != null) {
            this.adFullOrgManager._maxRewardedAd.destroy();
        }
        this.adFullOrgManager._maxRewardedAd = null;
        this.adFullOrgManager.adLoadDo(Constants.enum_ad.max_reward.name());
    }
}
