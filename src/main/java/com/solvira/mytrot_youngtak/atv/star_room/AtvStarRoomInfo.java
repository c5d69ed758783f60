/*
 * Shows one star-room board post with its comment list, and lets the viewer comment, delete or
 * report, block the author, or download the post image. getBundle reads the post JSON and board
 * number from the launching intent. init, which relies on the views found in findView, binds that
 * JSON into the header at once and then calls callApi_board_view; that call replaces _json with
 * the server copy, appends the comments to the list and rebinds the header. Each button handler
 * sends a Retrofit request behind a progress dialog, which is dismissed in both onFailure and
 * onResponse. finishInfo hands the current _json back to the caller, with del_yn set to "Y" after
 * a delete or a block. Tapping a comment row opens AtvStarRoomComment for that row's g0 group, and
 * an OK result reloads everything.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.solvira.mytrot_youngtak.util.BoardViewUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.solvira.mytrot_youngtak.widget.ItemNativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarRoomInfo extends AtvBase implements GListView.IMakeView {

    /**
     * Request code used when opening the comment thread screen; onActivityResult reloads only when
     * this code comes back with RESULT_OK.
     */
    public int REQ_COMMENT             = 9292;
    /**
     * Post header inflated in findView and added to the list in init, so the post scrolls together
     * with the comments; the post widgets below are looked up inside it, not in the activity
     * layout.
     */
    public View _header                = null;
    public View _baseReport            = null;
    public SquareImageView _img01         = null;
    public SquareImageView _img02         = null;
    public SquareImageView _img03         = null;
    public ImageView _imgHeart            = null;
    public TextView _txtLike               = null;
    public TextView _txtRead               = null;
    public TextView _txtContent            = null;
    public TextView _txtNick               = null;
    public TextView _txtDate               = null;
    public EditText _edtReply              = null;
    public Button _btnSend                = null;
    public TextView _txtDownload           = null;
    public AdView _adView                 = null;
    public ItemNativeAd _itemNativeAd        = null;

    public View _baseBoardLine         = null;

    public GListView _list                = null;
    /**
     * Post data: first parsed from the intent's EXTRAS_JSON_STRING, then replaced by the view_data
     * object of every board view response; finishInfo returns it to the caller as a string.
     */
    public JSONObject _json                = null;
    /**
     * Author's member number; compared with the logged-in user's getUserNoEnc value to choose the
     * owner menu or the report menu, and sent as the accused member in every report request.
     */
    public String _star_member_no        = "";
    /**
     * Viewer's own member number, read once in init; makeView compares each comment author's
     * number against it.
     */
    public String _enter_member_no       = "";
    public int _category               = -1;
    /**
     * Comments from the last load; when the server returns none, it holds a single placeholder
     * object marked IS_NO_DATA "Y". The row click handler builds reply groups from this array.
     */
    public JSONArray _jsonArrayComment = null;

    public BoardViewUtil _boardViewUtil       = null;

    public String _artist_board_id     = "";
    /**
     * Starts at -1; getBundle fills it from the JSON "no" or the EXTRAS_BOARD_NO extra and returns
     * false unless it ends up above zero.
     */
    public int _board_no               = -1;

    /**
     * Written only by the permission listener callbacks, which arrive asynchronously; the download
     * link refuses to start while this is false.
     */
    public boolean _have_permission = false;


    @Override
    public void setView() {
        setView(R.layout.atv_star_info);
    }

    @Override
    public void findView() {
        _list        = findViewById(R.id.list);
        _edtReply    = findViewById(R.id.edtReply);
        _btnSend     = findViewById(R.id.btnSend);

        // Inflated with no parent so it can be attached later as a list header; its children are
        // therefore found through _header.findViewById.
        _header = View.inflate(this, R.layout.row_star_info, null);

        _baseReport = _header.findViewById(R.id.baseReport);
        _img01      = _header.findViewById(R.id.img01);
        _img02      = _header.findViewById(R.id.img02);
        _img03      = _header.findViewById(R.id.img03);

        _imgHeart    = _header.findViewById(R.id.imgHeart);
        _txtLike     = _header.findViewById(R.id.txtLike);
        _txtRead     = _header.findViewById(R.id.txtRead);
        _txtContent  = _header.findViewById(R.id.txtContent);
        _txtNick     = _header.findViewById(R.id.txtNick);
        _txtDate     = _header.findViewById(R.id.txtDate);
        _txtDownload  = _header.findViewById(R.id.txtDownload);

        _baseBoardLine = _header.findViewById(R.id.baseBoardLine);
        _adView      = _header.findViewById(R.id.adView);
        _itemNativeAd  = _header.findViewById(R.id.itemNativeAd);
    }

    @Override
    public void configureListener() {
        _btnTopBack.setOnClickListener(null);
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through finishInfo rather than a plain finish, so the caller still
                // receives the possibly changed post JSON.
                finishInfo();
            }
        });
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // which in the item-list listener is the index of the picked entry. For the author
                // the list is delete/cancel, so 0 means delete; for anyone else 0 is report and 1
                // is block all of the author's posts.
                Alert alert = new Alert();
                String[] items = {"게시글 신고하기", "작성자의 글 모두 차단하기", "취소"};
                if (_star_member_no.equals(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this))){
                    items = new String[]{"삭제하기", "취소"};
                    alert._closeListener = new InterfaceSet.OnCloseListener(){
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if (which == 0){
                                Alert alert = new Alert();
                                alert._closeListener = new InterfaceSet.OnCloseListener(){
                                    @Override
                                    public void onClose(DialogInterface di, int which) {
                                        // Only which == 1 from the confirmation alert sends the
                                        // delete; any other value closes without a request.
                                        if (which == 1){
                                            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_del(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this), _board_no, _artist_board_id);
                                            Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null);
                                            call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString()){
                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    ViewUtil.dismiss(dialog);
                                                }

                                                @Override
                                                public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                                                    ViewUtil.dismiss(dialog);
                                                    if (errorCode != 0) {
                                                        Alert alert = new Alert();
                                                        alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                                                        return;
                                                    }
                                                    // del_yn is set to "Y" before finishInfo, so the
                                                    // JSON passed back in the result already carries the
                                                    // deletion.
                                                    ViewUtil.puts(_json, "del_yn", "Y");
                                                    finishInfo();
                                                }
                                            });
                                        }
                                    }
                                };
                                alert.showAlert(AtvStarRoomInfo.this, "삭제 하시겠습니까?");
                            }
                        }
                    };
                } else {
                    alert._closeListener = new InterfaceSet.OnCloseListener(){
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if (which == 0){
                                Intent intent = new Intent();
                                intent.setClass(AtvStarRoomInfo.this, AtvReport.class);
                                // The report screen gets the author, board number, board id and
                                // accuse type "B"; the request itself is sent from AtvReport, not
                                // from here.
                                intent.putExtra("EXTRAS_MEMBER_NO", _star_member_no);
                                intent.putExtra("EXTRAS_BOARD_NO", _board_no);
                                intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                                intent.putExtra("EXTRAS_ACCUSE_TYPE", "B");
                                startActivity(intent);
                            } else if (which == 1){
                                Alert alert = new Alert();
                                alert._closeListener = new InterfaceSet.OnCloseListener(){
                                    @Override
                                    public void onClose(DialogInterface di, int which) {
                                        if (which == 1){
                                            // Blocking is keyed on this board post; on success it
                                            // is treated like a delete: del_yn becomes "Y" and the
                                            // screen closes.
                                            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberBlock_block_by_board(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this), _board_no, _artist_board_id);
                                            Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null);
                                            call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                                                @Override
                                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                                    ViewUtil.dismiss(dialog);
                                                }

                                                @Override
                                                public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                                                    ViewUtil.dismiss(dialog);
                                                    if (errorCode != 0) {
                                                        Alert alert = new Alert();
                                                        alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                                                        return;
                                                    }

                                                    ViewUtil.puts(_json, "del_yn", "Y");
                                                    finishInfo();
                                                }
                                            });
                                        }
                                    }
                                };
                                alert.showAlert(AtvStarRoomInfo.this, "작성자의 글을 모두 차단 하시겠습니까?");
                            }
                        }
                    };
                }
                // Both branches set the listener before this call, so the same item indexes are
                // always matched against the array that was actually shown.
                alert.showSeletItem(AtvStarRoomInfo.this,  items);
            }
        });

        // setDataBinding always hides _baseReportRight; this handler only takes effect if
        // something shows it again.
        _baseReportRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport alertReport = new AlertReport();
                alertReport._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface di, int which, String value) {
                        // A negative which is how the report dialog is taken as cancelled; nothing
                        // is sent in that case.
                        if (which < 0)
                            return;

                        // Post report: accuse type "B", fixed code "99", the text typed in the
                        // report dialog as value, and -1 in the comment slot because no comment is
                        // involved.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).accuse_ins_direct(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                                _star_member_no,
                                "B",
                                "99",
                                value,
                                _board_no,
                                _artist_board_id,
                                -1);

                        Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override
                            public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                                ViewUtil.dismiss(dialog);

                                if (errorCode != 0){
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                                    return;
                                }

                                // The server's message is shown on success when present; otherwise
                                // the built-in receipt text is used.
                                String message = errorMessage;
                                if (FormatUtil.isNullorEmpty(message))
                                    message = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";

                                Alert alert = new Alert();
                                alert._closeListener = new InterfaceSet.OnCloseListener(){
                                    @Override
                                    public void onClose(DialogInterface dialog, int which) {

                                    }
                                };
                                alert.showAlert(AtvStarRoomInfo.this, message);
                            }
                        });
                    }
                };
                alertReport.showReport(AtvStarRoomInfo.this);
            }
        });
        _baseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport alertReport = new AlertReport();
                alertReport._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface di, int which, String value) {
                        if (which < 0)
                            return;

                        // Same flow as the top-right report, but with accuse type "M";
                        // setDataBinding hides this header button when the viewer is the author.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).accuse_ins_direct(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                                _star_member_no,
                                "M",
                                "99",
                                value,
                                _board_no,
                                _artist_board_id,
                                -1);

                        Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override
                            public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                                ViewUtil.dismiss(dialog);

                                if (errorCode != 0) {
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                                    return;
                                }

                                String message = errorMessage;
                                if (FormatUtil.isNullorEmpty(message))
                                    message = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";

                                Alert alert = new Alert();
                                alert._closeListener = new InterfaceSet.OnCloseListener(){
                                    @Override
                                    public void onClose(DialogInterface dialog, int which) {

                                    }
                                };
                                alert.showAlert(AtvStarRoomInfo.this, message);
                            }
                        });
                    }
                };
                alertReport.showReport(AtvStarRoomInfo.this);
            }
        });
        _txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission, the alert re-runs the permission check when it closes; the
                // download is not restarted, so the user has to tap again.
                if (!_have_permission){
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener(){
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            init_check_permission();
                        }
                    };
                    alert.showAlert(AtvStarRoomInfo.this, "저장 권한이 없습니다.");

                    return;
                }

                // The image download runs in its own AsyncTask, and the counter request below is
                // sent right away without waiting for the download to finish.
                String down_url = ViewUtil.getStringUrl(_json, "img01");

                AtvStarRoomInfo.ImageDownload downloadImage = new AtvStarRoomInfo.ImageDownload();
                downloadImage.execute(down_url);

                /**
                 * 다운로드 횟수 증가 요청.
                 */
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_inc_download(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this), ViewUtil.getInteger(_json, "no"), _artist_board_id);
                // A network failure is ignored; any server response increments the local count,
                // e.g. download_cnt 4 becomes 5, and setDataBinding redraws the header from _json.
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {

                        // A missing download_cnt counts as 0, so the first download shows 1.
                        int count = ViewUtil.getInteger(_json, "download_cnt", 0);
                        count++;

                        ViewUtil.puts(_json, "download_cnt", count);

                        setDataBinding();
                    }
                });
            }
        });
        _btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected before any request.
                final String s_cont = _edtReply.getText().toString().trim();

                if (FormatUtil.isNullorEmpty(s_cont)){
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarRoomInfo.this, "내용을 입력해 주세요.");

                    return;
                }

                // The post number comes from _json "no", and -1 is sent as the parent comment
                // because this box always posts a top-level comment.
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_cmt_ins(
                        SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                        ViewUtil.getInteger(_json, "no"),
                        -1,
                        _artist_board_id,
                        s_cont
                );
                Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null, false);
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ViewUtil.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                        ViewUtil.dismiss(dialog);

                        // The server message is toasted whether the call succeeded or not; only
                        // errorCode decides whether the list reloads.
                        if (!FormatUtil.isNullorEmpty(errorMessage))
                            Alert.toast(AtvStarRoomInfo.this, errorMessage, 2);

                        if (errorCode != 0)
                            return;

                        _edtReply.setText("");
                        // callApi_board_view appends with addItems, so the list must be emptied
                        // first or every comment would appear twice.
                        _list.removeAll();
                        callApi_board_view(true);
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        _baseTopBottom.setVisibility(View.GONE);
        _baseBoardLine.setVisibility(View.GONE);
        _btnTopBack.setVisibility(View.VISIBLE);
        _txtTopRight.setText("\u302e\u302e\u302e");
        _txtTopRight.setVisibility(View.VISIBLE);

        _txtTopRight.setVisibility(View.GONE);
        // The top-right slot shows the option icon, whose click handler opens the delete or
        // report/block menu.
        _btnTopRight.setImageResource(R.drawable.option);
        _btnTopRight.setBackgroundResource(R.drawable._s_btn_basic);
        _btnTopRight.setVisibility(View.VISIBLE);

        _list.addHeaderView(_header);

        // Every comment row uses the row_comment layout and is filled by makeView below.
        _list.setViewMaker(R.layout.row_comment, this);

        _boardViewUtil = new BoardViewUtil();

        _enter_member_no = SPUtil.getInstance().getUserNoEnc(this);

        // The first bind uses the intent's JSON so the header shows before the network reply; it
        // needs _boardViewUtil to exist, which is why that is created just above.
        setDataBinding();

        // The permission result arrives later through the listener, so _have_permission can still
        // be false when the first response comes in.
        init_check_permission();

        callApi_board_view(false);
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through TedPermission and records the outcome in
     * _have_permission for the download link.
     */
    public final void init_check_permission() {

        PermissionListener permissionList = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                _have_permission = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // A denial callback still checks the actual grant state with ContextCompat, so
                // _have_permission follows the real permission rather than the callback alone.
                if (ContextCompat.checkSelfPermission(AtvStarRoomInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    _have_permission = true;
                } else
                    _have_permission = false;
            }
        };
        TedPermission.with(this)
                .setPermissionListener(permissionList)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    @Override
    public boolean getBundle() {
        // The board number comes from the JSON "no" unless the EXTRAS_BOARD_NO extra is positive,
        // which then wins. Example: "no" 0 with extra 57 gives 57; both 0 makes this return false.
        _json = ViewUtil.createObject(getIntent().getStringExtra("EXTRAS_JSON_STRING"));
        _board_no              = ViewUtil.getInteger(_json, "no");
        _star_member_no      = ViewUtil.getString(_json, "member_no");
        _category                = ViewUtil.getInteger(_json, "category", -1);

        // getStringExtra gives null when the extra is absent, and that value is then passed as-is
        // to every API call.
        _artist_board_id      = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        int board_no = getIntent().getIntExtra("EXTRAS_BOARD_NO", 0);
        if (board_no > 0)
            _board_no = board_no;

        if (_board_no > 0)
            return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        finishInfo();
    }

    /**
     * With a non-null _json the screen finishes with RESULT_OK and the JSON string; otherwise it
     * finishes with no result set. The catch still finishes, so the screen never stays open after
     * an exception here.
     */
    public final void finishInfo() {
        try {
            if (_json != null) {
                Intent intent = new Intent();
                intent.putExtra("EXTRAS_JSON_STRING", _json.toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void setDataBinding() {
        // Filling the header from _json is handed to BoardViewUtil.setViewEvent, together with the
        // list adapter and the board id.
        _boardViewUtil.setViewEvent(this, _json, _header, _list.getAdapter(), true, _artist_board_id);

        // Here a missing category defaults to 1, unlike the -1 default in getBundle. Only 1 and 99
        // set a title; other values leave the title unchanged.
        _category = ViewUtil.getInteger(_json, "category", 1);
        if (_category == 1)
            _txtTopTitle.setText("별방 오픈 이야기");
        if (_category == 99)
            _txtTopTitle.setText("별방 비밀 이야기");

        // The download link appears only when the post has an img01 URL and the stored
        // getAdFullScreen flag is "Y".
        if (!FormatUtil.isNullorEmpty(ViewUtil.getStringUrl(_json, "img01")) && SPUtil.getInstance().getAdFullScreen(this).equals("Y")){
            _txtDownload.setVisibility(View.VISIBLE);
        } else {
            _txtDownload.setVisibility(View.GONE);
        }

        // Without the ad-removal item, the banner is loaded on every bind; when getCountAll is
        // above 1 the banner is hidden and the native ad is shown instead. With a single row, such
        // as the placeholder, the banner stays.
        if (!SPUtil.getInstance().getIsHaveAdRemoveItem(this)) {
            AdRequest adRequest2 = new AdRequest.Builder().build();
            _adView.loadAd(adRequest2);
            _adView.setVisibility(View.VISIBLE);

            _list.getCountAll();
            if (_list.getCountAll() > 1) {
                _adView.setVisibility(View.GONE);

                _itemNativeAd.setVisibility(View.VISIBLE);
                _itemNativeAd.initAd();
            } else {
                _adView.setVisibility(View.VISIBLE);

                _itemNativeAd.setVisibility(View.GONE);
            }
        } else {
            _adView.setVisibility(View.GONE);
        }

        // _btnTopRight was already made visible in init, so it stays visible for every viewer;
        // only the header report button depends on authorship.
        _baseReportRight.setVisibility(View.GONE);
        if (_star_member_no.equals(SPUtil.getInstance().getUserNoEnc(this))){
            _baseReport.setVisibility(View.GONE);
            _btnTopRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the post and its comments and rebinds everything. When isScrollToLast is true, the
     * list scrolls to the comments after the reload; both the send and the return-from-thread
     * paths pass true.
     */
    public final void callApi_board_view(boolean isScrollToLast){
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_view(
                SPUtil.getInstance().getUserNoEnc(this),
                _board_no,
                _artist_board_id,
                -1,
                2000,
                "recent"
        );
        Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                ViewUtil.dismiss(dialog);
                if (errorCode != 0) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                    return;
                }
                JSONObject json = ViewUtil.getJSONObject(jsonObject, "data");
                int is_ilike = ViewUtil.getInteger(json, "is_ilike");
                // The server's view_data replaces _json entirely, and is_ilike, which sits next to
                // it under data, is copied in so that binding reads everything from one object.
                _json = ViewUtil.getJSONObject(json, "view_data");

                JSONObject member_info = ViewUtil.getJSONObject(_json, "member_info");
                // The author number is taken from view_data.member_info, so it can differ from the
                // member_no given in the intent.
                _star_member_no = ViewUtil.getString(member_info, "member_no");
                ViewUtil.puts(_json, "is_ilike", is_ilike);

                JSONObject comment_data = ViewUtil.getJSONObject(json, "comment_data");
                _jsonArrayComment = ViewUtil.getJSONArray(comment_data, "list_data");
                // A missing or empty comment list becomes a single placeholder row carrying the
                // prompt text; makeView and the row click handler recognise it by IS_NO_DATA "Y".
                if (_jsonArrayComment == null || _jsonArrayComment.length() < 1){
                    _jsonArrayComment = new JSONArray();

                    JSONObject jo = new JSONObject();
                    ViewUtil.puts(jo, "cont", "첫 번째 댓글을 남겨주세요~");
                    ViewUtil.puts(jo, "IS_NO_DATA", "Y");

                    _jsonArrayComment.put(jo);
                }

                // Rows are appended, not replaced, so callers that reload must call removeAll
                // first.
                _list.addItems(_jsonArrayComment);

                setDataBinding();

                if (isScrollToLast){
                    // The scroll is posted with a 500 ms delay instead of running at once, so it
                    // happens after this callback has finished adding rows and rebinding.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            _list.smoothScrollToPosition(1);
                        }
                    }, 500);
                }

                // The divider under the post is shown only when the list reports at least one row.
                _baseBoardLine.setVisibility(_list.getCount() < 1 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        JSONObject item = adapter.getItem(position);

        JSONObject member_info = ViewUtil.getJSONObject(item, "member_info");
        String no_data = ViewUtil.getString(item, "IS_NO_DATA");

        TextView txtUserName         = convertView.findViewById(R.id.txtUserName);
        TextView txtComment          = convertView.findViewById(R.id.txtComment);
        TextView txtDate             = convertView.findViewById(R.id.txtDate);
        TextView txtNoData           = convertView.findViewById(R.id.txtNoData);
        ImageButton btnOption           = convertView.findViewById(R.id.btnOption);
        ImageButton btnReport           = convertView.findViewById(R.id.btnReportComment);
        TextView txt_cmt_cmt           = convertView.findViewById(R.id.img_cmt_cmt);

        View baseBody                = convertView.findViewById(R.id.adViewBody);
        AdView adBody                = convertView.findViewById(R.id.adView);

        View view = convertView.findViewById(R.id.baseLine);

        // Both buttons are hidden first because rows are reused; only the branch below that fits
        // this comment shows one again.
        btnOption.setVisibility(View.GONE);
        btnReport.setVisibility(View.GONE);

        int comment_no = ViewUtil.getInteger(item, "no");
        // Rows whose no differs from their g0 show the txt_cmt_cmt marker; g0 is also the key the
        // click handler uses to collect a thread.
        final int g0 = ViewUtil.getInteger(item, "g0");

        // The placeholder row shows only its prompt text; it has no author, date, buttons or ad
        // body.
        if (no_data.equals("Y")){
            txtUserName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtComment.setVisibility(View.GONE);

            txtNoData.setText(ViewUtil.getString(item, "cont"));
            txtNoData.setVisibility(View.VISIBLE);

            baseBody.setVisibility(View.GONE);

            txt_cmt_cmt.setVisibility(View.GONE);
        } else {
            String enc_memberNo = ViewUtil.getString(member_info, "member_no");
            // Shown as nick, then " Lv.", then the level, e.g. nick "abc" and lv "3" give "abc
            // Lv.3".
            txtUserName.setText(ViewUtil.getString(member_info, "nick") + " Lv." + ViewUtil.getString(member_info, "lv"));
            txtDate.setText(FormatUtil.getReplyDateFormat(ViewUtil.getString(item, "reg_dttm")));

            txtUserName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtComment.setVisibility(View.VISIBLE);

            txtNoData.setVisibility(View.GONE);

            txtComment.setLinksClickable(true);
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
            // cont is rendered as HTML, and LinkMovementMethod makes any links in it tappable.
            txtComment.setText(Html.fromHtml(ViewUtil.getString(item, "cont")));

            txt_cmt_cmt.setVisibility(comment_no == g0 ? View.GONE : View.VISIBLE);

            baseBody.setVisibility(View.GONE);

            // The viewer's own comments get the option (delete) button; everyone else's get the
            // report button.
            if (enc_memberNo.equals(_enter_member_no)){
                /**
                 * 내 댓글
                 */
                btnOption.setVisibility(View.VISIBLE);
            } else {
                btnReport.setVisibility(View.VISIBLE);
            }
        }

        // The divider is hidden on the last row: with 5 items, position 4 satisfies 4 >= 5 - 1.
        if (position >= adapter.getCount() - 1)
            view.setVisibility(View.INVISIBLE);
        else
            view.setVisibility(View.VISIBLE);

        // Listeners are reattached on every bind so that they capture this row's comment_no and
        // position, not those of a recycled row.
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = {"삭제하기", "취소"};
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener(){
                    @Override
                    public void onClose(DialogInterface dialog, int which) {
                        if (which == 0){
                            Alert alert = new Alert();
                            alert._closeListener = new InterfaceSet.OnCloseListener(){
                                @Override
                                public void onClose(DialogInterface di, int which) {
                                    if (which == 1){
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_cmt_del(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this), comment_no, _artist_board_id);
                                        Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null);
                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                ViewUtil.dismiss(dialog);
                                            }

                                            @Override
                                            public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                                                try {
                                                    ViewUtil.dismiss(dialog);
                                                    if (errorCode != 0) {
                                                        Alert alert = new Alert();
                                                        alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                                                        return;
                                                    }
                                                    // The row is removed locally by its captured
                                                    // position instead of reloading from the server; the
                                                    // catch keeps any exception from the adapter inside
                                                    // this callback.
                                                    JSONObject jsonObject1 = _list.getAdapter().getItem(position);
                                                    _list.getAdapter().remove(jsonObject1);
                                                    _list.getAdapter().notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            };
                            alert.showAlert(AtvStarRoomInfo.this, "삭제 하시겠습니까?");
                        }
                    }
                };
                alert.showSeletItem(AtvStarRoomInfo.this,  items);
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport alertReport = new AlertReport();
                alertReport._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface di, int which, String value) {
                        if (which < 0)
                            return;

                        // Comment report: accuse type "C", with this comment's number in the last
                        // slot instead of -1. The accused member passed is still _star_member_no,
                        // the post author.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).accuse_ins_direct(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                                _star_member_no,
                                "C",
                                "99",
                                value,
                                _board_no,
                                _artist_board_id,
                                comment_no);

                        Dialog dialog = ViewUtil.show(AtvStarRoomInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString() ){
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override
                            public void onResponse(int errorCode, String errorMessage, JSONObject jsonObject) {
                                ViewUtil.dismiss(dialog);

                                if (errorCode != 0){
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarRoomInfo.this, errorMessage);
                                    return;
                                }

                                String message = errorMessage;
                                if (FormatUtil.isNullorEmpty(message))
                                    message = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";

                                Alert alert = new Alert();
                                alert._closeListener = new InterfaceSet.OnCloseListener(){
                                    @Override
                                    public void onClose(DialogInterface dialog, int which) {

                                    }
                                };
                                alert.showAlert(AtvStarRoomInfo.this, message);
                            }
                        });
                    }
                };
                alertReport.showReport(AtvStarRoomInfo.this);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the placeholder row do nothing.
                if ("Y".equals(no_data)) return;

                JSONArray jsonArray = new JSONArray();

                // Collects every comment sharing this row's g0, e.g. tapping a row with g0 12
                // passes all loaded comments whose g0 is 12, in list order.
                for (int i = 0; i < _jsonArrayComment.length(); i++){
                    JSONObject j = ViewUtil.getJSONObject(_jsonArrayComment, i);
                    int no = ViewUtil.getInteger(j, "g0");

                    if (g0 == no){
                        jsonArray.put(j);
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("EXTRAS_JSON_STRING", jsonArray.toString());
                // Unlike the report calls, the board and comment numbers are sent here as strings,
                // so the receiving screen must read them as strings.
                intent.putExtra("EXTRAS_BOARD_NO", String.valueOf(_board_no));
                intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                intent.putExtra("EXTRAS_COMMENT_NO", String.valueOf(g0));
                intent.putExtra("EXTRAS_MEMBER_NO", _star_member_no);
                intent.setClass(AtvStarRoomInfo.this, AtvStarRoomComment.class);
                // Opened for a result so that an OK return reloads the post and comments in
                // onActivityResult.
                startActivityForResult(intent, REQ_COMMENT);
            }
        });
        return convertView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String log = "onActivityResult, data : " + data;
        if (resultCode == RESULT_OK){
            try {
                if (requestCode == REQ_COMMENT){
                    // The list is cleared before reloading because callApi_board_view appends
                    // rows.
                    _list.removeAll();

                    callApi_board_view(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the post image to a DCIM/Mytrot folder on external storage. doInBackground runs off
     * the main thread and only records _file_path and _failed; onPostExecute runs on the main
     * thread and reports the outcome.
     */
    public class ImageDownload extends AsyncTask<String, Void, Void>{
        public String _file_path = "";
        private boolean _failed = false;
        @Override
        protected Void doInBackground(String... urls) {
            /**
             * 이미지 저장할 위치 설정
             */
            File dir = Environment.getExternalStoragePublicDirectory("/DCIM/"+"Mytrot/");
            if(!dir.exists()){
                dir.mkdir();
            }
            String date = FormatUtil.getCurrentDateHms();

            // The name is MYTROT_ plus the current timestamp from FormatUtil, and it always gets a
            // .jpg extension whatever the server sends.
            String fileName = "MYTROT_" + date;
            // Built from getExternalStorageDirectory plus /DCIM/Mytrot/, the same folder prepared
            // just above.
            _file_path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/DCIM/"+"Mytrot/"+fileName + ".jpg";

            String imageURL = urls[0];

            try {
                // Open a stream to download the image from our URL.
                URL url = new URL(imageURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();


                // The response is copied in 8192-byte chunks; the loop ends when read returns -1
                // at end of stream.
                int len1 = 0;
                // 응답 길이와 관계없이 기본 버퍼 크기로 나누어 읽음
                byte[] buffer = new byte[8192];

                File storagePath = new File(_file_path);
                // try-with-resources closes both streams, and the finally block then disconnects
                // the connection, whether or not the copy succeeded.
                try (InputStream is = connection.getInputStream();
                     FileOutputStream outStream = new FileOutputStream(storagePath)) {

                    while((len1 = is.read(buffer)) > 0)
                    {
                        outStream.write(buffer, 0, len1);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
                // Any exception during the connect or the copy sets _failed, so onPostExecute
                // shows the failure toast instead of scanning the file.
                _failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            /**
             * 생성한 이미지 갤러리에 자동 저장
             */
            super.onPostExecute(result);

            if (_failed) {
                Alert.toast(AtvStarRoomInfo.this, "다운로드에 실패했습니다.", 2);
                return;
            }

            File savedFile = new File(_file_path);
            // The media scanner broadcast asks the system to index the new file so that gallery
            // apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));

            Alert.toast(AtvStarRoomInfo.this, "갤러리에 다운로드 되었습니다.", 2);
        }
    }
}
