/*
 * Shows a scrollable list of event funds for one status, fetched from the server, under a header
 * that holds a description, a favorite toggle and two status tabs. Each header action and refresh
 * calls callApi_eventFund_get_list with clearing on. That call resets the _last_no cursor, queries
 * by the encrypted user number and _status, and rebuilds the rows when the response arrives. When
 * the user has an artist set, a fund of that artist in the response hides the description and,
 * with the toggle on, is also inserted at the front. makeView binds each row and routes taps:
 * ended funds open a detail screen, and ongoing funds open a popup whose close reloads the list.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.etc.AtvEventFundDetail;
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
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgEventFund extends FrgBase implements GListView.IMakeView
{
    /**
     * List control that renders its rows through makeView; the header view is attached to it in
     * findView.
     */
    public GListView _list = null;
    public View _baseNoData = null;

    public View _header = null;
    public TextView _txtDesc = null;
    public Button _btnCheckFavorite = null;

    public View _base_header_tab = null;
    public TextView _txtSeqIng = null;
    public TextView _txtSeqDone = null;

    /**
     * Status code sent to the server and switched by the tabs: "S" for the ongoing tab, "E" for
     * the ended tab. It starts on "S".
     */
    public String _status = "S";
    /**
     * Set once any response contains a fund of the user's artist and never reset in this class, so
     * after that the description stays hidden for the rest of this fragment's life.
     */
    public boolean _isHiddenDesc = false;

    /**
     * Paging cursor passed to the server. A clearing load resets it to 0, and the response's
     * last_no replaces it only when rows came back, so an empty page keeps the previous value.
     */
    public int _last_no = 0;

    @SuppressLint("ValidFragment")
    public FrgEventFund()
    {

    }

    @Override
    public void setView()
    {
        setView(R.layout.frg_event_fund);
    }

    @Override
    public void findView()
    {
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);

        // The header is inflated on its own and added as a list header so it scrolls with the
        // rows. Its child views must therefore be looked up on _header, not on the fragment's own
        // view.
        _header = ViewUtil.inflate(getContext(), R.layout.header_event_fund, null);

        _list.addHeaderView(_header);

        _txtDesc = _header.findViewById(R.id.txtDesc);
        _btnCheckFavorite = _header.findViewById(R.id.btnCheckFavorite);

        _txtSeqIng = _header.findViewById(R.id.txtSeqIng);
        _txtSeqDone = _header.findViewById(R.id.txtSeqDone);

        _base_header_tab = _header.findViewById(R.id.base_header_tab);
    }

    @Override
    public void init()
    {
        // Relies on findView having run, since _list, _baseNoData and _btnCheckFavorite are only
        // assigned there.
        _list.setNoData(_baseNoData);
        _list.setViewMaker(R.layout.row_event_fund, this);

        // Restores the toggle from the stored preference before the first load, so the first
        // response is already arranged by it.
        boolean isFavoriteVote = getContext().getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE)
                .getBoolean("SPU_K_CHECKED_FAVORITE_VOTE", false);
        _btnCheckFavorite.setSelected(isFavoriteVote);

        callApi_eventFund_get_list(true);
    }

    @Override
    public void configureListener()
    {
        _btnCheckFavorite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The state is flipped and saved first, so the saved value is kept even when the
                // artist check below stops the reload.
                _btnCheckFavorite.setSelected(!_btnCheckFavorite.isSelected());

                boolean isSelected = _btnCheckFavorite.isSelected();
                SPUtil.getInstance().setCheckedFavoriteVote( getContext(), isSelected);

                JSONObject userInfo = SPUtil.getInstance().getUserInfo(getContext());
                int artist_no = ViewUtil.getInteger(userInfo, "artist_no");

                // With no artist set there is nothing to match rows against, so the user is told
                // and the list is left as it is.
                if (artist_no < 1)
                {
                    new Alert().showAlert(getContext(), getString(R.string.txt_set_artist));

                    return ;
                }

                callApi_eventFund_get_list(true);
            }
        });

        _txtSeqIng.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switches to the ongoing tab: the highlight moves to its label and the list
                // reloads from the start with the new status.
                _status = "S";
                _txtSeqIng.setBackground( getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqDone.setBackground(null);

                callApi_eventFund_get_list(true);
            }
        });

        _txtSeqDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same steps as the ongoing tab, for status "E".
                _status = "E";
                _txtSeqIng.setBackground(null);
                _txtSeqDone.setBackground( getContext().getDrawable(R.drawable.bg_typebox_ent));

                callApi_eventFund_get_list(true);
            }
        });

    }

    @Override
    public void refresh()
    {
        try
        {
            // Guards against refresh running before findView has assigned _list; any exception in
            // the reload is only printed.
            if (_list != null) {
                _list.removeAll();
            }

            callApi_eventFund_get_list(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Loads fund rows for the current _status. With isClear true the cursor goes back to 0, but
     * the current rows are removed only when the response arrives, so the old rows stay visible
     * while the request is in flight. Every caller in this class passes true.
     */
    public final void callApi_eventFund_get_list(final boolean isClear)
    {
        if (isClear)
        {
            _last_no = 0;
        }

        String n = SPUtil.getInstance().getUserNoEnc(getContext());
        // Page size sent to the server together with the _last_no cursor.
        int itemCount = 99999;

        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Call call = api.eventFund_get_list(n, _status, itemCount, _last_no);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
        {
            @Override
            public void onResponse(int statusCode, String response, JSONObject result)
            {
                try
                {
                    JSONObject data = ViewUtil.getJSONObject(result, "data");
                    JSONArray list_data = ViewUtil.getJSONArray(data, "list_data");

                    // Clearing happens here, after the response is parsed, and not before the
                    // request was sent.
                    if (isClear)
                    {
                        _list.removeAll();
                    }

                    // An empty page keeps the previous cursor; for example, a cursor of 40 stays
                    // 40 when list_data is empty.
                    if (list_data.length() > 0)
                    {
                        _last_no = ViewUtil.getInteger(data, "last_no");
                    }

                    // The tab strip is shown only when the server sends is_view_header "Y"; any
                    // other value or a missing key hides it.
                    String is_view_header = ViewUtil.getString(data, "is_view_header");
                    _base_header_tab.setVisibility("Y".equals(is_view_header) ? View.VISIBLE : View.GONE);

                    // The toggle is read at response time, so a change made while the request was
                    // pending applies to this response.
                    boolean isCheckedFavorite = _btnCheckFavorite.isSelected();
                    boolean isFavorite = false;

                    JSONObject userInfo = SPUtil.getInstance().getUserInfo(FrgEventFund.this.getContext());
                    int artist_no =  ViewUtil.getInteger(userInfo, "artist_no", 0);
                    // Matching and reordering run only for users with an artist set. With
                    // artist_no 0 the server order is used unchanged, and the description stays
                    // visible unless _isHiddenDesc was set earlier.
                    if (artist_no > 0)
                    {
                        ArrayList<JSONObject> list = new ArrayList<>();

                        for (int i = 0; i < list_data.length(); i++)
                        {
                            JSONObject tempData = ViewUtil.getJSONObject(list_data, i);
                            int _artist_no = ViewUtil.getInteger(tempData, "artist_no");

                            list.add(tempData);

                            if (artist_no == _artist_no)
                            {
                                isFavorite = true;
                                _isHiddenDesc = true;
                            }

                            if (isCheckedFavorite)
                            {
                                if (i > 0)
                                {
                                    if (artist_no == _artist_no)
                                    {
                                        list.add(0,tempData);
                                    }
                                }
                            }
                        }

                        // The reordered list is copied back into a fresh JSONArray, because
                        // addItems below takes a JSONArray.
                        list_data = new JSONArray();

                        for (int i = 0; i < list.size(); i++)
                        {
                            list_data.put(i,list.get(i));
                        }

                    }

                    // The description shows only when this response has no fund of the user's
                    // artist. For example, artist_no 7 with rows for artists 3 and 5 shows it.
                    _txtDesc.setVisibility(isFavorite ? View.GONE : View.VISIBLE);

                    //내 아티스트의 펀드가 한 번이라도 목록에 있었으면
                    if (_isHiddenDesc)
                    {
                        _txtDesc.setVisibility(View.GONE);
                    }

                    _list.addItems(list_data);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // On a network failure the current rows and header are left untouched, and no message
            // is shown here.
            @Override
            public void onFailure(Call<JsonObject> c, Throwable t)
            {

            }
        });
    }

    /**
     * Binds one fund row from the adapter's JSON item onto a possibly recycled row view and sets
     * its tap action. The text and visibility of every view used here are set on each call, so
     * values left from the row's previous item are overwritten.
     */
    @Override
    public View makeView(GListView.GListAdapter adp, int position, View rowConvertView, ViewGroup parent)
    {
        final JSONObject row = adp.getItem(position);

        LinearLayout baseLeft = rowConvertView.findViewById(R.id.baseLeft);
        CircleImageView imgProfile = rowConvertView.findViewById(R.id.imgProfile);
        TextView txtArtist = rowConvertView.findViewById(R.id.txtArtist);

        LinearLayout baseRight = rowConvertView.findViewById(R.id.baseRight);
        TextView txtTitle = rowConvertView.findViewById(R.id.txtTitle);
        TextView txtTarget = rowConvertView.findViewById(R.id.txtTarget);
        TextView txtPer = rowConvertView.findViewById(R.id.txtPer);
        TextView txtCurrent = rowConvertView.findViewById(R.id.txtCurrent);
        TextView txtMembers = rowConvertView.findViewById(R.id.txtMembers);

        View baseLine = rowConvertView.findViewById(R.id.baseLine);

        final String artist_name = ViewUtil.getString(row, "artist_name");
        final String subject = ViewUtil.getString(row, "subject");
        final String artist_pic = ViewUtil.getStringUrl(row, "artist_pic");
        final String img_url = ViewUtil.getStringUrl(row, "img_url");

        final int event_fund_no = ViewUtil.getInteger(row, "no", 0);
        final int artist_no = ViewUtil.getInteger(row, "artist_no", 0);
        final int heart_goal = ViewUtil.getInteger(row, "heart_goal", 0);
        final int heart_cur = ViewUtil.getInteger(row, "heart_cur", 0);
        int participant_cnt = ViewUtil.getInteger(row, "participant_cnt", 0);

        // Percent stays 0 when no hearts were given. Otherwise it is heart_cur divided by
        // heart_goal times 100; for example, 250 of 1000 gives 25.0, shown as "25.00%".
        double percent =  0;
        if (heart_cur > 0) {
            percent =  (heart_cur * 1.0 / heart_goal * 100);
        }

        final String state = ViewUtil.getString(row, "state");

        // With no picture URL the image view shows the placeholder image.
        if ( ! FormatUtil.isNullorEmpty(artist_pic))
        {
            RequestCreator rc = Picasso.with(getContext()).load(artist_pic);
            rc.fit();
            rc.placeholder(R.drawable.img_noimg);
            rc.into(imgProfile, null);
        }
        else
        {
            // Cancels any pending load for this recycled image view, so an earlier row's picture
            // cannot replace the placeholder after it is set.
            Picasso.with(getContext()).cancelRequest(imgProfile);
            imgProfile.setImageResource(R.drawable.img_noimg);
        }

        txtArtist.setText(artist_name);
        txtTitle.setText(subject);

        txtTarget.setText(String.format("하트 %s개 목표", FormatUtil.toPriceFormat(heart_goal)));
        txtPer.setText(String.format("%.2f", percent) +"%");
        txtCurrent.setText(String.format("현재 하트 %s개", FormatUtil.toPriceFormat((double)heart_cur)));

        txtMembers.setText(String.format("%s명 참여", FormatUtil.toPriceFormat(participant_cnt)));
        // The participant count is filled in but always hidden. The percent is made visible again
        // so that a recycled ended row does not leave it hidden.
        txtMembers.setVisibility(View.GONE);
        txtPer.setVisibility(View.VISIBLE);

        // For ended funds, the goal line becomes the ad period, the current line becomes an
        // achieved count, and the percent is hidden.
        if ("E".equals(state))
        {
            String s = ViewUtil.getString(row, "ad_start_dttm");
            String e = ViewUtil.getString(row, "ad_end_dttm");

            if (FormatUtil.isNullorEmpty(s) || FormatUtil.isNullorEmpty(e)) {
                txtTarget.setText("광고 시작일 협의중");
            }
            else {
                // Takes characters 5 to 9 of each timestamp and swaps dashes for slashes, so a
                // value that starts with yyyy-MM-dd is shown as MM/dd.
                s = s.substring(5, 10).replace("-", "/");
                e = e.substring(5, 10).replace("-", "/");
                txtTarget.setText(String.format("광고 기간 : %s ~ %s", s, e));
            }

            txtCurrent.setText(String.format("하트 %s개 달성", FormatUtil.toPriceFormat((double)heart_cur)));
            txtPer.setVisibility(View.GONE);
        }

        rowConvertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the states "E" and "S" react to taps, and rows with any other state do
                // nothing. Ended rows open the detail screen with the artist, title, image URL and
                // fund number as extras.
                if ("E".equals(state)) {

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvEventFundDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_TITLE", subject);
                    intent.putExtra("EXTRAS_URL", img_url);
                    intent.putExtra("EXTRAS_NO", event_fund_no);

                    startActivity(intent);
                }
                else if ("S".equals(state))
                {
                    // The popup gets the fund's numbers to show. Whatever result code it closes
                    // with, the list reloads from the start.
                    AlertPop pop = new AlertPop();
                    pop._closeListener = new InterfaceSet.OnCloseListener()
                    {
                        @Override
                        public void onClose(DialogInterface dialog, int resultCode)
                        {
                            callApi_eventFund_get_list(true);
                        }
                    };
                    pop.showEventFund(getContext(), event_fund_no, artist_no, subject, artist_pic, heart_goal, heart_cur);
                }
            }
        });

        return rowConvertView;
    }

    /**
     * Only defers to the base class; loading happens in init and on the header actions.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
