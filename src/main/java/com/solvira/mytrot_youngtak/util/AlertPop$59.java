package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Confirm of the SNS registration request form: sends the SNS name and address
 * (snsList.request), then closes the form and reports 1 to _closeListener.
 */
public class AlertPop$59 implements View.OnClickListener {
    public final AlertPop this$0;
    public final EditText edtSns;
    public final EditText edtUrl;
    public final Dialog dialog;

    public AlertPop$59(AlertPop alertPop, EditText edtSns, EditText edtUrl, Dialog dialog) {
        this.this$0 = alertPop;
        this.edtSns = edtSns;
        this.edtUrl = edtUrl;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this$0.callApi_snsList_request(edtSns, edtUrl, dialog);
    }
}
