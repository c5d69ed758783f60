package com.solvira.mytrot_youngtak.util;

import android.view.View;

/**
 * "Request registration" button of the SNS list: position -10 with no row tells the listener to
 * open the request form.
 */
public class AlertPop$57 implements View.OnClickListener {
    public final AlertPop this$0;

    public AlertPop$57(AlertPop alertPop) {
        this.this$0 = alertPop;
    }

    @Override
    public void onClick(View view) {
        if (this$0._jsonListener != null) {
            this$0._jsonListener.onClick(view, -10, null);
        }
    }
}
