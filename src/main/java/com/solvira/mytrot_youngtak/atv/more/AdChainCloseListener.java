/*
 * Reacts to a dialog closing by either opening the AtvEventPP screen at once or showing
 * full-screen ads first and opening it after the ad closes. Constants.IS_VIEW_SEQ_AD picks which
 * manager to use: _adFullManager or _adFullOrgManager. Each manager is paired with its own
 * completion listener class. That listener reads the atv field of this object to launch AtvEventPP
 * with request code 9921.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;
import android.content.Intent;

import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.event.AtvEventPP;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.util.Alert;

public class AdChainCloseListener implements InterfaceSet.OnCloseListener {
    /**
     * Package-visible so AdChainCompleteListener and AdOrgChainCompleteListener can start
     * AtvEventPP from this activity.
     */
    final AtvMoreCharge atv;
    private final int allAdCount;
    private final int rewardAdCount;

    public AdChainCloseListener(AtvMoreCharge atv, int allAdCount, int rewardAdCount) {
        this.atv = atv;
        this.allAdCount = allAdCount;
        this.rewardAdCount = rewardAdCount;
    }

    @Override
    public void onClose(DialogInterface dialogInterface, int result) {
        // Any result other than 1 leaves the dialog closed with no ad and no navigation.
        if (result == 1) {
            if (Constants.IS_VIEW_SEQ_AD) {
                // Ads are skipped only when both counts are zero or less; for example 0 and 0
                // skips, while 0 and 2 or 3 and 0 both go on to an ad.
                if(allAdCount <= 0 && rewardAdCount <= 0) {
                    Alert.toast(atv, "수신된 광고가 없는 관계로,\n바로 뽑기 화면으로 이동합니다.", 2);

                    // Cleared because no ad runs on this path, so no completion listener should
                    // stay attached to the manager.
                    AtvBase._adFullManager._onAdCompleteListener = null;

                    Intent intent = new Intent();
                    intent.setClass(atv, AtvEventPP.class);
                    atv.startActivityForResult(intent, 9921);
                } else {
                    AtvBase._adFullManager.setOnAdCompleteListener(null);

                    AtvBase._adFullManager.setOnAdCompleteListener(new AdChainCompleteListener(this));
                    // A positive rewardAdCount wins even if allAdCount is 0; otherwise the
                    // sequence is requested with type none.
                    if (rewardAdCount > 0) AtvBase._adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.reward);
                    else                   AtvBase._adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.none);
                }
            } else {
                if(allAdCount <= 0 && rewardAdCount <= 0) {
                    Alert.toast(atv, "수신된 광고가 없는 관계로,\n바로 뽑기 화면으로 이동합니다.", 2);

                    AtvBase._adFullOrgManager._onAdCompleteListener = null;

                    Intent intent = new Intent();
                    intent.setClass(atv, AtvEventPP.class);
                    atv.startActivityForResult(intent, 9921);
                } else {
                    AtvBase._adFullOrgManager._onAdCompleteListener = null;

                    AtvBase._adFullOrgManager._onAdCompleteListener = new AdOrgChainCompleteListener(this);
                    // Same priority as the other branch: any reward count shows the reward order,
                    // and only a zero or negative one falls back to an interstitial.
                    if (rewardAdCount > 0) AtvBase._adFullOrgManager.showAdOrderReward(false);
                    else                   AtvBase._adFullOrgManager.showAdOrder_Interstitial();
                }
            }
        }
    }
}
