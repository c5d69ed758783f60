package com.solvira.mytrot_youngtak.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.view.GListView;

/**
 * Sort tab txtSeqName of the SNS list: sort "sns_name" (by name); marks this tab and reloads with the typed keyword.
 */
public class AlertPop$55 extends AlertPop$54 {

    public AlertPop$55(AlertPop alertPop, TextView txtSeq, TextView txtSeqName, TextView txtSeqFavorite, EditText edtTitle, GListView list) {
        super(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list);
    }

    @Override
    public void onClick(View view) {
        select("sns_name", txtSeqName);
    }
}
