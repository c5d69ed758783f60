/*
 * Shows one artist's monthly keyword list, where the artist comes from the launching intent, and
 * lets the user add keywords and like or unlike them. Each load goes through
 * callApi_artistKeyword_list: it highlights the chosen sort tab, clears the list, fetches the
 * whole list from the server and stores the array in _keyword_list for the row views to update.
 * The write button opens a keyword dialog whose confirm result is posted by KeywordAddHandler,
 * which then reloads by recent. Tapping a row changes its like state and count at once, and
 * LikeHandler or UnlikeHandler put the old values back if the request fails.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Also acts as the GListView row factory, so makeView binds every keyword row.
 */
public class AtvStarRoomKeyword extends AtvBase implements GListView.IMakeView {
    public GListView        _list                   = null;
    public View             _header                 = null;
    public TextView         _txtFilter              = null;
    public TextView         _txtSeqRecent           = null;
    public TextView         _txtSeqComment          = null;
    public TextView         _txtSeqLike             = null;
    public Button           _btnWrite               = null;

    public View             _baseNoData             = null;

    public String           _artist_name            = "";
    public int              _artist_no              = -1;
    /**
     * Holds the array from the most recent successful load; it stays null until the first response
     * arrives.
     */
    public JSONArray _keyword_list = null;

    @Override
    public void setView() {
        setView(R.layout.atv_starroom_pic);
    }

    @Override
    public void findView() {
        _list               = (GListView)findViewById(R.id.list);
        _baseNoData         = findViewById(R.id.baseNoData);
        // Registers the empty-state view so the list can toggle it through setNoDataVisibility.
        _list.setNoData(_baseNoData);

        // The sort tabs and filter live in this header layout, not in the activity layout. That is
        // why the next lookups search _header, while the write button is found on the activity.
        _header             = ViewUtil.inflate(this, R.layout.header_gallery, null);
        _list.addHeaderView(_header);

        _txtFilter          = (TextView)_header.findViewById(R.id.txtFilter);
        _txtSeqRecent       = (TextView)_header.findViewById(R.id.txtSeqRecent);
        _txtSeqComment      = (TextView)_header.findViewById(R.id.txtSeqComment);
        _txtSeqLike         = (TextView)_header.findViewById(R.id.txtSeqLike);
        _btnWrite           = (Button)findViewById(R.id.btnWrite);

        // Makes the header's help section visible for this screen.
        _header.findViewById(R.id.base_help).setVisibility(View.VISIBLE);
    }

    @Override
    public void configureListener() {
        _btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertPop ap = new AlertPop();

                ap._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dlg, int nResult, String string) {
                        // Only a result of 1 posts the keyword. Any other result just closes the
                        // dialog without a request.
                        if(nResult == 1) {
                            APIInterface api = APIClient.getClient().create(APIInterface.class);

                            Call<JsonObject> rc = api.artistKeyword_add(SPUtil.getInstance().getUserNoEnc(AtvStarRoomKeyword.this), _artist_no, string);
                            // On success KeywordAddHandler reloads the list sorted by recent, whatever sort was
                            // active.
                            rc.enqueue(new KeywordAddHandler(AtvStarRoomKeyword.this, AtvStarRoomKeyword.this, rc.toString()));
                        }

                        // The dialog may arrive as null, so it is closed only when one is given.
                        if(dlg != null)
                            dlg.dismiss();
                    }
                };
                ap.mContext = AtvStarRoomKeyword.this;

                // keyword input dialog
                Dialog dialog = new Dialog(AtvStarRoomKeyword.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.alert_artist_keyword);
                EditText edtEtc = (EditText)dialog.findViewById(R.id.edtEtc);
                Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
                ((Button)dialog.findViewById(R.id.btnConfirm)).setOnClickListener(new AlertPop.KeywordConfirm(ap, edtEtc, dialog));
                btnCancel.setOnClickListener(new AlertPop.KeywordCancel(ap, dialog));
                // Back presses and outside touches cannot close the dialog, so it ends only
                // through its two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // Only the recent and popular tabs get listeners; the comment-order tab is hidden in init.
        _txtSeqRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi_artistKeyword_list("recent");
            }
        });

        _txtSeqLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi_artistKeyword_list("like");
            }
        });
    }

    @Override
    public boolean getBundle() {
        // A missing artist number leaves -1, which is then sent as the artist in every list and
        // add request.
        _artist_name    = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _artist_no      = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);

        getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        // Always reports success, so a missing extra does not stop the screen from starting.
        return true;
    }

    @Override
    public void init() {
        _txtFilter.setVisibility(View.GONE);
        _txtSeqComment.setVisibility(View.GONE);
        _txtSeqLike.setText("인기순");

        _txtTopTitle.setText(String.format("%s 월간 키워드", _artist_name));
        _baseTopBottom.setVisibility(View.GONE);
        _btnWrite.setText("월간 키워드 등록하기");

        // Rows are inflated from the keyword row layout and bound through this class's makeView.
        _list.setViewMaker(R.layout.row_artist_keyword, this);

        // The first load is in recent order, which matches the tab highlighted inside the call.
        callApi_artistKeyword_list("recent");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View makeView(GListView.GListAdapter adt, final int position, View v, ViewGroup parent) {
        // The same row object is handed to the like handlers, so a rollback on failure edits this
        // row.
        final JSONObject rslt = adt.getItem(position);

        TextView txtKeyword     = (TextView)v.findViewById(R.id.txtKeyword);
        TextView txtNick        = (TextView)v.findViewById(R.id.txtNick);
        TextView txtLikeCount   = (TextView)v.findViewById(R.id.txtLikeCount);

        final int no            = ViewUtil.getInteger(rslt, "no");
        final int my_like_cnt   = ViewUtil.getInteger(rslt, "my_like_cnt");
        int like_cnt            = ViewUtil.getInteger(rslt, "like_cnt");
        String nick             = ViewUtil.getString(rslt, "nick");
        String level            = ViewUtil.getString(rslt, "lv");

        txtKeyword.setText(ViewUtil.getString(rslt, "keyword"));
        // Joins the nickname and level, e.g. nick "kim" and lv "3" give "kim Lv.3".
        txtNick.setText(String.format("%s Lv.%s", nick, level));
        // The selected state marks keywords the current user already likes.
        txtLikeCount.setSelected(my_like_cnt > 0);
        // The count is shown with a plus sign, e.g. 12 becomes "+12".
        txtLikeCount.setText("+"+like_cnt);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIInterface api = APIClient.getClient().create(APIInterface.class);

                // The count changes locally before the server answers; a network failure rolls it
                // back. Example: like_cnt 5 and my_like_cnt 0 give a like
                // request and "+6"; the next click gives an unlike request and "+5".
                int new_like = like_cnt;

                // my_like_cnt is read when the row is bound. After the rows are redrawn, the next
                // click sees the value written below.
                if(my_like_cnt < 1) {
                    Call<JsonObject> rc = api.artistKeyword_like(SPUtil.getInstance().getUserNoEnc(AtvStarRoomKeyword.this), no);
                    rc.enqueue(new LikeHandler(AtvStarRoomKeyword.this, AtvStarRoomKeyword.this, rc.toString(), rslt));

                    new_like += 1;

                    ViewUtil.puts(rslt, "my_like_cnt", 1);
                } else {
                    Call<JsonObject> rc = api.artistKeyword_unlike(SPUtil.getInstance().getUserNoEnc(AtvStarRoomKeyword.this), no);
                    rc.enqueue(new UnlikeHandler(AtvStarRoomKeyword.this, AtvStarRoomKeyword.this, rc.toString(), rslt));

                    new_like -= 1;

                    ViewUtil.puts(rslt, "my_like_cnt", 0);
                }

                ViewUtil.puts(rslt, "like_cnt", new_like);
                // Also passes the updated row with its position and _keyword_list to ViewUtil.put,
                // keeping the stored array in step with the adapter row.
                ViewUtil.put(_keyword_list, rslt, position);
                // Redrawing rebinds the row, so makeView picks up the new count and selection.
                adt.notifyDataSetChanged();
            }
        });

        return v;
    }

    public final void callApi_artistKeyword_list(String type) {
        // Highlights the "recent" tab; any other value highlights the popular tab.
        if("recent".equals(type)) {
            _txtSeqRecent.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            _txtSeqLike.setBackground(null);
        } else {
            _txtSeqRecent.setBackground(null);
            _txtSeqLike.setBackground(getDrawable(R.drawable.bg_typebox_ent));
        }

        APIInterface api = APIClient.getClient().create(APIInterface.class);

        // Both queries ask for page 1 with a size of 99999, so the whole list comes back in a
        // single response.
        Call<JsonObject> rc = api.artistKeyword_list_recent(SPUtil.getInstance().getUserNoEnc(this), _artist_no, 1, 99999);
        // The recent request is built first and replaced only for "like", so any other value loads
        // recent order.
        if(type.equals("like"))
            rc = api.artistKeyword_list_pop(SPUtil.getInstance().getUserNoEnc(this), _artist_no, 1, 99999);

        // The list is cleared before the request. On failure it stays empty and the no-data view
        // is shown.
        _list.removeAll();
        // A progress dialog covers the load and is dismissed in both callbacks.
        final Dialog dlg = ViewUtil.show(this, null);
        rc.enqueue(new CustomJsonHttpResponseHandler(this, rc.toString()) {
            @Override
            public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
                ViewUtil.dismiss(dlg);
                JSONObject dat = ViewUtil.getJSONObject(rootObject, "data");
                // Reads the keyword array from data.data in the response and keeps it in
                // _keyword_list for like updates in makeView.
                JSONArray itms = _keyword_list = ViewUtil.getJSONArray(dat, "data");

                _list.addItems(itms);
                // An empty array shows the no-data view instead of the list.
                _list.setNoDataVisibility(itms.length() < 1);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dlg);
                _list.setNoDataVisibility(true);
            }
        });
    }

    /**
     * Handles the keyword add request. On success it shows a toast and reloads the list sorted by
     * recent. A failure shows an error toast.
     */
    public static class KeywordAddHandler extends CustomJsonHttpResponseHandler {
        /**
         * Kept so the callbacks can show toasts and trigger the reload on this activity.
         */
        public final AtvStarRoomKeyword activity;

        public KeywordAddHandler(AtvStarRoomKeyword activity, Context context, String tag) {
            super(context, tag);
            this.activity = activity;
        }

        @Override
        public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
            Alert.toast(this.activity, "등록되었습니다.", 2);
            this.activity.callApi_artistKeyword_list("recent");
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            Alert.toast(this.activity, "등록에 실패했습니다.", 2);
        }
    }

    /**
     * Handles the like request. A network failure undoes the count set locally in makeView; the
     * answer is not read.
     */
    public static class LikeHandler extends CustomJsonHttpResponseHandler {
        public final AtvStarRoomKeyword activity;
        public final JSONObject row;

        public LikeHandler(AtvStarRoomKeyword activity, Context context, String tag, JSONObject row) {
            super(context, tag);
            this.activity = activity;
            this.row = row;
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // Undoes an optimistic like. For example, a count raised from 5 to 6 in makeView goes
            // back to 5 and the row loses its selected state.
            ViewUtil.puts(row, "my_like_cnt", 0);
            ViewUtil.puts(row, "like_cnt", ViewUtil.getInteger(row, "like_cnt") - 1);
            // Goes through the activity's list adapter, since this handler has no adapter of its
            // own.
            activity._list.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
        }
    }

    /**
     * Handles the unlike request. A network failure undoes the count set locally in makeView; the
     * answer is not read.
     */
    public static class UnlikeHandler extends CustomJsonHttpResponseHandler {
        public final AtvStarRoomKeyword activity;
        public final JSONObject row;

        public UnlikeHandler(AtvStarRoomKeyword activity, Context context, String tag, JSONObject row) {
            super(context, tag);
            this.activity = activity;
            this.row = row;
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // Undoes an optimistic unlike. For example, a count lowered from 6 to 5 goes back to 6
            // and the row is selected again.
            ViewUtil.puts(row, "my_like_cnt", 1);
            ViewUtil.puts(row, "like_cnt", ViewUtil.getInteger(row, "like_cnt") + 1);
            activity._list.getAdapter().notifyDataSetChanged();
        }

        /**
         * The server's answer is ignored, so after success the locally changed count stays until
         * the next list load.
         */
        @Override
        public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
        }
    }
}
