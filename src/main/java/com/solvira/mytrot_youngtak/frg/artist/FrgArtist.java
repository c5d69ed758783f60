/*
 * Shows a list of artists with their trot, entertainment and other VOD counts, loaded page by page
 * from the server sorted by "vod_cnt", under a header view. findView binds the list and adds the
 * header, and init registers this class as the row maker; configureListener and the load method
 * both use _list, so findView must run first. Loads start from onResume, refresh and any scroll
 * callback that lands at the bottom; each response appends rows and moves the _last_no cursor
 * forward. The _isLoading flag is shared between the request and the scroll listener. Tapping a
 * row opens the artist's VOD screen with that row's data.
 */
package com.solvira.mytrot_youngtak.frg.artist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtistVod;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgArtist extends FrgBase implements GListView.IMakeView {
    public GListView _list = null;
    public View _header = null;
    /**
     * Paging cursor sent with each request: -1 asks for the first page, and afterwards it holds
     * the server's "last_no" from the latest non-empty page.
     */
    public int _last_no = -1;
    /** True while a page is asked for, so a bottom scroll does not ask for the same page again. */
    public boolean _isLoading = false;

    public final void callApi_artist_vote_listing(final boolean isClear) {
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        String pUserNo = SPUtil.getInstance().getUserNoEnc(getContext());

        // The request carries the encrypted user number, the cursor and the sort key "vod_cnt";
        // the other arguments are fixed.
        Call<JsonObject> call = apii.artist_vote_listing(pUserNo, 99999, _last_no, "vod_cnt", "", "N", "", "");
        // Set before enqueue, so scroll callbacks that come before the reply see a request on its
        // way and do not send another.
        _isLoading = true;
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                _isLoading = false;
            }

            @Override
            public void onResponse(int statusCode, String _responses, JSONObject json) {
                _isLoading = false;
                JSONObject data = ViewUtil.getJSONObject(json, "data");
                JSONArray list_data = ViewUtil.getJSONArray(data, "list_data");

                // The cursor moves only when rows came back, so after an empty page the next
                // bottom scroll asks again from the same point.
                if (list_data.length() > 0) {
                    _last_no = ViewUtil.getInteger(data, "last_no");
                }

                if (_list != null) {
                    // Old rows are removed only once the reply is here, so they stay on screen
                    // while the request runs.
                    if (isClear) {
                        _list.removeAll();
                    }
                    _list.addItems(list_data);
                }
            }
        });
    }

    @Override
    public void configureListener() {
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                boolean mIsCheckBottom = _list.mIsBottom;
                boolean mIsCheckHead = _list.mIsTop;

                // This fires on every scroll callback while the list reports the bottom; a request
                // goes out unless one is on its way.
                if (mIsCheckBottom && !_isLoading) {
                    callApi_artist_vote_listing(false);
                }
            }
        });
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        _header = ViewUtil.inflate(getContext(), R.layout.header_artist, null);
        _list.addHeaderView(_header);
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_artist, this);
    }

    @SuppressLint("ValidFragment")
    public FrgArtist() {
    }

    /**
     * Binds one recycled row view to the artist JSON at this position; every view it touches is
     * reset here, so nothing from a previous row is left over.
     */
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup vg) {
        final JSONObject json = (JSONObject) adapter.getItem(position);

        LinearLayout baseLeft = v.findViewById(R.id.baseLeft);
        CircleImageView imgProfile = v.findViewById(R.id.imgProfile);
        TextView txtArtist = v.findViewById(R.id.txtArtist);
        TextView txtTrotCount = v.findViewById(R.id.txtTrotCount);
        TextView txtEntCount = v.findViewById(R.id.txtEntCount);
        TextView txtEEtcCount = v.findViewById(R.id.txtEtcCount);

        View baseLine = v.findViewById(R.id.baseLine);

        txtArtist.setText(ViewUtil.getString(json, "name"));
        txtTrotCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "vod_tro_cnt")));
        txtEntCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "vod_ent_cnt")));
        txtEEtcCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "vod_etc_cnt")));

        String pImg = ViewUtil.getStringUrl(json, "pic");

        View adViewBody = v.findViewById(R.id.adViewBody);
        AdView adView = v.findViewById(R.id.adView);

        // The ad container is hidden for every row.
        adViewBody.setVisibility(View.GONE);
        if (!FormatUtil.isNullorEmpty(pImg)) {
            Picasso.with(getContext()).load(pImg).fit().placeholder(R.drawable.img_noimg).into(imgProfile);
        } else {
            // Cancelling matters for recycled views: a load started for an earlier row could
            // otherwise finish later and put its picture over this row's placeholder.
            Picasso.with(getContext()).cancelRequest(imgProfile);
            imgProfile.setImageResource(R.drawable.img_noimg);
        }

        // Set again on each bind so that the click uses this position's JSON, not that of the row
        // the view last showed.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AtvArtistVod.class);
                intent.putExtra("EXTRAS_JSON_STRING", json.toString());
                intent.putExtra("EXTRAS_ARTIST_NO", ViewUtil.getInteger(json, "no"));
                intent.putExtra("EXTRAS_TITLE", ViewUtil.getString(json, "name"));
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void setView() {
        setView(R.layout.frg_artist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks with isClear false and the current cursor, so each resume appends the page after
        // the last one loaded instead of reloading.
        callApi_artist_vote_listing(false);
    }

    @Override
    public void refresh() {
        try {
            if (_list != null) _list.removeAll();
            _last_no = -1;
            callApi_artist_vote_listing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
