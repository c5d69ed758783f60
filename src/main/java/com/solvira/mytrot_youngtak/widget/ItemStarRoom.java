/*
 * Fills one star room post row from a JSON object: the nick with level, the message, the date,
 * like and comment counts, and an optional first image. The constructor inflates the layout and
 * wires the click. setData can be called again with other posts. setVisibleRowLine lets the caller
 * show or hide the divider row by row. Taps reach an OnClickViewListener with this view and
 * position 0, so the caller must map the view back to its post.
 */
package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * One recent star room post on the star room home: author, text, date, like and comment counts
 * and the first picture. A tap goes to the listener.
 */
public class ItemStarRoom extends LinearLayout {

    public TextView _txtNick = null;
    public TextView _txtMessage = null;
    public TextView _txtDate = null;
    public TextView _txtCount = null;
    public ImageView _img01 = null;
    public View _baseLine = null;
    public InterfaceSet.OnClickViewListener _listener = null;

    public ItemStarRoom(Context context) {
        super(context);
        inflate(context, R.layout.item_star_room, this);
        _txtNick = findViewById(R.id.txtNick);
        _txtMessage = findViewById(R.id.txtMessage);
        _txtDate = findViewById(R.id.txtDate);
        _txtCount = findViewById(R.id.txtCount);
        _img01 = findViewById(R.id.img01);
        _baseLine = findViewById(R.id.baseLine);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is passed, not the post's JSON.
                if (_listener != null) _listener.onClick(ItemStarRoom.this, 0);
            }
        });
    }

    public void setData(JSONObject json) {
        _txtNick.setText(ViewUtil.getString(json, "nick") + " Lv." + ViewUtil.getString(json, "lv"));
        // FormatUtil.replaceTag runs before Html.fromHtml, and the message is shown as parsed
        // HTML.
        _txtMessage.setText(Html.fromHtml(FormatUtil.replaceTag(ViewUtil.getString(json, "cont"))));
        // The raw reg_dttm string is handed to FormatUtil for display formatting.
        _txtDate.setText(FormatUtil.convertDateAmPmRemoveToday(ViewUtil.getString(json, "reg_dttm")));
        // For example, like_cnt 12 and comment_cnt 3 give "좋아요 12  댓글 3", with two spaces between
        // the two parts.
        _txtCount.setText("좋아요 " + FormatUtil.toPriceFormat(ViewUtil.getInteger(json, "like_cnt"))
                + "  댓글 " + FormatUtil.toPriceFormat(ViewUtil.getInteger(json, "comment_cnt")));

        String img = ViewUtil.getStringUrl(json, "img01");
        // Without an image the view is GONE, so it takes no space. The else branch sets VISIBLE
        // again, because a row that earlier showed a post without an image would otherwise stay
        // hidden.
        if (FormatUtil.isNullorEmpty(img)) {
            _img01.setVisibility(View.GONE);
        } else {
            _img01.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(img).fit().placeholder(R.drawable.img_noimg).into(_img01);
        }
    }

    public void setVisibleRowLine(boolean visible) {
        // GONE removes the divider's space as well, unlike INVISIBLE.
        _baseLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickViewListener(InterfaceSet.OnClickViewListener listener) {
        _listener = listener;
    }
}
