/*
 * When its dialog closes with result 1, keeps the screen on and opens AtvWeb with type
 * READ_NEWSPIC_X, number -1 and an empty URL. Any other result does nothing.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.InterfaceSet;

public class ChargeWebCloseListener implements InterfaceSet.OnCloseListener {
    private final AtvMoreCharge atv;

    public ChargeWebCloseListener(AtvMoreCharge atv) {
        this.atv = atv;
    }

    @Override
    public void onClose(DialogInterface dialogInterface, int result) {
        if (result == 1) {
            // The flag is added to the charge activity's window before AtvWeb starts, and nothing
            // here clears it.
            atv.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Intent webIntent = new Intent();
            webIntent.setClass(atv, AtvWeb.class);
            webIntent.putExtra("EXTRAS_TYPE", "READ_NEWSPIC_X");
            webIntent.putExtra("EXTRAS_NO", -1);
            webIntent.putExtra("EXTRAS_URL", "");
            atv.startActivity(webIntent);
        }
    }
}
