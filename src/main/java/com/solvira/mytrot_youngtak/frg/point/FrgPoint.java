/*
 * Shows the signed-in user's point history as a list that loads 30 rows at a time and grows as the
 * user scrolls. findView binds the list and its empty-state views, and init attaches this class as
 * the row builder. callApi_memberPointHistory_listing sends the encrypted user number, _type, the
 * page size and the cursor _last_no, then moves _last_no to the "no" of the last row received.
 * refresh and onResume reload from the start, and the scroll listener asks for the next page
 * whenever the list reports it has reached the bottom.
 */
package com.solvira.mytrot_youngtak.frg.point;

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
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

//내역
@SuppressLint("ValidFragment")
public class FrgPoint extends FrgBase implements GListView.IMakeView {

    public String _type = "GET";
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;

    /**
     * Paging cursor: -1 means "from the start"; after each non-empty page it holds the "no" of the
     * last row received and is sent as the position of the next request.
     */
    public int _last_no = -1;

    public FrgPoint() {

    }

    public void setView() {
        this.setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);
    }

    @Override
    public void configureListener() {
        // The event is passed to GListView.onScroll first so that mIsBottom reflects the current
        // position before it is checked; each scroll event while at the bottom requests another
        // page without resetting the cursor.
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                if (_list.mIsBottom == true) {
                    callApi_memberPointHistory_listing(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }
        });


    }

    @Override
    public void init() {
        // Rows are inflated from row_point and filled by makeView; _baseNoData is the view that
        // setNoDataVisibility shows or hides.
        _list.setViewMaker(R.layout.row_point, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");
    }

    @Override
    public void refresh() {
        // refresh can run before the views are bound, so it binds them on demand before touching
        // _list.
        if (_list == null)
            findView();

        _last_no = -1;
        _list.removeAll();

        callApi_memberPointHistory_listing(true);
    }

    /**
     * With _isClear true the cursor restarts at -1 and the loaded rows are replaced when the
     * response arrives; with false the page is appended. A progress dialog stays up until either
     * callback runs.
     */
    public final void callApi_memberPointHistory_listing(final boolean _isClear) {
        if (_isClear) _last_no = -1;
        String userNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());
        int limit = 30;

        Call<JsonObject> call = APIClient.getClient().
                create(APIInterface.class).
                memberPointHistory_listing(userNoEnc, _type, limit, _last_no);

        final Dialog dialog = ViewUtil.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int returnCode, String returnMessage, JSONObject returnData) {
                ViewUtil.dismiss(dialog);

                // A non-zero returnCode shows the server message and leaves both the rows and the
                // cursor unchanged.
                if (returnCode != 0) {
                    new Alert().showAlert(FrgPoint.this.getContext(), returnMessage);
                    return;
                }

                JSONArray array = ViewUtil.getJSONArray(ViewUtil.getJSONObject(returnData, "data"), "list");

                // Clearing waits for the response, so on the onResume path the old rows stay on
                // screen until the replacement page arrives.
                if (_isClear)
                    _list.removeAll();

                // An empty page leaves the cursor as it was; e.g. rows numbered 120 down to 91 set
                // _last_no to 91 for the next request.
                if (array.length() > 0) {
                    JSONObject obj = ViewUtil.getJSONObject(array, array.length() - 1);
                    _last_no = ViewUtil.getInteger(obj, "no");
                }

                _list.addItems(array);

                // getCountAll counts every loaded row, so the no-data view appears only when
                // nothing at all has been loaded.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int index, View convertView, ViewGroup parent) {
        JSONObject item = adapter.getItem(index);

        RelativeLayout baseTitle = (RelativeLayout) convertView.findViewById(R.id.baseTitle);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        TextView txtGubun = (TextView) convertView.findViewById(R.id.txtGubun);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);
        View baseLine = (View) convertView.findViewById(R.id.baseLine);

        String artist_name = ViewUtil.getString(item, "artist_name");
        String vod_name = ViewUtil.getString(item, "vod_name");
        String subject = ViewUtil.getString(item, "subject");
        String reg_dttm = ViewUtil.getString(item, "reg_dttm");
        String gubun_dtl = ViewUtil.getString(item, "gubun_dtl");
        double point_amount = ViewUtil.getDouble(item, "point_amount");

        // Keeps the first 16 characters of the timestamp; e.g. a value shaped "yyyy-MM-dd
        // HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
        final String regDttm = reg_dttm.substring(0, 16);

        // Title and label depend on which names are present. Artist and video give "artist -
        // video" with the default label, and a video alone gives the video name. An artist alone
        // gives the artist with the 기부 label. With neither, the subject is used and the label
        // comes from gubun_dtl, left empty for any unlisted code.
        String finalTitle = artist_name;
        String finalGubun = "재생 적립";
        if (!FormatUtil.isNullorEmpty(artist_name) && !FormatUtil.isNullorEmpty(vod_name)) {
            finalTitle = artist_name + " - " + vod_name;
        } else if(!FormatUtil.isNullorEmpty(vod_name)) {
            finalTitle = vod_name;
        } else if(!FormatUtil.isNullorEmpty(artist_name)) {
            finalTitle = artist_name;
            finalGubun = "기부";
        } else {
            finalTitle = subject;

            if(gubun_dtl.equals("GET_BBS_PROMO")) {
                finalGubun = "인증 보상";
            } else if(gubun_dtl.equals("GET_MISSION")) {
                finalGubun = "미션 성공";
            } else if(gubun_dtl.equals("GET_AD")) {
                finalGubun = "광고 시청";
            } else {
                finalGubun = "";
            }
        }

        txtTitle.setText(finalTitle);
        txtDate.setText(regDttm);
        txtGubun.setText(finalGubun);

        // Plain double concatenation, so 50 points shows as "50.0 P".
        final String pointText = point_amount + " P";
        txtPoint.setText(pointText);

        return convertView;
    }

    @Override
    public void onResume() {
        // Every resume reloads the list from the first page.
        super.onResume();

        callApi_memberPointHistory_listing(true);
    }

}
