/*
 * Shows an attendance ranking as a list under a fixed header, one row per entry with its rank,
 * nickname and message. init sets up the list (header, row layout, no-data view) and requests the
 * first page, and refresh resets the paging state and requests again. Each response replaces or
 * extends the rows and stores the server's last_no as the cursor for the next request. An empty
 * page turns _is_more_data off, and after that further requests return at once.
 */
package com.solvira.mytrot_youngtak.frg.attend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgAttend extends FrgBase implements GListView.IMakeView {

    public FrgAttend() {}

    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;

    public View _header = null;

    /**
     * Paging cursor sent with each request. "-1" asks for the start, and each response overwrites
     * it with the server's last_no, falling back to "-1".
     */
    public String _last_no = "-1";
    public JSONArray _jsonVodList = null;

    /**
     * Cleared by the first empty page. While false, callApi_attendance_ranking does nothing until
     * refresh sets it back.
     */
    public boolean _is_more_data = true;

    @Override
    public void setView() {
        setView(R.layout.frg_attend);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);

        _header = ViewUtil.inflate(getContext(), R.layout.header_attend, null);
    }

    @Override
    public void init() {
        _list.addHeaderView(_header);
        _list.setViewMaker(R.layout.row_attend, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("랭킹은 잠시 후에 확인 부탁 드립니다.");
        callApi_attendance_ranking(true);
    }

    @Override
    public void configureListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {

        // Both paging fields are restored before the request; otherwise the guard at the top of
        // callApi_attendance_ranking would block it once the list had run out.
        _is_more_data = true;
        _last_no = "-1";

        if (_list != null) {
            _list.removeAll();
        }
        callApi_attendance_ranking(true);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        
        JSONObject info = adapter.getItem(position);

        TextView txtTitle, txtCombo;

        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtCombo = (TextView) convertView.findViewById(R.id.txtCombo);

        // The rank is position plus one, computed as an int before concatenation, so position 0
        // gives "1. " followed by the nickname.
        String title = position+1 + ". "+ ViewUtil.getString(info, "nick");
        String combo = ViewUtil.getString(info, "message");

        txtTitle.setText(title);
        txtCombo.setText(combo);

        return convertView;
    }

    /**
     * Fetches up to 100 ranking rows after _last_no and shows a progress dialog until the call
     * succeeds or fails. With is_clear true the current rows are dropped before the new page is
     * added, and the list scrolls back to the top.
     */
    public final void callApi_attendance_ranking(final boolean is_clear) {

        if (_is_more_data == false) { return; }

        // Single-element holder, so the call's string form can be handed to the response handler.
        Call[] results = new Call[1];
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.attendance_ranking(
                SPUtil.getInstance().getUserNoEnc(getContext()),
                100,
                _last_no
        );

        results[0] = call;
        final Dialog dialog = ViewUtil.show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), results[0].toString()) {
            @Override public void onFailure(Call<JsonObject> callBase, Throwable error) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String strRes, JSONObject response) {
                try {
                    ViewUtil.dismiss(dialog);
                    JSONObject result = ViewUtil.getJSONObject(response, "data");
                    _jsonVodList = ViewUtil.getJSONArray(result, "list_data");
                    // The cursor is updated before the empty check, so even an empty page leaves
                    // it at the server's value.
                    _last_no = ViewUtil.getString(result, "last_no", "-1");

                    if (is_clear) {
                        _list.removeAll();
                    }

                    if(_jsonVodList.length() < 1){
                        _is_more_data = false;
                        // The no-data view appears only if nothing at all is listed, so an empty
                        // later page keeps the earlier rows visible.
                        _list.setNoDataVisibility(_list.getCountAll() < 1);
                        return;
                    }

                    _list.addItems(_jsonVodList);
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                    if (is_clear) {
                        // Scrolls to the top 500 ms after the rows are added, posted through a
                        // Handler bound to the thread running this callback.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _list.smoothScrollToPosition(0);
                            }
                        }, 500L);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
