/*
 * Shows one artist picture from a JSON object with a heart and a like count, and sends a like
 * request on tap. my_like_cnt drives both the heart icon and whether a tap reaches the server.
 * After the server accepts a like, callApi_like updates the same JSON object in place. It redraws
 * only if the view still holds that object. init runs for both constructors, so a view inflated
 * from XML behaves like one built in code.
 */
package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * One candidate profile picture of an artist, with its like count. A tap likes the picture (one
 * like per member, as the star room tip says); the server refuses a second one.
 */
public class ItemPicArtist extends LinearLayout {

    public ImageView _imgPic = null;
    public TextView _txtLike = null;
    public JSONObject _json = null;

    public ItemPicArtist(Context context) {
        super(context);
        init();
    }

    public ItemPicArtist(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.item_pic_artist, this);
        _imgPic = findViewById(R.id.imgPic);
        _txtLike = findViewById(R.id.txtLike);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a bound picture that this member has not liked yet calls the server. Once a
                // like succeeds, my_like_cnt is 1, so later taps do nothing.
                if (_json != null && ViewUtil.getInteger(_json, "my_like_cnt") < 1) callApi_like(_json);
            }
        });
    }

    /** json null leaves the slot empty. */
    public void setData(JSONObject json) {
        _json = json;
        // With no data the method returns early, and the click handler's null check then ignores
        // taps.
        if (json == null) return;

        String path = ViewUtil.getStringUrl(json, "path");
        if (FormatUtil.isNullorEmpty(path)) _imgPic.setImageResource(R.drawable.img_noimg);
        else Picasso.with(getContext()).load(path).fit().placeholder(R.drawable.img_noimg).into(_imgPic);

        // Any my_like_cnt above 0 shows the filled heart, and 0 shows the empty one.
        boolean liked = ViewUtil.getInteger(json, "my_like_cnt") > 0;
        _txtLike.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.bt_heart_on : R.drawable.bt_heart_off, 0, 0, 0);
        // When main_yn is "Y", "메인" and two spaces come before the formatted count, for example
        // "메인  15".
        _txtLike.setText(("Y".equals(ViewUtil.getString(json, "main_yn")) ? "메인  " : "")
                + FormatUtil.toPriceFormat(ViewUtil.getInteger(json, "like_cnt")));
    }

    public void callApi_like(final JSONObject json) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .artist_artist_pic_like(SPUtil.getInstance().getUserNoEnc(getContext()), ViewUtil.getInteger(json, "no"));
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onResponse(int code, String msg, JSONObject root) {
                // A nonzero code means the server refused. Its message is toasted when present,
                // and the JSON is left unchanged.
                if (code != 0) {
                    if (!FormatUtil.isNullorEmpty(msg)) Alert.toast(getContext(), msg, 1);
                    return;
                }
                // The counts are updated locally instead of reloading, for example like_cnt 7
                // becomes 8 and my_like_cnt becomes 1.
                ViewUtil.puts(json, "like_cnt", ViewUtil.getInteger(json, "like_cnt") + 1);
                ViewUtil.puts(json, "my_like_cnt", 1);
                // If setData was called with another object while the call was running, the
                // reference differs and this view is not redrawn with the old picture's counts.
                if (json == _json) setData(json);
            }
        });
    }
}
