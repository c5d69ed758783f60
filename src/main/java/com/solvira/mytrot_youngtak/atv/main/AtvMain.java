/*
 * Lists an artist's videos in a GListView with a header row of four sort buttons, and opens AtvVod
 * when a row is tapped. onResume and every sort button call callApi_artistvod_listing, which
 * stores the response array in _jsonVodList and refills the list. makeView binds each row through
 * VodBindUtil and passes it that same array. When the device is not marked as logged in, init
 * looks up a member by the Android ID and registers one if none exists, saving the result in
 * SPUtil.
 */
package com.solvira.mytrot_youngtak.atv.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.vod.AtvVod;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.JSONUtil;
import com.solvira.mytrot_youngtak.util.L;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.solvira.mytrot_youngtak.util.VodBindUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvMain extends AtvBase implements GListView.IMakeView {

    //공통
    public GListView _list  = null;	        // 아이템 리스트
    public View _baseNoData = null;	// list 가 없을 경우

    // Header
    public View _header = null;
    public TextView _txtSeqRecent = null;
    public TextView _txtSeqName = null;
    public TextView _txtSeqPlay = null;
    public TextView _txtSeqScore = null;


    //변수
    public int _artist_no = 9; //가수번호
    public String _keyword = "";
    /**
     * _sort is sent as is to artistvod_listing; the buttons set it to "recent", "title", "play" or
     * "editor_score".
     */
    public String _sort = "recent";

    public VodBindUtil _vodBindUtil = null;

    /**
     * Replaced on each listing response; it is also passed to row binding and saved when a row is
     * tapped.
     */
    public JSONArray _jsonVodList = null; //Artist Vod List


    // onResume시 리스트 다시 불러오기
    @Override
    public void onResume() {
        super.onResume();

        // The list is refetched every time the screen comes back, so it reflects the current _sort
        // and _keyword.
        callApi_artistvod_listing();
    }

    @Override
    public void setView() {
        setView(R.layout.atv_artist_vod);
    }

    @Override
    public void configureListener() {

        //돋보기 클릭
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopSearch();
            }
        });



        //최신순
        _txtSeqRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each sort button follows the same steps: set _sort, highlight itself, clear the
                // other three backgrounds, then refetch.
                _sort = "recent";
                _txtSeqRecent.setBackground(getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqName.setBackground(null);
                _txtSeqPlay.setBackground(null);
                _txtSeqScore.setBackground(null);

                callApi_artistvod_listing();
            }
        });


        //가나다순
        _txtSeqName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "title";
                _txtSeqName.setBackground(getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqRecent.setBackground(null);
                _txtSeqPlay.setBackground(null);
                _txtSeqScore.setBackground(null);

                callApi_artistvod_listing();
            }
        });


        //재생순
        _txtSeqPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "play";
                _txtSeqPlay.setBackground(getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqRecent.setBackground(null);
                _txtSeqName.setBackground(null);
                _txtSeqScore.setBackground(null);

                callApi_artistvod_listing();
            }
        });


        //추천순
        _txtSeqScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "editor_score";
                _txtSeqScore.setBackground(getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqRecent.setBackground(null);
                _txtSeqName.setBackground(null);
                _txtSeqPlay.setBackground(null);

                callApi_artistvod_listing();
            }
        });

    }


    @Override
    public void findView() {
        _list = (GListView)findViewById(R.id.list);			        // 아이템 리스트
        _baseNoData = findViewById(R.id.baseNoData);	// list 가 없을 경우

        // The sort buttons sit in a header inflated here and added to the list, so they scroll
        // with the rows.
        _header = ViewUtil.inflate(this, R.layout.header_trot, null);
        _txtSeqRecent = (TextView)_header.findViewById(R.id.txtSeqRecent);
        _txtSeqName = (TextView)_header.findViewById(R.id.txtSeqName);
        _txtSeqPlay = (TextView)_header.findViewById(R.id.txtSeqPlay);
        _txtSeqScore = (TextView)_header.findViewById(R.id.txtSeqScore);
        _list.addHeaderView(_header);
    }

    @Override
    public void init() {

        _menuIndex = 0;
        _canFinish = true;

        //공통
        _btnTopBack.setVisibility(View.GONE);
		_btnTopRight.setImageResource(R.drawable._s_btn_find);
        _btnTopRight.setVisibility(View.VISIBLE); //돋보기

        _txtSeqScore.setVisibility(View.VISIBLE);

        // setNoData must come before any setNoDataVisibility call in the listing response.
        _list.setNoData(_baseNoData);
        _list.setViewMaker(R.layout.row_vod, this);

        _vodBindUtil = new VodBindUtil();

        //회원저장
        if(!SPUtil.getInstance().getIsLogin(this)){

            final String email = SPUtil.getInstance().getAndroidID(this);
            final String siteid = email;
            final String login_type = "A";

            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_by_email(email);
            call.enqueue(new AtvBase.CustomResponseHanlder(this, call.toString()) {
                @Override
                public void onResponse(int status, String resultCode, JSONObject data) {

                    JSONArray list_data = JSONUtil.getJSONArray(data, "list_data");
                    if (list_data != null && list_data.length() > 0) {
                        JSONObject item = JSONUtil.getItem(list_data, 0);

                        //email 로그인
                        SPUtil.getInstance().setIsLogin(mContext, true);
                        SPUtil.getInstance().setMemberNoEnc(mContext, JSONUtil.getString(item, "member_no_enc"));
                        SPUtil.getInstance().setMemberName(mContext, JSONUtil.getString(item, "email"));
                        SPUtil.getInstance().setToken(mContext, JSONUtil.getString(item, "token"));
                        SPUtil.getInstance().setLoginType(mContext, JSONUtil.getString(item, "login_type"));
                    } else {

                        //email 회원가입
                        Call<JsonObject> _call = APIClient.getClient().create(APIInterface.class).member_insert(email, siteid, login_type);
                        _call.enqueue(new AtvBase.CustomResponseHanlder(mContext, _call.toString()) {
                            @Override
                            public void onResponse(int status, String resultCode, JSONObject data) {
                                SPUtil.getInstance().setIsLogin(_context, true);
                                SPUtil.getInstance().setMemberNoEnc(_context, JSONUtil.getString(data, "member_no_enc"));
                                SPUtil.getInstance().setMemberName(_context, JSONUtil.getString(data, "email"));
                                SPUtil.getInstance().setToken(_context, JSONUtil.getString(data, "token"));
                                SPUtil.getInstance().setLoginType(_context, JSONUtil.getString(data, "login_type"));
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                // A failed signup leaves the login flag cleared, so this block
                                // runs again on the next start. The member number and token stay unset.
                                SPUtil.getInstance().setIsLogin(_context, false);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed lookup clears the login flag, member number and token, so the
                    // lookup runs again on the next init.
                    SPUtil.getInstance().setIsLogin(mContext, false);
                    SPUtil.getInstance().setMemberNoEnc(mContext, "");
                    SPUtil.getInstance().setToken(mContext, "");

                    L.d("[member_get_by_email] failed");
                }
            });


        }

    }



    //가수 영상 리스트 가져오기
    public final void callApi_artistvod_listing() {
        // The request uses the stored member number, _artist_no, _keyword and _sort.
        final Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artistvod_listing(SPUtil.getInstance().getUserNoEnc(this), _artist_no, _keyword, _sort, 99999, "-1", "", "");

        // The progress dialog is shown before the call and dismissed in both onFailure and
        // onResponse, so it closes whatever the result.
        final Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int statusCode, String code, JSONObject data) {
                ViewUtil.dismiss(dialog);

                // The rows sit under data, then list_data.
                data = JSONUtil.getJSONObject(data, "data");
                _jsonVodList = JSONUtil.getJSONArray(data, "list_data");
                _list.removeAll();
                _list.addItems(_jsonVodList);
                // The no-data view shows when the list has no items, for example when list_data is
                // empty.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }


    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {

        // convertView is used directly, and its click listener is replaced on each bind, so a
        // recycled view opens the item it currently shows.
        View v = convertView;
        final JSONObject item = adapter.getItem(position);
        final int vod_no = JSONUtil.getInteger(item, "no");
        // The last argument is true unless the stored YouTube ad setting equals "Y".
        _vodBindUtil.setViewEvent(this, item, _jsonVodList, v, position, _list.getAdapter(), -1, !SPUtil.getInstance().getAdYoutube(AtvMain.this).equals("Y"));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String todayDate = FormatUtil.getCurrentDate(); //오늘날짜
                // Dates are compared as strings from FormatUtil.getCurrentDate. The first tap on a
                // given day shows the YouTube policy popup and opens the video only once it
                // closes. Later taps that day open the video at once.
                if (!todayDate.equals(SPUtil.getInstance().readString(AtvMain.this, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", ""))) {

                    AlertPop alertPop = new AlertPop();
                    alertPop._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialogInterface, int i) {
                            // Saving today's date here, in the close handler, stops the popup from
                            // showing again today. Saving _jsonVodList before launching AtvVod
                            // happens on both branches.
                            SPUtil.getInstance().writeString(AtvMain.this, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", todayDate);
                            SPUtil.getInstance().writeJSONArray(AtvMain.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", _jsonVodList);

                            Intent intent = new Intent();
                            intent.setClass(AtvMain.this, AtvVod.class);
                            intent.putExtra("EXTRAS_VOD_NO", vod_no);
                            startActivity(intent);
                        }
                    };
                    alertPop.showYoutudePolicy(AtvMain.this);
                }else{
                    SPUtil.getInstance().writeJSONArray(AtvMain.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", _jsonVodList);

                    Intent intent = new Intent();
                    intent.setClass(AtvMain.this, AtvVod.class);
                    intent.putExtra("EXTRAS_VOD_NO", vod_no);
                    startActivity(intent);
                }
            }
        });

        return v;
    }
}
