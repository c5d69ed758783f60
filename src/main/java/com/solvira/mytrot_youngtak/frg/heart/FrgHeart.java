/*
 * Shows the signed-in user's heart history as a paged list, one row per history entry. Each call
 * to callApi_memberHeartHistory_listing asks the server for 30 entries after the cursor _last_no.
 * Its response handler appends the rows and moves _last_no to the "no" of the last row it got, so
 * the next call carries on from there. The scroll listener requests the next page when the list
 * reports it is at the bottom. onResume and refresh reset the cursor and clear the list before
 * loading again. makeView fills each row_point row from one JSON entry.
 */
package com.solvira.mytrot_youngtak.frg.heart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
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
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgHeart extends FrgBase implements GListView.IMakeView {
    /**
     * Sent as-is as the type argument of every history request; nothing in this class changes it.
     */
    public String _type = "GET";
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;
    /**
     * Paging cursor: -1 requests the first page, otherwise it holds the "no" of the last row
     * loaded so far.
     */
    public int _last_no = -1;

    @SuppressLint("ValidFragment")
    public FrgHeart() {
    }

    @Override
    public void setView() {
        setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);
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
                // mIsBottom comes from the list's own onScroll call just above, so that call must
                // stay first for this flag to reflect the current scroll position.
                boolean needAdd = _list.mIsBottom;
                boolean needRefresh = _list.mIsTop;
                // Load the next page when the list reaches the bottom
                if (needAdd) {
                    callApi_memberHeartHistory_listing(false);
                }
            }
        });
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_point, this);
        _list.setNoData(_baseNoData);

        // Shown by the list's no-data view when the loaded row count is below one.
        _txtNoData.setText("내역이 없습니다.");
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup list) {
        JSONObject itemData = adapter.getItem(position);

        RelativeLayout baseTitle = (RelativeLayout) v.findViewById(R.id.baseTitle);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
        TextView txtGubun = (TextView) v.findViewById(R.id.txtGubun);
        TextView txtPoint = (TextView) v.findViewById(R.id.txtPoint);
        View baseLine = v.findViewById(R.id.baseLine);

        String nick = ViewUtil.getString(itemData, "artist_name");
        String videoTitle = ViewUtil.getString(itemData, "vod_name");
        String pointMgntNm = ViewUtil.getString(itemData, "subject");
        String date = ViewUtil.getString(itemData, "reg_dttm");
        String gubun = ViewUtil.getString(itemData, "gubun_dtl");
        double heartAmount = ViewUtil.getDouble(itemData, "heart_amount");

        // Keeps only the first 16 characters of reg_dttm, so the value must be at least 16
        // characters long or substring throws StringIndexOutOfBoundsException.
        date = date.substring(0, 16);

        txtTitle.setText(pointMgntNm);
        txtDate.setText(date);
        txtGubun.setText("");

        // The double is concatenated directly, so an amount of 5 prints as "5.0 개".
        String priceFormat = "" + heartAmount + " 개";

        txtPoint.setText(priceFormat);

        return v;
    }


    @Override
    public void refresh() {
        if (_list == null) {
            findView();
        }

        // Resetting before the load makes the request start from the first page rather than after
        // the old cursor.
        _last_no = -1;
        _list.removeAll();
        callApi_memberHeartHistory_listing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, replacing whatever rows were shown.
        callApi_memberHeartHistory_listing(true);
    }

    public final void callApi_memberHeartHistory_listing(final boolean isClear) {
        // A clearing load always starts from the first page, whatever page was reached before.
        if (isClear) _last_no = -1;
        String userNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());
        // Page size requested from the server.
        int totalCount = 30;

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.memberHeartHistory_listing(userNoEnc, _type, totalCount, _last_no);

        // The loading dialog is dismissed on both the failure and the response paths.
        final Dialog ld = ViewUtil.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the list and the cursor are left unchanged.
                ViewUtil.dismiss(ld);
            }

            @Override
            public void onResponse(int errorCode, String errorMessage, JSONObject response) {
                ViewUtil.dismiss(ld);

                if (errorCode != 0) {
                    new Alert().showAlert(FrgHeart.this.getContext(), errorMessage);
                    return;
                }

                JSONObject data = ViewUtil.getJSONObject(response, "data");
                JSONArray list = ViewUtil.getJSONArray(data, "list");

                // Clearing happens here, after the data arrives, so old rows stay on screen while
                // the request is in flight.
                if (isClear) {
                    _list.removeAll();
                }

                // An empty page leaves _last_no unchanged, so a later bottom scroll asks again
                // from the same cursor.
                if (list.length() > 0) {
                    JSONObject obj = ViewUtil.getJSONObject(list, list.length() - 1);
                    _last_no = ViewUtil.getInteger(obj, "no");
                }

                _list.addItems(list);
                // Uses the total across all pages, so the no-data view appears only when nothing
                // at all has been loaded.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }
}
