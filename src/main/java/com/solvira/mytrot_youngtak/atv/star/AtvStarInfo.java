/*
 * Shows one board post with its header, comment list, ads and an image download, and lets the user
 * comment, delete, report or block. getBundle reads the post JSON and board number from the
 * intent. init puts the header row on top of the list, binds the intent's data at once and then
 * calls callApi_board_view. That call replaces _json and the comment rows and binds again. The
 * click handlers wired in configureListener share _json, _board_no, _star_member_no and
 * _enter_member_no with that load path. finishInfo hands the final _json back to the caller as the
 * activity result, so edits such as del_yn or download_cnt reach the previous screen.
 */
package com.solvira.mytrot_youngtak.atv.star;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.net.URLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarInfo  extends AtvBase implements GListView.IMakeView {


    // element
    private View
            _header = null,
            _baseReport;

    /**
     * Reply box and send button come from the activity layout. The other view fields, except
     * _list, are looked up inside the inflated header row in findView.
     */
    private EditText _edtReply;
    private Button _btnSend;
    private ImageView _imgHeart;
    private SquareImageView _img01, _img02, _img03;
    private TextView
            _txtLike, _txtRead,
            _txtContent, _txtNick, _txtDate, _txtDownload;


    /**
     * Divider in the header; init hides it and each load shows it only when the list has rows.
     */
    private View
            _baseBoardLine;
    /**
     * Holds the header as its first row and one row per comment built by makeView, so the first
     * comment sits at position 1.
     */
    private GListView _list;
    /**
     * Banner ad in the header; setDataBinding either loads and shows it or swaps it for
     * _itemNativeAd.
     */
    private AdView _adView;
    private ItemNativeAd _itemNativeAd;
    // variable
    JSONObject _json = null;
    /**
     * Post author's member number, first from the intent JSON, then from view_data.member_info
     * after each load; comparing it to the current user's value picks owner menus over report
     * menus.
     */
    String _star_member_no = "";
    /**
     * Current user's value from SPUtil, set in init; makeView compares each comment author with it
     * to choose delete or report.
     */
    String _enter_member_no = "";
    /**
     * Read with default -1 in getBundle but re-read with default 1 in setDataBinding, which
     * decides the title and download button.
     */
    int _category = -1;

    /**
     * Comment rows from the last load; never empty after a load, because a placeholder row is
     * added when the server returns none.
     */
    JSONArray _jsonArrayComment = null;

    BoardViewUtil _boardViewUtil = null;

    /**
     * Must be positive for getBundle to accept the screen; it is sent with every post-level call
     * (view, delete, block, report).
     */
    int _board_no = -1;




    /**
     * Written only by the permission callbacks and read by the download click; it stays false
     * until a grant callback arrives.
     */
    boolean _have_permission = false;

    /**
     * Fetches the post and its comments, refills the list and rebinds the header; afterComment
     * asks for a scroll to the newest comment once the rows are in.
     */
    private void callApi_board_view(final boolean afterComment) {

        // Arguments after the user value are the board number, -1, a page size of 2000 and the
        // "recent" order, so one call gets the whole comment list at once.
        Call<JsonObject> call = APIClient.getClient()
                .create(APIInterface.class)
                .board_view(
                        SPUtil.getInstance().getUserNoEnc(this),
                        _board_no, -1, 2000, "recent");
        // The dialog is dismissed on both failure and response, so every exit path closes it.
        final Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {

            @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                ViewUtil.dismiss(dialog);
            }

            @Override public void onResponse(int result, String msg, JSONObject json) {

                ViewUtil.dismiss(dialog);
                // A non-zero result shows the server message and leaves the list and header as
                // they were.
                if (result != 0) {
                    new Alert().showAlert(AtvStarInfo.this, msg);
                    return;
                }

                // The response is unwrapped to its "data" object; is_ilike, view_data and
                // comment_data are all read from that level.
                json = ViewUtil.getJSONObject(json, "data");

                final int is_ilike = ViewUtil.getInteger(json, "is_ilike");

                // _json is replaced by the server copy here, so later binds, result intents and
                // download counts use fresh data instead of the intent's.
                _json = ViewUtil.getJSONObject(json, "view_data");
                JSONObject mi = ViewUtil.getJSONObject(_json, "member_info");
                _star_member_no = ViewUtil.getString(mi, "member_no");
                // is_ilike sits beside view_data in the response, so it is copied into _json so
                // the header binder and the returned JSON see it.
                ViewUtil.puts(_json, "is_ilike", is_ilike);
                JSONObject dataComment = ViewUtil.getJSONObject(json, "comment_data");

                _jsonArrayComment = ViewUtil.getJSONArray(dataComment, "list_data");
                // placeholder row shown when there are no comments yet
                if (_jsonArrayComment == null || _jsonArrayComment.length() < 1) {
                    // The placeholder row has no member_info or number; its IS_NO_DATA flag makes
                    // makeView show only the cont text.
                    _jsonArrayComment = new JSONArray();
                    JSONObject comment = new JSONObject();

                    String comment_cont = "첫 번째 댓글을 남겨주세요~";
                    ViewUtil.puts(comment, "cont", comment_cont);
                    ViewUtil.puts(comment, "IS_NO_DATA", "Y");
                    _jsonArrayComment.put(comment);
                }
                // Rows are added before setDataBinding so the row count it checks for the native
                // ad includes them.
                _list.addItems(_jsonArrayComment);
                setDataBinding();

                if (afterComment) {
                    // The half-second delay gives the list time to lay out the new rows before
                    // scrolling.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Position 0 is the header, so 1 is the first comment row, which the
                            // "recent" order makes the newest one.
                            _list.smoothScrollToPosition(1);
                        }
                    }, 500);
                }

                // Hides the divider when the list reports no rows.
                _baseBoardLine.setVisibility(_list.getCount() < 1 ? View.GONE : View.VISIBLE);

            }
        });
    }

    /**
     * Returns false when no positive board number is found. Example: JSON {"no":12} with no
     * EXTRAS_BOARD_NO extra gives 12, and the same JSON with an extra of 30 gives 30, because a
     * positive extra wins.
     */
    @Override
    public boolean getBundle() {

        String str = getIntent().getStringExtra("EXTRAS_JSON_STRING");
        _json = ViewUtil.createObject(str);
        _board_no = ViewUtil.getInteger(_json, "no");
        _star_member_no = ViewUtil.getString(_json, "member_no");

        _category = ViewUtil.getInteger(_json, "category", -1);

        // The extra defaults to 0, which the next check ignores, so the JSON's number stays.
        int board_no = getIntent().getIntExtra( "EXTRAS_BOARD_NO", 0 );
        if( board_no > 0 ) {
            _board_no = board_no;
        }

        return _board_no > 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {

        _list = findViewById(R.id.list);

        _edtReply = findViewById(R.id.edtReply);
        _btnSend = findViewById(R.id.btnSend);

        // Inflated without a parent, because the list takes it as its header in init and provides
        // the layout parameters there.
        _header = View.inflate( this, R.layout.row_star_info, null);
        _baseReport = _header.findViewById(R.id.baseReport);
        _img01 = _header.findViewById(R.id.img01);
        _img02 = _header.findViewById(R.id.img02);
        _img03 = _header.findViewById(R.id.img03);
        _imgHeart = _header.findViewById(R.id.imgHeart);
        _txtLike = _header.findViewById(R.id.txtLike);
        _txtRead = _header.findViewById(R.id.txtRead);
        _txtContent = _header.findViewById(R.id.txtContent);
        _txtNick = _header.findViewById(R.id.txtNick);
        _txtDate = _header.findViewById(R.id.txtDate);

        _txtDownload = _header.findViewById(R.id.txtDownload);
        _baseBoardLine = _header.findViewById(R.id.baseBoardLine);

        // The header holds both ad kinds; setDataBinding decides which one is visible.
        _adView = (AdView) _header.findViewById(R.id.adView);
        _itemNativeAd = _header.findViewById(R.id.itemNativeAd);
    }

    @Override
    public void setView() {setView( R.layout.atv_star_info);}

    /**
     * Uses views from findView, so those fields must be filled first; it binds the intent data
     * before the network call so the header is not blank while loading.
     */
    @Override
    public void init() {



        // toolbar
        _txtTopTitle.setText("갤러리");
        _baseTopBottom.setVisibility(View.GONE);
        // Kept hidden until the first load decides from the row count.
        _baseBoardLine.setVisibility(View.GONE);

        _btnTopBack.setVisibility(View.VISIBLE);

        // The text button ends up hidden; the overflow menu is offered by the image button set up
        // below.
        _txtTopRight.setText("〮〮〮");
        _txtTopRight.setVisibility(View.VISIBLE);
        _txtTopRight.setVisibility(View.GONE);

        _btnTopRight.setImageResource(R.drawable.option);
        _btnTopRight.setBackgroundResource(R.drawable._s_btn_basic);
        _btnTopRight.setVisibility(View.VISIBLE);

        // The header becomes list row 0, which is why comment positions start at 1.
        _list.addHeaderView(_header);
        // Each comment row is inflated from row_comment and filled by this activity's makeView.
        _list.setViewMaker(R.layout.row_comment, this);

        _boardViewUtil = new BoardViewUtil();

        // Read once here; makeView and the owner checks compare against it or against a fresh
        // SPUtil read.
        _enter_member_no = SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this);

        setDataBinding();
        init_check_permission();
        callApi_board_view(false);
    }


    /**
     * Asks for external storage write access and stores the outcome in _have_permission; the
     * download click calls it again after a refusal.
     */
    private void init_check_permission() {
        TedPermission.Builder builder = TedPermission.with(this);
        builder.setPermissionListener(new PermissionListener() {
            @Override public void onPermissionGranted() {
                _have_permission = true;
            }

            @Override public void onPermissionDenied(List<String> deniedPermissions) {
                // On a denial the real grant state is checked once more, so the flag is true only
                // when the system reports write access.
                if (ContextCompat.checkSelfPermission(AtvStarInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    _have_permission = true;

                } else {
                    _have_permission = false;
                }
            }
        });
        builder.setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).check();
    }

    /**
     * Fills a recycled or new row for one comment. The placeholder row shows only its text, real
     * rows show author, date and HTML body, and each row gets delete or report handlers bound to
     * this row's comment number and position.
     */
    @Override
    public View makeView(GListView.GListAdapter listAdapter, int position, View view, ViewGroup parent) {

        JSONObject json = listAdapter.getItem(position);
        JSONObject memberInfo = ViewUtil.getJSONObject(json, "member_info");
        String isNoData = ViewUtil.getString(json, "IS_NO_DATA");

        TextView
                txtUserName = view.findViewById(R.id.txtUserName),
                txtComment = view.findViewById(R.id.txtComment),
                txtDate = view.findViewById(R.id.txtDate),
                txtNoData = view.findViewById(R.id.txtNoData);

        ImageButton
                btnOption = view.findViewById(R.id.btnOption),
                btnReportComment = view.findViewById(R.id.btnReportComment);

        View adViewBody = view.findViewById(R.id.adViewBody);
        AdView adView = view.findViewById(R.id.adView);

        View baseLine = view.findViewById(R.id.baseLine);

        // Both buttons are reset before the branch because views are reused; otherwise a row could
        // keep the button of a comment shown in it before.
        btnOption.setVisibility(View.GONE);
        btnReportComment.setVisibility(View.GONE);

        // The number is captured by the delete and report handlers below; the placeholder row has
        // no number field.
        final int no = ViewUtil.getInteger(json, "no");

        if (isNoData.equals("Y")) {

            txtUserName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtComment.setVisibility(View.GONE);

            txtNoData.setText(ViewUtil.getString(json, "cont"));
            txtNoData.setVisibility(View.VISIBLE);
            adViewBody.setVisibility(View.GONE);

        } else {

            final String user_no = ViewUtil.getString(memberInfo, "member_no");
            String nick = ViewUtil.getString(memberInfo, "nick");



            // The level suffix is shown only when the ad full-screen setting is "Y". Example: nick
            // "abc" with lv "3" shows "abc Lv.3".
            String lv = "";
            if( SPUtil.getInstance().getAdFullScreen(this).equals("Y") ) {
                lv = " Lv." + ViewUtil.getString(memberInfo, "lv");
            }

            txtUserName.setText(nick + lv);

            final String tmp = ViewUtil.getString(json, "reg_dttm");
            // Html.fromHtml treats raw newlines as spaces, so they become <br>. Example:
            // "hi\nthere" turns into "hi<br>there" and shows on two lines.
            String cont = ViewUtil.getString(json, "cont").replaceAll("\n", "<br>");

            txtDate.setText(
                    FormatUtil.getReplyDateFormat(tmp));

            txtUserName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtComment.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);

            txtComment.setLinksClickable(true);
            // LinkMovementMethod makes anchors in the HTML body respond to taps.
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
            txtComment.setText( Html.fromHtml(cont) );

            // The in-row ad body is hidden in both branches, so comment rows never show it.
            adViewBody.setVisibility(View.GONE);

            // The author sees the option (delete) button; everyone else sees the report button,
            // never both.
            if (user_no.equals(_enter_member_no)) {
                btnOption.setVisibility(View.VISIBLE);
            } else {
                btnReportComment.setVisibility(View.VISIBLE);
            }
        }

        baseLine.setVisibility(View.VISIBLE);

        // Set on every bind, replacing the previous listener, so it always deletes the comment
        // currently shown in this row.
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                String[] item = {
                        "삭제하기",
                        "취소"
                };

                Alert alert = new Alert();
                alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dlg, int which) {

                        // Menu index 0 is the delete entry; the cancel entry and dismissal do
                        // nothing.
                        if (which == 0) {

                            Alert alert = new Alert();
                            alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                                @Override public void onClose(DialogInterface dlg, int which) {
                                    // Only close index 1 of the confirmation dialog sends the
                                    // delete request.
                                    if (which == 1) {
                                        Call<JsonObject> call = APIClient.getClient()
                                                .create(APIInterface.class)
                                                .board_cmt_del(
                                                        SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                                        no);
                                        final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null);
                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                                            @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                                                ViewUtil.dismiss(dialog);
                                            }
                                            @Override public void onResponse(int result, String msg, JSONObject json) {
                                                try {
                                                    ViewUtil.dismiss(dialog);
                                                    if (result != 0) {
                                                        new Alert().showAlert(AtvStarInfo.this, msg);
                                                        return;
                                                    }
                                                    // On success the item at the position captured when
                                                    // the row was bound is removed locally and the list
                                                    // is redrawn, with no reload from the server.
                                                    JSONObject item = _list.getAdapter().getItem(position);
                                                    _list.getAdapter().remove( item );
                                                    _list.getAdapter().notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            alert.showAlert(AtvStarInfo.this, "삭제 하시겠습니까?");
                        }
                    }
                });
                alert.showSeletItem(AtvStarInfo.this, item);
            }
        });

        // Reports this comment: AlertReport returns the chosen index and reason text, and a
        // negative index means the dialog was cancelled.
        btnReportComment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AlertReport alertReport = new AlertReport();
                alertReport.setStringListener(new InterfaceSet.OnStringListener() {
                    @Override public void onClose(DialogInterface dlg, int position, String str) {
                        if (position < 0) {
                            return;
                        }
                        // Sends type "C" with the comment number as the last argument; the
                        // post-level report below sends "B" with -1 instead.
                        Call<JsonObject> call = APIClient.getClient()
                                .create(APIInterface.class)
                                .accuse_ins_direct(
                                        SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                        _star_member_no, "C", "99", str, _board_no, "", no);
                        final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                            @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override public void onResponse(int result, String msg, JSONObject json) {
                                ViewUtil.dismiss(dialog);
                                if (result != 0) {
                                    new Alert().showAlert( AtvStarInfo.this, msg);
                                    return;
                                }
                                // The server message wins when present; otherwise a fixed
                                // confirmation text is shown.
                                if( FormatUtil.isNullorEmpty(msg) ) {
                                    msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                }

                                Alert alert = new Alert();
                                alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                                    @Override public void onClose(DialogInterface dlg, int position) {
                                    }
                                });
                                alert.showAlert(AtvStarInfo.this, msg);
                            }
                        });
                    }
                });
                alertReport.showReport(AtvStarInfo.this);
            }
        });

        return view;
    }



    @Override
    public void configureListener() {
        // Clearing first and then setting leaves exactly one handler; leaving goes through
        // finishInfo so the caller gets the updated JSON.
        _btnTopBack.setOnClickListener(null);
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finishInfo();
            }
        });




        // Builds the overflow menu: delete and cancel for the post's author, otherwise report,
        // block all of the author's posts, and cancel. The item array and close listener are
        // chosen together, so indexes match their entries.
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                String[] item = {
                        "게시글 신고하기",
                        "작성자의 글 모두 차단하기",
                        "취소"
                };

                Alert alert = new Alert();

                // Compared against a fresh SPUtil read rather than _enter_member_no; both come
                // from the same getter.
                if( _star_member_no.equals( SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this) ) ) {
                    item = new String[] {
                            "삭제하기",
                            "취소"
                    };

                    alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override public void onClose(DialogInterface dlg, int position) {
                            if (position == 0) {

                                Alert alert = new Alert();
                                alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                                    @Override public void onClose(DialogInterface dlg, int position) {
                                        // Deletes only on confirmation index 1, the same index
                                        // convention as the comment delete.
                                        if (position == 1) {
                                            Call<JsonObject> call = APIClient.getClient()
                                                    .create(APIInterface.class)
                                                    .board_del(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this), _board_no);
                                            final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null);
                                            call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                                                @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                                                    ViewUtil.dismiss(dialog);
                                                }

                                                @Override public void onResponse(int result, String msg, JSONObject json) {
                                                    ViewUtil.dismiss(dialog);
                                                    if (result != 0) {
                                                        new Alert().showAlert(AtvStarInfo.this, msg);
                                                        return;
                                                    }
                                                    // Marks the post deleted in _json before finishing,
                                                    // so the returned JSON tells the caller to drop it.
                                                    ViewUtil.puts(_json, "del_yn", "Y");
                                                    finishInfo();
                                                }
                                            });
                                        }
                                    }
                                });
                                alert.showAlert(AtvStarInfo.this, "삭제 하시겠습니까?");
                            }
                        }
                    });
                } else {
                    alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override public void onClose(DialogInterface dlg, int position) {
                            if (position == 0) {
                                // Reporting the post hands off to AtvReport with the author, board
                                // number and accuse type "B" instead of the quick report dialog.
                                Intent intent = new Intent();
                                intent.setClass(AtvStarInfo.this, AtvReport.class);
                                intent.putExtra("EXTRAS_MEMBER_NO", _star_member_no);
                                intent.putExtra("EXTRAS_BOARD_NO", _board_no);
                                intent.putExtra("EXTRAS_ACCUSE_TYPE", "B");
                                AtvStarInfo.this.startActivity(intent);

                            } else if (position == 1) {
                                Alert alert = new Alert();
                                alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                                    @Override
                                    public void onClose(DialogInterface dlg, int position) {

                                        if (position == 1) {

                                            Call<JsonObject> call = APIClient.getClient()
                                                    .create(APIInterface.class)
                                                    .memberBlock_block_by_board(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this), _board_no, "");
                                            final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null);
                                            call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                                                @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                                                    ViewUtil.dismiss(dialog);
                                                }

                                                @Override public void onResponse(int result, String msg, JSONObject json) {
                                                    ViewUtil.dismiss(dialog);
                                                    if (result != 0) {
                                                        new Alert().showAlert(AtvStarInfo.this, msg);
                                                        return;
                                                    }
                                                    // Blocking the author also sets del_yn so the caller
                                                    // hides this post, the same way it does after a
                                                    // delete.
                                                    ViewUtil.puts(_json, "del_yn", "Y");
                                                    finishInfo();
                                                }
                                            });
                                        }
                                    }
                                });
                                alert.showAlert(AtvStarInfo.this, "작성자의 글을 모두 차단 하시겠습니까?");

                            }
                        }
                    });
                }

                alert.showSeletItem(AtvStarInfo.this, item);
            }
        });

        // Saves the img01 image to the device and asks the server to count the download; without
        // the storage flag it shows an alert whose close asks for permission again.
        _txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if( !_have_permission ) {
                    Alert alert = new Alert();
                    alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override public void onClose(DialogInterface dlg, int position) {
                            init_check_permission();
                        }
                    });
                    alert.showAlert( AtvStarInfo.this, "저장 권한이 없습니다.");
                    return;
                }

                final String str = ViewUtil.getStringUrl(_json, "img01");
                // The file copy runs in ImageDownload on a background thread; the count request
                // below is sent at once and does not wait for it.
                new ImageDownload().execute( str );

                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                        .board_inc_download( SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this), ViewUtil.getInteger(_json, "no") );
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                    @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                    }

                    // The result code is not checked; any response that arrives adds one to the
                    // local count and rebinds. Example: a download_cnt of 4 shows 5, and a missing
                    // value becomes 1.
                    @Override public void onResponse(int result, String msg, JSONObject json) {
                        int download_cnt = ViewUtil.getInteger( _json, "download_cnt", 0);
                        download_cnt++;

                        ViewUtil.puts(_json, "download_cnt", download_cnt);
                        setDataBinding();
                    }
                });
            }
        });

        _btnSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Trimmed first, so input made only of spaces or newlines counts as empty and is
                // refused.
                String str = _edtReply.getText().toString().trim();
                if( FormatUtil.isNullorEmpty(str) ) {
                    new Alert().showAlert(AtvStarInfo.this, "내용을 입력해 주세요.");
                    return;
                }

                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                int no = ViewUtil.getInteger(_json, "no");

                Call<JsonObject> call = apiService.board_cmt_ins( SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this), no, str );
                final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null, false);
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                    @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        ViewUtil.dismiss(dialog);
                    }

                    @Override public void onResponse(int result, String msg, JSONObject json) {
                        ViewUtil.dismiss(dialog);

                        // The server message is shown as a toast before the result check, so
                        // failures show it too.
                        if( !FormatUtil.isNullorEmpty(msg) ) {
                            Alert.toast(AtvStarInfo.this, msg, 2);
                        }

                        if( result != 0 ) {
                            return;
                        }

                        // On success the input is cleared and the list emptied, then refilled by a
                        // reload that scrolls to the new comment.
                        _edtReply.setText("");
                        _list.removeAll();
                        callApi_board_view(true);
                    }
                });
            }
        });

        // Quick report of the post from the header: type "B" and -1 for the comment number, with
        // the same cancel and message rules as the comment report.
        _baseReport.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AlertReport alertReport = new AlertReport();
                alertReport.setStringListener(new InterfaceSet.OnStringListener() {
                    @Override public void onClose(DialogInterface dlg, int position, String str) {
                        if (position < 0) {
                            return;
                        }
                        Call<JsonObject> call = APIClient.getClient()
                                .create(APIInterface.class)
                                .accuse_ins_direct(
                                        SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                        _star_member_no, "B", "99", str, _board_no, "", -1);
                        final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                            @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override public void onResponse(int result, String msg, JSONObject json) {
                                ViewUtil.dismiss(dialog);
                                if (result != 0) {
                                    new Alert().showAlert( AtvStarInfo.this, msg);
                                    return;
                                }
                                if( FormatUtil.isNullorEmpty(msg) ) {
                                    msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                }

                                Alert alert = new Alert();
                                alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                                    @Override public void onClose(DialogInterface dlg, int position) {
                                    }
                                });
                                alert.showAlert(AtvStarInfo.this, msg);
                            }
                        });
                    }
                });
                alertReport.showReport(AtvStarInfo.this);
            }
        });

        // Same request as the header report, but setDataBinding hides this view on every bind.
        _baseReportRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AlertReport alertReport = new AlertReport();
                alertReport.setStringListener(new InterfaceSet.OnStringListener() {
                    @Override public void onClose(DialogInterface dlg, int position, String str) {
                        if (position < 0) {
                            return;
                        }
                        Call<JsonObject> call = APIClient.getClient()
                                .create(APIInterface.class)
                                .accuse_ins_direct(
                                        SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                        _star_member_no, "B", "99", str, _board_no, "", -1);
                        final Dialog dialog = ViewUtil.show(AtvStarInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                            @Override public void onFailure(Call<JsonObject> call, Throwable throwable) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override public void onResponse(int result, String msg, JSONObject json) {
                                ViewUtil.dismiss(dialog);
                                if (result != 0) {
                                    new Alert().showAlert( AtvStarInfo.this, msg);
                                    return;
                                }
                                if( FormatUtil.isNullorEmpty(msg) ) {
                                    msg = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                }

                                Alert alert = new Alert();
                                alert.setCloseListener(new InterfaceSet.OnCloseListener() {
                                    @Override public void onClose(DialogInterface dlg, int position) {
                                    }
                                });
                                alert.showAlert(AtvStarInfo.this, msg);
                            }
                        });
                    }
                });
                alertReport.showReport(AtvStarInfo.this);
            }
        });
    }

    /**
     * Back goes through finishInfo so the result intent is set before closing.
     */
    @Override
    public void onBackPressed() {
        finishInfo();
    }




    /**
     * Copies _json onto the header and screen chrome. It runs after init, after each load and
     * after a download count change, so every view here must allow repeated calls.
     */
    private void setDataBinding() {
        // BoardViewUtil fills the header from _json, using the list adapter passed along with it.
        _boardViewUtil.setViewEvent(this, _json, _header, _list.getAdapter(), true, "");
        _header = _header;

        // Missing category counts as 1. Mapping: 1, 2 and 3 each set their own title; any other
        // value keeps the title that was already there.
        _category = ViewUtil.getInteger(_json, "category", 1);
        if( _category == 1 ) {
            _txtTopTitle.setText("응원글");

        } else if( _category == 2 ) {
            _txtTopTitle.setText("갤러리");

        } else if( _category == 3 ) {
            _txtTopTitle.setText("인증샷 상세");
        }

        // Download is offered only for category 2 posts when the ad full-screen setting is "Y".
        if( _category == 2 && SPUtil.getInstance().getAdFullScreen(this).equals("Y") ) {
            _txtDownload.setVisibility(View.VISIBLE);
        } else {
            _txtDownload.setVisibility(View.GONE);
        }

        // ad
        if( !SPUtil.getInstance().getIsHaveAdRemoveItem(this) && SPUtil.getInstance().getAdFullScreen(this).equals("Y") ) {
            AdRequest adRequest = new AdRequest.Builder().build();
            _adView.loadAd(adRequest);
            _adView.setVisibility(View.VISIBLE);

            int size = _list.getCountAll();
            // When the list reports more than one row, the banner is hidden and the native ad is
            // shown and started instead; otherwise the banner stays.
            if( _list.getCountAll() > 1 ) {
                _adView.setVisibility(View.GONE);
                _itemNativeAd.setVisibility(View.VISIBLE);
                _itemNativeAd.initAd();

            } else {
                _adView.setVisibility(View.VISIBLE);
                _itemNativeAd.setVisibility(View.GONE);
            }
        } else {
            // In this branch only the banner is hidden; the native ad keeps whatever visibility it
            // had.
            _adView.setVisibility(View.GONE);
        }

        // The right-side report view is always hidden; only the header's report view can remain.
        _baseReportRight.setVisibility(View.GONE);
        // For the author's own post the header report view is hidden; the overflow button stays
        // visible in both cases.
        if( _star_member_no.equals( SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this) ) ) {
            _baseReport.setVisibility(View.GONE);
            _btnTopRight.setVisibility(View.VISIBLE);

        } else {
            _btnTopRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns _json as EXTRAS_JSON_STRING with RESULT_OK; with no JSON it just finishes, and any
     * exception still ends in finish.
     */
    private void finishInfo() {
        try {
            if(  _json != null ) {
                Intent intent = new Intent();
                intent.putExtra( "EXTRAS_JSON_STRING", _json.toString());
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

    /**
     * Copies one image URL into a timestamped .jpg under the DCIM/Mytrot folder and reports the
     * outcome on the UI thread. _file_path and _success pass the result from doInBackground to
     * onPostExecute.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        String _file_path;
        boolean _success = false;

        @Override
        protected String doInBackground(String... aurl) {
            _file_path = "";

            // The folder is created if it is absent, before the file path below is built.
            File directory = Environment.getExternalStoragePublicDirectory("/DCIM/Mytrot/");
            if( !directory.exists() ) {
                directory.mkdir();
            }

            String save_dir_name ="MYTROT_";
            String file_name = save_dir_name + FormatUtil.getCurrentDateHms();
            // Name is MYTROT_ followed by FormatUtil's current date-time text and .jpg, inside the
            // same DCIM/Mytrot folder.
            _file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Mytrot/" + file_name + ".jpg";

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(aurl[0]);
                URLConnection urlConnection = url.openConnection();
                httpURLConnection = (HttpURLConnection)urlConnection;

                // content length is -1 when the server does not send it
                int contentLength = httpURLConnection.getContentLength();
                // The buffer matches the reported size, or 8192 bytes when none is sent. Example:
                // a 120000-byte image gets one 120000-byte buffer, and no length (-1) gets 8192.
                byte[] buf = new byte[contentLength > 0 ? contentLength : 8192];
                inputStream = urlConnection.getInputStream();
                File file = new File(_file_path);
                fileOutputStream = new FileOutputStream(file);

                while (true) {
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes actually read.
                    int length = inputStream.read(buf);
                    if (length <= 0) {
                        break;
                    }
                    fileOutputStream.write(buf, 0, length);
                }

                inputStream.close();
                fileOutputStream.close();

                // Set only after every byte is written and both streams are closed, so any
                // exception leaves it false.
                _success = true;

            } catch (Exception e) {
                e.printStackTrace();
                e.toString();
            } finally {
                // The streams are closed again here so an exception mid-copy still releases them;
                // closing an already closed stream has no effect.
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // Runs on the UI thread. On failure the partly written file is deleted and a failure
            // toast shown.
            File file = new File(_file_path);
            if (!_success) {
                file.delete();
                Alert.toast(AtvStarInfo.this ,"다운로드에 실패했습니다.", 2);
                return;
            }
            // The media scanner broadcast makes the new file appear in gallery apps without a
            // rescan.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

            Alert.toast(AtvStarInfo.this ,"갤러리에 다운로드 되었습니다.", 2);
        }
    }
}
