/*
 * Receives Vungle load results for full-screen ads on behalf of an AdFullOrgManager. A loaded
 * placement enqueues vungle_full and, when the static manager listener is set, marks it active. An
 * error changes no state and starts no reload.
 */
package com.solvira.mytrot_youngtak.util;

import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

public class AdFullOrgVungleFullLoadCallback implements LoadAdCallback {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgVungleFullLoadCallback(AdFullOrgManager adFullOrgManager) {
        this.adFullOrgManager = adFullOrgManager;
    }

    @Override // com.vungle.warren.LoadAdCallback
    public void onAdLoad(String str) {
        this.adFullOrgManager._ad_queue.offer(Constants.enum_ad.vungle_full);
        if (AdFullOrgManager._onAdFullManagerListener != null) {
            AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.vungle_full, true);
        }
    }

    @Override // com.vungle.warren.LoadAdCallback
    public void onError(String str, VungleException vungleException) {
        vungleException.toString();
    }
}
