package com.solvira.mytrot_youngtak.util;

import android.view.View;
import android.widget.EditText;

import com.solvira.mytrot_youngtak.view.GListView;

/**
 * Search button of the SNS list: reloads it with the typed keyword in the current sort.
 */
public class AlertPop$52 implements View.OnClickListener {
    public final AlertPop this$0;
    public final EditText edtTitle;
    public final GListView list;

    public AlertPop$52(AlertPop alertPop, EditText edtTitle, GListView list) {
        this.this$0 = alertPop;
        this.edtTitle = edtTitle;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        this$0.callApi_snsList_get_list(list, edtTitle.getText().toString().trim(), this$0._sort, "");
    }
}
