package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;

/**
 * Install button of alert_quit's in-house ad: opens its page (3).
 */
public class AlertQuit$3 implements View.OnClickListener {
    public final AlertQuit this$0;
    public final Dialog dialog;

    public AlertQuit$3(AlertQuit alertQuit, Dialog dialog) {
        this.this$0 = alertQuit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (this$0._closeListener != null) {
            this$0._closeListener.onClose(dialog, 3);
        }
    }
}
