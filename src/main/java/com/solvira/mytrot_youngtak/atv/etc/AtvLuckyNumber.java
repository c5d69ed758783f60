/*
 * Shows a lucky-number screen: a scrolling list of dated rows of twelve numbered balls, topped by
 * a header that holds twelve more balls for repeated numbers plus a native ad. findView inflates
 * the header, attaches it to the list and gathers the header balls into _ballList. init uses those
 * fields to set up the list so that rows are built through makeView, then fetches the data once.
 * The response's data.list feeds the list rows. data.duplicate_list2 fills the header balls and
 * reveals the header section only when it carries at least twelve entries.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.solvira.mytrot_youngtak.widget.ItemLuckyBall;
import com.solvira.mytrot_youngtak.widget.ItemNativeAd;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 행운의 번호
 */

public class AtvLuckyNumber extends AtvBase implements GListView.IMakeView {

    public SliderListView _sliderList;

    /**
     * Inflated in findView and added to _list as a header view, so the header scrolls together
     * with the rows.
     */
    public View _header = null;
    public GListView _list = null;
    public View _baseNoData = null;

    public TextView _txtDesc03 = null;

    // 헤더
    public LinearLayout _baseLucky = null;
    public LinearLayout _baseLuckyBody = null;

    public TextView _txtDate = null;
    public LinearLayout _baseRow01;
    public ItemLuckyBall _num01 = null;
    public ItemLuckyBall _num02 = null;
    public ItemLuckyBall _num03 = null;
    public ItemLuckyBall _num04 = null;
    public ItemLuckyBall _num05 = null;
    public ItemLuckyBall _num06 = null;

    public LinearLayout _baseRow02;
    public ItemLuckyBall _num07 = null;
    public ItemLuckyBall _num08 = null;
    public ItemLuckyBall _num09 = null;
    public ItemLuckyBall _num10 = null;
    public ItemLuckyBall _num11 = null;
    public ItemLuckyBall _num12 = null;

    public ItemNativeAd _itemNativeAd = null;

    /**
     * Header balls in display order, num01 through num12. Entry i of duplicate_list2 goes to ball
     * i, so the order of the add calls in findView decides which ball shows which entry.
     */
    public ArrayList<ItemLuckyBall> _ballList = new ArrayList<>();


    @Override
    public void configureListener() {

    }

    @Override
    public void findView() {
        _header = ViewUtil.inflate(this, R.layout.header_lucky, null);
        _sliderList = findViewById(R.id.sliderList);
        _list = findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);

        _list.addHeaderView(_header);

        _baseLucky = _header.findViewById(R.id.baseLucky);
        _baseLuckyBody = _header.findViewById(R.id.baseLuckyBody);
        _txtDate = _header.findViewById(R.id.txtDate);
        _baseRow01 = _header.findViewById(R.id.baseRow01);

        _num01 = _header.findViewById(R.id.num01);
        _num02 = _header.findViewById(R.id.num02);
        _num03 = _header.findViewById(R.id.num03);
        _num04 = _header.findViewById(R.id.num04);
        _num05 = _header.findViewById(R.id.num05);
        _num06 = _header.findViewById(R.id.num06);

        _baseRow02 = _header.findViewById(R.id.baseRow02);
        _num07 = _header.findViewById(R.id.num07);
        _num08 = _header.findViewById(R.id.num08);
        _num09 = _header.findViewById(R.id.num09);
        _num10 = _header.findViewById(R.id.num10);
        _num11 = _header.findViewById(R.id.num11);
        _num12 = _header.findViewById(R.id.num12);

        _txtDesc03 = _header.findViewById(R.id.txtDesc03);
        _itemNativeAd = _header.findViewById(R.id.itemNativeAd);

        _ballList.add(_num01);
        _ballList.add(_num02);
        _ballList.add(_num03);
        _ballList.add(_num04);
        _ballList.add(_num05);
        _ballList.add(_num06);

        _ballList.add(_num07);
        _ballList.add(_num08);
        _ballList.add(_num09);
        _ballList.add(_num10);
        _ballList.add(_num11);
        _ballList.add(_num12);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("행운의 번호");
        _baseTopBottom.setVisibility(View.GONE);

        // Each row is inflated from row_lucky_num and filled by makeView on this activity.
        _list.setViewMaker(R.layout.row_lucky_num, this);
        _list.setNoData(_baseNoData);

        _baseLuckyBody.setBackgroundResource(R.drawable._s_btn_orange);
        // The repeated-number section stays hidden until a response with at least twelve duplicate
        // entries arrives, so a failed or short response leaves only the list and the ad visible.
        _baseLucky.setVisibility(View.GONE);
        _itemNativeAd.setVisibility(View.VISIBLE);

        _txtDesc03.setVisibility(View.GONE);

        {
            // The request carries the encoded user number from SPUtil. A progress dialog is shown
            // and is dismissed in both the failure and the response callbacks.
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).luckyNumber_get_today_number_list(SPUtil.getInstance().getUserNoEnc(this));
            Dialog dialog = ViewUtil.show(this, null);

            // To call Network
            call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ViewUtil.dismiss(dialog);

                }

                @Override
                public void onResponse(int statusCode, String responseJson, JSONObject responseObject) {
                    ViewUtil.dismiss(dialog);
                    // Any nonzero status counts as an error: the raw response text is shown in an
                    // alert and neither the header nor the list is filled.
                    if(statusCode!=0){
                        final Alert alert = new Alert();
                        alert.showAlert(AtvLuckyNumber.this,responseJson);
                        return;
                    }


                    {
                        JSONObject data = ViewUtil.getJSONObject(responseObject, "data");
                        JSONArray jsonArrayList = ViewUtil.getJSONArray(data, "list");

                        // 중복 넘버
                        // duplicate_list2

                        JSONArray jsonArraySub = ViewUtil.getJSONArray(data, "duplicate_list2");

                        // With fewer than twelve entries, or none, the header section stays
                        // hidden. With more than twelve, only the first twelve are used; for
                        // example, fifteen entries fill the twelve balls and the last three are
                        // dropped.
                        if(jsonArraySub!=null && jsonArraySub.length()>=12){

                            for(int _i=0; _i<jsonArraySub.length(); _i++){
                                if(_i<12){

                                    JSONObject json = ViewUtil.getJSONObject(jsonArraySub, _i);
                                    // Header balls receive the whole JSON object, whereas list
                                    // rows pass a single integer per ball.
                                    _ballList.get(_i).setData(json);
                                }
                            }

                            _txtDate.setText("중복 출현 번호");
                            // The label text is set but the view is hidden, so it does not appear
                            // in the header.
                            _txtDate.setVisibility(View.GONE);

                            _baseLucky.setVisibility(View.VISIBLE);
                            _itemNativeAd.setVisibility(View.VISIBLE);
                            _txtDesc03.setVisibility(View.VISIBLE);
                        }

                        // The list is filled whether or not the header section was shown. An empty
                        // list leaves getCountAll below 1 and turns on the no-data view.
                        _list.addItems(jsonArrayList);
                        _list.setNoDataVisibility(_list.getCountAll()<1);
                    }
                }
            });

        }


    }

    @Override
    public void setView() {
        setView(R.layout.atv_lucky_num);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View view, ViewGroup parent){
        JSONObject json = adapter.getItem(position);
        LinearLayout baseLayout = (LinearLayout)view.findViewById(R.id.adViewBody);

        TextView txtDate = view.findViewById(R.id.txtDate);

        ItemLuckyBall num01 = view.findViewById(R.id.num01);
        ItemLuckyBall num02 = view.findViewById(R.id.num02);
        ItemLuckyBall num03 = view.findViewById(R.id.num03);
        ItemLuckyBall num04 = view.findViewById(R.id.num04);
        ItemLuckyBall num05 = view.findViewById(R.id.num05);
        ItemLuckyBall num06 = view.findViewById(R.id.num06);
        ItemLuckyBall num07 = view.findViewById(R.id.num07);
        ItemLuckyBall num08 = view.findViewById(R.id.num08);
        ItemLuckyBall num09 = view.findViewById(R.id.num09);
        ItemLuckyBall num10 = view.findViewById(R.id.num10);
        ItemLuckyBall num11 = view.findViewById(R.id.num11);
        ItemLuckyBall num12 = view.findViewById(R.id.num12);


        {
            // dates is expected as yyyy-MM-dd. A value that fails to parse is caught and leaves
            // dayOfWeek empty, so the label shows the raw string followed by empty parentheses.
            String dates = ViewUtil.getString(json, "dates");
            String dayOfWeek = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                java.util.Date nDate = sdf.parse(dates);

                Calendar cal = Calendar.getInstance();
                cal.setTime(nDate);

                // Calendar numbers the days from Sunday as 1 to Saturday as 7, so a Sunday date
                // yields 1 and the label reads the date followed by (일).
                switch (cal.get(Calendar.DAY_OF_WEEK)){
                    case 1: dayOfWeek = "일";break;
                    case 2: dayOfWeek = "월";break;
                    case 3: dayOfWeek = "화";break;
                    case 4: dayOfWeek = "수";break;
                    case 5: dayOfWeek = "목";break;
                    case 6: dayOfWeek = "금";break;
                    case 7: dayOfWeek = "토";break;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            txtDate.setText(String.format("%s(%s)", dates, dayOfWeek));
            // Each ball gets the integer stored under keys num01 to num12 of the row item.
            num01.setData(ViewUtil.getInteger(json, "num01"));
            num02.setData(ViewUtil.getInteger(json, "num02"));
            num03.setData(ViewUtil.getInteger(json, "num03"));
            num04.setData(ViewUtil.getInteger(json, "num04"));
            num05.setData(ViewUtil.getInteger(json, "num05"));
            num06.setData(ViewUtil.getInteger(json, "num06"));
            num07.setData(ViewUtil.getInteger(json, "num07"));
            num08.setData(ViewUtil.getInteger(json, "num08"));
            num09.setData(ViewUtil.getInteger(json, "num09"));
            num10.setData(ViewUtil.getInteger(json, "num10"));
            num11.setData(ViewUtil.getInteger(json, "num11"));
            num12.setData(ViewUtil.getInteger(json, "num12"));
        }

        return view;
    }
}
