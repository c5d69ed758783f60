/*
 * Binds one video item, held as a JSONObject, to a reused list row. The row shows a type badge,
 * thumbnail, title, play counts, duration, an inline banner ad, a bookmark heart and a button that
 * opens the video on YouTube. setViewEvent runs for each row and stores the context and adapter in
 * fields. setListBookmark later uses those fields to update the item and redraw the list. A
 * bookmark tap changes the row at once, then calls the server, and undoes the change only if the
 * request fails to complete.
 */
package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Both fields are overwritten on every bind, so they hold the most recently bound row's context
 * and adapter.
 */
public class VodBindUtil {
    public Context _context = null;
    public GListView.GListAdapter _adapter = null;

    /**
     * Writes is_bookmark into the adapter's item at pos and redraws the list. Any exception is
     * printed and ignored.
     */
    public final void setListBookmark(int pos, int val){
        try{
            JSONObject item =  _adapter.getItem(pos);
            ViewUtil.puts(item, "is_bookmark", val);
            _adapter.notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public View setViewEvent(final Context context, final JSONObject item, JSONArray values, View convertView, final int position, final GListView.GListAdapter adapter, int autoPosition, boolean isAutoPlay){

        this._context = context;
        this._adapter = adapter;

        final String gb          = ViewUtil.getString(item, "gb");
        final String img         = ViewUtil.getStringUrl(item, "img01");
        final String vod_no_col_name = ViewUtil.getString(item, "vod_no_col_name");
        final String youtube_id  = ViewUtil.getString(item, "youtube_id");
        // The id column depends on vod_no_col_name: only the exact value "vod_no" reads vod_no,
        // and any other value reads no.
        final int vod_no        = ViewUtil.getInteger(item,  !"vod_no".equals(vod_no_col_name) ? "no" : "vod_no");
        final int artist_no      = ViewUtil.getInteger(item, "artist_no");
        final int is_bookmark    = ViewUtil.getInteger(item, "is_bookmark",-1);

        // A missing is_bookmark (default -1) counts as bookmarked (1); 0 and positive values are
        // kept as they are.
        final int isBookmark    = is_bookmark >= 0 ? is_bookmark : 1;

        //----------------------------------------------------------------
        // set view
        //----------------------------------------------------------------
        final TextView  text_type        = (TextView) convertView.findViewById(R.id.txtType);
        final TextView  text_name        = (TextView) convertView.findViewById(R.id.txtName);
        final ImageView image_youtube    = (ImageView)convertView.findViewById(R.id.imgYoutube);
        final TextView  text_count_all   = (TextView) convertView.findViewById(R.id.txtPlayCount);
        final TextView  text_count_my    = (TextView) convertView.findViewById(R.id.txtPlayCountMy);
        final TextView  text_time        = (TextView) convertView.findViewById(R.id.txtPlayMinute);
        final ImageButton btn_bookmark	 = (ImageButton) convertView.findViewById(R.id.btnHeart);
        final View 		baseline		 = convertView.findViewById(R.id.baseLine);

        final View      body_ad = convertView.findViewById(R.id.adViewBody);
        final AdView    ad_googleAd = (AdView) convertView.findViewById(R.id.adView);
        final Button 	btn_youtube      = (Button)convertView.findViewById(R.id.btnYoutube);

        // 자동 재생이 아니고 광고 제거 아이템이 없을 때만 지정 위치에 광고 표시
        if(isAutoPlay){
            body_ad.setVisibility(View.GONE);

        }else if(SPUtil.getInstance().getAdFullScreen(_context).equals("Y") && !SPUtil.getInstance().getIsHaveAdRemoveItem(_context)) {
            // Without an explicit autoPosition (negative), rows 2, 26, 50 and so on get the ad.
            // Otherwise only the row equal to autoPosition does.
            if( (autoPosition < 0 && position % 24 == 2) || (autoPosition >= 0 && position == autoPosition) ) {
                body_ad.setVisibility(View.VISIBLE);
                AdRequest addRequest = new AdRequest.Builder().build();
                ad_googleAd.loadAd(addRequest);
            }else{
                body_ad.setVisibility(View.GONE);
            }
        }else{
            // The ad slot is hidden explicitly in every other case because the row view is
            // recycled and may still show a previous row's ad.
            body_ad.setVisibility(View.GONE);
        }

        // The heart's state is set on every bind so that a recycled view never keeps the previous
        // row's state.
        btn_bookmark.setSelected(isBookmark == 1);

        final Context ctx = _context;
        // A gb value other than TRO, ENT or ETC leaves the badge untouched, so the row keeps
        // whatever badge it showed before.
        if(gb.equals("TRO")){
            text_type.setText("트롯");
            text_type.setBackgroundResource(R.drawable.bg_type_sing);
            text_type.setTextColor(ctx.getResources().getColor(R.color.purpley));
        }else if(gb.equals("ENT")){
            text_type.setText("예능");
            text_type.setBackgroundResource(R.drawable.bg_type_ent);
            text_type.setTextColor(ctx.getResources().getColor(R.color.tangerine));
        }else if(gb.equals("ETC")){
            text_type.setText("기타");
            text_type.setBackgroundResource(R.drawable.bg_type_etc);
            text_type.setTextColor(ctx.getResources().getColor(R.color.apple_green));
        }

        // An empty image URL skips loading and leaves the ImageView as it was; otherwise the
        // placeholder shows until the image arrives.
        if(!FormatUtil.isNullorEmpty(img)) {
            RequestCreator requestCreator = Picasso.with(_context).load(img);
            requestCreator.fit();
            requestCreator.placeholder(R.drawable.img_noimg).into(image_youtube);
        }
        // Only &amp; is unescaped.
        text_name       .setText(ViewUtil.getString(item, "title").replace("&amp;","&"));
        text_count_all  .setText("총 재생 : " + FormatUtil.toPriceFormat(ViewUtil.getString(item, "play_cnt")));
        text_count_my   .setText("My 재생 : " + FormatUtil.toPriceFormat(ViewUtil.getString(item, "my_play_cnt")));
        text_time       .setText( FormatUtil.twoNumber(ViewUtil.getInteger(item,"vod_min")) + ":" + FormatUtil.twoNumber(ViewUtil.getInteger(item,"vod_sec")) );

        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When the user is not logged in, only an alert is shown and the bookmark stays
                // unchanged.
                if(!SPUtil.getInstance().getIsLogin(_context)) {
                    Alert alt = new Alert();
                    alt.showAlert(_context, "로그인 이후에 이용할 수 있습니다.");
                }else {
                    // The direction comes from the state captured at bind time: 0 adds a bookmark,
                    // and any other value removes it. The list is updated before the request is
                    // sent.
                    if (isBookmark == 0) {
                        setListBookmark(position, 1);

                        APIInterface bookmark_set = APIClient.getClient().create(APIInterface.class);
                        Call<JsonObject> bin_resp = bookmark_set.memberBookmark_set(SPUtil.getInstance().getUserNoEnc(_context), artist_no, vod_no);

                        bin_resp.enqueue(new CustomJsonHttpResponseHandler(_context, bin_resp.toString()) {
                            @Override
                            public void onResponse(int respCode, String ResultString, JSONObject response) {

                                // A non-zero response code shows the server's message but keeps
                                // the changed bookmark; only onFailure restores it.
                                if (respCode == 0) {
                                    // success...
                                } else {
                                    Alert alt = new Alert();
                                    alt.showAlert(_context, ResultString);
                                }
                            }

                            // Network failures restore the previous bookmark value.
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                setListBookmark(position, 0);
                            }
                        });
                    } else {
                        setListBookmark(position, 0);

                        APIInterface bookmark_set = APIClient.getClient().create(APIInterface.class);
                        Call<JsonObject> bin_resp = bookmark_set.memberBookmark_del(SPUtil.getInstance().getUserNoEnc(_context), artist_no, vod_no);

                        bin_resp.enqueue(new CustomJsonHttpResponseHandler(_context, bin_resp.toString()) {
                            @Override
                            public void onResponse(int respCode, String ResultString, JSONObject response) {
                                if (respCode == 0) {
                                    // success...
                                } else {
                                    Alert alt = new Alert();
                                    alt.showAlert(_context, ResultString);
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Puts the bookmark back when the delete request fails to
                                // complete.
                                setListBookmark(position, 1);
                            }
                        });
                    }
                }
            }
        });

        btn_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Builds a short youtu.be link from youtube_id. If no activity can open it,
                    // the exception is printed and the tap does nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/" + youtube_id));
                    _context.startActivity(i);

                }catch (Exception e) {

                    e.printStackTrace();

                }
            }
        });


        // The same convertView is returned, filled in, for the adapter to use as the row.
        return convertView;
    }


}
