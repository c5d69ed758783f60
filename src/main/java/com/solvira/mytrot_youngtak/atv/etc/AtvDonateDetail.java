/*
 * Shows the members who donated to one of an artist's donation rounds, ranked by their point
 * totals, under a header that holds an optional image and a participant count. getBundle reads the
 * artist and round values from the intent. init then sets the title, loads the image and requests
 * the member list, so it needs those values and the views found in findView. The response replaces
 * the list's rows, and GListView calls back into makeView to fill each row.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import static com.solvira.mytrot_youngtak.util.ViewUtil.dismiss;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getInteger;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getJSONArray;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getJSONObject;
import static com.solvira.mytrot_youngtak.util.ViewUtil.show;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvDonateDetail extends AtvBase implements GListView.IMakeView {

    public GListView _list = null;
    public View _baseNoData = null;
    public View _header = null;
    public ImageView _img01 = null;
    public TextView _txtDesc = null;
    /**
     * Starts at -1 and is sent with the member-list request; each successful non-empty response
     * sets it to the "no" of the last returned row.
     */
    public int _last_no = -1;
    public String _url = "";
    public String _artist_name = "";
    public int _artist_no = -1;
    public int _donate_nth = -1;
    public int _donate_goal_no = -1;
    public SliderListView _sliderList;
    public String _myUserNoEnc = "";

    @Override
    public void configureListener() {

    }
    @Override
    public void setView() {
        setView(R.layout.atv_alrim);
    }
    @Override
    public void findView() {
        _sliderList = (SliderListView) findViewById(R.id.sliderList);
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        // The header is inflated without a parent and attached through addHeaderView, so its views
        // must be looked up in _header, not in the activity layout.
        _header = View.inflate(this, R.layout.header_donate_detail, null);
        _txtDesc = (TextView) _header.findViewById(R.id.txtDesc);
        _img01 = (ImageView) _header.findViewById(R.id.img01);
        _list.addHeaderView(_header);
    }

    @Override
    public boolean getBundle() {
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _url = getIntent().getStringExtra("EXTRAS_URL");
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _donate_nth = getIntent().getIntExtra("EXTRAS_DONATE_NTH", -1);
        _donate_goal_no = getIntent().getIntExtra("EXTRAS_DONATE_GOAL_NO", -1);
        // An int extra is tried first; getIntExtra returns the -1 default when it is absent, and
        // only then is a string extra parsed, so "12" sent as a string yields 12. A non-numeric
        // string makes Integer.parseInt throw NumberFormatException.
        if (_artist_no < 0) {
            String s = getIntent().getStringExtra("EXTRAS_ARTIST_NO");
            if (!FormatUtil.isNullorEmpty(s)) {
                _artist_no = Integer.parseInt(s);
            }
        }

        if (_donate_nth < 0) {
            String s = getIntent().getStringExtra("EXTRAS_DONATE_NTH");
            if (!FormatUtil.isNullorEmpty(s)) {
                _donate_nth = Integer.parseInt(s);
            }
        }

        if (_donate_goal_no < 0) {
            String s = getIntent().getStringExtra("EXTRAS_DONATE_GOAL_NO");
            if (!FormatUtil.isNullorEmpty(s)) {
                _donate_goal_no = Integer.parseInt(s);
            }
        }
        return true;
    }

    @Override
    public void init() {
        // A positive goal number names a single round (nth 3 gives "3차"); otherwise the title
        // spans rounds 1 through nth ("1차 ~ 3차").
        if (_donate_goal_no > 0) {
            _txtTopTitle.setText(String.format("%s 님의 %d차 기부 회원", _artist_name, _donate_nth));
        } else {
            _txtTopTitle.setText(String.format("%s 님의 1차 ~ %d차 기부 회원", _artist_name, _donate_nth));
        }
        _baseTopBottom.setVisibility(View.GONE);
        _txtDesc.setText("");
        _list.setViewMaker(R.layout.row_point_rank, this);
        _list.setNoData(_baseNoData);
        JSONObject _userInfo = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        ViewUtil.getString(_userInfo, "nick");
        // Each row's member_no is compared with this value in makeView to highlight the current
        // user.
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(this);
        _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img01.setClipToOutline(true);
        // Without a URL the image view is hidden instead of showing the placeholder.
        if (!FormatUtil.isNullorEmpty(_url)) {
            RequestCreator requestCreator = Picasso.with(this).load(_url);
            requestCreator.placeholder(R.drawable.img_noimg);
            requestCreator.into(_img01, null);
            _img01.setVisibility(View.VISIBLE);
        } else {
            _img01.setVisibility(View.GONE);
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiService.donate_member_list(SPUtil.getInstance().getUserNoEnc(this), _artist_no, _donate_goal_no, 99999, _last_no);
        // The dialog is dismissed in both onResponse and onFailure, so it closes whichever way the
        // call ends.
        final Dialog d = show(this, null);
        final boolean isClear = true;
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int resultcode, String resultmsg, JSONObject bodyJsonObject) {
                // This runs before the local JSONObject d below is declared, so d here still means
                // the progress dialog.
                dismiss(d);
                if (resultcode == 0) {
                    JSONObject d = getJSONObject(bodyJsonObject, "data");
                    JSONArray list = getJSONArray(d, "list_data");
                    if (isClear) {
                        _list.removeAll();
                    }
                    // The bold count is the length of the returned array.
                    _txtDesc.setText(Html.fromHtml(String.format("총 <b>%d명</b>의 트별님들이 참여해주셨습니다.", list.length())));

                    if (list.length() > 0) {
                        JSONObject l = getJSONObject(list, list.length()-1);
                        _last_no = getInteger(l, "no");
                    }

                    _list.addItems(list);
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                } else {
                    // A nonzero result code shows the server's message and leaves the list as it
                    // was.
                    Alert a = new Alert();
                    a.showAlert(AtvDonateDetail.this, resultmsg);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                dismiss(d);
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        View v = convertView;
        JSONObject j = adapter.getItem(position);

        TextView txtRank = (TextView) v.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) v.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) v.findViewById(R.id.txtPoint);

        String member_no = ViewUtil.getString(j, "member_no");
        int mem_no = getInteger(j, "mem_no");
        String member_nick = ViewUtil.getString(j, "member_nick").trim();

        String nick = "";
        // A blank nickname falls back to a label plus mem_no (mem_no 42 gives "팬42"). A real
        // nickname is HTML-escaped because it later goes through Html.fromHtml, so markup typed
        // into a nickname shows as plain text.
        if (FormatUtil.isNullorEmpty(member_nick)) {
            nick = "팬" + mem_no;
        } else {
            nick = Html.escapeHtml(member_nick);
        }

        // The highlight tags are added after escaping, so they are not escaped themselves.
        if (member_no.equals(_myUserNoEnc)) {
            nick = "<font color='#ff9900'><b>" + nick + "</b></font>";
        }

        // Rank is the position plus one (position 0 shows 1), so it follows the order in which the
        // server returned the rows.
        txtRank.setText((position + 1) + "");
        txtNick.setText(Html.fromHtml(nick));

        int point = getInteger(j, "sum_point");
        txtPoint.setText(point + " P");
        return v;
    }
}
