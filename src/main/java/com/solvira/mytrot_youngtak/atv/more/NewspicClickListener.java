/*
 * Handles a tap on a Newspic item. It counts the view, sometimes shows a simple ad, opens the
 * article in AtvWeb with type READ_NEWSPIC_B, then hides the tapped item half a second later. Both
 * counters, _index_newspic_view and _newspicViewCount, live on the activity and are shared by
 * every listener made for it.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.widget.ItemNewspic;

public class NewspicClickListener implements InterfaceSet.OnClickViewListener {
    private final AtvMoreCharge atv;
    private final int newspicNo;
    private final String newspicUrl;
    /**
     * Package-visible so NewspicHideRunnable can hide it.
     */
    final ItemNewspic item;

    public NewspicClickListener(AtvMoreCharge atv, int newspicNo, String newspicUrl, ItemNewspic item) {
        this.atv = atv;
        this.newspicNo = newspicNo;
        this.newspicUrl = newspicUrl;
        this.item = item;
    }

    @Override
    public void onClick(View view, int position) {
        // Incremented before the check, so the first tap tests a count of 1.
        atv._index_newspic_view += 1;

        if (Constants.IS_VIEW_SEQ_AD == false) {
            if (AtvBase._adFullOrgManager != null) {
                // 10, 30, 50 ... 번째 조회 시 광고 노출
                if (atv._index_newspic_view % 20 == 10) {
                    // The ad shows only when canShowSimpleAdCount reports more than 0.
                    if (AtvBase._adFullOrgManager.canShowSimpleAdCount() <= 0) {

                    } else {
                        AtvBase._adFullOrgManager.showSimpleAd();
                    }
                }
            }
        }

        Intent webIntent = new Intent();
        webIntent.setClass(atv, AtvWeb.class);
        webIntent.putExtra("EXTRAS_TYPE", "READ_NEWSPIC_B");
        webIntent.putExtra("EXTRAS_NO", newspicNo);
        webIntent.putExtra("EXTRAS_URL", newspicUrl);
        atv.startActivity(webIntent);
        // A separate counter from _index_newspic_view, raised after the web screen is requested on
        // every tap, whatever the ad path.
        atv._newspicViewCount++;

        // 클릭한 아이템 숨김
        new Handler().postDelayed(new NewspicHideRunnable(this), 500);
    }
}
