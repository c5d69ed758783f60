package com.solvira.mytrot_youngtak.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.view.GListView;

/**
 * Row of a stored keyword ({"keyword": ...}, row_keyword); a tap searches it.
 */
public class AlertSearch$1 implements GListView.IMakeView {
    public final AlertSearch this$0;

    public AlertSearch$1(AlertSearch alertSearch) {
        this.this$0 = alertSearch;
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        final String keyword = ViewUtil.getString(adapter.getItem(position), "keyword");
        ((TextView) convertView.findViewById(R.id.txtKeyword)).setText(keyword);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                this$0.search(keyword);
            }
        });
        return convertView;
    }
}
