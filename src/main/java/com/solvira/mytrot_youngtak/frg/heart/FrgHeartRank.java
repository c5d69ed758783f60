/*
 * Shows a heart ranking list for a chosen period, with a header holding period tabs, the last
 * update time and the user's own rank. _term picks the period. Clicking a tab sets it, resets the
 * cursor, highlights that tab and reloads. callApi_heart_ranking_get_all requests 100 rows and
 * fills the list. It takes the next cursor from the server's "last_no" and shows the user's place
 * from "my_ranking". Every call in this class passes true, so each load clears the list and
 * requests from cursor 0. init hides tabs according to the stored button settings. makeView
 * renders each row and highlights the row whose member_no equals the stored encoded user number.
 */
package com.solvira.mytrot_youngtak.frg.heart;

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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgHeartRank extends FrgBase implements GListView.IMakeView {
    public String _type = "GET";
    public GListView _list = null;
    public View _header = null;

    public TextView _txtUpdateDate = null;
    public TextView _txtSeqWeek = null;
    public TextView _txtSeqMonth = null;
    public TextView _txtSeqAll = null;
    public TextView _txtMyRank = null;

    /**
     * Paging cursor sent with each request; 0 requests from the start, and after a response it
     * holds the server-supplied "last_no".
     */
    public int _last_no = 0;
    /**
     * Ranking period sent to the server: "week", "month" or "all", set only by the tab click
     * handlers.
     */
    public String _term = "week";

    public String _myNick = "";
    /**
     * Compared in makeView with each row's member_no to find the user's own row.
     */
    public String _myUserNoEnc = "";

    @SuppressLint("ValidFragment")
    public FrgHeartRank() {
    }

    @Override
    public void setView() {
        setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        // The header is inflated in code and added to the list, so the tab and rank views are
        // looked up on _header, not on the fragment layout.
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
        _txtSeqWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _term = "week";
                // Each tab handler repeats the same steps: set the period, reset the cursor,
                // highlight its own tab, clear the other two tabs' backgrounds, then reload with
                // clearing.
                _last_no = 0;
                _txtSeqWeek.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqAll.setBackground(null);
                callApi_heart_ranking_get_all(true);
            }
        });

        _txtSeqMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _term = "month";
                _last_no = 0;
                _txtSeqMonth.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqWeek.setBackground(null);
                _txtSeqAll.setBackground(null);
                callApi_heart_ranking_get_all(true);
            }
        });

        _txtSeqAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _term = "all";
                _last_no = 0;
                _txtSeqAll.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqWeek.setBackground(null);
                callApi_heart_ranking_get_all(true);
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

        // Only the exact value "N" hides a tab; any other value, including a missing one, leaves
        // it visible.
        if ("N".equals(btnWeek)) {
            _txtSeqWeek.setVisibility(View.GONE);
        }

        if ("N".equals(btnMonth)) {
            _txtSeqMonth.setVisibility(View.GONE);
        }

        // The all-time tab is hidden unconditionally, whatever the stored settings say.
        _txtSeqAll.setVisibility(View.GONE);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup list) {
        JSONObject itemData = adapter.getItem(position);

        TextView txtRank = (TextView) v.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) v.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) v.findViewById(R.id.txtPoint);

        String memberNo = ViewUtil.getString(itemData, "member_no");
        String rank = ViewUtil.getString(itemData, "rank");
        String nick = ViewUtil.getString(itemData, "nick");
        String lv = ViewUtil.getString(itemData, "lv");

        // The nickname is trimmed and HTML-escaped before it is wrapped in markup, so
        // Html.fromHtml shows it literally; for example "A<B" with lv "3" becomes "A&lt;B Lv.3".
        nick = TextUtils.htmlEncode(nick.trim());

        String nickLvFormat = nick + " Lv." + lv;

        // Highlight the current user's own row
        if (memberNo.equals(_myUserNoEnc)) {
            // The match uses the encoded user number from SPUtil against member_no, not the
            // nickname.
            nickLvFormat = "<font color='#ff9900'><b>" + nickLvFormat + "</b></font>";
        }

        double heart_sum = ViewUtil.getDouble(itemData, "heart_sum");

        txtRank.setText(rank);
        txtNick.setText(Html.fromHtml(nickLvFormat));

        // The "" + prefix turns FormatUtil.toPriceFormat's result into a String before " 개" is
        // appended.
        String heartSum = "" + FormatUtil.toPriceFormat(heart_sum);

        String priceFormat = heartSum + " 개";

        txtPoint.setText(priceFormat);

        return v;
    }


    @Override
    public void refresh() {
        if (_list == null) {
            findView();
        }

        _last_no = 0;
        _list.removeAll();
        callApi_heart_ranking_get_all(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        callApi_heart_ranking_get_all(true);
    }

    public final void callApi_heart_ranking_get_all(final boolean isClear) {
        // Clearing loads always restart from cursor 0, matching the reset done in the tab handlers
        // and in refresh.
        if (isClear) _last_no = 0;
        String userNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());
        // Page size requested from the server for each ranking load.
        int totalCount = 100;

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.heart_ranking_get_all(userNoEnc, _type, totalCount, _last_no, _term);

        final Dialog ld = ViewUtil.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(ld);
            }

            @Override
            public void onResponse(int errorCode, String errorMessage, JSONObject response) {
                ViewUtil.dismiss(ld);

                if (errorCode != 0) {
                    new Alert().showAlert(FrgHeartRank.this.getContext(), errorMessage);
                    return;
                }

                JSONObject data = ViewUtil.getJSONObject(response, "data");
                JSONArray list = ViewUtil.getJSONArray(data, "list");

                // Read before the list is cleared; it supplies the rank shown in the header line
                // below.
                JSONObject myRanking = ViewUtil.getJSONObject(data, "my_ranking");

                // Clearing waits for a successful response, so on an error or a failure the
                // previous rows stay on screen.
                if (isClear) {
                    _list.removeAll();
                }

                // Unlike a cursor taken from the rows themselves, this comes from the response's
                // data object and falls back to 0 when the key is absent.
                _last_no = ViewUtil.getInteger(data, "last_no", 0);

                _list.addItems(list);

                //리스트 사이즈 0 이상일 때만 reg_dttm파싱하도록
                if (list.length() > 0) {
                    // The update time comes from the first row's reg_dttm; on an empty page the
                    // header keeps its previous text.
                    String reg_dttm = ViewUtil.getString(ViewUtil.getJSONObject(list, 0), "reg_dttm");
                    String updateDate = FormatUtil.convertDateAmPm(reg_dttm, "yyyy-MM-dd a hh:mm");

                    _txtUpdateDate.setText("최근 업데이트 : " + updateDate);
                }

                String myRankStr = "";

                // A missing my_ranking or rank gives 0, which takes the "no registered rank"
                // branch below.
                int rank = ViewUtil.getInteger(myRanking, "rank", 0);

                // For example, with rank 7 the header shows the user's nickname followed by "7위"
                // in bold red; with 0 or less it shows the no-rank message in red.
                if (rank > 0) {
                    myRankStr = _myNick + " " + "<font color='red'><b>" + rank + "위</b></font>";
                } else {
                    myRankStr = _myNick + " " + "<font color='red'>등록된 순위가 없습니다.</font>";
                }
                _txtMyRank.setText(Html.fromHtml(myRankStr));
            }
        });
    }
}
