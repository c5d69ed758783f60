package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callback for the interstitial ad. Every event calls AdFullOrgManager.access$400().
 */
public class AdFullOrgInterstitialShowCallback extends FullScreenContentCallback {
    public final AdFullOrgInterstitialLoadCallback this$1;

    public AdFullOrgInterstitialShowCallback(AdFullOrgInterstitialLoadCallback adFullOrgManager7) {
        this.this$1 = adFullOrgManager7;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdClicked() {
        AdFullOrgManager.access$400();
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AdFullOrgManager.access$400();
        // Dismiss clears the ad and requests a new g_full_screen load before resetting to none.
        this.this$1.this$0._interstitialAd = null;
        this.this$1.this$0.adLoadDo(Constants.enum_ad.g_full_screen.name());
        this.this$1.this$0.initAd(Constants.enum_ad.none);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AdFullOrgManager.access$400();
        // A show failure only clears the ad, and no reload is requested here.
        this.this$1.this$0._interstitialAd = null;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdImpression() {
        AdFullOrgManager.access$400();
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        AdFullOrgManager.access$400();
    }
}
