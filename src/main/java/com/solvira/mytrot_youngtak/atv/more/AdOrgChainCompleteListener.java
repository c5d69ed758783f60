/*
 * Completion callback for the _adFullOrgManager path. When the ad closes, it clears the manager's
 * listener field and opens AtvEventPP from the parent's activity with request code 9921.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.Intent;

import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.event.AtvEventPP;
import com.solvira.mytrot_youngtak.common.InterfaceSet;

public class AdOrgChainCompleteListener implements InterfaceSet.OnAdCompleteListener {
    private final AdChainCloseListener parent;

    public AdOrgChainCompleteListener(AdChainCloseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClose() {
        AtvBase._adFullOrgManager._onAdCompleteListener = null;

        Intent intent = new Intent();
        intent.setClass(parent.atv, AtvEventPP.class);
        parent.atv.startActivityForResult(intent, 9921);
    }
}
