/*
 * Shows a list of donation-funding rows in one of three tabs and lets the user open a donation
 * popup or a detail screen from a row. The header is inflated into the list in findView, and init,
 * the tab listeners and refresh all load rows through callApi_list or callApi_donate_ing_list.
 * Those methods send a request and replace the list rows and header summary from the JSON "data"
 * object. The shared _tabIndex decides which request runs, how makeView fills each row, and what a
 * row click does. Only the in-progress load goes through a 600 ms guard kept in mLastClickTime.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own row maker, so GListView calls makeView for each row using the row_donate layout
 * registered in init.
 */
@SuppressLint("ValidFragment")
public class FrgDonate extends FrgBase implements GListView.IMakeView {
    /**
     * Bound in findView; init, the listeners and the response handlers all use it, so findView
     * must have run first.
     */
    public GListView _list = null;
    /**
     * Inflated here rather than taken from the fragment layout, and added as a list header, so the
     * ticket line, tab labels, summary and favorite button scroll with the rows.
     */
    public View _header = null;

    public TextView _txtTicket = null;
    public TextView _txtSeqIng = null;
    public TextView _txtSeqDone = null;
    public TextView _txtSeqST = null;

    public TextView _txtDonateSummary = null;

    public Button _btnCheckFavorite = null;

    /**
     * Read at bind time by makeView and at click time by each row's listener, so a tab switch
     * changes how existing rows behave before the new data arrives.
     */
    public int _tabIndex = 0; // 0:진행중 / 1:완료 / 2:ST

    @SuppressLint("ValidFragment")
    public FrgDonate() {

    }

    @Override
    public void setView() {
        setView(R.layout.frg_artist);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        // A null parent means the header is not attached to any container until addHeaderView adds
        // it to the list.
        _header = ViewUtil.inflate(getContext(), R.layout.header_donate, null);
        _list.addHeaderView(_header);

        _txtTicket = (TextView) _header.findViewById(R.id.txtTicket);
        _txtSeqIng = (TextView) _header.findViewById(R.id.txtSeqIng);
        _txtSeqDone = (TextView) _header.findViewById(R.id.txtSeqDone);
        _txtSeqST = (TextView) _header.findViewById(R.id.txtSeqST);

        _txtDonateSummary = (TextView) _header.findViewById(R.id.txtDonateSummary);
        _btnCheckFavorite = (Button) _header.findViewById(R.id.btnCheckFavorite);
    }

    @Override
    public void init() {
        // Registers the row layout and this fragment as the binder; rows are only built after this
        // call.
        _list.setViewMaker(R.layout.row_donate, this);
        _txtDonateSummary.setText("");

        Context context = getContext();
        // Reads the same preference file and key that the favorite button writes through SPUtil,
        // so the toggle survives a restart.
        boolean bCheckFavorite = context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_CHECKED_FAVORITE_DONATE", false);
        _btnCheckFavorite.setSelected(bCheckFavorite);

        // Fills the ticket line from the cached user info before any response arrives.
        setMyVoteCountPoint();
        // Loads the in-progress list directly without a progress dialog, bypassing callApi_list,
        // so no tab background is set here.
        callApi_donate_ing_list(true, false);
    }

    @Override
    public void configureListener() {
        _btnCheckFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled state is saved before the artist check below, so it stays saved even
                // when the alert is shown and no reload happens.
                _btnCheckFavorite.setSelected(!_btnCheckFavorite.isSelected());

                boolean bCheckFavorite = _btnCheckFavorite.isSelected();
                SPUtil.getInstance().writeBoolean(getContext(), "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_DONATE"
                        , bCheckFavorite);

                // 최애아티스트 설정이 안되어 있는경우
                JSONObject jsonObject = SPUtil.getInstance().getUserInfo(getContext());
                int artistNo = ViewUtil.getInteger(jsonObject, "artist_no");
                // An artist_no below 1 counts as no favorite artist being set, and the list is not
                // reloaded.
                if(artistNo < 1) {
                    Alert alert = new Alert();
                    alert.showAlert(getContext(), getString(R.string.txt_set_artist));
                    return;
                }
                // Reloads whichever tab is current; on tabs 1 and 2 the button is hidden by
                // callApi_list, so in practice this is reached from tab 0.
                callApi_list(true);
            }
        });
        _txtSeqIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _tabIndex = 0; // 0:진행중 / 1:완료 / 2:ST
                // Tab 0 goes through callApi_donate_ing_list, so a repeat tap within 600 ms of the
                // last in-progress load does nothing.
                callApi_list(true);
            }
        });
        _txtSeqDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _tabIndex = 1;
                // Each tab listener sets _tabIndex before calling callApi_list, which both
                // highlights the tab and picks the request.
                callApi_list(true);
            }
        });
        _txtSeqST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _tabIndex = 2;
                callApi_list(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup parent) {
        // The row's JSON object is captured by the click listener below, so a click acts on the
        // data this row was bound with.
        JSONObject item = adapter.getItem(position);
        LinearLayout baseLeft = (LinearLayout) v.findViewById(R.id.baseLeft);
        CircleImageView imgProfile = (CircleImageView) v.findViewById(R.id.imgProfile);
        TextView txtArtist = (TextView) v.findViewById(R.id.txtArtist);
        TextView txtVoteCount = (TextView) v.findViewById(R.id.txtVoteCount);
        TextView txtMyCount = (TextView) v.findViewById(R.id.txtMyCount);
        TextView txtDonateTarget = (TextView) v.findViewById(R.id.txtDonateTarget);
        TextView txtDonatePer = (TextView) v.findViewById(R.id.txtDonatePer);

        View baseDonate = v.findViewById(R.id.baseDonate);
        View baseDonateDate = v.findViewById(R.id.baseDonateDate);

        TextView txtDonateDateTitle = (TextView) v.findViewById(R.id.txtDonateDateTitle);
        TextView txtDonateDate = (TextView) v.findViewById(R.id.txtDonateDate);

        View baseLine = v.findViewById(R.id.baseLine);

        final int artist_no_final;
        String artist_name = ViewUtil.getString(item, "name");
        final String picUrl = ViewUtil.getStringUrl(item, "pic");
        final String url = ViewUtil.getStringUrl(item, "img01");

        // Missing numeric fields fall back to 0 through the default argument.
        int no = ViewUtil.getInteger(item, "no", 0);
        int count = ViewUtil.getInteger(item, "counts", 0);

        int donate_nth = ViewUtil.getInteger(item, "donate_nth", 0);
        // Always the row's "no"; it is passed to the detail screen only from tab 1.
        int donate_goal_no = no;
        final int donate_goal_point = ViewUtil.getInteger(item, "donate_goal_point", 0);
        final int donate_cur_point = ViewUtil.getInteger(item, "donate_cur_point", 0);
        final int donate_my_point = ViewUtil.getInteger(item, "donate_my_point", 0);

        // Tab 1 rows carry the artist in "artist_no", while tabs 0 and 2 use "no" as the artist
        // number.
        if(_tabIndex == 1) {
            artist_no_final = ViewUtil.getInteger(item, "artist_no", 0);
        } else {
            artist_no_final = no;
        }

        // The progress block shows only on tab 0 and the date block only on tabs 1 and 2, so each
        // row shows exactly one of the two.
        baseDonate.setVisibility(_tabIndex == 1 || _tabIndex == 2 ? View.GONE : View.VISIBLE);
        baseDonateDate.setVisibility(_tabIndex == 0 ? View.GONE : View.VISIBLE);
        txtArtist.setText(artist_name);
        txtVoteCount.setText(FormatUtil.toPriceFormat((double) donate_cur_point) + " P");
        txtMyCount.setText(FormatUtil.toPriceFormat(donate_my_point) + " P");
        // The target line shows the round number, then the goal points in bold colored text,
        // parsed from the HTML string.
        txtDonateTarget.setText(Html.fromHtml(donate_nth +"차 목표 <font color='#7d4fd9'><b>"+ FormatUtil.toPriceFormat((double) donate_goal_point) + " P</b></font>"));

        if(_tabIndex == 1 || _tabIndex == 2) {
            // Tabs 1 and 2 share the date range; tab 2 then replaces the title with the total
            // count of completed donations.
            txtDonateDateTitle.setText(donate_nth +"차 모금 기간");
            String donate_reg_dttm = ViewUtil.getString(item, "donate_reg_dttm");
            // Keeps the first ten characters when the value is at least that long, e.g. a
            // 19-character date-time keeps only its date part; shorter or empty values are shown
            // as they are.
            donate_reg_dttm = FormatUtil.isNullorEmpty(donate_reg_dttm) == false && donate_reg_dttm.length() >= 10 ? donate_reg_dttm.substring(0, 10) : donate_reg_dttm;
            String donate_end_dttm = ViewUtil.getString(item, "donate_end_dttm");
            donate_end_dttm = FormatUtil.isNullorEmpty(donate_end_dttm) == false && donate_end_dttm.length() >= 10 ? donate_end_dttm.substring(0, 10) : donate_end_dttm;
            txtDonateDate.setText(donate_reg_dttm + " ~ " + donate_end_dttm);

            if(_tabIndex == 1) {
                txtDonateDateTitle.setText(donate_nth +"차 모금 기간");
            } else if(_tabIndex == 2) {
                txtDonateDateTitle.setText(Html.fromHtml(String.format("총 <font color='#7d4fd9'><b>%d회</b></font> 기부 완료", count)));
            }
        }

        // Percentage of goal reached, e.g. current 2500 and goal 10000 gives 25.00%; a current
        // value of 0 or less shows 0.00% without dividing.
        double turn =  donate_cur_point > 0 ? (double)((double)donate_cur_point * (double)1) / (double)donate_goal_point * 100 : 0;
        txtDonatePer.setText(String.format("%.2f", turn) + "%");
        if (FormatUtil.isNullorEmpty(picUrl) == false) {
            Picasso.with(getContext())
                    .load(picUrl)
                    .fit()
                    .placeholder(R.drawable.img_noimg)
                    .into(imgProfile);
        } else {
            // Cancelling first stops an earlier load for a reused row view from landing after the
            // placeholder is set.
            Picasso.with(getContext()).cancelRequest(imgProfile);
            imgProfile.setImageResource(R.drawable.img_noimg);
        }

        //------------------------------------------------------
        View adViewBody = v.findViewById(R.id.adViewBody);
        AdView adView = (AdView) v.findViewById(R.id.adView);
        WebView webView = (WebView) v.findViewById(R.id.webView);

        // The ad area is hidden on every row.
        adViewBody.setVisibility(View.GONE);
        // A new listener is set on each bind, replacing the one from any earlier binding of this
        // view.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(_tabIndex == 0) {
                    String donate_active_yn = ViewUtil.getString(item, "donate_active_yn");
                    // Only "Y" allows donating; any other value shows the closed-funding alert and
                    // stops.
                    if(donate_active_yn.equals("Y") == false) {
                        Alert alert = new Alert();
                        alert.showAlert(getContext(), "기부펀딩 모금이 종료되었습니다.");
                        return;
                    }
                    AlertPop dlgAlert = new AlertPop();
                    dlgAlert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            // Reloads the in-progress list with a progress dialog when the popup
                            // closes; the call is still subject to the 600 ms guard.
                            callApi_donate_ing_list(true, true);
                        }
                    };
                    // The popup gets the artist number, name, picture, round and the goal and
                    // current points as bound for this row.
                    dlgAlert.showDonate(getContext(), artist_no_final, artist_name, picUrl, donate_nth, donate_goal_point, donate_cur_point);
                } else if(_tabIndex == 1) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvDonateDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no_final);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_DONATE_NTH", donate_nth);
                    // Tab 1 sends the row's round and its goal number to the detail screen.
                    intent.putExtra("EXTRAS_DONATE_GOAL_NO", donate_goal_no);
                    intent.putExtra("EXTRAS_URL", url);
                    startActivity(intent);
                } else if(_tabIndex == 2) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvDonateDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no_final);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    // Tab 2 sends the completed count in place of the round and -1 as the goal
                    // number.
                    intent.putExtra("EXTRAS_DONATE_NTH", count);
                    intent.putExtra("EXTRAS_DONATE_GOAL_NO", -1);
                    intent.putExtra("EXTRAS_URL", url);
                    startActivity(intent);
                }
            }
        });
        return v;
    }

    @Override
    public void refresh() {
        try {
            if(_list != null) {
                // Rows are removed on the main list only if findView has already bound it.
                _list.removeAll();
            }
            setMyVoteCountPoint();

            // A refresh always returns to the in-progress tab and loads without a progress dialog.
            // Rows are removed first, so the list is empty until the response arrives; the 600 ms
            // guard is reset so that the reload always runs.
            _tabIndex = 0;
            mLastClickTime = 0;
            callApi_list(false);
        } catch (Exception e) {
            // Any exception here is only printed, leaving the list in whatever state it reached.
            e.printStackTrace();
        }
    }

    /**
     * Highlights the selected tab, sets the favorite button's visibility, and starts the request
     * for _tabIndex; values other than 0, 1 and 2 only clear the tab backgrounds.
     */
    public final void callApi_list(boolean showProgress) {
        //-----------------------------
        // 0:진행중 / 1:완료 / 2:ST

        // 이전 설정한 다 backgroun 제거한다.
        _txtSeqIng.setBackground(null);
        _txtSeqDone.setBackground(null);
        _txtSeqST.setBackground(null);

        if (_tabIndex == 0) {
            _btnCheckFavorite.setVisibility(View.VISIBLE);
            _txtSeqIng.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
            // Always clears the rows on response; showProgress is passed through unchanged.
            callApi_donate_ing_list(true, showProgress);
        } else if (_tabIndex == 1) {
            _btnCheckFavorite.setVisibility(View.GONE);

            _txtSeqDone.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
            Call<JsonObject> call = null;

            // Uses the same extra arguments as the in-progress request, with the encoded user
            // number from SPUtil.
            call = APIClient.getClient().create(APIInterface.class).donate_done_list(SPUtil.getInstance().getUserNoEnc(getContext()), 99999, -1);

            if (showProgress == true) {
                // The dialog is kept in the shared _dialog field, so a newer request replaces the
                // reference that earlier handlers will dismiss.
                _dialog = ViewUtil.show(getContext(), null);
            }
            call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable arg1) {
                    // On failure the dialog is dismissed and the current rows and summary are left
                    // unchanged.
                    ViewUtil.dismiss(_dialog);
                }

                @Override
                public void onResponse(int statusCode, String arg1, JSONObject json) {
                    // Dismisses whatever _dialog holds; it is the dialog shown above only when
                    // showProgress was true.
                    ViewUtil.dismiss(_dialog);

                    try {
                        JSONObject data = ViewUtil.getJSONObject(json, "data");
                        //------------------------------
                        JSONObject done_data = ViewUtil.getJSONObject(data, "done_data");

                        JSONArray list_data = ViewUtil.getJSONArray(data, "list_data");

                        String donate_fin_point = ViewUtil.getString(done_data, "donate_price");
                        int donate_fin_cnt = ViewUtil.getInteger(done_data, "donate_count");

                        // The summary shows the formatted donated amount followed by the donation
                        // count from "done_data".
                        _txtDonateSummary.setText(String.format("%s원 (%d회)", FormatUtil.toPriceFormat(donate_fin_point), donate_fin_cnt));

                        boolean filter = true;
                        // filter is always true, so the rows are always replaced by the new list.
                        if (filter == true) {
                            _list.removeAll();
                            _list.addItems(list_data);
                        }

                        for(int i = 0 ; i < list_data.length(); i++) {
                            JSONObject jsonObjectRow = ViewUtil.getJSONObject(list_data, i);
                            int donate_goal_point = ViewUtil.getInteger(jsonObjectRow, "donate_goal_point", 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else if (_tabIndex == 2) {
            _btnCheckFavorite.setVisibility(View.GONE);
            _txtSeqST.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
            Call<JsonObject> call = null;
            // This request takes only the encoded user number.
            call = APIClient.getClient().create(APIInterface.class).donate_done_st_list(SPUtil.getInstance().getUserNoEnc(getContext()));

            if (showProgress == true) {
                _dialog = ViewUtil.show(getContext(), null);
            }
            call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable arg1) {
                    ViewUtil.dismiss(_dialog);
                }

                @Override
                public void onResponse(int statusCode, String arg1, JSONObject json) {
                    ViewUtil.dismiss(_dialog);

                    try {
                        JSONObject data = ViewUtil.getJSONObject(json, "data");
                        JSONArray list_data = ViewUtil.getJSONArray(data, "list_data");

                        JSONObject done_data = ViewUtil.getJSONObject(data, "done_data");
                        String donate_fin_point = ViewUtil.getString(done_data, "donate_price");
                        int donate_fin_cnt = ViewUtil.getInteger(done_data, "donate_count");

                        // Tab 2 fills the summary from the same "done_data" fields as tab 1.
                        _txtDonateSummary.setText(String.format("%s원 (%d회)", FormatUtil.toPriceFormat(donate_fin_point), donate_fin_cnt));

                        boolean filter = true;
                        if (filter == true) {
                            _list.removeAll();
                            _list.addItems(list_data);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Shared by the guard in callApi_donate_ing_list and by refresh, which sets it to 0 so the
     * next load is never dropped.
     */
    public long mLastClickTime = 0;

    /**
     * Holds the most recent progress dialog from any of the three requests.
     */
    public Dialog _dialog = null;
    public final void callApi_donate_ing_list(boolean isClear, boolean showProgress) {
        // 600ms 이내의 중복 호출은 무시한다.
        final long SystemClock_now = SystemClock.uptimeMillis();
        long SystemClock_Last = mLastClickTime;
        mLastClickTime = SystemClock_now;
        // Any call within 600 ms of the previous one is dropped. The timestamp is updated even for
        // a dropped call, so a burst of calls keeps moving the window forward and only the first
        // one runs. This also applies to the reload from the donation popup's close listener, but
        // not to refresh, which resets the window.
        if ((SystemClock_now - SystemClock_Last) < 600) {
            return;
        }


        Call<JsonObject> call = null;
        // Requested before the progress dialog is shown, so a dropped call never shows a dialog.
        call = APIClient.getClient().create(APIInterface.class).donate_ing_list(SPUtil.getInstance().getUserNoEnc(getContext()), 99999, -1);

        if (showProgress == true) {
            _dialog = ViewUtil.show(getContext(), null);
        }
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable arg1) {
                ViewUtil.dismiss(_dialog);
            }

            @Override
            public void onResponse(int statusCode, String arg1, JSONObject json) {
                ViewUtil.dismiss(_dialog);

                try {
                    JSONObject data = ViewUtil.getJSONObject(json, "data");
                    JSONArray list_data = ViewUtil.getJSONArray(data, "list_data");

                    // Rows are cleared only when the response arrives, so old rows stay on screen
                    // while the request runs.
                    if (isClear == true) {
                        _list.removeAll();
                    }

                    JSONObject user_info = ViewUtil.getJSONObject(data, "user_info");
                    JSONObject done_data = ViewUtil.getJSONObject(data, "done_data");
                    // A fresh user_info replaces the cached user info and updates the ticket line
                    // before the rows are added.
                    if (user_info != null) {
                        SPUtil.getInstance().setUserInfo(getContext(), user_info);
                        setMyVoteCountPoint();
                    }

                    String donate_fin_point = ViewUtil.getString(done_data, "donate_price");
                    int donate_fin_cnt = ViewUtil.getInteger(done_data, "donate_count");

                    // The summary is rewritten on each in-progress response.
                    _txtDonateSummary.setText(String.format("%s원 (%d회)", FormatUtil.toPriceFormat(donate_fin_point), donate_fin_cnt));


                    boolean isMySort = _btnCheckFavorite.isSelected();
                    int artist_no = ViewUtil.getInteger(user_info, "artist_no");
                    // Reorders only when the favorite button is selected and the response's user
                    // info has an artist number above 0; otherwise the server order is used as is.
                    if (isMySort == true && artist_no > 0) {
                        ArrayList<JSONObject> itemList = new ArrayList<>();

                        // For rows A, B, C with B as favorite: after j=0 the list is [A], at j=1 B
                        // is appended and also inserted at the front giving [B, A, B], and C makes
                        // [B, A, B, C]; if the favorite is already first it is not repeated.
                        for (int j = 0; j < list_data.length(); j++) {
                            JSONObject jsonRow = ViewUtil.getJSONObject(list_data, j);
                            int _no = ViewUtil.getInteger(jsonRow, "no");
                            itemList.add(jsonRow);

                            // 최애 아티스트 항목을 목록 맨 앞에 한 번 더 추가한다.
                            if (j > 0 && artist_no == _no) {
                                itemList.add(0, jsonRow);
                            }
                        }

                        JSONArray filterListJSONArray = new JSONArray();
                        // Copies the reordered rows into a new array at the same positions so
                        // addItems receives a JSONArray again.
                        for (int j = 0; j < itemList.size(); j++) {
                            filterListJSONArray.put(j, itemList.get(j));
                        }
                        list_data = filterListJSONArray;
                    }
                    // Appends to whatever rows remain, which is the full list again when isClear
                    // was false.
                    _list.addItems(list_data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reads the vote count and point from the user info cached by SPUtil, defaulting both to 0,
     * and writes them into the header's ticket line.
     */
    public final void setMyVoteCountPoint() {
        try {
            JSONObject jsonObject = SPUtil.getInstance().getUserInfo(getContext());
            int vote_cnt = ViewUtil.getInteger(jsonObject, "vote_cnt", 0);
            double point = ViewUtil.getDouble(jsonObject, "point", 0.0);

            // Looks the view up again from the header if it has not been bound yet; this needs
            // _header to exist.
            if (_txtTicket == null) {
                _txtTicket = (TextView) _header.findViewById(R.id.txtTicket);
            }
            _txtTicket.setText("투표권 : " + FormatUtil.toPriceFormat(vote_cnt) + "장" + " | 포인트 : " + FormatUtil.toPriceFormat(point) + " P");
        } catch (Exception e) {
            // Failures here are only printed, so the ticket line keeps its previous text.
            e.printStackTrace();
        }
    }

}
