package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.util.ViewUtil;

import org.json.JSONObject;

/**
 * One "today's hot issue" article row of the charge screen: its title, tappable. The article
 * number lets the screen hide the row once it was read.
 */
public class ItemNewspic extends LinearLayout {

    public TextView _txtTitle = null;
    public int _no = -1;

    public ItemNewspic(Context context) {
        super(context);
        init();
    }

    public ItemNewspic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.item_newspic, this);
        _txtTitle = findViewById(R.id.txtTitle);
    }

    /** Binds a newspic_list row: "no" and "title". */
    public void setData(JSONObject json) {
        _no = ViewUtil.getInteger(json, "no");
        _txtTitle.setText(ViewUtil.getString(json, "title"));
    }

    public int getNewsNo() {
        return _no;
    }

    public void setOnClickViewListener(final InterfaceSet.OnClickViewListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, 0);
                }
            }
        });
    }
}
