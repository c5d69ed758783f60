package com.solvira.mytrot_youngtak.util;

import android.view.View;

/**
 * Search button: searches the typed text.
 */
public class AlertSearch$3 implements View.OnClickListener {
    public final AlertSearch this$0;

    public AlertSearch$3(AlertSearch alertSearch) {
        this.this$0 = alertSearch;
    }

    @Override
    public void onClick(View view) {
        this$0.search(this$0._edtKeyword.getText().toString());
    }
}
