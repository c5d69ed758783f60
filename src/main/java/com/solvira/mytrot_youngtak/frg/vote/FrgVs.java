/*
 * Shows a sortable list of two-sided vote entries, each row with a title, two thumbnails, vote,
 * comment and view counts and a posting date. findView attaches a header with four sort tabs and
 * registers this fragment as the row builder, and configureListener wires those tabs. Every tab
 * tap, onResume and refresh go through callApi_vs_listing with a clearing reload. The fields _sort
 * and _last_no carry the current sort key and paging cursor into each request, and _isLoading
 * keeps only one request open at a time. Tapping a row opens AtvVsInfo for that entry's number.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.star.AtvVsInfo;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgVs extends FrgBase implements GListView.IMakeView {

    //xml transfer
    public View                  _header              = null;
    /**
     * Four sort tabs in the header; the one whose key matches _sort gets the bg_typebox_ent
     * background and the other three get none.
     */
    public TextView              _txtSeq1             = null;
    public TextView              _txtSeq2             = null;
    public TextView              _txtSeq3             = null;
    public TextView              _txtSeq4             = null;
    public GListView             _list                = null;

    /**
     * Set before a request is queued and cleared in both onResponse and onFailure; while it is
     * true, callApi_vs_listing returns without sending anything.
     */
    public boolean _isLoading = false;
    /**
     * Paging cursor sent with each request; a clearing reload sends -1, and each response
     * overwrites it with the server's last_no.
     */
    public int _last_no = -1;
    /**
     * Sort key sent to the server: empty for the first tab, then vs_pick_cnt, comment and read_cnt
     * for tabs two to four.
     */
    public String _sort = "";

    @SuppressLint("ValidFragment")
    public FrgVs() { }

    @Override
    public void init() { }

    @Override
    public void setView() {
        this.setView(R.layout.frg_vs);                                                              //frg layout xml make
    }

    @Override
    public void findView() {
        _list = (GListView)findViewById(R.id.list);

        // The header is inflated without a parent and added to the list, so the tab views below
        // are looked up inside _header rather than in the fragment layout.
        _header = ViewUtil.inflate(this.getContext(), R.layout.header_vs, null);

        _list.addHeaderView(_header);

        _txtSeq1 = (TextView)_header.findViewById(R.id.txtSeq1);
        _txtSeq2 = (TextView)_header.findViewById(R.id.txtSeq2);
        _txtSeq3 = (TextView)_header.findViewById(R.id.txtSeq3);
        _txtSeq4 = (TextView)_header.findViewById(R.id.txtSeq4);

        // Rows are inflated from row_vs and handed to makeView on this fragment for binding.
        _list.setViewMaker(R.layout.row_vs, this);
    }

    @Override
    public void configureListener() {
        _txtSeq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab handler follows the same steps: store its sort key, clear all four
                // backgrounds, highlight the tab whose key equals _sort, then reload from the top.
                // Here _sort was just set to empty, so the first branch runs.
                _sort = "";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                // The chain maps each sort key to its tab; any other value would leave all four
                // tabs unhighlighted.
                if(_sort.equals(""))
                {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("vs_pick_cnt"))
                {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("comment"))
                {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("read_cnt"))
                {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                // Passing true resets _last_no to -1 and empties the list when the response
                // arrives, so the new sort starts from the first page.
                callApi_vs_listing(true);
            }
        });

        _txtSeq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the first tab; only the vs_pick_cnt branch below matches, so the
                // second tab is highlighted.
                _sort = "vs_pick_cnt";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                if(_sort.equals(""))
                {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("vs_pick_cnt"))
                {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("comment"))
                {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("read_cnt"))
                {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                callApi_vs_listing(true);
            }
        });

        _txtSeq3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps; the comment branch matches and the third tab is highlighted.
                _sort = "comment";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                if(_sort.equals(""))
                {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("vs_pick_cnt"))
                {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("comment"))
                {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("read_cnt"))
                {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                callApi_vs_listing(true);
            }
        });
        _txtSeq4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps; the read_cnt branch matches and the fourth tab is highlighted.
                _sort = "read_cnt";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                if(_sort.equals(""))
                {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("vs_pick_cnt"))
                {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("comment"))
                {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }
                else if(_sort.equals("read_cnt"))
                {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                callApi_vs_listing(true);
            }
        });
    }
    @Override
    public View makeView(final GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        // convertView is used as the row directly, with no inflation here, so it must already be a
        // row_vs view supplied by GListView.
        final View             row      = convertView;
        final JSONObject b  = adapter.getItem(position);
        // Captured as final so the click listener below sends the number this row was bound with.
        final int no = ViewUtil.getInteger(b, "no");

        TextView tmpTitle = (TextView)row.findViewById(R.id.txtTitle);
        ImageView tmpImgYoutubeA = (ImageView)row.findViewById(R.id.imgYoutubeA);
        ImageView tmpImgYoutubeB = (ImageView)row.findViewById(R.id.imgYoutubeB);
        TextView tmpDesc01 = (TextView)row.findViewById(R.id.txtDesc01);
        TextView tmpDesc02 = (TextView)row.findViewById(R.id.txtDesc02);

        tmpTitle.setText(ViewUtil.getString(b, "title"));

        // The entry's item array holds the two sides; index 0 feeds the left thumbnail and index 1
        // the right one.
        JSONArray ar_item = ViewUtil.getJSONArray(b, "item");

        JSONObject b_item = ViewUtil.getJSONObject(ar_item, 0);
        JSONObject b_item_b = ViewUtil.getJSONObject(ar_item, 1);

        String image = ViewUtil.getStringUrl(b_item, "img01");
        String image_b = ViewUtil.getStringUrl(b_item_b, "img01");

        int vs_pick_cnt = ViewUtil.getInteger(b, "vs_pick_cnt");
        int comment_cnt = ViewUtil.getInteger(b, "comment_cnt");
        int read_cnt = ViewUtil.getInteger(b, "read_cnt");
        String reg_dttm = ViewUtil.getString(b, "reg_dttm");

        tmpDesc01.setText(String.format("투표 %s명 | 댓글 %s | 조회수 %s", FormatUtil.toPriceFormat(vs_pick_cnt), FormatUtil.toPriceFormat(comment_cnt), FormatUtil.toPriceFormat(read_cnt)));
        tmpDesc02.setText(FormatUtil.getReplyDateFormat(reg_dttm));

        // A non-empty URL loads with img_noimg as placeholder; an empty one loads img_noimg
        // itself, so a reused row does not keep the previous entry's picture.
        if(!FormatUtil.isNullorEmpty(image)) {
            Picasso.with(this.getContext())
                    .load(image)
                    .fit()
                    .placeholder( R.drawable.img_noimg )
                    .into(tmpImgYoutubeA);
        }
        else {
            Picasso.with(this.getContext())
                    .load(R.drawable.img_noimg)
                    .fit()
                    .into(tmpImgYoutubeA);
        }

        // Same rule for the right-hand thumbnail.
        if(!FormatUtil.isNullorEmpty(image_b)) {
            Picasso.with(this.getContext())
                    .load(image_b)
                    .fit()
                    .placeholder( R.drawable.img_noimg )
                    .into(tmpImgYoutubeB);
        }
        else {
            Picasso.with(this.getContext())
                    .load(R.drawable.img_noimg)
                    .fit()
                    .into(tmpImgYoutubeB);
        }

        // The listener is replaced on every bind, so a tap follows the entry currently shown in
        // this row.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AtvVsInfo.class);
                intent.putExtra("EXTRAS_BOARD_NO", no);
                startActivity(intent);
            }
        });

        return row;
    }

    //region api method    ============================================================================================================================================
    public final void callApi_vs_listing(final boolean isClear) {
        // A call made while a request is open stops here, and only the earlier request's result is
        // applied.
        if(_isLoading) {
            return;
        }

        _isLoading = true;
        if(isClear) {
            // -1 asks for the list from the start.
            _last_no = -1;
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Sends the encoded user number, the fixed value 99999, the cursor and the sort key to the
        // listing endpoint.
        Call<JsonObject> call = apiService.vs_listing(SPUtil.getInstance().getUserNoEnc(this.getContext()), 99999, _last_no,  _sort);

        // The dialog stays up for the whole request and is dismissed in both callbacks.
        final Dialog dialog = ViewUtil.show(this.getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(this.getContext(), call.toString()) {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject response) {
                try {
                    // Cleared first inside the try, so a parsing failure later in this block does
                    // not leave further loads blocked.
                    _isLoading = false;

                    ViewUtil.dismiss(dialog);
                    JSONObject b_data = ViewUtil.getJSONObject(response, "data");
                    JSONArray ar_list_data = ViewUtil.getJSONArray(b_data, "list_data");

                    // Clearing waits for the response, so the old rows stay on screen until the
                    // new ones arrive.
                    if (isClear && _list != null) {
                        _list.removeAll();
                    }

                    // Kept as the cursor for the next page request.
                    _last_no = ViewUtil.getInteger(b_data, "last_no");

                    _list.addItems(ar_list_data);
                    // The no-data view shows only when the list is still empty after appending,
                    // for example when a clearing reload returns an empty list_data.
                    if (_list.getCountAll() < 1) {
                        _list.setNoDataVisibility(true);
                    }
                    else {
                        _list.setNoDataVisibility(false);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The list is left unchanged on failure and keeps what it showed before.
                _isLoading = false;
                ViewUtil.dismiss(dialog);
            }
        });
    }
    //endregion ========================================================================================================================================================

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from the first page with the current _sort.
        callApi_vs_listing(true);
    }

    @Override
    public void refresh() {
        try {
            // Errors from starting the reload are only printed.
            callApi_vs_listing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
