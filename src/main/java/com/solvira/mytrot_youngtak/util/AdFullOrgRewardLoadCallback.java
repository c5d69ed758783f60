/*
 * Receives AdMob rewarded-ad load results for an AdFullOrgManager. On success it enqueues
 * g_reward, tells the static manager listener if one is set, and stores the ad. It then attaches
 * an AdFullOrgRewardShowCallback built around this object, which is how the show callback reaches
 * the manager. On failure it calls initAd with g_reward, clears the stored ad and flips
 * Constants.KEY_AD_REWARD between two unit ids.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdFullOrgRewardLoadCallback extends RewardedAdLoadCallback {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgRewardLoadCallback(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.adFullOrgManager.initAd(Constants.enum_ad.g_reward);
        this.adFullOrgManager._rewardedAd = null;
        // switch to the other ad unit id after a failed load
        int i = Constants._index_g_reward;
        Constants._index_g_reward = i + 1;
        // Alternates by counter parity: a counter of 4 becomes 5 on failure and selects the second
        // id.
        int i2 = Constants._index_g_reward % 2;
        if (i2 == 0) {
            Constants.KEY_AD_REWARD = "YOUR_ADMOB_REWARD_UNIT_ID_1";
        } else if (i2 == 1) {
            Constants.KEY_AD_REWARD = "YOUR_ADMOB_REWARD_UNIT_ID_2";
        }
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.g_reward);
        if (AdFullOrgManager._onAdFullManagerListener != null) {
            AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.g_reward, true);
        }
        this.adFullOrgManager._rewardedAd = rewardedAd;
        this.adFullOrgManager._rewardedAd.setFullScreenContentCallback(new AdFullOrgRewardShowCallback(this));
    }
}
