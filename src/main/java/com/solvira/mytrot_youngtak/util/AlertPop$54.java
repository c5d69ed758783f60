package com.solvira.mytrot_youngtak.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.view.GListView;

/**
 * Sort tab txtSeq of the SNS list: sort "recent" (newest first); marks this tab and reloads with the typed
 * keyword.
 */
public class AlertPop$54 implements View.OnClickListener {
    public final AlertPop this$0;
    public final TextView txtSeq;
    public final TextView txtSeqName;
    public final TextView txtSeqFavorite;
    public final EditText edtTitle;
    public final GListView list;

    public AlertPop$54(AlertPop alertPop, TextView txtSeq, TextView txtSeqName, TextView txtSeqFavorite, EditText edtTitle, GListView list) {
        this.this$0 = alertPop;
        this.txtSeq = txtSeq;
        this.txtSeqName = txtSeqName;
        this.txtSeqFavorite = txtSeqFavorite;
        this.edtTitle = edtTitle;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        select("recent", txtSeq);
    }

    /** Sorts by sort, marks the tab (the other two unmarked) and reloads with the typed keyword. */
    protected void select(String sort, TextView tab) {
        this$0._sort = sort;
        txtSeq.setBackground(null);
        txtSeqName.setBackground(null);
        txtSeqFavorite.setBackground(null);
        tab.setBackground(this$0.mContext.getDrawable(R.drawable.bg_typebox_ent));
        this$0.callApi_snsList_get_list(list, edtTitle.getText().toString().trim(), this$0._sort, "");
    }
}
