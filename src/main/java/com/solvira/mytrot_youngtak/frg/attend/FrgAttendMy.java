/*
 * Shows the user's own attendance history: a header with the current consecutive-attendance streak
 * and the next bonus target, then one row per attendance with its message, time and points. init
 * sets up the list and requests the first page of 30. Scrolling to the bottom requests the next
 * page through the listener set in configureListener, and refresh resets the cursor and flag and
 * reloads from the start. The header is rebuilt only from a response to a request sent with
 * _last_no below 1, that is the first page, using the combo field of its first entry.
 */
package com.solvira.mytrot_youngtak.frg.attend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
public class FrgAttendMy extends FrgBase implements GListView.IMakeView {

    public FrgAttendMy() {}

    public GListView _list = null;
    public View _header = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;

    public TextView _txtInfo01 = null;
    public TextView _txtInfo02 = null;

    /**
     * Integer cursor. -1 marks the first page, which is the only case where the streak header is
     * rebuilt.
     */
    public int _last_no = -1;
    public JSONArray _jsonVodList = null;

    /**
     * Cleared by the first empty page. After that, neither scrolling nor init triggers requests
     * until refresh sets it back.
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

        _header = ViewUtil.inflate(getContext(), R.layout.header_attend_my, null);
        _txtInfo01 = (TextView) _header.findViewById(R.id.txtInfo01);
        _txtInfo02 = (TextView) _header.findViewById(R.id.txtInfo02);
    }

    @Override
    public void init() {
        _list.addHeaderView(_header);
        _list.setViewMaker(R.layout.row_attend_my, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("출석한 내역이 없습니다.");
        callApi_attendance_listing(true);
    }

    @Override
    public void configureListener() {

        // Each arrival at the bottom asks for the next page. Requests stop only
        // after an empty page sets _is_more_data to false.
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view,
                                 final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d",
                        firstVisibleItem, visibleItemCount, totalItemCount);

                boolean isBottom = _list.mIsBottom;
                boolean isTop = _list.mIsTop;

                // Load the next page once the list reaches the bottom
                if (isBottom) {
                    // Passes false so the new page is appended to the rows already shown.
                    callApi_attendance_listing(false);
                }
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {

        _is_more_data = true;
        // Resetting _last_no to -1 also makes the next response rebuild the streak header.
        _last_no = -1;

        if (_list != null) {
            _list.removeAll();
        }
        callApi_attendance_listing(true);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject info = adapter.getItem(position);

        TextView txtTitle, txtDate, txtPoint;

        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);

        String date = ViewUtil.getString(info, "reg_dttm");
        // Timestamps longer than 16 characters are cut to their first 16; shorter ones are shown
        // unchanged.
        if (date.length() > 16) {
            date = date.substring(0, 16);
        }

        double point = ViewUtil.getDouble(info, "point");

        String title = ViewUtil.getString(info, "message");

        txtTitle.setText(title);
        txtDate.setText(date);
        // The point is read as a double, so a value of 5 is shown as "5.0 P".
        txtPoint.setText(point + " P");

        return convertView;
    }

    /**
     * Requests up to 30 history rows after _last_no and shows a progress dialog meanwhile. With
     * is_clear true the current rows are replaced and the list scrolls to the top; with false the
     * rows are appended.
     */
    public final void callApi_attendance_listing(final boolean is_clear) {

        if (_is_more_data == false) {
            return;
        }

        Call[] results = new Call[1];
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.attendance_listing(
                SPUtil.getInstance().getUserNoEnc(getContext()),
                30,
                _last_no
        );

        results[0] = call;
        final Dialog dialog = ViewUtil.show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), results[0].toString()) {
            @Override
            public void onFailure(Call<JsonObject> callBase, Throwable error) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String strRes, JSONObject response) {
                try {
                    ViewUtil.dismiss(dialog);
                    JSONObject result = ViewUtil.getJSONObject(response, "data");
                    _jsonVodList = ViewUtil.getJSONArray(result, "list_data");

                    ViewUtil.getInteger(result, "point", 0);
                    int bonus = ViewUtil.getInteger(result, "bonus", 0);

                    int combo = -1;
                    // Only the first page carries the streak. combo is read from its first row,
                    // and the header is hidden when the streak is zero or less.
                    if (_last_no < 1) {
                        JSONObject obj = ViewUtil.getJSONObject(_jsonVodList, 0);
                        combo = ViewUtil.getInteger(obj, "combo", 0);
                        _header.setVisibility(combo < 1 ? View.GONE : View.VISIBLE);

                        if (combo > 0) {
                            _txtInfo01.setText("현재 " + combo + "일 연속 출석 기록중입니다.");
                            // Next multiple of 10 days
                            int left = ((combo / 10) + 1) * 10;
                            // For example, combo 23 gives (2 + 1) * 10 = 30 and combo 30 gives 40,
                            // so the target is always strictly above the current streak.
                            _txtInfo02.setText(left + "일 연속 출석하시면 5P를 보너스 지급합니다.");
                        }
                    }

                    // When the response also reports a positive bonus, the same target line is
                    // rewritten with that amount in place of the default 5P text. combo is still
                    // -1 on later pages, so this runs only for the first page.
                    if (combo > 0 && bonus > 0) {
                        int left = ((combo / 10) + 1) * 10;
                        _txtInfo02.setText(left + "일 연속 출석하시면 " + bonus + "P를 보너스 지급합니다.");
                    }

                    // The cursor is read after the header logic, which depends on it still holding
                    // the value the request was sent with.
                    _last_no = ViewUtil.getInteger(result, "last_no", -1);

                    if (is_clear) {
                        _list.removeAll();
                    }

                    // An empty page ends paging. The no-data view shows only when the list holds
                    // nothing at all.
                    if (_jsonVodList.length() < 1) {
                        _is_more_data = false;
                        _list.setNoDataVisibility(_list.getCountAll() < 1);
                        return;
                    }

                    _list.addItems(_jsonVodList);
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                    if (is_clear) {
                        // The scroll to the top is posted 500 ms later, and only after a clearing
                        // load.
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
