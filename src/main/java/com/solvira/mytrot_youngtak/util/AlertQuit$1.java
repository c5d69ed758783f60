package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm of alert_quit: quits (1).
 */
public class AlertQuit$1 implements View.OnClickListener {
    public final AlertQuit this$0;
    public final Dialog dialog;

    public AlertQuit$1(AlertQuit alertQuit, Dialog dialog) {
        this.this$0 = alertQuit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (this$0._closeListener != null) {
            this$0._closeListener.onClose(dialog, 1);
        }
    }
}
