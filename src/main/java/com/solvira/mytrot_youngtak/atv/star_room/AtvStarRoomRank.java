/*
 * Shows a monthly ranking list for one artist, with the ranking kind chosen by the EXTRAS_TYPE
 * intent value. init maps that type to a title, a server method id (_ssid) and, for the two board
 * types, a category, then makes one request. The response fills the list, sets the header's update
 * time from the first entry, and shows the viewer's own rank next to their nickname. makeView
 * draws each row, highlights the logged-in user's row, and shows the total field that matches the
 * type with its unit.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import static com.solvira.mytrot_youngtak.util.ViewUtil.dismiss;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getInteger;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getJSONArray;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getJSONObject;
import static com.solvira.mytrot_youngtak.util.ViewUtil.inflate;
import static com.solvira.mytrot_youngtak.util.ViewUtil.show;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 유형별 랭킹 목록
 *
 */
public class AtvStarRoomRank extends AtvBase implements GListView.IMakeView {

    /**
     * Keys compared against EXTRAS_TYPE, both in init for the request and in makeView to pick each
     * row's total field.
     */
    public static String TYPE_CHEERUP = "cheerup";                            // 응원글 랭킹
    public static String TYPE_GALLERY = "gallery";                            // 갤러리 작성 랭킹
    public static String TYPE_STARROOM = "starroom";                            // 별방 글 작성
    public static String TYPE_VOTE = "vote";                                // 투표 랭킹
    public static String TYPE_DONATE = "donate";                            // 기부 랭킹
    public static String TYPE_VOD = "vod";                                // VOD 랭킹

    public SliderListView _sliderList;

    public int _artist_no = -1;
    public String _artist_board_id = "";
    public String _type = "";

    /**
     * Compared with each row's member_no to highlight the current user's entry.
     */
    public String _myUserNoEnc = "";
    public String _myNick = "";
    /**
     * Set only for the cheerup ("1") and gallery ("2") types; for all other types it is sent as an
     * empty string.
     */
    public String _category = "";

    /**
     * Default method id, kept when _type matches none of the known types.
     */
    public String _ssid = "starroom.ranking_get_all";

    public View _header = null;				// 헤더 뷰
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;


    @Override
    public void setView() {
        // Reuses the atv_alrim layout, whose own header is hidden at the end of findView.
        setView(R.layout.atv_alrim);
    }


    @Override
    public void findView() {
        _sliderList = (SliderListView) findViewById(R.id.sliderList);
        // 리스트 뷰
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = (View) findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);

        // 헤더 뷰
        _header = (View) inflate(this, R.layout.header_rank, null);
        _list.addHeaderView(_header);


        // Both TextViews sit inside the list header, so they scroll with the ranking rows.
        _txtUpdateDate = (TextView) _header.findViewById(R.id.txtUpdateDate);
        _txtMyRank = (TextView) _header.findViewById(R.id.txtMyRank);

        findViewById(R.id.baseHeader).setVisibility(View.GONE);
    }


    @Override
    public void configureListener() { }


    @Override
    public boolean getBundle() {
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");
        // Must not be null, because init and makeView call _type.equals directly.
        _type = getIntent().getStringExtra("EXTRAS_TYPE");

        return true;
    }


    @Override
    public void init() {
        // An unknown type leaves the title unchanged and falls back to the default _ssid and an
        // empty category.
        if (_type.equals(TYPE_CHEERUP)) { // 응원글 랭킹
            _txtTopTitle.setText("응원글 작성 랭킹");
            _ssid = "board.ranking_get_all";
            _category = "1";
        } else if (_type.equals(TYPE_GALLERY)) { // 갤러리 작성 랭킹
            _txtTopTitle.setText("갤러리 작성 랭킹");
            _ssid = "board.ranking_get_all";
            _category = "2";
        } else if (_type.equals(TYPE_STARROOM)) { // 별방 글 작성
            _txtTopTitle.setText("별방 작성 랭킹");
            _ssid = "starroom.ranking_get_all";
        } else if (_type.equals(TYPE_VOTE)) { // 투표 랭킹
            _txtTopTitle.setText("투표 랭킹");
            _ssid = "vote.ranking_get_all";
        } else if (_type.equals(TYPE_DONATE)) { // 기부 랭킹
            _txtTopTitle.setText("기부 랭킹");
            _ssid = "donate.ranking_get_all";
        } else if (_type.equals(TYPE_VOD)) { // VOD 랭킹
            _txtTopTitle.setText("영상 재생 랭킹");
            _ssid = "artistVod.ranking_get_all";
        }

        _baseTopBottom.setVisibility(View.GONE);

        _list.setViewMaker(R.layout.row_point_rank, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("등록된 랭킹 정보가 없습니다.");

        // The nickname is read from the stored user info and trimmed, and is used for the "my
        // rank" line in the header.
        JSONObject json_info = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(this);
        _myNick = ViewUtil.getString(json_info, "nick").trim();

        APIInterface	api = APIClient.getClient().create(APIInterface.class);
        // One request per screen: the method id, user number, category and artist/board ids come
        // from the fields, and the other arguments are fixed values.
        Call<JsonObject> result_data = api.starroom_rank_type(_ssid,
                SPUtil.getInstance().getUserNoEnc(this),
                _category,
                "month",
                "USE",					// 활성(삭제하지 않은) 여부(USE, UNUSE)
                99999,
                _artist_no,
                _artist_board_id);

        final Dialog dialog = show(AtvStarRoomRank.this, null);

        result_data.enqueue(new CustomJsonHttpResponseHandler(this, result_data.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                dismiss(dialog);
            }

            @Override
            public void onResponse(int status, String msg, JSONObject resp) {
                dismiss(dialog);

                // The status is not checked; the data object is read the same way for every
                // response.
                JSONObject json_data = getJSONObject(resp, "data");

                JSONObject json_my_rank = getJSONObject(json_data, "my_ranking");

                JSONArray json_list = getJSONArray(json_data, "list");
                // Items are added without clearing first, which is enough because init requests
                // the list only once.
                _list.addItems(json_list);

                // With an empty list the update-time text is left as it was.
                if (json_list.length() > 0) {

                    // The shown time comes from the first entry (index 0) and is formatted with
                    // the pattern "yyyy-MM-dd a hh:mm".
                    JSONObject json_last = getJSONObject(json_list, 0);
                    String reg_dttm	= ViewUtil.getString(json_last, "reg_dttm");
                    reg_dttm = FormatUtil.convertDateAmPm(reg_dttm, "yyyy-MM-dd a hh:mm");

                    String update_text = "최근 업데이트 : " + reg_dttm;
                    _txtUpdateDate.setText(update_text);
                }

                // 내 랭킹이 0일 경우 순위가 등록된 순위가 없다고 보여주도록 함.
                int rank = getInteger(json_my_rank, "rank", 0);

                // A positive rank appends it in red bold, for example "nick 3위". A missing or 0
                // rank shows the red "no registered rank" message instead.
                String data_text = _myNick;
                if (rank > 0) {
                    data_text += " <font color='red'><b>" + rank + "위</b></font>";
                } else {
                    data_text += " <font color='red'>등록된 순위가 없습니다.</font>";
                }

                // Html.fromHtml turns the font and bold tags built above into styled text.
                _txtMyRank.setText(Html.fromHtml(data_text));
            }
        });
    }


    /**
     * Assigned from the header view in findView and filled in the response handler in init.
     */
    public TextView 	_txtUpdateDate;			// 최근 업데이트 날짜
    public TextView 	_txtMyRank;				// 나의 랭킹 순위 정보



    @Override
    public View makeView(GListView.GListAdapter adapter, int groupPosition, View convertView, ViewGroup parent) {
        // 리스트에 넣어준 데이터 얻기.
        JSONObject json = (JSONObject)adapter.getItem(groupPosition);

        TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) convertView.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) convertView.findViewById(R.id.txtPoint);

        String member_no = ViewUtil.getString(json, "member_no");
        // The nickname is HTML-escaped because it is placed into a string parsed by Html.fromHtml:
        // "A<B" becomes "A&lt;B" and shows literally rather than as markup.
        String nick = TextUtils.htmlEncode(ViewUtil.getString(json, "nick").trim());
        String lv = ViewUtil.getString(json, "lv");
        String rank = ViewUtil.getString(json, "rank");

        // 현재 로그인 되어있는 사용자는 주황색으로 보여주도록 처리함.
        String data_serv_str  = nick + " Lv." + lv;
        // member_no is matched against the encrypted user number, and a match wraps the "nick
        // Lv.x" text in orange bold.
        if (member_no.equals(_myUserNoEnc)) {
            data_serv_str = "<font color='#ff9900'><b>" + data_serv_str + "</b></font>";
        }

        txtRank.setText(rank);
        txtNick.setText(Html.fromHtml(data_serv_str));

        // Each type reads its own sum field and adds its unit, for example a vote_sum of 12 shows
        // "12장". If _type matches none of them, txtPoint is not set and keeps the text of the
        // reused view.
        if (_type.equals(TYPE_CHEERUP)) { // 응원글 랭킹
            int cheerup_sum = getInteger(json, "cheerup_sum");
            txtPoint.setText(cheerup_sum + "회");
        } else if (_type.equals(TYPE_GALLERY)) { // 갤러리 작성 랭킹
            int gallery_sum = getInteger(json, "gallery_sum");
            txtPoint.setText(gallery_sum + "회");
        } else if (_type.equals(TYPE_STARROOM)) { // 별방 글 작성
            int starroom_sum = getInteger(json, "starroom_sum");
            txtPoint.setText(starroom_sum + "회");
        } else if (_type.equals(TYPE_VOTE)) { // 투표 랭킹
            int vote_sum = getInteger(json, "vote_sum");
            txtPoint.setText(vote_sum + "장");
        } else if (_type.equals(TYPE_DONATE)) { // 기부 랭킹
            int donate_sum = getInteger(json, "donate_sum");
            txtPoint.setText(donate_sum + "P");
        } else if (_type.equals(TYPE_VOD)) { // VOD 랭킹
            int vod_sum = getInteger(json, "vod_sum");
            txtPoint.setText(vod_sum + "회");
        }

        return convertView;
    }

    @Override
    public void onResume() { super.onResume(); }
}
