package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callback for the rewarded ad. On dismiss the ad is cleared, a new g_reward load is
 * requested, and state is then reset to none.
 */
public class AdFullOrgRewardShowCallback extends FullScreenContentCallback {
    public final AdFullOrgRewardLoadCallback this$1;

    public AdFullOrgRewardShowCallback(AdFullOrgRewardLoadCallback adFullOrgManagerr6) {
        this.this$1 = adFullOrgManagerr6;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        this.this$1.this$0._rewardedAd = null;
        // The reload is requested before initAd(none), the reverse of the Tnk and Facebook dismiss
        // handlers.
        this.this$1.this$0.adLoadDo(Constants.enum_ad.g_reward.name());
        this.this$1.this$0.initAd(Constants.enum_ad.none);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.this$1.this$0._rewardedAd = null;
        this.this$1.this$0.initAd(Constants.enum_ad.none);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        AdFullOrgManager.access$400();
    }
}
