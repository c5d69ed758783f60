/*
 * Listens to a Tnk interstitial for the AdFullOrgManager passed in. Closing the ad clears
 * _interstitialAdTnk, calls initAd with none and asks adLoadDo to load tnk_full again. An error
 * only clears the reference, so no reload starts from here, and click and show just defer to the
 * base listener.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;

public class AdFullOrgManager$11 extends AdListener {
    public final AdFullOrgManager this$0;

    public AdFullOrgManager$11(AdFullOrgManager adFullOrgManager) {
        this.this$0 = adFullOrgManager;
    }

    @Override // com.tnkfactory.ad.AdListener
    public void onClick(AdItem adItem) {
        super.onClick(adItem);
    }

    @Override // com.tnkfactory.ad.AdListener
    public void onClose(AdItem adItem, int i) {
        super.onClose(adItem, i);
        this.this$0._interstitialAdTnk = null;
        this.this$0.initAd(Constants.enum_ad.none);
        this.this$0.adLoadDo(Constants.enum_ad.tnk_full.name());
    }

    @Override // com.tnkfactory.ad.AdListener
    public void onError(AdItem adItem, AdError adError) {
        super.onError(adItem, adError);
        adError.toString();
        this.this$0._interstitialAdTnk = null;
    }

    @Override // com.tnkfactory.ad.AdListener
    public void onShow(AdItem adItem) {
        super.onShow(adItem);
    }
}
