package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the SNS registration request form.
 */
public class AlertPop$58 implements View.OnClickListener {
    public final AlertPop this$0;
    public final Dialog dialog;

    public AlertPop$58(AlertPop alertPop, Dialog dialog) {
        this.this$0 = alertPop;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
