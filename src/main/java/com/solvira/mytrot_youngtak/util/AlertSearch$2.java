package com.solvira.mytrot_youngtak.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key in the keyword field searches the typed text.
 */
public class AlertSearch$2 implements TextView.OnEditorActionListener {
    public final AlertSearch this$0;

    public AlertSearch$2(AlertSearch alertSearch) {
        this.this$0 = alertSearch;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this$0.search(this$0._edtKeyword.getText().toString());
            return true;
        }
        return false;
    }
}
