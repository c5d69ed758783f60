/*
 * Builds a fan-room hub screen for one artist from a single server response. The screen first
 * settles on which artist to show, taking intent extras and falling back to the saved user profile
 * when an extra is missing. It then finds the views, gives them fixed titles and wires click
 * handlers that open related screens. Every time the screen resumes it fetches the room summary
 * again and fills the ranking widgets, summary buttons, recent posts and main picture. The click
 * handlers read fields such as the picture list and the like and comment thresholds, and those
 * fields are filled by the latest response.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtist;
import com.solvira.mytrot_youngtak.atv.star.AtvStar;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.solvira.mytrot_youngtak.widget.ItemStarRoom;
import com.solvira.mytrot_youngtak.widget.ItemStarRoomTop;
import com.solvira.mytrot_youngtak.widget.ItemStarroomSummary;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarRoomMain extends AtvBase {
    /**
     * Starts at -1 so that getBundle can reject the screen when neither the intent nor the saved
     * profile gives a positive artist number.
     */
    public int _artist_no = -1;
    public String _artist_name = "";
    public String _artist_board_id = "";
    /**
     * Like and comment thresholds shown in the tip dialog. They start at 5 and each server
     * response replaces them, so the tip shows 5 only if opened before the first response.
     */
    public int _like_cnt = 5;
    public int _comment_cnt = 5;
    public String _myNick = "";
    /**
     * Holds the last response's picture list, so the monthly-picture screen can be started with it
     * as a JSON string.
     */
    public JSONArray _artist_pic_list = null;

    public SquareImageView _img01 = null;

    public TextView _txtTip = null;
    public LinearLayout _baseImgList = null;
    public LinearLayout _baseStarRoomBody = null;
    public TextView _txtMore = null;
    public TextView _txtMore2 = null;
    public TextView _txt_keyword = null;

    public ItemStarRoomTop _item_rank_01 = null;
    public ItemStarRoomTop _item_rank_02 = null;
    public ItemStarRoomTop _item_rank_03 = null;
    public ItemStarRoomTop _item_rank_04 = null;
    public ItemStarRoomTop _item_rank_05 = null;
    public ItemStarRoomTop _item_rank_06 = null;

    public ItemStarroomSummary _btn01 = null;
    public ItemStarroomSummary _btn01_2 = null;
    public ItemStarroomSummary _btn02 = null;
    public ItemStarroomSummary _btn03 = null;
    public ItemStarroomSummary _btn04 = null;
    public ItemStarroomSummary _btn05 = null;
    public ItemStarroomSummary _btn06 = null;

    @Override
    public void findView() {
        _img01 = findViewById(R.id.img01);
        _txtTip = findViewById(R.id.txtTip);
        _baseImgList = findViewById(R.id.baseImgList);
        _baseStarRoomBody = findViewById(R.id.baseStarRoomBody);
        _txtMore = findViewById(R.id.txtMore);
        _txtMore2 = findViewById(R.id.txtMore2);
        _txt_keyword = findViewById(R.id.txt_keyword);

        _item_rank_01 = findViewById(R.id.item_rank_01);
        _item_rank_02 = findViewById(R.id.item_rank_02);
        _item_rank_03 = findViewById(R.id.item_rank_03);
        _item_rank_04 = findViewById(R.id.item_rank_04);
        _item_rank_05 = findViewById(R.id.item_rank_05);
        _item_rank_06 = findViewById(R.id.item_rank_06);

        _btn01 = findViewById(R.id.btn01);
        _btn01_2 = findViewById(R.id.btn01_2);
        _btn02 = findViewById(R.id.btn02);
        _btn03 = findViewById(R.id.btn03);
        _btn04 = findViewById(R.id.btn04);
        _btn05 = findViewById(R.id.btn05);
        _btn06 = findViewById(R.id.btn06);
    }

    @Override
    public boolean getBundle() {
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        // If any of the three extras is missing, the saved user info is checked. Each saved value
        // replaces only its own field, and only when that saved value is valid, so the result can
        // mix sources. For example, an intent with number 7 and name A but no board id, read
        // against a saved profile with number 3 and a board id, ends with number 3, name A and the
        // saved board id.
        if (_artist_no < 1 || FormatUtil.isNullorEmpty(_artist_name) || FormatUtil.isNullorEmpty(_artist_board_id)) {
            JSONObject info = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
            int s_artist_no = ViewUtil.getInteger(info, "artist_no");
            String s_artist_name = ViewUtil.getString(info, "artist_name");
            String s_artist_board_id = ViewUtil.getString(info, "artist_board_id");

            if (s_artist_no > 0)
                _artist_no = s_artist_no;
            if (!FormatUtil.isNullorEmpty(s_artist_name))
                _artist_name = s_artist_name;

            if (!FormatUtil.isNullorEmpty(s_artist_board_id))
                _artist_board_id = s_artist_board_id;
        }

        // Only the artist number decides success. A name or board id that is still null or empty
        // does not stop the screen, and these values are passed on unchecked to the screens opened
        // later.
        if (_artist_no <= 0) return false;

        return true;
    }

    @Override
    public void setView() {
        setView(R.layout.atv_star_room_main);
    }

    @Override
    public void init() {
        _txtTopTitle.setText(_artist_name + " 별방");
        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopRight.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        // Ranking widget titles are fixed text. Their contents arrive later from the response, and
        // each widget's click handler opens the rank type that matches its title.
        _item_rank_05.setTitle("이번달 응원글 Top3");
        _item_rank_06.setTitle("이번달 갤러리 Top3");
        _item_rank_01.setTitle("이번달 별방 Top3");
        _item_rank_02.setTitle("이번달 영상재생 Top3");
        _item_rank_03.setTitle("이번달 투표 Top3");
        _item_rank_04.setTitle("이번달 기부 Top3");

        _btn01.setTitle("월별 투표 순위");
        _btn01_2.setTitle("주별 투표 순위");
        _btn02.setTitle("누적 기부 포인트");
        _btn03.setTitle("응원글");
        _btn04.setTitle("갤러리");
        _btn05.setTitle("별방");
        _btn06.setTitle("영상");

        // Reads the user's nickname from the saved profile once. Every ranking widget receives it
        // together with its list when the response arrives.
        JSONObject info = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        _myNick = ViewUtil.getString(info, "nick");
    }

    @Override
    public void configureListener() {
        _txtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alertString = "1. 갤러리와 별방에 이미지를 등록해주세요. \n";
                alertString += "좋아요 " + _like_cnt + "개, 댓글 " + _comment_cnt + "개가 등록되면 메인 사진 후보에 등록됩니다.\n";
                alertString += "추후에 별방 이야기의 이미지도 추가될 예정입니다.\n\n";

                alertString += "2. 후보 사진 중에 맘에 드는 사진을 좋아요 눌러주세요. 1인 1회만 좋아요 가능합니다.\n\n";

                alertString += "3. 매시각마다 좋아요를 가장 많이 받은 Top10 중에 한장이 랜덤으로 메인 사진으로 등록됩니다.\n\n";

                alertString += "4. 후보 사진은 무제한으로 등록 가능하지만, 중복사진이나 양호하지 않은 사진은 관리자가 삭제할 수 있습니다.\n\n";

                alertString += "5. 매달 1일에는 후보 사진 Top10 를 제외한 나머지 후보 사진은 자동으로 삭제 됩니다. ";

                new Alert().showAlert(AtvStarRoomMain.this, alertString);
            }
        });

        _txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                // Passes an empty string when no response has arrived yet, because
                // _artist_pic_list is still null until then.
                extras.putExtra("EXTRAS_JSON_STRING", _artist_pic_list == null ? "" : _artist_pic_list.toString());
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomPic.class);
                startActivity(extras);
            }
        });

        _txtMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomKeyword.class);
                startActivity(extras);
            }
        });

        /**
         * 공개 별방
         */
        findViewById(R.id.baseStarRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                // EXTRAS_TYPE 1 opens the public room. The secret room below opens the same screen
                // with 99.
                extras.putExtra("EXTRAS_TYPE", 1);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoom.class);
                startActivity(extras);
            }
        });

        /**
         * 비밀 별방
         */
        findViewById(R.id.baseStarRoomSecret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the saved level and registration hours again on every tap, so the gate
                // uses whatever profile is stored at that moment.
                JSONObject info = SPUtil.getInstance().readJSONObject(AtvStarRoomMain.this, "spu.pn.user", "SPU_K_USER_INFO");
                int lv = ViewUtil.getInteger(info, "lv", 0);
                int reg_days = ViewUtil.getInteger(info, "artist_reg_days", 0);
                int reg_hours = ViewUtil.getInteger(info, "artist_reg_hours", 0);

                // Both conditions must hold. For example, level 2 with 47 hours falls into the
                // else branch, and the alert shows the rule, "Lv.2" and "47시간 경과".
                if (lv >= 2 && reg_hours >= 48) {

                    Intent extras = new Intent();
                    extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                    extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                    extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                    extras.putExtra("EXTRAS_TYPE", 99);
                    extras.setClass(AtvStarRoomMain.this, AtvStarRoom.class);
                    startActivity(extras);

                } else {
                    String alertString = "별방 비밀 이야기는\n레벨2, 별방 가입 2일(48시간) 경과 후 부터 입장이 가능합니다.\n\n";
                    alertString += "현재 레벨 : Lv." + lv;
                    alertString += "\n별방 가입 : " + reg_hours + "시간 경과";
                    new Alert().showAlert(AtvStarRoomMain.this, alertString);
                }

            }
        });

        _item_rank_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                // The ranking widgets differ only in the AtvStarRoomRank type constant they pass.
                // None of them passes the artist name.
                extras.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_CHEERUP);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
                startActivity(extras);
            }
        });

        _item_rank_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                extras.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_GALLERY);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
                startActivity(extras);
            }
        });

        _item_rank_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                extras.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_STARROOM);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
                startActivity(extras);
            }
        });

        _item_rank_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                extras.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_VOD);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
                startActivity(extras);
            }
        });

        _item_rank_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                extras.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_VOTE);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
                startActivity(extras);
            }
        });

        _item_rank_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                extras.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_DONATE);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
                startActivity(extras);
            }
        });

        // The monthly and weekly vote buttons open the same rank screen and tell it apart only by
        // the EXTRAS_TYPE strings "month" and "week".
        _btn01.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_TYPE", "month");
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomVoteMonthRank.class);
                startActivity(extras);
            }
        });

        _btn01_2.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_TYPE", "week");
                extras.setClass(AtvStarRoomMain.this, AtvStarRoomVoteMonthRank.class);
                startActivity(extras);
            }
        });

        // This opens the vote screen at fragment index 1. finishAffinity then ends this activity
        // and the activities below it with the same affinity in the task, so pressing back does
        // not return here.
        _btn02.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.setClass(AtvStarRoomMain.this, AtvVote.class);
                extras.putExtra("EXTRAS_FRG_INDEX", 1);
                startActivity(extras);

                finishAffinity();
            }
        });

        // Same as the donation button but with fragment index 2. It also clears this screen and
        // the ones below it.
        _btn03.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.setClass(AtvStarRoomMain.this, AtvVote.class);
                extras.putExtra("EXTRAS_FRG_INDEX", 2);
                startActivity(extras);

                finishAffinity();
            }
        });

        // This opens the artist screen with number and name, then clears the back stack the same
        // way.
        _btn04.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                extras.setClass(AtvStarRoomMain.this, AtvStar.class);
                startActivity(extras);

                finishAffinity();
            }
        });

        // Unlike its neighbours, this button does not finish anything. It opens the public room
        // exactly as the public-room area does.
        _btn05.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                extras.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
                extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                extras.putExtra("EXTRAS_TYPE", 1);
                extras.setClass(AtvStarRoomMain.this, AtvStarRoom.class);
                startActivity(extras);
            }
        });

        // Opens the artist screen with no extras, then clears the back stack.
        _btn06.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
            @Override
            public void onClick(View v, int tag) {
                Intent extras = new Intent();
                extras.setClass(AtvStarRoomMain.this, AtvArtist.class);
                startActivity(extras);

                finishAffinity();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The request is keyed by the encrypted user number and the resolved artist number.
        Call<JsonObject> call = apiInterface.boardStar_get_starroom_main_data(SPUtil.getInstance().getUserNoEnc(this), _artist_no);

        // A progress dialog is shown until the call ends. Both the failure and the response
        // callbacks dismiss it.
        final Dialog dialog = ViewUtil.show(AtvStarRoomMain.this, null);

        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomMain.this, call.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call only closes the dialog, so the views keep the values from the
                // previous response or their layout defaults.
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int statusCode, String rawJsonResponse, JSONObject response) {
                ViewUtil.dismiss(dialog);
                // Every later field is read through the ViewUtil helpers from this data object,
                // using nested objects and their list or list_data arrays.
                JSONObject data = ViewUtil.getJSONObject(response, "data");

                JSONArray list_artist_pic = ViewUtil.getJSONArray(ViewUtil.getJSONObject(data, "list_artist_pic"), "list");
                JSONArray list_board_star_last = ViewUtil.getJSONArray(ViewUtil.getJSONObject(data, "last_board_star"), "list_data");

                _like_cnt = ViewUtil.getInteger(data, "like_cnt");
                _comment_cnt = ViewUtil.getInteger(data, "comment_cnt");

                JSONObject top_cheerup = ViewUtil.getJSONObject(data, "top_cheerup");
                JSONObject top_gallery = ViewUtil.getJSONObject(data, "top_gallery");
                JSONObject top_starroom = ViewUtil.getJSONObject(data, "top_starroom");
                JSONObject top_vod = ViewUtil.getJSONObject(data, "top_vod");
                JSONObject top_vote = ViewUtil.getJSONObject(data, "top_vote");
                JSONObject top_donate = ViewUtil.getJSONObject(data, "top_donate");

                JSONArray list_top_cheerup = ViewUtil.getJSONArray(top_cheerup, "list");
                JSONArray list_top_gallery = ViewUtil.getJSONArray(top_gallery, "list");
                JSONArray list_top_starroom = ViewUtil.getJSONArray(top_starroom, "list");
                JSONArray list_top_vod = ViewUtil.getJSONArray(top_vod, "list");
                JSONArray list_top_vote = ViewUtil.getJSONArray(top_vote, "list");
                JSONArray list_top_donate = ViewUtil.getJSONArray(top_donate, "list");

                JSONObject vote_artist = ViewUtil.getJSONObject(data, "vote_artist");
                JSONObject vote_artist_week = ViewUtil.getJSONObject(data, "vote_artist_week");
                JSONObject donate_done = ViewUtil.getJSONObject(data, "donate_done");
                JSONObject board_cate1_info = ViewUtil.getJSONObject(data, "board_cate1_info");
                JSONObject board_cate2_info = ViewUtil.getJSONObject(data, "board_cate2_info");
                JSONObject board_starroom = ViewUtil.getJSONObject(data, "board_starroom");
                int artist_vod_cnt = ViewUtil.getInteger(data, "artist_vod_cnt");
                String starroom_secret_yn = ViewUtil.getString(data, "starroom_secret_yn");

                int pic_count = ViewUtil.getInteger(data, "pic_count");
                int keyword_count = ViewUtil.getInteger(data, "keyword_count");

                String star_keyword = ViewUtil.getString(data, "keyword");

                // Only the value N hides the secret-room entry. No branch makes it visible again,
                // so once hidden it stays hidden while this activity lives, even if a later
                // response changes the value.
                if("N".equals(starroom_secret_yn)) {
                    findViewById(R.id.baseStarRoomSecret).setVisibility(View.GONE);
                }

                // A prompt asking for the artist's keyword is shown in place of the keyword when
                // the server sends none.
                String tmp = "가수님의 키워드를 입력해주세요.";
                if (!FormatUtil.isNullorEmpty(star_keyword)) tmp = star_keyword;

                // The counts are shown in red through HTML font tags. For example, pic_count 12
                // reads as the monthly profile picture label followed by a red 12 in parentheses.
                _txtMore.setText(Html.fromHtml(String.format("월간 프로필 사진(<font color='red'>%d</font>)", pic_count)));
                _txtMore2.setText(Html.fromHtml(String.format("월간 키워드(<font color='red'>%d</font>)", keyword_count)));
                _txt_keyword.setText(Html.fromHtml("<b>" + tmp + "</b>"));

                // Stored so the more-pictures handler can pass this same list on.
                _artist_pic_list = list_artist_pic;

                _baseImgList.removeAllViews();
                // The rounded background also gives the view its outline, and clipping to that
                // outline rounds the corners of the loaded picture.
                _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
                _img01.setClipToOutline(true);
                // Every entry marked Y starts a Picasso load into the same view, so a later
                // matching entry replaces an earlier one. If no entry is marked Y, the view keeps
                // its previous image.
                for(int i = 0; i < list_artist_pic.length(); i ++) {

                    JSONObject pic_info = ViewUtil.getJSONObject(list_artist_pic, i);
                    String main_yn = ViewUtil.getString(pic_info, "main_yn");

                    if(main_yn.equals("Y")) {
                        String userImage = ViewUtil.getStringUrl(pic_info, "path");

                        Picasso.with(AtvStarRoomMain.this)
                                .load(userImage)
                                .fit()
                                .placeholder(R.drawable.img_noimg)
                                .into(_img01, null);
                    }
                }
                // The thumbnail container is cleared and hidden on every response, so only the
                // single main picture is shown.
                _baseImgList.setVisibility(View.GONE);


                // Old rows are removed only when new ones exist. An empty list leaves the previous
                // rows, or the layout's own content, in place.
                if (list_board_star_last.length() > 0) {
                    _baseStarRoomBody.removeAllViews();
                }

                for (int i = 0; i < list_board_star_last.length(); i ++) {
                    // The row JSON is captured as a final local for each iteration, so each row's
                    // click opens its own post, passed on as a string with the board id.
                    final JSONObject json = ViewUtil.getJSONObject(list_board_star_last, i);
                    ItemStarRoom starRoom = new ItemStarRoom(AtvStarRoomMain.this);
                    starRoom.setData(json);
                    // The divider is turned off on the last row only, so the list does not end
                    // with a trailing line.
                    if (i == list_board_star_last.length() -1) {
                        starRoom.setVisibleRowLine(false);
                    }
                    starRoom.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
                        @Override
                        public void onClick(View v, int tag) {
                            Intent extras = new Intent();
                            extras.setClass(AtvStarRoomMain.this, AtvStarRoomInfo.class);
                            extras.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                            extras.putExtra("EXTRAS_JSON_STRING", json.toString());
                            startActivity(extras);
                        }
                    });
                    _baseStarRoomBody.addView(starRoom);
                }

                    // The rank defaults to 0 when the key is missing. With year_month "X" and rank
                    // 3, the description reads "X : 3위", with the 3 in red.
                    int v_rank = ViewUtil.getInteger(vote_artist, "rank", 0);
                    String tmp_desc = String.format("%s : <font color='red'>%s</font>위", ViewUtil.getString(vote_artist, "year_month", ""), String.valueOf(v_rank));
                _btn01.setDesc(tmp_desc);

                    // The weekly rank uses year_month_day as its label but otherwise matches the
                    // monthly format.
                    int v_rank_week = ViewUtil.getInteger(vote_artist_week, "rank", 0);
                String tmp_desc_week = String.format("%s : <font color='red'>%s</font>위", ViewUtil.getString(vote_artist_week, "year_month_day", ""), String.valueOf(v_rank_week));
                _btn01_2.setDesc(tmp_desc_week);

                    // Shows the donated points as formatted by FormatUtil.toPriceFormat, followed
                    // by the donation count. Both default to 0.
                    int donate_cur_point = ViewUtil.getInteger(donate_done, "donate_cur_point", 0);
                int donate_counts = ViewUtil.getInteger(donate_done, "counts", 0);
                String tmp_desc_2 = String.format("<font color='red'>%s</font>P (<font color='red'>%s</font>회)", FormatUtil.toPriceFormat(donate_cur_point), String.valueOf(donate_counts));
                _btn02.setDesc(tmp_desc_2);

                    // The cheer-up, gallery and star-room buttons share one format: the all-time
                    // total, then this month's count, each defaulting to 0 when missing.
                    int cate1_cnt_all = ViewUtil.getInteger(board_cate1_info, "cnt_all", 0);
                int cate1_cnt = ViewUtil.getInteger(board_cate1_info, "cnt", 0);
                String tmp_desc3 = String.format("누적 : <font color='red'>%s</font>건, 이번달 : <font color='red'>%s</font>건", FormatUtil.toPriceFormat(cate1_cnt_all), FormatUtil.toPriceFormat(cate1_cnt));
                _btn03.setDesc(tmp_desc3);

                    int cate2_cnt_all = ViewUtil.getInteger(board_cate2_info, "cnt_all", 0);
                int cate2_cnt = ViewUtil.getInteger(board_cate2_info, "cnt", 0);
                String tmp_desc4 = String.format("누적 : <font color='red'>%s</font>건, 이번달 : <font color='red'>%s</font>건", FormatUtil.toPriceFormat(cate2_cnt_all), FormatUtil.toPriceFormat(cate2_cnt));
                _btn04.setDesc(tmp_desc4);

                    int board_starroom_cnt_all = ViewUtil.getInteger(board_starroom, "cnt_all", 0);
                int board_starroom_cnt = ViewUtil.getInteger(board_starroom, "cnt", 0);
                String tmp_desc5 = String.format("누적 : <font color='red'>%s</font>건, 이번달 : <font color='red'>%s</font>건", FormatUtil.toPriceFormat(board_starroom_cnt_all), FormatUtil.toPriceFormat(board_starroom_cnt));
                _btn05.setDesc(tmp_desc5);

                // The video button shows only an all-time total, because the response gives only
                // one video count.
                String tmp_desc6 = String.format("누적 : <font color='red'>%s</font>건", FormatUtil.toPriceFormat(artist_vod_cnt));
                _btn06.setDesc(tmp_desc6);

                // Each ranking widget receives its top list and the user's nickname. The list a
                // widget gets matches the title that init gave it.
                _item_rank_05.setData(list_top_cheerup, _myNick);
                _item_rank_06.setData(list_top_gallery, _myNick);

                _item_rank_01.setData(list_top_starroom, _myNick);
                _item_rank_02.setData(list_top_vod, _myNick);
                _item_rank_03.setData(list_top_vote, _myNick);
                _item_rank_04.setData(list_top_donate, _myNick);
            }
        });
    }
}
