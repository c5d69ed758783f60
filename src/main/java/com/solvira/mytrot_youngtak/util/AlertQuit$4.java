package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of alert_quit: only closes the dialog.
 */
public class AlertQuit$4 implements View.OnClickListener {
    public final AlertQuit this$0;
    public final Dialog dialog;

    public AlertQuit$4(AlertQuit alertQuit, Dialog dialog) {
        this.this$0 = alertQuit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
