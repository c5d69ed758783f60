/*
 * Shows a points leaderboard for a chosen period, with a header that holds the period tabs, the
 * last update time and the user's own rank. findView inflates the header and adds it to the list,
 * configureListener wires the week, month and all tabs, and init loads the user's nick, encrypted
 * number and tab-visibility flags from stored preferences. callApi_point_ranking_get_all requests
 * up to 100 rows for _term. Its response fills the list and the header, and makeView formats each
 * row, highlighting the user's own entry.
 */
package com.solvira.mytrot_youngtak.frg.point;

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
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

//포인트 랭킹
@SuppressLint("ValidFragment")
public class FrgPointRank extends FrgBase implements GListView.IMakeView {

    public String _type = "GET";
    public GListView _list = null;

    public View _header = null;
    public TextView _txtUpdateDate = null;

    public TextView _txtSeqWeek = null;
    public TextView _txtSeqMonth = null;
    public TextView _txtSeqAll = null;

    /**
     * Cursor taken from the response's last_no, defaulting to 0; every caller in this class passes
     * true, so each request starts from 0.
     */
    public int _last_no = 0;
    /**
     * Period sent as the last request argument; the tab handlers set it to "week", "month" or
     * "all".
     */
    public String _term = "week";

    public TextView _txtMyRank = null;
    /**
     * Cached in init: the nick is shown in the header's rank line, and the encrypted user number
     * is compared with each row's member_no to highlight the user's own row.
     */
    public String _myNick = "";
    public String _myUserNoEnc = "";

    public FrgPointRank() {

    }

    public void setView() {
        this.setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        // The header is inflated and attached here, so every header field below is looked up
        // inside _header rather than the fragment root.
        _header = ViewUtil.inflate(getContext(), R.layout.header_rank, null);
        _list.addHeaderView(_header);

        _txtUpdateDate = (TextView) _header.findViewById(R.id.txtUpdateDate);

        _txtSeqWeek = (TextView) _header.findViewById(R.id.txtSeqWeek);
        _txtSeqMonth = (TextView) _header.findViewById(R.id.txtSeqMonth);
        _txtSeqAll = (TextView) _header.findViewById(R.id.txtSeqAll);

        _txtMyRank = (TextView) _header.findViewById(R.id.txtMyRank);
    }

    @Override
    public void configureListener() {
        // Each tab handler follows the same steps: set _term, reset the cursor, give itself the
        // highlighted background while clearing the other two, then reload the ranking.
        _txtSeqWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _term = "week";
                _last_no = 0;

                _txtSeqWeek.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqAll.setBackground(null);

                callApi_point_ranking_get_all(true);
            }
        });
        _txtSeqMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _term = "month";
                _last_no = 0;

                _txtSeqMonth.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqWeek.setBackground(null);
                _txtSeqAll.setBackground(null);

                callApi_point_ranking_get_all(true);
            }
        });
        _txtSeqAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _term = "all";
                _last_no = 0;

                _txtSeqAll.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqWeek.setBackground(null);

                callApi_point_ranking_get_all(true);
            }
        });
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_point_rank, this);
        _txtMyRank.setText("");

        JSONObject userInfo = SPUtil.getInstance().getUserInfo(getContext());
        _myNick = ViewUtil.getString(userInfo, "nick");
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());

        JSONObject btnInfo = SPUtil.getInstance().getBtnInfo(getContext());
        String btnWeek = ViewUtil.getString(btnInfo, "btn_week");
        String btnMonth = ViewUtil.getString(btnInfo, "btn_month");

        // A tab is hidden only when its flag is exactly "N"; a missing or other value keeps it
        // visible. The all tab is hidden unconditionally.
        if("N".equals(btnWeek))
            _txtSeqWeek.setVisibility(View.GONE);

        if("N".equals(btnMonth))
            _txtSeqMonth.setVisibility(View.GONE);

        _txtSeqAll.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        if (_list == null)
            findView();

        _last_no = 0;
        _list.removeAll();

        callApi_point_ranking_get_all(true);
    }

    /**
     * Shows a progress dialog until a callback runs; on success it replaces or appends rows,
     * updates the cursor and refreshes the header's update time and own-rank line.
     */
    public final void callApi_point_ranking_get_all(final boolean _isClear) {
        if (_isClear) _last_no = 0;
        String userNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());
        int limit = 100;

        Call<JsonObject> call = APIClient.getClient().
                create(APIInterface.class).
                point_ranking_get_all(userNoEnc, _type, limit, _last_no, _term);

        final Dialog dialog = ViewUtil.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int returnCode, String returnMessage, JSONObject returnData) {
                ViewUtil.dismiss(dialog);

                // A non-zero returnCode shows the server message and leaves the list and header
                // untouched.
                if (returnCode != 0) {
                    new Alert().showAlert(FrgPointRank.this.getContext(), returnMessage);
                    return;
                }

                JSONObject obj = ViewUtil.getJSONObject(returnData, "data");

                JSONArray array = ViewUtil.getJSONArray(obj, "list");
                // The user's own ranking arrives in the same data object as the list rows.
                JSONObject myRankObj = ViewUtil.getJSONObject(obj, "my_ranking");

                if (_isClear)
                    _list.removeAll();

                // The cursor comes from data.last_no, not from the last row, and falls back to 0
                // when absent.
                _last_no = ViewUtil.getInteger(obj, "last_no", 0);

                _list.addItems(array);

                // The update time is read from the first row's reg_dttm and shown with an AM/PM
                // marker; an empty page leaves the previous text in place.
                if (array.length() > 0) {
                    JSONObject tempObj = ViewUtil.getJSONObject(array, 0);
                    String reg_dttm = ViewUtil.getString(tempObj, "reg_dttm");
                    String dateText = FormatUtil.convertDateAmPm(reg_dttm, "yyyy-MM-dd a hh:mm");

                    _txtUpdateDate.setText("최근 업데이트 : " + dateText);
                }

                // A rank of 0 or a missing rank gives the no-rank message; e.g. rank 12 gives the
                // nick followed by a bold red "12위".
                int rank = ViewUtil.getInteger(myRankObj, "rank", 0);

                String myRank = "";
                if(rank > 0) {
                    myRank = _myNick + " <font color='red'><b>" + rank + "위</b></font>";
                } else {
                    myRank = _myNick + " <font color='red'>등록된 순위가 없습니다.</font>";
                }

                // Html.fromHtml turns the font and b tags into styled text.
                _txtMyRank.setText(Html.fromHtml(myRank));
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int index, View convertView, ViewGroup parent) {
        JSONObject item = adapter.getItem(index);

        TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) convertView.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);

        String member_no = ViewUtil.getString(item, "member_no");
        String nick = ViewUtil.getString(item, "nick");
        String lv = ViewUtil.getString(item, "lv");
        // The nickname is trimmed and HTML-escaped before it goes into markup, so a character such
        // as "<" in a nick is shown as text instead of being parsed as a tag.
        nick = TextUtils.htmlEncode(nick.trim());

        String finalNick = nick + " Lv." + lv;
        // The user's own row is shown in bold orange, matched by encrypted member number rather
        // than by nick.
        if(member_no.equals(_myUserNoEnc)) {
            finalNick = "<font color='#ff9900'><b>" + finalNick + "</b></font>";
        }

        String rank = ViewUtil.getString(item, "rank");
        txtRank.setText(rank);
        txtNick.setText(Html.fromHtml(finalNick));

        double point_sum = ViewUtil.getDouble(item, "point_sum");

        // The pattern groups by thousands with one decimal place and no forced integer digit:
        // 1234567 gives "1,234,567.0" and 0.5 gives ".5".
        DecimalFormat memberFormat = new DecimalFormat("###,###,###,###,###,###.0");
        String pointFormat = memberFormat.format(point_sum);
        String finalPoint = pointFormat + " P";

        txtPoint.setText(finalPoint);

        return convertView;
    }

    @Override
    public void onResume() {
        // Every resume reloads the ranking from the start for the current _term.
        super.onResume();

        callApi_point_ranking_get_all(true);
    }

}
