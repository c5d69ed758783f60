/*
 * Shows artists ranked by vote total for one month or one week, with a gender filter and a period
 * picker. getBundle reads the highlighted artist number and the term, and init sets the starting
 * period; init and configureListener use views that findView looks up. setDatabinding fetches the
 * ranking, stores the full list and the valid periods, then applies the current gender filter and
 * renumbers ranks. The gender buttons re-filter the stored list without a request, while the
 * filter label opens a picker that sets _ym or _ymd and fetches again. makeView draws each row.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements GListView.IMakeView so the list calls makeView to fill each row of the row_vote
 * layout registered in findView.
 */
public class AtvStarRoomVoteMonthRank extends AtvBase implements GListView.IMakeView {
    public GListView _list  = null;
    public View _header = null;
    public TextView _txtFilter = null;
    public TextView _txtNoData;
    public View _baseNoData;
    /**
     * Stays -1 when the intent has no artist extra; makeView highlights the row whose artist_no
     * equals this value.
     */
    public int _artist_no = -1;
    /**
     * Never changed in the shown code; it is sent unchanged with every ranking request together
     * with the 99999 count.
     */
    public int _last_no = -1;
    public TextView _txtSeqAll = null;
    public TextView _txtSeqM = null;
    public TextView _txtSeqF = null;
    /**
     * Either "month" or anything else; every branch that is not "month" is treated as the weekly
     * ranking.
     */
    public String _term = "month";         //기본 값: 월별
    /**
     * Empty means all artists; "F" or "M" keeps only rows whose artist_gender equals it exactly.
     */
    public String _gender = "";
    /**
     * Replaced in init by the current year and month, and later by the picker.
     */
    public String _ym = "202201";                // yyyyMM
    public String _ymd = "";
    public String[] _items = null;

    /**
     * Holds the unfiltered server list; the filters rewrite each item's "rank" in place, so these
     * objects are the same ones shown in the list.
     */
    public JSONArray _rank_list = null;
    public JSONArray _ym_list = null;
    public JSONArray _ymd_list = null;


    @Override
    public void setView() {
        setView(R.layout.atv_alrim);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);

        // The header sits above the rows and carries the period label and the three gender
        // buttons.
        _header = ViewUtil.inflate(this, R.layout.header_starroom_vote_rank, null);
        _list.addHeaderView(_header);

        _txtFilter = (TextView) _header.findViewById(R.id.txtFilter);
        _txtSeqAll = (TextView) _header.findViewById(R.id.txtSeqAll);
        _txtSeqF = (TextView) _header.findViewById(R.id.txtSeqF);
        _txtSeqM = (TextView) _header.findViewById(R.id.txtSeqM);
        _list.setViewMaker(R.layout.row_vote, this);
    }

    @Override
    public boolean getBundle() {
        Intent intent = getIntent();
        _artist_no = intent.getIntExtra("EXTRAS_ARTIST_NO", -1);

        // A missing or empty extra falls back to the monthly ranking.
        _term = intent.getStringExtra("EXTRAS_TYPE");
        if (FormatUtil.isNullorEmpty(_term))
            _term = "month";

        return true;
    }

    @Override
    public void init() {
        _txtTopTitle.setText("월별 투표 랭킹");
        // Calendar.MONTH is zero-based, so index 0 becomes "01" and index 11 becomes "12" after
        // adding one and padding to two digits; appended to the year this gives yyyyMM.
        DecimalFormat df = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        String yy = Integer.toString(c.get(Calendar.YEAR));
        String mm = df.format(c.get(Calendar.MONTH) + 1);
        String dd = df.format(c.get(Calendar.DATE));
        _ym = yy+mm;
        _ymd = "";
        // For weeks both periods are cleared, so the first request has no week and the response's
        // first valid week is adopted.
        if (_term.equals("week")){
            _txtTopTitle.setText("주별 투표 랭킹");
            _ym = "";
            _ymd = "";
        }

        _baseTopBottom.setVisibility(View.GONE);
        _txtFilter.setVisibility(View.VISIBLE);
        setDatabinding();
    }

    @Override
    public void configureListener() {
        // Each gender button does nothing until a ranking has arrived, clears all three
        // backgrounds, and marks only the tapped one.
        _txtSeqAll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (_rank_list == null) return;
                _gender = "";
                _txtSeqAll.setBackground(null);
                _txtSeqF.setBackground(null);
                _txtSeqM.setBackground(null);
                _txtSeqAll.setBackground(getDrawable(R.drawable.bg_typebox_ent));

                int seq = 0;
                JSONArray datas = new JSONArray();
                // Ranks are renumbered among kept rows: with genders F, M, F and the "F" filter,
                // the first and third items get ranks 1 and 2.
                for(int i=0; i < _rank_list.length(); i++){
                    JSONObject item = ViewUtil.getJSONObject(_rank_list, i);
                    String gender = ViewUtil.getString(item, "artist_gender");
                    if (FormatUtil.isNullorEmpty(_gender) || _gender.equals(gender)){
                        seq++;
                        ViewUtil.puts(item, "rank", seq);
                        datas.put(item);
                    }
                }
                // The list is emptied before adding so filtered rows replace the previous ones
                // instead of being appended.
                _list.removeAll();
                _list.addItems(datas);
            }
        });
        _txtSeqF.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (_rank_list == null) return;
                _gender = "F";
                _txtSeqAll.setBackground(null);
                _txtSeqF.setBackground(null);
                _txtSeqM.setBackground(null);
                _txtSeqF.setBackground(getDrawable(R.drawable.bg_typebox_ent));

                int seq = 0;
                JSONArray datas = new JSONArray();
                for(int i=0; i < _rank_list.length(); i++){
                    JSONObject item = ViewUtil.getJSONObject(_rank_list, i);
                    String gender = ViewUtil.getString(item, "artist_gender");
                    if (FormatUtil.isNullorEmpty(_gender) || _gender.equals(gender)){
                        seq++;
                        ViewUtil.puts(item, "rank", seq);
                        datas.put(item);
                    }
                }
                _list.removeAll();
                _list.addItems(datas);
            }
        });
        _txtSeqM.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (_rank_list == null) return;
                _gender = "M";
                _txtSeqAll.setBackground(null);
                _txtSeqF.setBackground(null);
                _txtSeqM.setBackground(null);
                _txtSeqM.setBackground(getDrawable(R.drawable.bg_typebox_ent));

                int seq = 0;
                JSONArray datas = new JSONArray();
                for(int i=0; i < _rank_list.length(); i++){
                    JSONObject item = ViewUtil.getJSONObject(_rank_list, i);
                    String gender = ViewUtil.getString(item, "artist_gender");
                    if (FormatUtil.isNullorEmpty(_gender) || _gender.equals(gender)){
                        seq++;
                        ViewUtil.puts(item, "rank", seq);
                        datas.put(item);
                    }
                }
                _list.removeAll();
                _list.addItems(datas);
            }
        });

        _txtFilter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The picker only opens after a response has supplied the valid periods for the
                // current term.
                if (_term.equals("month")) {
                    /////////////////// ym  //////////////////////////////
                    if (_ym_list == null) return;
                    _items = new String[_ym_list.length()];
                    for (int i = 0; i < _ym_list.length(); i++) {
                        JSONObject item = ViewUtil.getJSONObject(_ym_list, i);
                        String ym = ViewUtil.getString(item, "ym");
                        // Each ym must be at least six characters in yyyyMM form; the first four
                        // become the year and the next two the month in the label.
                        _items[i] = ym.substring(0, 4)+"년 "+ym.substring(4, 6)+"월";
                    }

                    Alert alert = new Alert();
                    // which is the index of the picked label, and the labels were built in
                    // _ym_list order, so it maps back to the same entry before refetching.
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            JSONObject item = ViewUtil.getJSONObject(_ym_list, which);
                            _ym = ViewUtil.getString(item, "ym");
                            setDatabinding();
                        }
                    };
                    alert.showSeletItem(AtvStarRoomVoteMonthRank.this, _items);
                }
                else{
                    /////////////////// ymd  //////////////////////////////
                    if (_ymd_list == null) return;
                    // Weekly labels use the server's "text" field as is, in _ymd_list order so the
                    // picked index maps back in the close listener.
                    _items = new String[_ymd_list.length()];
                    for (int i = 0; i < _ymd_list.length(); i++) {
                        JSONObject item = ViewUtil.getJSONObject(_ymd_list, i);
                        String text = ViewUtil.getString(item, "text");
                        _items[i] = text;
                    }

                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            JSONObject item = ViewUtil.getJSONObject(_ymd_list, which);
                            _ymd = ViewUtil.getString(item, "ymd");
                            setDatabinding();
                        }
                    };
                    alert.showSeletItem(AtvStarRoomVoteMonthRank.this, _items);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setDatabinding(){
        // Updates the label from the current period before the request; in week mode it changes
        // nothing until a matching entry exists in _ymd_list.
        setFilter();

        // Rows are cleared at once so the old period's ranking is not shown while the new one
        // loads.
        _list.removeAll();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.vote_ranking_get_artist(SPUtil.getInstance().getUserNoEnc(AtvStarRoomVoteMonthRank.this), "USE", 99999, _last_no, _term, _ym, _ymd);
        // A progress dialog is shown here and dismissed on both failure and response.
        final Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()){
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }
            @Override
            public void onResponse(int statusCode, String response, JSONObject jsonObject) {
                ViewUtil.dismiss(dialog);
                try {
                    JSONObject datas = ViewUtil.getJSONObject(jsonObject, "data");
                    JSONArray result = ViewUtil.getJSONArray(datas, "list");

                    // First pass numbers ranks 1 to n in server order; the gender pass below
                    // renumbers them if a filter is active.
                    _rank_list = result;
                    int seq = 0;
                    for(int i=0; i < result.length(); i++) {
                        JSONObject item = ViewUtil.getJSONObject(_rank_list, i);
                        seq++;
                        ViewUtil.puts(item, "rank", seq);
                    }

                    //월별 선택목록
                    if (_term.equals("month")) {
                        _ym_list = ViewUtil.getJSONArray(datas, "valid_ym");
                    }
                    else{
                        _ymd_list = ViewUtil.getJSONArray(datas, "valid_ymd");
                    }

                    // Filtering : Gender
                    {
                        // The gender chosen before the refetch is kept, so the highlighted button
                        // still matches the rows shown.
                        seq = 0;
                        JSONArray datas2 = new JSONArray();
                        for(int i=0; i < _rank_list.length(); i++){
                            JSONObject item = ViewUtil.getJSONObject(_rank_list, i);
                            String gender = ViewUtil.getString(item, "artist_gender");
                            if (FormatUtil.isNullorEmpty(_gender) || _gender.equals(gender)){
                                seq++;
                                ViewUtil.puts(item, "rank", seq);
                                datas2.put(item);
                            }
                        }
                        _list.removeAll();
                        _list.addItems(datas2);
                    }

                    // No week selected yet: take the first valid one
                    if (FormatUtil.isNullorEmpty(_ymd) && _ymd_list != null){
                        if (_ymd_list.length() > 0) {
                            JSONObject item = ViewUtil.getJSONObject(_ymd_list, 0);
                            _ymd = ViewUtil.getString(item, "ymd");

                            setFilter();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int pos, View conView, ViewGroup parent) {
        JSONObject item = adapter.getItem(pos);

        LinearLayout baseLeft = (LinearLayout) conView.findViewById(R.id.baseLeft);
        CircleImageView _imgProfile = (CircleImageView) conView.findViewById(R.id.imgProfile);
        TextView _txtArtist = (TextView) conView.findViewById(R.id.txtArtist);
        TextView _txtVoteCount = (TextView) conView.findViewById(R.id.txtVoteCount);
        TextView _txtMyCount = (TextView) conView.findViewById(R.id.txtMyCount);
        View _baseLine = (View) conView.findViewById(R.id.baseLine);
        View _baseMyCount = (View) conView.findViewById(R.id.baseMyCount);
        View _adViewBody = (View) conView.findViewById(R.id.adViewBody);

        String artist_name = ViewUtil.getString(item, "artist_name");
        String artist_pic = ViewUtil.getStringUrl(item, "pic");

        int artist_no = ViewUtil.getInteger(item, "artist_no", 0);
        int total_vote_sum = ViewUtil.getInteger(item, "total_vote_sum", 0);
        int rank = ViewUtil.getInteger(item, "rank", 0);

        // The personal count and the ad area in the row layout are hidden for every row.
        _baseMyCount.setVisibility(View.GONE);
        String txt = rank+". "+artist_name;
        // The matching artist's line is wrapped in HTML to show it bold and orange, and
        // Html.fromHtml renders it.
        txt = (artist_no == _artist_no) ? "<font color='#ff9900'><b>" + txt + "</b></font>" : txt;
        _txtArtist.setText(Html.fromHtml(txt));
        _txtVoteCount.setText(FormatUtil.toPriceFormat(total_vote_sum));

        // With a picture URL Picasso loads it fitted to the view with a placeholder; otherwise any
        // pending load on this recycled view is cancelled so it cannot overwrite the placeholder.
        if (!FormatUtil.isNullorEmpty(artist_pic)) {
            RequestCreator creator = Picasso.with(this).load(artist_pic);
            creator.fit();
            creator.placeholder(R.drawable.img_noimg);
            Callback callback = null;
            creator.into(_imgProfile, callback);
        } else {
            Picasso.with(this).cancelRequest(_imgProfile);
            _imgProfile.setImageResource(R.drawable.img_noimg);
        }

        _adViewBody.setVisibility(View.GONE);
        return conView;
    }

    /* 필터 설정 */
    public final void setFilter(){
        // Month mode builds the label from _ym, which must hold at least six characters in yyyyMM
        // form.
        if (_term.equals("month")) {
            String ym = _ym.substring(0,4)+"년 "+_ym.substring(4, 6)+"월";
            _txtFilter.setText(ym);
        }
        else{
            // Week mode shows the text of the entry whose ymd equals _ymd; with no list or no
            // match the label keeps its previous text.
            if (_ymd_list != null){
                for(int i = 0 ; i < _ymd_list.length(); i++){
                    JSONObject item = ViewUtil.getJSONObject(_ymd_list, i);
                    String ymd = ViewUtil.getString(item, "ymd");
                    if (_ymd.equals(ymd)){
                        String text = ViewUtil.getString(item, "text");
                        _txtFilter.setText(text);
                        break;
                    }
                }
            }
        }
    }



}
