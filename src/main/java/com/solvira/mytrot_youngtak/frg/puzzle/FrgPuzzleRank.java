/*
 * Shows a slide-puzzle ranking list in a fragment, fetched from one of two ranking API calls
 * chosen by _type. init reads the user number and favorite artist name from SPUtil, then calls
 * callApi; onResume and refresh call it again. Each successful response clears the list, refills
 * it, and toggles the no-data view. GListView calls makeView back for each row, which in "RANK"
 * mode highlights the user's favorite artist and the user's own nickname.
 */
package com.solvira.mytrot_youngtak.frg.puzzle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements GListView.IMakeView so that _list can call makeView to fill each row.
 */
@SuppressLint("ValidFragment")
public class FrgPuzzleRank extends FrgBase implements GListView.IMakeView {
    public SliderListView _sliderList;
    public GListView _list = null;

    public View _baseNoData = null;
    public TextView _txtNoData = null;

    /**
     * Set to the "no" field of the last row of the latest non-empty response.
     */
    public int _last_no;
    public String _member_no = "";
    public String _my_artist_name = "";
    /**
     * "MY" selects slidePuzzle_ranking1, and any other value selects slidePuzzle_ranking; only
     * "RANK" turns on highlighting in makeView.
     */
    public String _type = "MY";

    @SuppressLint("ValidFragment")
    public FrgPuzzleRank() {
    }

    @Override
    public void setView() {
        setView(R.layout.frg_like_artist);
    }

    @Override
    public void findView() {
        _sliderList = (SliderListView)findViewById(R.id.sliderList);
        _list = (GListView) findViewById(R.id.list);

        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView)findViewById(R.id.txtNoData);
    }

    @Override
    public void configureListener() {
    }

    @Override
    public void init() {
        // Registers this fragment as the row builder for the row_puzzle_rank layout.
        _list.setViewMaker(R.layout.row_puzzle_rank, this);

        //데이터가 없는 경우
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");

        /**********************************
         * user info
         **********************************/
        _member_no =  SPUtil.getInstance().getUserNoEnc(getContext());
        _my_artist_name = SPUtil.getInstance().getUserFavoriteArtistName(getContext());

        callApi();
    }

    @Override
    public void refresh() {
        // If no view is bound yet, findView is tried first; the list is cleared only when it
        // exists, and any exception is printed and swallowed.
        try{
            if(_list == null)
                findView();

            if(_list != null)
                _list.removeAll();

            callApi();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**********************************
     * API
     **********************************/
    public final void callApi(){
        // The "MY" call passes the user number with the fixed arguments 3, 1 and 99999, while the
        // other branch passes only the user number and 3.
        if(_type.equals("MY")) {
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).slidePuzzle_ranking1(SPUtil.getInstance().getUserNoEnc(getContext()), 3, 1, 99999);
            // The progress dialog is shown before the request is queued and dismissed in both the
            // failure and response callbacks.
            final Dialog dialog = ViewUtil.show(this.getContext(), null);

            // Always true, so each response replaces the list's rows instead of appending to them.
            final boolean isClear = true;
            call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ViewUtil.dismiss(dialog);
                }

                @Override
                public void onResponse(int ret, String msg, JSONObject jsonObject) {
                    ViewUtil.dismiss(dialog);

                    // A nonzero ret shows the server message and leaves the current rows in place.
                    if (ret != 0) {
                        Alert obj = new Alert();
                        obj.showAlert(FrgPuzzleRank.this.getContext(), msg);
                        return;
                    }

                    JSONArray arr = ViewUtil.getJSONArray(jsonObject, "data");

                    //데이터 클리어
                    if (isClear)
                        _list.removeAll();

                    // Guards against reading index -1 when the array is empty.
                    if (arr.length() > 0) {
                        JSONObject lastData = ViewUtil.getJSONObject(arr, arr.length() - 1);
                        _last_no = ViewUtil.getInteger(lastData, "no");
                    }

                    _list.addItems(arr);
                    // Shows the no-data view only when the list holds no rows after the add.
                    _list.setNoDataVisibility(_list.getCountAll() < 1);
                }
            });
        }else{
            // Same response handling as the "MY" branch, differing only in the API call.
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).slidePuzzle_ranking(SPUtil.getInstance().getUserNoEnc(getContext()), 3);
            final Dialog dialog = ViewUtil.show(this.getContext(), null);

            final boolean isClear = true;
            call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ViewUtil.dismiss(dialog);
                }

                @Override
                public void onResponse(int ret, String msg, JSONObject jsonObject) {
                    ViewUtil.dismiss(dialog);

                    if (ret != 0) {
                        Alert obj = new Alert();
                        obj.showAlert(FrgPuzzleRank.this.getContext(), msg);
                        return;
                    }

                    JSONArray arr = ViewUtil.getJSONArray(jsonObject, "data");

                    //데이터 클리어
                    if (isClear)
                        _list.removeAll();

                    if (arr.length() > 0) {
                        JSONObject lastData = ViewUtil.getJSONObject(arr, arr.length() - 1);
                        _last_no = ViewUtil.getInteger(lastData, "no");
                    }

                    _list.addItems(arr);
                    _list.setNoDataVisibility(_list.getCountAll() < 1);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, in addition to the call made from init.
        callApi();
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int pos, View row, ViewGroup parent) {
        JSONObject item = adapter.getItem(pos);
        TextView txtRank = (TextView) row.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) row.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) row.findViewById(R.id.txtPoint);

        String ranking = ViewUtil.getString(item, "ranking");
        String artist_name = ViewUtil.getString(item, "artist_name");
        // Only the nickname is HTML-escaped before the text is passed to Html.fromHtml, so markup
        // in a nickname shows as plain text.
        String member_nick = TextUtils.htmlEncode(ViewUtil.getString(item, "member_nick"));
        String member_lv = ViewUtil.getString(item, "member_lv");
        String duration = ViewUtil.getString(item, "duration");
        String reg_date = ViewUtil.getString(item, "reg_date");
        String temp_member_no = ViewUtil.getString(item, "member_no");

        // For example, artist "A", nick "kim" and level "3" give "A | kim Lv.3".
        String nick = artist_name + " | " +member_nick+" Lv." + member_lv;

        if(_type.equals("RANK")) {
            if (_my_artist_name.equals(artist_name)) {
                // Only the leading artist part is wrapped; the nick part is left as it is.
                nick = "<font color='#ff9900'><b>"+artist_name+"</b></font>" + " | " +member_nick+" Lv." + member_lv;
            }


            // The suffix "kim Lv.3" (8 characters) is cut from the end of "A | kim Lv.3" (12
            // characters), leaving "A | ", and then a bold orange copy is appended. This works
            // whether or not the artist part was wrapped above, because the suffix is the same in
            // both forms.
            if (temp_member_no.equals(_member_no)){
                nick = nick.substring(0, nick.length() - (member_nick+" Lv." + member_lv).length()) + "<font color='#ff9900'><b>"+member_nick+" Lv." + member_lv + "</b></font>";
            }
        }

        txtNick.setText(Html.fromHtml(nick));
        txtRank.setText(ranking);
        // Duration is shown followed by "초" (seconds).
        txtPoint.setText(duration + "초");

        return row;
    }
}
