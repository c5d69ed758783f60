/*
 * Shows a list of comments passed in as a JSON array string and lets the user post a reply, delete
 * their own comment or post, or report or block the author. getBundle copies intent extras into
 * the fields, findView binds the widgets, and init fills the list, which calls makeView back for
 * each row. configureListener wires the top bar, the report area and the send button. Every server
 * call is a Retrofit call queued with CustomJsonHttpResponseHandler: a progress dialog is shown
 * first and closed on both failure and response, and only a resultCode of 0 counts as success.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.etc.AtvReport;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertReport;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements GListView.IMakeView so the list built in init asks makeView to fill each comment row.
 */
public class AtvStarRoomComment extends AtvBase implements GListView.IMakeView {
    public EditText _edtReply = null;
    public Button _btnSend = null;

    public GListView _list = null;

    /**
     * When not null, finishInfo sends this object back to the caller as a JSON string, and the
     * block and delete paths set "del_yn" on it before closing.
     */
    public JSONObject _json = null;

    /**
     * Compared with the signed-in user's encoded number in the top-right menu; the empty default
     * matches no user, so the report/block menu is chosen.
     */
    public String _star_member_no = "";
    /**
     * Filled in init and read by makeView to decide whether a row shows the delete button or the
     * report button.
     */
    public String _enter_member_no = "";
    public JSONArray _jsonArrayComment = null;
    public String _artist_board_id = "";
    /**
     * Stays -1 when the comment number extra is missing or empty; the value is sent as is with a
     * new reply.
     */
    public int _comment_no = -1;
    public int _board_no = -1;

    /**
     * Uses the atv_star_info layout, so the ids looked up in findView must exist in it.
     */
    @Override
    public void setView() {
        setView(R.layout.atv_star_info);
    }

    /**
     * Ends the screen the same way for the back button and the back key. With _json set, the
     * caller gets RESULT_OK and the JSON as EXTRAS_JSON_STRING. Without it, the screen just
     * finishes, and any error while building the result still finishes.
     */
    public final void finishInfo() {
        try{
            if(_json != null){
                Intent it = new Intent();
                it.putExtra("EXTRAS_JSON_STRING", _json.toString());
                setResult(RESULT_OK, it);
                finish();
            }else{
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean getBundle() {
        // The comment list comes in as a JSON string and is turned into the array that init gives
        // to the list.
        _jsonArrayComment = ViewUtil.createArray(getIntent().getStringExtra("EXTRAS_JSON_STRING"));
        _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");
        String board_no = getIntent().getStringExtra("EXTRAS_BOARD_NO");
        String comment_no = getIntent().getStringExtra("EXTRAS_COMMENT_NO");
        if (getIntent().hasExtra("EXTRAS_MEMBER_NO")) _star_member_no = getIntent().getStringExtra("EXTRAS_MEMBER_NO");
        // Number extras arrive as strings. A missing or empty value keeps -1, and "123" becomes
        // 123. A value that is not a number makes parseInt throw, since there is no catch here.
        if(!FormatUtil.isNullorEmpty(board_no)){
            _board_no = Integer.parseInt(board_no);
        }
        if(!FormatUtil.isNullorEmpty(comment_no)){
            _comment_no = Integer.parseInt(comment_no);
        }
        // Always returns true, whatever extras were present.
        return true;
    }

    @Override
    public void findView() {
        _list = (GListView) this.findViewById(R.id.list);
        _edtReply = (EditText) findViewById(R.id.edtReply);
        _btnSend = (Button) findViewById(R.id.btnSend);
    }

    @Override
    public void init() {
        // The title reads "write a reply to a comment".
        _txtTopTitle.setText("대댓글 작성");
        _baseTopBottom.setVisibility(View.GONE);
        _btnTopBack.setVisibility(View.VISIBLE);
        _txtTopRight.setVisibility(View.GONE);
        _btnTopRight.setVisibility(View.VISIBLE);
        _list.setViewMaker(R.layout.row_comment, this);

        // Must be read before addItems below, because makeView compares each row's author against
        // this value as the rows are built.
        _enter_member_no = SPUtil.getInstance().getUserNoEnc(this);
        _baseReportRight.setVisibility(View.GONE);
        _btnTopRight.setVisibility(View.GONE);

        // Filling the list here relies on getBundle having set _jsonArrayComment and findView
        // having bound _list.
        _list.addItems(_jsonArrayComment);
    }

    @Override
    public void configureListener() {
        // Clears any earlier handler on the shared back button before this screen sets its own,
        // which ends through finishInfo.
        _btnTopBack.setOnClickListener(null);
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInfo();
            }
        });

        /** 상단 오른쪽 버튼 : 신고/차단 또는 삭제 */
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = new Alert();
                String[] strReport = {"게시글 신고하기", "작성자의 글 모두 차단하기", "취소"};

                // The user owns the post when their encoded number matches the post author's
                // number. The owner gets a two-item menu (delete, cancel). Everyone else gets
                // report, block all of the author's posts, and cancel. In both menus, which is the
                // index of the chosen item.
                if(_star_member_no.equals(SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this))){
                    strReport = new String[]{"삭제하기", "취소"};
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface di, int which) {
                            // Item 0 is "delete"; it opens a confirmation, and only answer 1 of
                            // that dialog sends the request.
                            if(which==0){
                                Alert a2 = new Alert();
                                a2._closeListener = new InterfaceSet.OnCloseListener() {
                                    @Override
                                    public void onClose(DialogInterface di, int which) {
                                        if(which==1){
                                            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).
                                                    boardStar_del(
                                                            SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this)
                                                            ,_board_no
                                                            , _artist_board_id);

                                            Dialog dialog = ViewUtil.show(AtvStarRoomComment.this, null);
                                            call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomComment.this, call.toString()) {
                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    ViewUtil.dismiss(dialog);
                                                }

                                                @Override
                                                public void onResponse(int resultCode, String msg, JSONObject json) {
                                                    ViewUtil.dismiss(dialog);
                                                    if(resultCode != 0){
                                                        Alert alert = new Alert();
                                                        alert.showAlert(AtvStarRoomComment.this, msg);
                                                        return;
                                                    }

                                                    // After the post is deleted, the result is set
                                                    // without data and the screen closes directly,
                                                    // without finishInfo, so the "del_yn" flag is not
                                                    // returned in an intent here.
                                                    ViewUtil.puts(_json, "del_yn", "Y");
                                                    AtvStarRoomComment.this.setResult(RESULT_OK);
                                                    AtvStarRoomComment.this.finish();
                                                }
                                            });
                                        }
                                    }
                                };
                                a2.showAlert(AtvStarRoomComment.this, "삭제 하시겠습니까?");
                            }
                        }
                    };

                }else{
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface di, int which) {
                            // Item 0 opens the full report screen with accuse type "B" for the
                            // post. Item 1 asks whether to block the author, and answer 1 sends
                            // the block request.
                            if(which==0){
                                Intent it = new Intent();
                                it.setClass(AtvStarRoomComment.this, AtvReport.class);
                                it.putExtra("EXTRAS_MEMBER_NO", _star_member_no);
                                // Put as an int here, while getBundle reads EXTRAS_BOARD_NO as a
                                // string.
                                it.putExtra("EXTRAS_BOARD_NO", _board_no);
                                it.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                                it.putExtra("EXTRAS_ACCUSE_TYPE", "B");
                                startActivity(it);
                            }else if(which==1){
                                Alert a2 = new Alert();
                                a2._closeListener = new InterfaceSet.OnCloseListener() {
                                    @Override
                                    public void onClose(DialogInterface di, int which) {
                                        if(which==1){
                                            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).
                                                    memberBlock_block_by_board(
                                                            SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this)
                                                            ,_board_no
                                                            , _artist_board_id);

                                            Dialog dialog = ViewUtil.show(AtvStarRoomComment.this, null);
                                            call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomComment.this, call.toString()) {
                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    ViewUtil.dismiss(dialog);
                                                }

                                                @Override
                                                public void onResponse(int resultCode, String msg, JSONObject json) {
                                                    ViewUtil.dismiss(dialog);
                                                    if(resultCode != 0){
                                                        Alert alert = new Alert();
                                                        alert.showAlert(AtvStarRoomComment.this, msg);
                                                        return;
                                                    }
                                                    // After a block succeeds, the flag is set and
                                                    // finishInfo returns _json to the caller when it is
                                                    // not null.
                                                    ViewUtil.puts(_json, "del_yn", "Y");
                                                    finishInfo();
                                                }
                                            });
                                        }
                                    }
                                };
                                a2.showAlert(AtvStarRoomComment.this, "작성자의 글을 모두 차단 하시겠습니까?");
                            }
                        }
                    };
                }

                alert.showSeletItem(AtvStarRoomComment.this, strReport);
            }
        });

        // The report area is hidden in init, but it is still wired to file a post report in one
        // step.
        _baseReportRight.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                AlertReport repot = new AlertReport();

                repot._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface di, int which, String comment) {
                        // A negative which means the report dialog was closed without submitting,
                        // so no request is made.
                        if(which < 0) return;
                        // Reports the post with type "B" and code "99", using the text typed in
                        // the dialog. The comment number -1 marks a post report; the row report in
                        // makeView sends "C" and a real comment number.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).accuse_ins_direct(
                                SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this)
                                ,_star_member_no
                                ,"B"
                                ,"99"
                                , comment
                                ,_board_no
                                ,_artist_board_id
                                ,-1
                        );
                        Dialog dialog = ViewUtil.show(AtvStarRoomComment.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomComment.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }


                            @Override
                            public void onResponse(int resultCode, String msg, JSONObject json) {
                                ViewUtil.dismiss(dialog);
                                if(resultCode != 0){
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarRoomComment.this, msg);
                                }else{
                                    // An empty success message is replaced by a fixed notice that
                                    // the report was received and will be handled soon.
                                    if(FormatUtil.isNullorEmpty(msg)){
                                        msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                    }
                                    Alert alert = new Alert();
                                    // The close handler does nothing, so the screen stays open
                                    // after the notice.
                                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {

                                        }
                                    };
                                    alert.showAlert(AtvStarRoomComment.this, msg);
                                }
                            }
                        });
                    }
                };
                repot.showReport(AtvStarRoomComment.this);
            }
        });

        _btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before the check, so input of only spaces, such as "   ",
                // becomes "" and is refused with a prompt to enter content.
                String txt = _edtReply.getText().toString().trim();
                if(FormatUtil.isNullorEmpty(txt)){
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarRoomComment.this, "내용을 입력해 주세요.");
                    return;
                }

                // The reply is tied to the post number, the parent comment number (-1 if none came
                // in) and the board id.
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).
                        boardStar_cmt_ins(
                                SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this)
                                ,_board_no
                                ,_comment_no
                                , _artist_board_id
                                , txt);

                Dialog dialog = ViewUtil.show(AtvStarRoomComment.this, null, false);
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomComment.this, call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ViewUtil.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int resultCode, String msg, JSONObject json) {
                        ViewUtil.dismiss(dialog);
                        if(resultCode != 0){
                            Alert alert = new Alert();
                            alert.showAlert(AtvStarRoomComment.this, msg);
                            return;
                        }
                        // A non-empty server message is shown as a toast. The field is then
                        // cleared and the screen closes with RESULT_OK, and the new reply is never
                        // added to this list.
                        if(!FormatUtil.isNullorEmpty(msg)){
                            Alert.toast(AtvStarRoomComment.this, msg, 2);
                        }
                        _edtReply.setText("");
                        AtvStarRoomComment.this.setResult(RESULT_OK);
                        AtvStarRoomComment.this.finish();
                    }
                });
            }
        });
    }
    @Override
    public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
        JSONObject json = adapter.getItem(position);
        JSONObject member_info = ViewUtil.getJSONObject(json, "member_info");

        final View row = convertView;
        String is_no_data = ViewUtil.getString(json,"IS_NO_DATA");
        TextView txtUserName = (TextView) row.findViewById(R.id.txtUserName);   /** 사용자명 */
        TextView txtComment = (TextView) row.findViewById(R.id.txtComment);     /** 댓글 내용 */
        TextView txtDate = (TextView) row.findViewById(R.id.txtDate);           /** 작성 일자 */
        TextView txtNoData = (TextView) row.findViewById(R.id.txtNoData);       /** 문구*/
        ImageButton btnOption = (ImageButton) row.findViewById(R.id.btnOption);           /** 삭제 */
        ImageButton btnReportComment = (ImageButton) row.findViewById(R.id.btnReportComment); /** 신고 */
        TextView img_cmt_cmt = (TextView)row.findViewById(R.id.img_cmt_cmt);
        View adViewBody = row.findViewById(R.id.adViewBody);
        AdView adView = (AdView) row.findViewById(R.id.adView);
        View baseLine = row.findViewById(R.id.baseLine);

        // Both row buttons start hidden on every bind, so a reused row cannot keep a button from
        // an earlier item. Only the branch below shows one.
        btnOption.setVisibility(View.GONE);
        btnReportComment.setVisibility(View.GONE);

        final int comment_no = ViewUtil.getInteger(json, "no");
        // g0 holds the number of the parent comment; a top-level comment has the same value in no
        // and g0.
        int p_cmt_no = ViewUtil.getInteger(json, "g0");  /** 부모 댓글 번호 */

        // Placeholder rows marked IS_NO_DATA "Y" show only their cont text. Name, date, reply
        // marker and both buttons stay hidden.
        if(is_no_data.equals("Y")){
            txtUserName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtComment.setVisibility(View.GONE);
            txtNoData.setText(ViewUtil.getString(json, "cont"));
            txtNoData.setVisibility(View.VISIBLE);
            adViewBody.setVisibility(View.GONE);
            img_cmt_cmt.setVisibility(View.GONE);
        }else{
            String member_no = ViewUtil.getString(member_info, "member_no");
            // 사용자 닉네임 (Lv. OO)
            txtUserName.setText(ViewUtil.getString(member_info, "nick") + " Lv." + ViewUtil.getString(member_info, "lv"));
            txtDate.setText(FormatUtil.getReplyDateFormat(ViewUtil.getString(json, "reg_dttm")));

            txtUserName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtComment.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);

            // The content is read as HTML, and LinkMovementMethod lets the user tap the links in
            // it.
            txtComment.setLinksClickable(true);
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
            txtComment.setText(Html.fromHtml(ViewUtil.getString(json, "cont")));
            // Shows the reply marker only for replies. For no 10 and g0 10 the marker is hidden;
            // for no 12 and g0 10 it is shown.
            img_cmt_cmt.setVisibility(comment_no == p_cmt_no ? View.GONE : View.VISIBLE);
            adViewBody.setVisibility(View.GONE);
            // Authors see the delete option on their own comments; everyone else sees the report
            // button.
            if(member_no.equals(_enter_member_no)){
                btnOption.setVisibility(View.VISIBLE);
            }else{
                btnReportComment.setVisibility(View.VISIBLE);
            }
        }

        // Hides the divider on the last row. With 5 items, position 4 gives 4 >= 4, so it is
        // INVISIBLE.
        if(position >= adapter.getCount()-1){
            baseLine.setVisibility(View.INVISIBLE);
        }else{
            baseLine.setVisibility(View.VISIBLE);
        }

        // Handlers are set again on every bind and capture this row's comment_no and position, so
        // a reused row acts on its current item.
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] strReport = {"삭제하기", "취소"};

                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface di, int which) {
                        if(which==0){
                            Alert a2 = new Alert();
                            a2._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface di, int which) {
                                    // Only answer 1 of the confirmation deletes the comment,
                                    // identified by comment_no.
                                    if(which==1){
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).
                                                boardStar_cmt_del(SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this), comment_no, _artist_board_id);

                                        Dialog dialog = ViewUtil.show(AtvStarRoomComment.this, null);
                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomComment.this, call.toString()) {
                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                ViewUtil.dismiss(dialog);
                                            }

                                            @Override
                                            public void onResponse(int resultCode, String msg, JSONObject json) {
                                                try{
                                                    ViewUtil.dismiss(dialog);
                                                    if(resultCode != 0){
                                                        Alert alert = new Alert();
                                                        alert.showAlert(AtvStarRoomComment.this, msg);
                                                        return;
                                                    }
                                                    // On success the item at the captured position is
                                                    // removed and the list refreshed. The screen then
                                                    // closes with RESULT_OK anyway, and any error in
                                                    // these steps is printed without alerting the user.
                                                    JSONObject j = _list.getAdapter().getItem(position);
                                                    _list.getAdapter().remove(j);
                                                    _list.getAdapter().notifyDataSetChanged();
                                                    AtvStarRoomComment.this.setResult(RESULT_OK);
                                                    AtvStarRoomComment.this.finish();
                                                }catch (Exception e){e.printStackTrace();}
                                            }
                                        });
                                    }
                                }
                            };
                            a2.showAlert(AtvStarRoomComment.this, "삭제 하시겠습니까?");
                        }
                    }
                };
                alert.showSeletItem(AtvStarRoomComment.this, strReport);
            }
        });

        btnReportComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport repot = new AlertReport();
                repot._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface di, int which, String comment2) {
                        // A negative which means the report dialog was cancelled, and nothing is
                        // sent.
                        if(which < 0) return;
                        // Reports the comment with type "C" and this row's comment_no, unlike the
                        // post report, which sends "B" and -1. The member number sent is the post
                        // author's, not the row's member_no.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).accuse_ins_direct(
                                SPUtil.getInstance().getUserNoEnc(AtvStarRoomComment.this)
                                ,_star_member_no
                                ,"C"
                                ,"99"
                                , comment2
                                , _board_no
                                ,_artist_board_id
                                ,comment_no
                        );

                        Dialog dialog = ViewUtil.show(AtvStarRoomComment.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomComment.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override
                            public void onResponse(int resultCode, String msg, JSONObject json) {
                                ViewUtil.dismiss(dialog);
                                if(resultCode != 0){
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarRoomComment.this, msg);
                                }else{
                                    // An empty success message is replaced by the same fixed
                                    // notice as the post report, and closing it leaves the screen
                                    // open.
                                    if(FormatUtil.isNullorEmpty(msg)){
                                        msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                    }
                                    Alert alert = new Alert();
                                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {

                                        }
                                    };
                                    alert.showAlert(AtvStarRoomComment.this, msg);
                                }
                            }
                        });
                    }
                };
                repot.showReport(AtvStarRoomComment.this);
            }
        });
        return row;
    }

    /**
     * Sends the back key through finishInfo so it gives the caller the same result as the top-bar
     * back button.
     */
    @Override
    public void onBackPressed() {
        finishInfo();
    }
}
