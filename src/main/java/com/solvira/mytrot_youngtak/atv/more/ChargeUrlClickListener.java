/*
 * Click handler that logs the row through sendClickLog, then opens clickUrl with an ACTION_VIEW
 * intent.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ChargeUrlClickListener implements View.OnClickListener {
    private final AtvMoreCharge atv;
    private final String no;
    private final String clickUrl;

    public ChargeUrlClickListener(AtvMoreCharge atv, String no, String clickUrl) {
        this.atv = atv;
        this.no = no;
        this.clickUrl = clickUrl;
    }

    @Override
    public void onClick(View view) {
        // The row number is joined as text, so a no of "3" logs AH_ROW_3.
        atv.sendClickLog("AH_ROW_" + no);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(clickUrl));
        atv.startActivity(i);
    }
}
