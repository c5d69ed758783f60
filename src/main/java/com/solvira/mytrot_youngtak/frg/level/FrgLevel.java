/*
 * Shows a level ranking: a list of members with rank, nickname, level and points, under a header
 * that shows the current user's own rank. init reads the user's nickname and encoded user number
 * from SPUtil. Each resume or refresh calls callApi_member_get_level_top_n, whose response fills
 * the list and passes the my_ranking object to setDataBinding for the header. makeView formats
 * each row and highlights the row that belongs to the user. findView must have run before init or
 * the API callback, because both use _list, _header and _txtMyRank.
 */
package com.solvira.mytrot_youngtak.frg.level;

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
public class FrgLevel extends FrgBase implements GListView.IMakeView {

    /**
     * Header view inflated in findView and added above the list rows; _txtMyRank is looked up
     * inside it.
     */
    public View _header = null;
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;
    public TextView _txtMyRank = null;

    /**
     * Encoded user number that makeView compares with each row's member_no to find the user's own
     * row; it is empty until init runs.
     */
    public String _myUserNoEnc = "";
    public String _myNick = "";

    @Override
    public void setView() {
        setView(R.layout.frg_point);
    }

    @Override
    public void findView() {

        _list = (GListView) findViewById(R.id.list);
        _header = ViewUtil.inflate(getContext(), R.layout.header_level, null);
        _list.addHeaderView(_header);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);
        _txtMyRank = (TextView) _header.findViewById(R.id.txtMyRank);
    }

    @Override
    public void init() {

        // Rows are built from row_point_rank and filled by makeView, and _baseNoData is registered
        // as the view the list shows when it has no items.
        _list.setViewMaker(R.layout.row_point_rank, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");

        JSONObject userInfo = SPUtil.getInstance().getUserInfo(getContext());
        _myNick = ViewUtil.getString(userInfo, "nick");
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());

        // Fills the header with no ranking object, so it has text before any response arrives.
        setDataBinding(null);


    }

    @Override
    public void configureListener() {

    }

    @Override
    public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        final JSONObject obj = adapter.getItem(position);

        TextView txtRank = (TextView) v.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) v.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) v.findViewById(R.id.txtPoint);

        String strRank = ViewUtil.getString(obj, "rank");
        String strMemberNo = ViewUtil.getString(obj, "member_no");
        String strNick = ViewUtil.getString(obj, "nick");
        String strLv = ViewUtil.getString(obj, "lv");
        // The nickname is trimmed and HTML-escaped because it later goes through Html.fromHtml;
        // for example " Kim<3 " with lv "12" becomes "Kim&lt;3 Lv.12" and displays as Kim<3 Lv.12.
        strNick = TextUtils.htmlEncode(strNick.trim());
        strLv = strLv.trim();

        String strNickLv = String.format("%s Lv.%s", strNick, strLv);

        // Only the row whose member_no equals the user's encoded number gets the orange bold
        // markup; every other row keeps the plain text.
        if (strMemberNo.equals(_myUserNoEnc)) {
            strNickLv = String.format("<font color='#ff9900'><b>%s Lv.%s</b></font>", strNick, strLv);
        }

        double lvPnt = ViewUtil.getDouble(obj, "lv_pnt");
        String strPoint = FormatUtil.toPriceFormat(lvPnt) + "점";

        txtRank.setText(strRank);
        txtNick.setText(Html.fromHtml(strNickLv));
        txtPoint.setText(strPoint);

        return v;
    }

    public final void callApi_member_get_level_top_n(final boolean isClear) {
        APIInterface apiClient = APIClient.getClient().create(APIInterface.class);
        // The request carries the encoded user number. A progress dialog is shown before
        // enqueueing and is dismissed in both callbacks.
        final Call<JsonObject> callee = apiClient.member_get_level_top_n(SPUtil.getInstance().getUserNoEnc(getContext()));
        final Dialog dialog = ViewUtil.show(getContext(), null);
        callee.enqueue(new CustomJsonHttpResponseHandler(getContext(), callee.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }
            @Override
            public void onResponse(int statusCode, String messsage, JSONObject response) {
                ViewUtil.dismiss(dialog);
                // A non-zero status is treated as an error: the server message is shown in an
                // alert, and the list and header keep their previous content.
                if (statusCode != 0) {
                    new Alert().showAlert(FrgLevel.this.getContext(), messsage);
                    return;
                }
                JSONObject objData = ViewUtil.getJSONObject(response, "data");
                JSONArray arrList = ViewUtil.getJSONArray(objData, "list");
                JSONObject objMyRank = ViewUtil.getJSONObject(objData, "my_ranking");
                // When isClear is true, the current rows are dropped before the new ones are
                // added; both callers here pass true, so each response replaces the list.
                if (isClear) {
                    _list.removeAll();
                }
                _list.addItems(arrList);
                // The no-data view is toggled by the total count after adding, so a response with
                // an empty list array shows it.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
                setDataBinding(objMyRank);
            }
        });
    }

    public final void setDataBinding(JSONObject objMyRank) {

        // A rank of 0 or less (0 is the default) selects the no-rank message; otherwise the rank,
        // formatted by FormatUtil, is shown in bold red after the nickname.
        int rank = ViewUtil.getInteger(objMyRank, "rank", 0);
        String strRank = "";

        if (rank > 0) {
            strRank = String.format("%s <font color='red'><b>%s위</b></font>", _myNick, FormatUtil.toPriceFormat(rank));
        } else {
            strRank = String.format("%s <font color='red'>등록된 순위가 없습니다.</font>", _myNick);
        }
        _txtMyRank.setText(Html.fromHtml(strRank));


    }

    @Override
    public void onResume() {
        super.onResume();
        callApi_member_get_level_top_n(true);
    }

    @Override
    public void refresh() {
        // refresh can be called before the views have been looked up, so findView runs first to
        // keep _list from being null.
        if (_list == null) {
            findView();
        }
        // The rows are cleared at once so old data is not shown while the request runs; the
        // response clears them again because isClear is true.
        _list.removeAll();
        callApi_member_get_level_top_n(true);
    }


}
