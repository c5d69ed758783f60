/*
 * Shows a title and a ranking text built from a JSON array. At most the first three entries are
 * used, each as rank, nick and level, joined with HTML line breaks. The entry whose nick equals
 * myNick is shown in orange bold. setTitle and setData are independent, and init inflates the
 * layout for both constructors.
 */
package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Top3 block of the star room home: its title and up to three "rank위 nick Lv.x" lines, the
 * user's own nick in orange bold as on the ranking screens.
 */
public class ItemStarRoomTop extends LinearLayout {

    public TextView _txtTitle = null;
    public TextView _txtList = null;

    public ItemStarRoomTop(Context context) {
        super(context);
        init();
    }

    public ItemStarRoomTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.item_star_room_top, this);
        _txtTitle = findViewById(R.id.txtTitle);
        _txtList = findViewById(R.id.txtList);
    }

    public void setTitle(String title) {
        _txtTitle.setText(title);
    }

    public void setData(JSONArray list, String myNick) {
        StringBuilder sb = new StringBuilder();
        // The loop stops at the array's end or after three entries. A null list runs no iterations
        // and so gives the empty message.
        for (int i = 0; list != null && i < list.length() && i < 3; i++) {
            JSONObject json = ViewUtil.getJSONObject(list, i);
            String nick = ViewUtil.getString(json, "nick").trim();
            // The nick is HTML-escaped because the whole text is parsed by Html.fromHtml. The
            // level is appended as it is.
            String line = TextUtils.htmlEncode(nick) + " Lv." + ViewUtil.getString(json, "lv");
            // The trimmed nick is compared. An empty nick is never highlighted.
            if (nick.length() > 0 && nick.equals(myNick))
                line = "<font color='#ff9900'><b>" + line + "</b></font>";
            if (sb.length() > 0) sb.append("<br>");
            // The rank is read with i + 1 passed as the third argument, followed by "위 ", for
            // example "1위 nick Lv.5".
            sb.append(ViewUtil.getInteger(json, "rank", i + 1)).append("위 ").append(line);
        }
        // An empty builder means no entries, so the plain "no ranking" text is shown instead of
        // HTML.
        _txtList.setText(sb.length() == 0 ? "등록된 순위가 없습니다." : Html.fromHtml(sb.toString()));
    }
}
