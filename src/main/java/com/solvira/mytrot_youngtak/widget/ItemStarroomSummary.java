/*
 * A tappable summary tile with a title and a description line. init inflates the layout for both
 * constructors and wires the click, which hands this view and position 0 to the listener set
 * through setOnClickViewListener. Without a listener a tap is ignored. setDesc parses its argument
 * with Html.fromHtml, so callers pass markup, and any literal angle brackets must already be
 * escaped.
 */
package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.common.InterfaceSet;

/**
 * One summary button of the star room home: a title and an HTML description line. A tap goes to
 * the listener with this view.
 */
public class ItemStarroomSummary extends LinearLayout {

    public TextView _txtTitle = null;
    public TextView _txtDesc = null;
    public InterfaceSet.OnClickViewListener _listener = null;

    public ItemStarroomSummary(Context context) {
        super(context);
        init();
    }

    public ItemStarroomSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.item_starroom_summary, this);
        _txtTitle = findViewById(R.id.txtTitle);
        _txtDesc = findViewById(R.id.txtDesc);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets only this view, so a caller with several tiles tells them
                // apart by the view reference.
                if (_listener != null) _listener.onClick(ItemStarroomSummary.this, 0);
            }
        });
    }

    public void setTitle(String title) {
        _txtTitle.setText(title);
    }

    public void setDesc(String html) {
        _txtDesc.setText(Html.fromHtml(html));
    }

    public void setOnClickViewListener(InterfaceSet.OnClickViewListener listener) {
        _listener = listener;
    }
}
