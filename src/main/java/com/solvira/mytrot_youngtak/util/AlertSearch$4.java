package com.solvira.mytrot_youngtak.util;

import android.view.View;

/**
 * Back button: closes the dialog without a search.
 */
public class AlertSearch$4 implements View.OnClickListener {
    public final AlertSearch this$0;

    public AlertSearch$4(AlertSearch alertSearch) {
        this.this$0 = alertSearch;
    }

    @Override
    public void onClick(View view) {
        this$0.dialog.dismiss();
    }
}
