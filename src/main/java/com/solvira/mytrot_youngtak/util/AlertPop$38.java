package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Confirm of AtvStarRoomKeyword's keyword dialog: hands the typed keyword to _stringListener with
 * 1 (the listener sends it and closes the dialog). An empty keyword only shows a toast.
 */
public class AlertPop$38 implements View.OnClickListener {
    public final AlertPop this$0;
    public final EditText edtEtc;
    public final Dialog dialog;

    public AlertPop$38(AlertPop alertPop, EditText edtEtc, Dialog dialog) {
        this.this$0 = alertPop;
        this.edtEtc = edtEtc;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String keyword = edtEtc.getText().toString().trim();
        if (keyword.length() == 0) {
            Alert.toast(view.getContext(), "키워드를 입력해주세요.", 1);
            return;
        }
        if (this$0._stringListener != null) {
            this$0._stringListener.onClose(dialog, 1, keyword);
        } else {
            dialog.dismiss();
        }
    }
}
