package com.solvira.mytrot_youngtak.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.view.GListView;

import org.json.JSONObject;

/**
 * Row of the SNS list (row_sns): shows sns_name in txtTitle; a tap closes the list and hands the
 * row to _jsonListener.
 */
public class AlertPop$51 implements GListView.IMakeView {
    public final AlertPop this$0;

    public AlertPop$51(AlertPop alertPop) {
        this.this$0 = alertPop;
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
        final JSONObject item = adapter.getItem(position);
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(ViewUtil.getString(item, "sns_name"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.dismiss(this$0._dialogVoteArtist);
                if (this$0._jsonListener != null) {
                    this$0._jsonListener.onClick(view, position, item);
                }
            }
        });
        return convertView;
    }
}
