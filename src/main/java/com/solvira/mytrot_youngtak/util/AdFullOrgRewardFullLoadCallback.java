/*
 * Receives AdMob rewarded-interstitial load results for an AdFullOrgManager. A successful load
 * stores the ad on the manager and enqueues g_reward_full. If the static manager listener is set,
 * it also marks that ad as active. A failure clears the stored ad and alternates the shared unit
 * id in Constants, so the next load uses the other one; no reload is started here.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AdFullOrgRewardFullLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgRewardFullLoadCallback(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.adFullOrgManager._rewardedInterstitialAd = null;
        // switch to the other ad unit id after a failed load
        int i = Constants._index_g_reward_full;
        Constants._index_g_reward_full = i + 1;
        // Parity of the incremented counter picks the id. From 0, the first failure makes it 1 and
        // selects the second id; the next makes it 2 and selects the first.
        int i2 = Constants._index_g_reward_full % 2;
        if (i2 == 0) {
            Constants.KEY_AD_REWARD_FULL = "YOUR_ADMOB_REWARD_FULL_UNIT_ID_1";
        } else if (i2 == 1) {
            Constants.KEY_AD_REWARD_FULL = "YOUR_ADMOB_REWARD_FULL_UNIT_ID_2";
        }
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        super.onAdLoaded(rewardedInterstitialAd);
        this.adFullOrgManager._rewardedInterstitialAd = rewardedInterstitialAd;
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.g_reward_full);
        if (AdFullOrgManager._onAdFullManagerListener != null) {
            AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.g_reward_full, true);
        }
    }
}
