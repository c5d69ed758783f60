/*
 * Handles show-time events for an AdMob rewarded ad, reaching the manager through the load
 * callback that attached it. Dismissal clears _rewardedAd, requests a new g_reward load and calls
 * initAd with none. A failed show clears the ad and calls initAd without reloading. Of the three
 * handled events, only the showed event calls onFullScreenEvent.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdFullOrgRewardShowCallback extends FullScreenContentCallback {
    public final AdFullOrgRewardLoadCallback loadCallback;

    public AdFullOrgRewardShowCallback(AdFullOrgRewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        this.loadCallback.adFullOrgManager._rewardedAd = null;
        this.loadCallback.adFullOrgManager.adLoadDo(Constants.enum_ad.g_reward.name());
        this.loadCallback.adFullOrgManager.initAd(Constants.enum_ad.none);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.loadCallback.adFullOrgManager._rewardedAd = null;
        this.loadCallback.adFullOrgManager.initAd(Constants.enum_ad.none);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        AdFullOrgManager.onFullScreenEvent();
    }
}
