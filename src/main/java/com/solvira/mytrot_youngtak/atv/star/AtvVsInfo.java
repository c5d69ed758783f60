/*
 * Shows one VS board item, picked by the number passed in the intent. init fetches the VS list and
 * scans it for an entry whose "no" equals that number. setData then fills the title, the two side
 * images, the counts and the date.
 */
package com.solvira.mytrot_youngtak.atv.star;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * One VS item of the VS tab (FrgVs), by its number EXTRAS_BOARD_NO: its title, its two sides and
 * its counts, as vs_listing gives them.
 */
public class AtvVsInfo extends AtvBase {
    /**
     * Stays -1 when the intent has no EXTRAS_BOARD_NO.
     */
    public int _board_no = -1;

    public TextView _txtTitle, _txtDesc01, _txtDesc02;
    public ImageView _imgA, _imgB;

    @Override
    public void setView() {
        setView(R.layout.atv_vs_info);
    }

    @Override
    public boolean getBundle() {
        _board_no = getIntent().getIntExtra("EXTRAS_BOARD_NO", -1);
        // Returns true even when the extra is missing, so the screen still opens and simply finds
        // no match.
        return true;
    }

    @Override
    public void findView() {
        _txtTitle = (TextView) findViewById(R.id.txtTitle);
        _imgA = (ImageView) findViewById(R.id.imgYoutubeA);
        _imgB = (ImageView) findViewById(R.id.imgYoutubeB);
        _txtDesc01 = (TextView) findViewById(R.id.txtDesc01);
        _txtDesc02 = (TextView) findViewById(R.id.txtDesc02);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("VS");
        _baseTopBottom.setVisibility(View.GONE);

        // The whole list is requested and the matching item is found here on the client, not by
        // the server.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .vs_listing(SPUtil.getInstance().getUserNoEnc(this), 99999, -1, "");
        // Both callbacks dismiss this progress dialog, so it closes on failure and on any
        // response.
        final Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject root) {
                ViewUtil.dismiss(dialog);
                // A missing "data" or "list_data" leaves list null. The loop condition then skips
                // the scan and the views keep their layout defaults.
                JSONArray list = ViewUtil.getJSONArray(ViewUtil.getJSONObject(root, "data"), "list_data");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject b = ViewUtil.getJSONObject(list, i);
                    // The loop does not stop at a match. If several entries share the number,
                    // setData runs for each one and the last wins.
                    if (ViewUtil.getInteger(b, "no") == _board_no) {
                        setData(b);
                    }
                }
            }
        });
    }

    public void setData(JSONObject b) {
        _txtTitle.setText(ViewUtil.getString(b, "title"));
        JSONArray items = ViewUtil.getJSONArray(b, "item");
        // Item 0 fills side A and item 1 fills side B, each from its own "img01" field.
        setImage(_imgA, ViewUtil.getStringUrl(ViewUtil.getJSONObject(items, 0), "img01"));
        setImage(_imgB, ViewUtil.getStringUrl(ViewUtil.getJSONObject(items, 1), "img01"));
        // The counts are vote, comment and view, in that order, each passed through
        // FormatUtil.toPriceFormat.
        _txtDesc01.setText(String.format("투표 %s명 | 댓글 %s | 조회수 %s",
                FormatUtil.toPriceFormat(ViewUtil.getInteger(b, "vs_pick_cnt")),
                FormatUtil.toPriceFormat(ViewUtil.getInteger(b, "comment_cnt")),
                FormatUtil.toPriceFormat(ViewUtil.getInteger(b, "read_cnt"))));
        _txtDesc02.setText(FormatUtil.getReplyDateFormat(ViewUtil.getString(b, "reg_dttm")));
    }

    public void setImage(ImageView img, String url) {
        // A null or empty URL shows the no-image drawable at once. Otherwise the same drawable
        // stands in while Picasso loads, and fit() resizes to the view's measured size.
        if (FormatUtil.isNullorEmpty(url)) {
            img.setImageResource(R.drawable.img_noimg);
        } else {
            Picasso.with(this).load(url).fit().placeholder(R.drawable.img_noimg).into(img);
        }
    }

    /**
     * The screen has no listeners of its own to attach.
     */
    @Override
    public void configureListener() {
    }
}
