/*
 * Shows an event fund's participants ranked by their heart counts, under a header that holds an
 * optional image, a participant count and two buttons tied to the fund's video URL. getBundle
 * reads the title, the image URL and the fund number from the intent. init shows the title and
 * image, hides both buttons and requests the fund by _no. The response stores video_url in
 * _youtube_url, shows the buttons only when that URL is non-empty, replaces the rows and updates
 * the count, while makeView fills each row.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import static com.solvira.mytrot_youngtak.util.ViewUtil.getStringUrl;
import static com.solvira.mytrot_youngtak.util.ViewUtil.show;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvEventFundDetail extends AtvBase implements GListView.IMakeView {

    public GListView _list = null;
    public View _baseNoData = null;
    public View _header = null;
    public ImageView _img01 = null;
    public TextView _txtDesc = null;
    /**
     * Holds the int default 0 until a non-empty response sets it from the last row; it is not sent
     * with the request shown below.
     */
    public int _last_no;
    public String _url = "";
    public int _artist_no = -1;
    public int _no = -1;
    public String _title = "";
    public SliderListView _sliderList;
    public String _myUserNoEnc = "";
    public Button _btnYoutube = null;
    public Button _btnShare = null;
    public String _youtube_url = "";

    @Override
    public void configureListener() {
        // The listener reads _youtube_url at click time, so it uses whatever URL the response last
        // stored and lets the system choose a handler through ACTION_VIEW.
        _btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(_youtube_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        _btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the prefixed title, an empty line, then the video URL; for a
                // title "X" it begins "마이트롯 - X".
                final String sub = "마이트롯 - " + _title;
                final String txt = sub + "\n" + "\n" + _youtube_url;

                // Any exception from building or starting the chooser is printed, and the tap
                // otherwise does nothing.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, txt);
                    Intent shareIntent = Intent.createChooser(share, "친구에게 공유하기");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
        // The header is inflated without a parent, so its text, image and both buttons must be
        // found in _header before it is added to the list.
        _header = View.inflate(this, R.layout.header_donate_detail, null);
        _txtDesc = (TextView) _header.findViewById(R.id.txtDesc);
        _img01 = (ImageView) _header.findViewById(R.id.img01);
        _btnYoutube = (Button) _header.findViewById(R.id.btnYoutube);
        _btnShare = (Button) _header.findViewById(R.id.btnShare);
        _list.addHeaderView(_header);
    }

    @Override
    public boolean getBundle() {
        getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _url = getIntent().getStringExtra("EXTRAS_URL");
        _title = getIntent().getStringExtra("EXTRAS_TITLE");
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _no = getIntent().getIntExtra("EXTRAS_NO", -1);
        // Each number is read as an int extra first and parsed from a string extra only while it
        // is still -1; a non-numeric string makes Integer.parseInt throw NumberFormatException.
        if (_artist_no < 0) {
            String s = getIntent().getStringExtra("EXTRAS_ARTIST_NO");
            if (!FormatUtil.isNullorEmpty(s)) {
                _artist_no = Integer.parseInt(s);
            }
        }

        if (_no < 0) {
            String s = getIntent().getStringExtra("EXTRAS_NO");
            if (!FormatUtil.isNullorEmpty(s)) {
                _no = Integer.parseInt(s);
            }
        }
        return true;
    }

    @Override
    public void init() {
        _txtTopTitle.setText(_title);
        _txtDesc.setText("");
        _baseTopBottom.setVisibility(View.GONE);
        // Both buttons start hidden and become visible only if the response carries a video URL.
        _btnYoutube.setVisibility(View.GONE);
        _btnShare.setVisibility(View.GONE);
        _list.setViewMaker(R.layout.row_point_rank, this);
        _list.setNoData(_baseNoData);
        JSONObject _userInfo = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        ViewUtil.getString(_userInfo, "nick");
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(this);
        _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img01.setClipToOutline(true);
        if (!FormatUtil.isNullorEmpty(_url)) {
            RequestCreator requestCreator = Picasso.with(this).load(_url);
            requestCreator.placeholder(R.drawable.img_noimg);
            requestCreator.into(_img01, null);
            _img01.setVisibility(View.VISIBLE);
        } else {
            _img01.setVisibility(View.GONE);
        }
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // The fund is requested by _no, which stays -1 when neither form of EXTRAS_NO was
        // supplied.
        Call<JsonObject> call = apiService.eventFund_get(SPUtil.getInstance().getUserNoEnc(this), _no);
        final Dialog d = show(this, null);
        final boolean isClear = true;
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int resultcode, String resultmsg, JSONObject bodyJsonObject) {
                // This is declared before the local JSONObject d, so here d still means the
                // progress dialog; onFailure dismisses it as well, so it closes either way.
                dismiss(d);
                if (resultcode == 0) {
                    JSONObject d = getJSONObject(bodyJsonObject, "data");
                    JSONArray list = getJSONArray(d, "participant_list");

                    _youtube_url = getStringUrl(d, "video_url");
                    // The same empty check controls both buttons, so they are shown or hidden
                    // together.
                    _btnYoutube.setVisibility(FormatUtil.isNullorEmpty(_youtube_url) ? View.GONE : View.VISIBLE);
                    _btnShare.setVisibility(FormatUtil.isNullorEmpty(_youtube_url) ? View.GONE : View.VISIBLE);

                    if (isClear) {
                        _list.removeAll();
                    }
                    _txtDesc.setText(Html.fromHtml(String.format("총 <b>%d명</b>의 트별님들이 참여해주셨습니다.", list.length())));

                    // An empty participant list leaves _last_no unchanged.
                    if (list.length() > 0) {
                        JSONObject l = getJSONObject(list, list.length()-1);
                        _last_no = getInteger(l, "no");
                    }

                    _list.addItems(list);
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                } else {
                    // A nonzero result code shows the server's message and leaves the buttons and
                    // rows as they were.
                    Alert a = new Alert();
                    a.showAlert(AtvEventFundDetail.this, resultmsg);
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
        // A blank nickname becomes a label plus mem_no (mem_no 7 gives "팬7"); other nicknames are
        // HTML-escaped before Html.fromHtml renders them.
        if (FormatUtil.isNullorEmpty(member_nick)) {
            nick = "팬" + mem_no;
        } else {
            nick = Html.escapeHtml(member_nick);
        }

        // The current user's row gets orange bold tags, added after escaping so that they are
        // rendered as markup.
        if (member_no.equals(_myUserNoEnc)) {
            nick = "<font color='#ff9900'><b>" + nick + "</b></font>";
        }

        txtRank.setText((position + 1) + "");
        txtNick.setText(Html.fromHtml(nick));

        // This column shows the row's "heart" value with a "하트" suffix, and the rank beside it is
        // the position plus one.
        int point = getInteger(j, "heart");
        txtPoint.setText(point + " 하트");
        return v;
    }
}
