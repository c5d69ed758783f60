package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of AtvStarRoomKeyword's keyword dialog: closes it and reports -1 to _stringListener.
 */
public class AlertPop$39 implements View.OnClickListener {
    public final AlertPop this$0;
    public final Dialog dialog;

    public AlertPop$39(AlertPop alertPop, Dialog dialog) {
        this.this$0 = alertPop;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (this$0._stringListener != null) {
            this$0._stringListener.onClose(dialog, -1, "");
        }
    }
}
