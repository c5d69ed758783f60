/*
 * Shows the vote ranking for a chosen period in a GListView, under a header that holds the period
 * tabs, the last update time and the user's own rank. findView inflates the header and adds it to
 * the list. init caches the user's nickname and encoded number and hides the tabs that the stored
 * button settings turn off, and configureListener makes each tab set _term and reload.
 * callApi_vote_ranking_get_all requests up to 100 entries for _term after the cursor _last_no,
 * appends them, stores the server's last_no as the new cursor and rewrites the header texts.
 * makeView binds each rank row and highlights the user's own.
 */
package com.solvira.mytrot_youngtak.frg.etc;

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
public class FrgVoteRank extends FrgBase implements GListView.IMakeView
{
    public GListView _list = null;
    public String _type = "GET";
    public View _header = null;
    public TextView _txtUpdateDate = null;
    public TextView _txtSeqWeek = null;
    public TextView _txtSeqMonth = null;
    public TextView _txtSeqAll = null;
    public TextView _txtMyRank = null;

    /**
     * Cursor sent with each request. 0 starts from the top; later values come from the server's
     * last_no field, not from a row.
     */
    public int _last_no = 0;
    /**
     * Sent as the period parameter; only the tab listeners change it.
     */
    public String _term = "week"; // "all", "month", "week"
    public String _myNick = "";
    /**
     * makeView compares each row's member_no with this value to find the user's own row.
     */
    public String _myUserNoEnc = "";


    // ================================================================================
    // BASE METHOD
    // ================================================================================
    @Override
    public void setView()
    {
        setView(R.layout.frg_point);
    }


    @Override
    public void findView()
    {
        _list = (GListView)findViewById(R.id.list);
        // The header is added once, when the views are bound, so it scrolls with the list as its
        // first item.
        _header = ViewUtil.inflate(getContext(), R.layout.header_rank, null);
        _list.addHeaderView(_header);

        _txtUpdateDate = (TextView)_header.findViewById(R.id.txtUpdateDate);
        _txtSeqWeek = (TextView)_header.findViewById(R.id.txtSeqWeek);
        _txtSeqMonth = (TextView)_header.findViewById(R.id.txtSeqMonth);
        _txtSeqAll = (TextView)_header.findViewById(R.id.txtSeqAll);
        _txtMyRank = (TextView)_header.findViewById(R.id.txtMyRank);
    }


    @Override
    public void init()
    {
        _list.setViewMaker(R.layout.row_point_rank, this);
        _txtMyRank.setText("");
        // The nickname and encoded number are cached once here and reused by every response and
        // every row bind.
        _myNick = ViewUtil.getString(SPUtil.getInstance().getUserInfo(getContext()), "nick");
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());


        JSONObject jsonObject = SPUtil.getInstance().getBtnInfo(getContext());
        String btn_week = ViewUtil.getString(jsonObject, "btn_week");
        String btn_month = ViewUtil.getString(jsonObject, "btn_month");


        // A tab is hidden only when its stored setting is exactly "N"; a missing key leaves the
        // tab visible.
        if("N".equals(btn_week))
        {
            _txtSeqWeek.setVisibility(View.GONE);
        }


        if("N".equals(btn_month))
        {
            _txtSeqMonth.setVisibility(View.GONE);
        }

        // The all-time tab is hidden regardless of the stored settings.
        _txtSeqAll.setVisibility(View.GONE);
    }


    @Override
    public void configureListener()
    {
        _txtSeqWeek.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tab sets the period, resets the cursor, marks itself with the selected
                // background, clears the other two and reloads from the top.
                _term = "week";
                _last_no = 0;

                //"all", "month", "week"
                _txtSeqWeek.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqAll.setBackground(null);

                callApi_vote_ranking_get_all(true);
            }
        });


        _txtSeqMonth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _term = "month";
                _last_no = 0;

                //"all", "month", "week"
                _txtSeqMonth.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqWeek.setBackground(null);
                _txtSeqAll.setBackground(null);

                callApi_vote_ranking_get_all(true);
            }
        });


        _txtSeqAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _term = "all";
                _last_no = 0;

                //"all", "month", "week"
                _txtSeqAll.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqWeek.setBackground(null);

                callApi_vote_ranking_get_all(true);
            }
        });
    }


    @Override
    public void refresh()
    {
        if(_list == null)
        {
            findView();
        }


        // The cursor is reset and the rows are cleared before the reload, so the list is empty
        // until the response arrives.
        _last_no = 0;;
        _list.removeAll();
        callApi_vote_ranking_get_all(true);
    }


    // ================================================================================
    // CALL API
    // ================================================================================
    public final void callApi_vote_ranking_get_all(boolean bIsClear)
    {
        if(bIsClear) _last_no = 0;
        // Sends the encoded user number, _type, a page size of 100, the cursor and the current
        // period.
        Call<JsonObject> m_call = APIClient.getClient().create(APIInterface.class).vote_ranking_get_all(SPUtil.getInstance().getUserNoEnc(getContext()), _type, 100, _last_no, _term);
        Dialog dialog = ViewUtil.show(getContext(), null);

        m_call.enqueue(new CustomJsonHttpResponseHandler(getContext(), m_call.toString())
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable ex)
            {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject res)
            {
                ViewUtil.dismiss(dialog);
                if(code != 0)
                {
                    new Alert().showAlert(FrgVoteRank.this.getContext(), msg);
                    return;
                }


                JSONObject data = ViewUtil.getJSONObject(res, "data");


                JSONArray array_list = ViewUtil.getJSONArray(data, "list");


                // Rows are cleared only on success, so an error keeps the previous ranking
                // visible.
                if(bIsClear)
                {
                    _list.removeAll();
                }


                JSONObject objMyRanking = ViewUtil.getJSONObject(data, "my_ranking");


                // A missing last_no falls back to 0, which points the next request back at the
                // top.
                int nLastNo = ViewUtil.getInteger(data, "last_no", 0);
                _last_no = nLastNo;



                _list.addItems(array_list);



                // show the update time of the first entry
                if(array_list.length() > 0)
                {
                    // The first entry's reg_dttm is reformatted with the pattern yyyy-MM-dd a
                    // hh:mm, where a is the AM/PM marker. An empty page leaves the previous update
                    // text in place.
                    JSONObject jsonObj = ViewUtil.getJSONObject(array_list, 0);


                    String reg_dttm = ViewUtil.getString(jsonObj, "reg_dttm");
                    reg_dttm = FormatUtil.convertDateAmPm(reg_dttm, "yyyy-MM-dd a hh:mm");
                    reg_dttm = "최근 업데이트 : " + reg_dttm;

                    _txtUpdateDate.setText(reg_dttm);
                }


                String strMyRank = "";
                // A missing my_ranking or rank gives 0, which selects the no-rank message.
                // Example: a rank of 7 shows the nickname followed by a red, bold 7위.
                int _myRank = ViewUtil.getInteger(objMyRanking, "rank", 0);
                if(_myRank > 0)
                {
                    strMyRank = _myNick+" <font color='red'><b>" + _myRank + "위</b></font>";
                }
                else
                {
                    strMyRank = _myNick+" <font color='red'>등록된 순위가 없습니다.</font>";
                }

                // Html.fromHtml turns the font and b tags into styled text.
                _txtMyRank.setText(Html.fromHtml(strMyRank));
            }
        });
    }


    // ================================================================================
    // OVERRIDE METHOD
    // ================================================================================
    @Override
    public void onResume()
    {
        super.onResume();


        callApi_vote_ranking_get_all(true);
    }


    // ================================================================================
    // CUSTOM METHOD
    // ================================================================================
    @SuppressLint("ValidFragment")
    public FrgVoteRank()
    {
    }


    @Override
    public View makeView(GListView.GListAdapter adpSelf, int position, View item, ViewGroup viewGroup)
    {
        JSONObject object = adpSelf.getItem(position);


        TextView txtRank = (TextView)item.findViewById(R.id.txtRank);
        TextView txtNick = (TextView)item.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView)item.findViewById(R.id.txtPoint);


        String rank = ViewUtil.getString(object, "rank");
        String nick = ViewUtil.getString(object, "nick");
        String lv = ViewUtil.getString(object, "lv");
        int vote_sum = ViewUtil.getInteger(object, "vote_sum");
        String member_no = ViewUtil.getString(object, "member_no");

        // The nickname is trimmed and HTML-escaped before any tags are added, so characters such
        // as < show as text instead of being read as markup. Example: nick " A<B " with lv 3
        // becomes A&lt;B Lv.3, which is displayed as A<B Lv.3.
        nick = TextUtils.htmlEncode(nick.trim()) + " Lv."+lv;

        //내 순위는 색을 다르게 한다.
        if(member_no.equals(_myUserNoEnc))
        {
            // This match succeeds only if the server sends member_no in the same encoded form as
            // _myUserNoEnc.
            nick = "<font color='#ff9900'><b>"+nick+"</b></font>";
        }

        txtRank.setText(rank);
        txtNick.setText(Html.fromHtml(nick));
        // Example: a vote_sum of 1200 is shown as 1200장.
        txtPoint.setText(vote_sum+"장");

        return item;
    }
}
