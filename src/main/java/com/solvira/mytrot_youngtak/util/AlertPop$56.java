package com.solvira.mytrot_youngtak.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.view.GListView;

/**
 * Sort tab txtSeqFavorite of the SNS list: sort "favorite" (most used first); marks this tab and reloads with the typed keyword.
 */
public class AlertPop$56 extends AlertPop$54 {

    public AlertPop$56(AlertPop alertPop, TextView txtSeq, TextView txtSeqName, TextView txtSeqFavorite, EditText edtTitle, GListView list) {
        super(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list);
    }

    @Override
    public void onClick(View view) {
        select("favorite", txtSeqFavorite);
    }
}
