package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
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

    /**
     * Row of a stored keyword ({"keyword": ...}, row_keyword); a tap searches it.
     */
    public static class KeywordRowMaker implements GListView.IMakeView {
        public final AlertSearch alertSearch;

        public KeywordRowMaker(AlertSearch alertSearch) {
            this.alertSearch = alertSearch;
        }

        @Override
        public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
            final String keyword = ViewUtil.getString(adapter.getItem(position), "keyword");
            ((TextView) convertView.findViewById(R.id.txtKeyword)).setText(keyword);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertSearch.search(keyword);
                }
            });
            return convertView;
        }
    }

    /**
     * The keyboard's search key in the keyword field searches the typed text.
     */
    public static class KeyboardSearchAction implements TextView.OnEditorActionListener {
        public final AlertSearch alertSearch;

        public KeyboardSearchAction(AlertSearch alertSearch) {
            this.alertSearch = alertSearch;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                alertSearch.search(alertSearch._edtKeyword.getText().toString());
                return true;
            }
            return false;
        }
    }

    /**
     * Search button: searches the typed text.
     */
    public static class SearchClick implements View.OnClickListener {
        public final AlertSearch alertSearch;

        public SearchClick(AlertSearch alertSearch) {
            this.alertSearch = alertSearch;
        }

        @Override
        public void onClick(View view) {
            alertSearch.search(alertSearch._edtKeyword.getText().toString());
        }
    }

    /**
     * Back button: closes the dialog without a search.
     */
    public static class BackClick implements View.OnClickListener {
        public final AlertSearch alertSearch;

        public BackClick(AlertSearch alertSearch) {
            this.alertSearch = alertSearch;
        }

        @Override
        public void onClick(View view) {
            alertSearch.dialog.dismiss();
        }
    }
}
