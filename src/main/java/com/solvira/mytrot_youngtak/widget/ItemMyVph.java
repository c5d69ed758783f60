/*
 * Shows the user's stored vote tickets, points and hearts, and makes each of the three counters a
 * shortcut for spending them on the favorite artist saved through SPUtil. A tap checks that a
 * favorite artist is set, then fetches a server list and finds that artist's row. It passes the
 * row to a local OnClickJsonListener, which opens the matching AlertPop for voting, donating or
 * event funding. After a vote succeeds, the stored user info is lowered locally and the counters
 * are redrawn; the donation and event-fund popups redraw on close. init must run before listeners,
 * because the handlers and setMyVoteCountPoint use the views that init looks up.
 */
package com.solvira.mytrot_youngtak.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAction;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;

public class ItemMyVph extends LinearLayout {

    /**
     * The three TextViews are filled only by setMyVoteCountPoint; the three base views are the tap
     * targets wired in listeners.
     */
    public TextView _txtMyVote = null;
    public TextView _txtMyPoint = null;
    public TextView _txtMyHeart = null;
    public View _base_vph_vote = null;
    public View _base_vph_point = null;
    public View _base_vph_heart = null;
    public TextView _txtTip01 = null;

    /**
     * Each constructor runs init and then listeners, because listeners attaches handlers to views
     * that init finds.
     */
    public ItemMyVph(Context context) {
        super(context);
        init();
        listeners();
    }

    public ItemMyVph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        listeners();
    }

    public ItemMyVph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        listeners();
    }

    public void init() {
        inflate(getContext(), R.layout.layout_my_vph, this);

        _txtMyVote = findViewById(R.id.txtMyVote);
        _txtMyPoint = findViewById(R.id.txtMyPoint);
        _txtMyHeart = findViewById(R.id.txtMyHeart);

        _base_vph_vote = findViewById(R.id.base_vph_vote);
        _base_vph_point = findViewById(R.id.base_vph_point);
        _base_vph_heart = findViewById(R.id.base_vph_heart);
        _txtTip01 = findViewById(R.id.txtTip01);

        // Draws the stored counts at once, so the view shows values before any request is made.
        setMyVoteCountPoint();

        String sDesc = "<font color='red'><b>Tip.</b></font> 상단의 투표권, 포인트, 하트를 누르면<br>최애가수에게 바로 사용할 수 있어요.";
        // Html.fromHtml renders the red bold "Tip." prefix and the line break in the hint about
        // tapping the counters.
        _txtTip01.setText(Html.fromHtml(sDesc));
    }

    public final void listeners() {
        _txtTip01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE collapses the tip's space, and nothing in this class shows it again.
                _txtTip01.setVisibility(View.GONE);
            }
        });

        _base_vph_vote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 투표하기
                int nArtistNo = SPUtil.getInstance().getUserFavoriteArtistNo(getContext());
                // The artist number, name and picture are read once per tap and captured by the
                // callbacks below, so these stored values are fixed for the whole request chain.
                String sArtistName = SPUtil.getInstance().getUserFavoriteArtistName(getContext());
                String sArtistPic = SPUtil.getInstance().getUserFavoriteArtistPic(getContext());
                // A number below 1 or an empty name means no favorite is set, so only an alert is
                // shown and no request is sent.
                if (nArtistNo < 1 || FormatUtil.isNullorEmpty(sArtistName)) {
                    Alert alert = new Alert();
                    alert.showAlert(getContext(), getContext().getString(R.string.txt_set_artist));
                    return;
                }

                // 가수 정보에서 이번 달 투표 수와 내 투표 수 가져오기
                InterfaceSet.OnClickJsonListener jsonListener = new InterfaceSet.OnClickJsonListener() {
                    @Override
                    public void onClick(View view, int position, JSONObject json) {
                        // The artist's monthly vote count and the user's own vote count default to
                        // 0 when missing; both go to showVote.
                        int nMax = ViewUtil.getInteger(json,"vote_cnt_month", 0);
                        int nMyVote = ViewUtil.getInteger(json,"my_vote_cnt", 0);

                        AlertPop pop = new AlertPop();
                        pop._stringListener = new InterfaceSet.OnStringListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int status, String message) {
                                // AlertPop reports a status and a message. Here status 1 means
                                // confirmed, and the message must be a decimal integer giving the
                                // number of tickets to cast.
                                if (status == 1) {
                                    int nVote = Integer.parseInt(message);
                                    APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                                    // The vote request carries the encrypted user number, the
                                    // artist number and the ticket count.
                                    Call<JsonObject> call = apiInterface.vote_do_vote(SPUtil.getInstance().getUserNoEnc(getContext()), nArtistNo, nVote);
                                    Dialog dlg = ViewUtil.show(getContext(), null, false);
                                    call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            // On a network failure the loading dialog closes and
                                            // no message is shown.
                                            ViewUtil.dismiss(dlg);
                                        }

                                        @Override
                                        public void onResponse(int code, String msg, JSONObject data) {
                                            try {
                                                ViewUtil.dismiss(dlg);
                                                // A nonzero code stops here; its message, if any,
                                                // is shown.
                                                if (code != 0) {
                                                    if (!FormatUtil.isNullorEmpty(msg)) {
                                                        Alert alert = new Alert();
                                                        alert.showAlert(ItemMyVph.this.getContext(), msg);
                                                    }
                                                    return;
                                                }

                                                if (FormatUtil.isNullorEmpty(msg)) {
                                                    // When the server sends no text, a local message is
                                                    // built from the artist name and the count; for
                                                    // nVote 5 it reports 5 tickets cast.
                                                    msg = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", sArtistName, nVote);
                                                }

                                                if (!FormatUtil.isNullorEmpty(msg)) {
                                                    AlertAction alertAction = new AlertAction();
                                                    int nRes = 0;
                                                    // The popup image switches with the clock: an even
                                                    // minute such as 14 gives img_pop_vote_1, and an odd
                                                    // one such as 15 gives img_pop_vote_2.
                                                    if (FormatUtil.getCurrentMinute() % 2 == 0) {
                                                        nRes = R.drawable.img_pop_vote_1;
                                                    } else {
                                                        nRes = R.drawable.img_pop_vote_2;
                                                    }
                                                    alertAction.showAlertAction(ItemMyVph.this.getContext(), "투표 완료", msg, nRes);
                                                }

                                                JSONObject objT = SPUtil.getInstance().getUserInfo(ItemMyVph.this.getContext());
                                                // The stored balance is lowered locally without
                                                // rereading it from the server. For example, 10
                                                // stored and 3 cast saves 7, and the redraw then
                                                // shows "7.0장".
                                                int nTemp = ViewUtil.getInteger(objT, "vote_cnt") - nVote;
                                                ViewUtil.puts(objT, "vote_cnt", nTemp);
                                                SPUtil.getInstance().setUserInfo(ItemMyVph.this.getContext(), objT);
                                                setMyVoteCountPoint();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        pop.showVote(getContext(), nArtistNo, sArtistName, sArtistPic, nMax, nMyVote);
                    }
                };

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                // The listing parameters include "vote_cnt_month", which is also the field the
                // popup reads from the matched row.
                Call<JsonObject> call = apiInterface.artist_vote_listing(SPUtil.getInstance().getUserNoEnc(getContext()), 99999, -1, "vote_cnt_month", "", "N", "", "");
                // _dialog is one field shared by all three tap handlers, and each handler assigns
                // and dismisses its own loading dialog through it.
                _dialog = ViewUtil.show(getContext(), null);
                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ViewUtil.dismiss(ItemMyVph.this._dialog);
                    }

                    @Override
                    public void onResponse(int code, String msg, JSONObject res) {
                        // The dialog is dismissed before parsing, so a parse exception caught
                        // below still leaves it closed.
                        ViewUtil.dismiss(ItemMyVph.this._dialog);

                        try {
                            JSONObject objT = ViewUtil.getJSONObject(res, "data");
                            JSONArray arrT = ViewUtil.getJSONArray(objT, "list_data");
                            if (nArtistNo > 0) {
                                // Rows in data.list_data are matched on "no" against the favorite
                                // artist. If no row matches, nothing opens and no message is
                                // shown.
                                for (int i = 0; i < arrT.length(); i++) {
                                    JSONObject objItem = ViewUtil.getJSONObject(arrT, i);
                                    int nData = ViewUtil.getInteger(objItem, "no");
                                    if (nArtistNo == nData) {
                                        if (jsonListener != null) {
                                            jsonListener.onClick(null, i, objItem);
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });

        _base_vph_point.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 후원하기
                int nArtistNo = SPUtil.getInstance().getUserFavoriteArtistNo(getContext());
                String sArtistName = SPUtil.getInstance().getUserFavoriteArtistName(getContext());
                String sArtistPic = SPUtil.getInstance().getUserFavoriteArtistPic(getContext());
                if (nArtistNo < 1 || FormatUtil.isNullorEmpty(sArtistName)) {
                    Alert alert = new Alert();
                    alert.showAlert(getContext(), getContext().getString(R.string.txt_set_artist));
                    return;
                }

                InterfaceSet.OnClickJsonListener jsonListener = new InterfaceSet.OnClickJsonListener() {
                    @Override
                    public void onClick(View view, int position, JSONObject json) {
                        // These are the donation round and the current and goal points, each
                        // defaulting to 0. showDonate takes the goal before the current value.
                        int nNth = ViewUtil.getInteger(json, "donate_nth", 0);
                        int nCur = ViewUtil.getInteger(json, "donate_cur_point", 0);
                        int nGoal = ViewUtil.getInteger(json, "donate_goal_point", 0);

                        AlertPop pop = new AlertPop();
                        // The counters are redrawn from stored user info on any close status,
                        // whether or not a donation was made.
                        pop._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int status) {
                                // 새로불리는 데이터 가져와서 설정...
                                setMyVoteCountPoint();
                            }
                        };
                        pop.showDonate(getContext(), nArtistNo, sArtistName, sArtistPic, nNth, nGoal, nCur);
                    }
                };

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                // The donation list is searched by "no" in the same way as the vote listing.
                Call<JsonObject> call = apiInterface.donate_ing_list(SPUtil.getInstance().getUserNoEnc(getContext()), 99999, -1);
                _dialog = ViewUtil.show(getContext(), null);
                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ViewUtil.dismiss(ItemMyVph.this._dialog);
                    }

                    @Override
                    public void onResponse(int code, String msg, JSONObject res) {
                        ViewUtil.dismiss(ItemMyVph.this._dialog);

                        try {
                            JSONObject objT = ViewUtil.getJSONObject(res, "data");
                            JSONArray arrT = ViewUtil.getJSONArray(objT, "list_data");
                            if (nArtistNo > 0) {
                                for (int i = 0; i < arrT.length(); i++) {
                                    JSONObject objItem = ViewUtil.getJSONObject(arrT, i);
                                    int nData = ViewUtil.getInteger(objItem, "no");
                                    if (nArtistNo == nData) {
                                        if (jsonListener != null) {
                                            jsonListener.onClick(null, i, objItem);
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });

        _base_vph_heart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 이벤트 펀딩에 하트 사용하기
                int nArtistNo = SPUtil.getInstance().getUserFavoriteArtistNo(getContext());
                String sArtistName = SPUtil.getInstance().getUserFavoriteArtistName(getContext());
                String sArtistPic = SPUtil.getInstance().getUserFavoriteArtistPic(getContext());
                if (nArtistNo < 1 || FormatUtil.isNullorEmpty(sArtistName)) {
                    Alert alert = new Alert();
                    alert.showAlert(getContext(), getContext().getString(R.string.txt_set_artist));
                    return;
                }

                InterfaceSet.OnClickJsonListener jsonListener = new InterfaceSet.OnClickJsonListener() {
                    @Override
                    public void onClick(View view, int position, JSONObject json) {
                        // Inside this listener, nArtistNo hides the outer variable and comes from
                        // the event row's "artist_no". The event subject is passed where the other
                        // popups pass the artist name, while the picture is still the stored
                        // favorite's.
                        int nNo = ViewUtil.getInteger(json, "no", 0);
                        String sSubject = ViewUtil.getString(json, "subject");
                        int nArtistNo = ViewUtil.getInteger(json, "artist_no", 0);
                        int nGoal = ViewUtil.getInteger(json, "heart_goal", 0);
                        int nCur = ViewUtil.getInteger(json, "heart_cur", 0);

                        AlertPop pop = new AlertPop();
                        pop._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int status) {
                                // The redraw happens on any close, reading whatever user info is
                                // stored at that moment.
                                setMyVoteCountPoint();
                            }
                        };
                        pop.showEventFund(getContext(), nNo, nArtistNo, sSubject, sArtistPic, nGoal, nCur);
                    }
                };

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> call = apiInterface.eventFund_get_list(SPUtil.getInstance().getUserNoEnc(getContext()), "S", 99999, 0);
                _dialog = ViewUtil.show(getContext(), null);
                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ViewUtil.dismiss(ItemMyVph.this._dialog);
                    }

                    @Override
                    public void onResponse(int code, String msg, JSONObject res) {
                        ViewUtil.dismiss(ItemMyVph.this._dialog);

                        try {
                            JSONObject objT = ViewUtil.getJSONObject(res, "data");
                            JSONArray arrT = ViewUtil.getJSONArray(objT, "list_data");
                            JSONObject objUser = SPUtil.getInstance().getUserInfo(ItemMyVph.this.getContext());

                            ArrayList<JSONObject> arrResult = new ArrayList<>();
                            // Events are matched on "artist_no", not "no", so the first event in
                            // list order for the favorite artist is the one opened.
                            for (int i = 0; i < arrT.length(); i++) {
                                JSONObject objE = ViewUtil.getJSONObject(arrT, i);
                                int nData = ViewUtil.getInteger(objE, "artist_no");

                                if (nData == nArtistNo) {
                                    if (jsonListener != null) {
                                        jsonListener.onClick(null, i, objE);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public Dialog _dialog = null;
    /**
     * Reads the stored user info and shows the three balances. Each value is held as a double, so
     * the text keeps a decimal point: vote_cnt 12 shows "12.0장" and point 1500 shows "1500.0P".
     * With no stored info, all three show 0.0.
     */
    public void setMyVoteCountPoint() {
        // 저장된 사용자 정보로 투표권, 포인트, 하트 표시
        double dVote = 0;
        double dPoint = 0;
        double dHeart = 0;
        JSONObject res = SPUtil.getInstance().getUserInfo(getContext());
        if (res != null) {
            // vote_cnt is read as an integer and widened to double, while point and heart are read
            // as doubles.
            dVote = ViewUtil.getInteger(res, "vote_cnt", 0);
            dPoint = ViewUtil.getDouble(res, "point", 0.0);
            dHeart = ViewUtil.getDouble(res, "heart", 0.0);
        }
        _txtMyVote.setText(dVote + "장");
        _txtMyPoint.setText(dPoint + "P");
        _txtMyHeart.setText(dHeart + "개");
    }
}
