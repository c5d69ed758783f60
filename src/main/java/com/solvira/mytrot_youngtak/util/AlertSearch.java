package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solvira.mytrot_youngtak.view.GListView;

/**
 * The search dialog of AtvBase.showPopSearch (alert_search). AtvBase builds it and fills these
 * fields; a keyword searched with the field, the search button or a keyword row goes to
 * _stringListener with 1.
 */
public class AlertSearch extends Alert {
    public Context mContext;
    public Dialog dialog;
    public ImageButton _btnTopBack;
    public ImageButton _btnSearch;
    public EditText _edtKeyword;
    public GListView _list;

    public AlertSearch() {
    }

    /** Closes the dialog and hands the keyword on; an empty one only shows a toast. */
    public void search(String keyword) {
        keyword = keyword == null ? "" : keyword.trim();
        if (keyword.length() == 0) {
            toast(mContext, "검색어를 입력해주세요.", 1);
            return;
        }
        dialog.dismiss();
        if (_stringListener != null) {
            _stringListener.onClose(dialog, 1, keyword);
        }
    }
}
