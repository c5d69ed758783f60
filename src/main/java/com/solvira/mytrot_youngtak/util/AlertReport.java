/*
 * Shows a blocking input dialog for a report reason, built on the shared alert_pop_input layout
 * with its title, message and confirm label replaced. The confirm button accepts only a non-blank
 * reason. Both buttons close the dialog and then call _stringListener. That listener is read at
 * tap time, so it must be set through setStringListener before a tap to receive anything.
 */
package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.common.InterfaceSet;

/**
 * Asks for the reason of a report. _stringListener gets 1 and the typed reason on send (the
 * caller sends the report), -1 and "" on cancel.
 */
public class AlertReport extends Alert {

    public AlertReport() {
    }

    public void setStringListener(InterfaceSet.OnStringListener onStringListener) {
        this._stringListener = onStringListener;
    }

    public void showReport(final Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_pop_input);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText("신고하기");
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText("신고 사유를 입력해주세요.");
        final EditText edtReason = (EditText) dialog.findViewById(R.id.edtInput);
        // Text input that allows line breaks, shown at least three lines tall.
        edtReason.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtReason.setMinLines(3);

        ((TextView) dialog.findViewById(R.id.btnConfirm)).setText("신고");
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a reason of only spaces counts as empty and leaves the dialog
                // open with a toast.
                String reason = edtReason.getText().toString().trim();
                if (reason.length() == 0) {
                    toast(context, "신고 사유를 입력해주세요.", 1);
                    return;
                }
                dialog.dismiss();
                if (_stringListener != null) {
                    _stringListener.onClose(dialog, 1, reason);
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (_stringListener != null) {
                    _stringListener.onClose(dialog, -1, "");
                }
            }
        });
        // Back presses and outside touches do nothing, so the dialog closes only through the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
