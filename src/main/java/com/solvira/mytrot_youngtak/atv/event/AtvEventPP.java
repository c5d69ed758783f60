/*
 * Shows a draw board: a header with five reward ranks above a grid of draw slots laid out five to
 * a row. The base-class hooks load the layout, bind the views and read the intent flag, and then
 * init asks the server for the board. The response fills the header rewards, fills the grid and
 * starts a one-second countdown on _diff. The grid calls makeView for each row, which hands every
 * slot button to setViewBinding. Tapping an open slot sends a play request, and the result alert
 * finishes the screen. _destroyed and _timer are shared between the async callbacks and onDestroy.
 */
package com.solvira.mytrot_youngtak.atv.event;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAction;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GMultiListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.solvira.mytrot_youngtak.widget.ItemPPRank;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as the list's view maker, so the grid calls makeView for each row of up to five slots.
 */
public class AtvEventPP extends AtvBase implements GMultiListView.IMakeView {
    /**
     * Holds the number of the last tapped open slot; the play request is sent with it.
     */
    public int                 _ppobkki_no = 0;
    public SliderListView      _sliderList = null;
    public GMultiListView      _multiList = null;
    public View                _baseNoData = null;
    public View                _header = null;
    /**
     * The five header widgets are given ranks 1 to 5 in init and are filled from the "bonus"
     * object under the keys "1" to "5".
     */
    public ItemPPRank          _itemReward01 = null;
    public ItemPPRank          _itemReward02 = null;
    public ItemPPRank          _itemReward03 = null;
    public ItemPPRank          _itemReward04 = null;
    public ItemPPRank          _itemReward05 = null;
    public CountDownTimer      _timer = null;
    /**
     * Loaded from the response's "diff" field, which defaults to -1 when absent, and then lowered
     * by one on every timer tick.
     */
    public int                 _diff = 0;
    /**
     * Set in onDestroy so that a list response arriving after the screen is gone stops before it
     * starts the timer or touches views.
     */
    private boolean            _destroyed = false;

    /**
     * Starts true and becomes false only when the intent extra is exactly "N". While it is false,
     * tapping an open slot records its number but sends no play request.
     */
    public boolean             _isViewAd = true;


    @Override
    public void setView() {
        setView(R.layout.atv_list);
    }

    @Override
    public void findView() {
        _sliderList = (SliderListView) findViewById(R.id.sliderList);
        _multiList = (GMultiListView) findViewById(R.id.multiList);
        _baseNoData = findViewById(R.id.baseNoData);

        // The header is inflated without a parent and added to the list, so it scrolls above the
        // first row.
        _header = ViewUtil.inflate(this, R.layout.header_pp, null);
        _multiList.addHeaderView(_header);

        _itemReward01 = (ItemPPRank) _header.findViewById(R.id.itemReward01);
        _itemReward02 = (ItemPPRank) _header.findViewById(R.id.itemReward02);
        _itemReward03 = (ItemPPRank) _header.findViewById(R.id.itemReward03);
        _itemReward04 = (ItemPPRank) _header.findViewById(R.id.itemReward04);
        _itemReward05 = (ItemPPRank) _header.findViewById(R.id.itemReward05);
    }

    @Override
    public void configureListener() {

    }

    @Override
    public boolean getBundle() {
        Intent o_intent = getIntent();
        // A missing extra gives null, and "N".equals(null) is false, so the flag stays true; this
        // method returns true on every path.
        String viewAd = o_intent.getStringExtra("EXTRAS_TYPE");

        if ("N".equals(viewAd)) {
            _isViewAd = false;
        }

        return true;
    }

    @Override
    public void init() {
        // The text title is set but hidden, and the image title is shown in its place.
        _txtTopTitle.setText("추억의 뽑기");
        _txtTopTitle.setVisibility(View.GONE);
        _imgTopTitle.setImageResource(R.drawable.txt_draw);
        _imgTopTitle.setVisibility(View.VISIBLE);

        _baseTopBottom.setVisibility(View.GONE);

        // Five items per row matches the five buttons that makeView looks up in row_pp. Setting
        // mMv to this makes the list call back into makeView.
        _multiList.setRowItemCounts(5);
        _multiList.mResourceID = R.layout.row_pp;
        _multiList.mMv = this;
        _multiList.setNoData(_baseNoData);

        _itemReward01.setRank(1);
        _itemReward02.setRank(2);
        _itemReward03.setRank(3);
        _itemReward04.setRank(4);
        _itemReward05.setRank(5);

        // Requests the board for the stored user, using SPUtil's getUserNoEnc value with the flag
        // "N".
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .ppobkki_get_list(SPUtil.getInstance().getUserNoEnc(this), "N");

        // The progress dialog is dismissed on both the failure path and the response path,
        // whatever the result code.
        final Dialog dialog = ViewUtil.show(this, null);
        // Because this is always true, every successful load replaces the grid's items rather than
        // appending to them.
        final boolean isClear = true;

        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int resultCode, String message, JSONObject responseJson) {
                ViewUtil.dismiss(dialog);

                switch (resultCode) {
                    case 0: {
                        JSONObject data = ViewUtil.getJSONObject(responseJson, "data");
                        JSONObject bonus = ViewUtil.getJSONObject(data, "bonus");
                        String canTimeCheat = ViewUtil.getString(data, "can_time_cheat", "N");
                        // _diff is read before the destroyed check, so it is updated even when the
                        // screen is already gone.
                        _diff = ViewUtil.getInteger(data, "diff", -1);

                        if (_destroyed) {
                            break;
                        }
                        // Reuses the timer that init assigned after enqueueing if one is there,
                        // and builds a new one only when _timer is null.
                        if (_timer == null) {
                            // Runs for 4 * 60 * 60 * 1000 = 14,400,000 ms with a tick every 1000
                            // ms, so _diff can drop by up to 14,400, one per second.
                            _timer = new CountDownTimer(4 * 60 * 60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    _diff --;
                                }

                                @Override
                                public void onFinish() {

                                }
                            };
                        }
                        _timer.start();


                        // Each rank selects its own header widget; for example, rank 3 reads
                        // bonus["3"] into _itemReward03.
                        for (int rank=1; rank <=5; rank++) {
                            JSONObject reward = ViewUtil.getJSONObject(bonus, String.valueOf(rank));
                            switch (rank) {
                                case 1: {
                                    _itemReward01.setData(reward);
                                    break;
                                }
                                case 2: {
                                    _itemReward02.setData(reward);
                                    break;
                                }
                                case 3: {
                                    _itemReward03.setData(reward);
                                    break;
                                }
                                case 4: {
                                    _itemReward04.setData(reward);
                                    break;
                                }
                                case 5: {
                                    _itemReward05.setData(reward);
                                    break;
                                }
                            }
                        }

                        JSONArray list = ViewUtil.getJSONArray(data, "list");
                        if (isClear == true) {
                            _multiList.removeAll();
                        }

                        _multiList.addItems(list);
                        // The no-data view is shown only when the grid holds no items after the
                        // refill.
                        _multiList.setNoDataVisibility(_multiList.getCountAll() < 1);

                        // An empty board shows a notice that no draw is running, and closing that
                        // notice finishes the activity.
                        if (list.length() < 1) {
                            Alert alert = new Alert();
                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialog, int which) {
                                    finish();
                                }
                            };
                            alert.showAlert(AtvEventPP.this, "진행중인 뽑기가 없습니다.\n\n잠시 후에 다시 이용해주세요.");
                        }

                        break;
                    }
                    // Any non-zero code shows the server's message, and the screen stays open.
                    default: {
                        new Alert().showAlert(AtvEventPP.this, message);
                        break;
                    }
                }
            }
        });

        // This assignment runs right after the request is queued. The response handler's null
        // check then decides whether it starts this instance or builds its own.
        _timer = new CountDownTimer(4 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                _diff --;
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Each adapter item is one row, holding a list of up to five slot objects. Missing positions
     * get null, so a last row with three slots shows buttons 1 to 3 and hides buttons 4 and 5.
     */
    @Override
    public View makeView(GMultiListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        // The buttons are looked up inside the recycled row view that the adapter passes in, and
        // each one is rebound on every call.
        View view = convertView;
        ArrayList<JSONObject> items = (ArrayList<JSONObject>) adapter.getItem(position);
        int countTemp = items.size();

        JSONObject btnJson01 = items.size() > 0 ? items.get(0) : null;
        JSONObject btnJson02 = items.size() > 1 ? items.get(1) : null;
        JSONObject btnJson03 = items.size() > 2 ? items.get(2) : null;
        JSONObject btnJson04 = items.size() > 3 ? items.get(3) : null;
        JSONObject btnJson05 = items.size() > 4 ? items.get(4) : null;

        ImageButton btnPP01 = (ImageButton) view.findViewById(R.id.btnPP01);
        ImageButton btnPP02 = (ImageButton) view.findViewById(R.id.btnPP02);
        ImageButton btnPP03 = (ImageButton) view.findViewById(R.id.btnPP03);
        ImageButton btnPP04 = (ImageButton) view.findViewById(R.id.btnPP04);
        ImageButton btnPP05 = (ImageButton) view.findViewById(R.id.btnPP05);

        setViewBinding(btnPP01, btnJson01);
        setViewBinding(btnPP02, btnJson02);
        setViewBinding(btnPP03, btnJson03);
        setViewBinding(btnPP04, btnJson04);
        setViewBinding(btnPP05, btnJson05);

        return view;
    }

    /**
     * A null slot is hidden with INVISIBLE, so it still keeps its place in the row. A slot shows
     * as selected only when use_yn is "Y".
     */
    public final void setViewBinding(ImageButton ib, JSONObject json) {
        if (json == null) {
            ib.setVisibility(View.INVISIBLE);
        } else {
            final int no = ViewUtil.getInteger(json, "no");
            final String use_yn = ViewUtil.getString(json, "use_yn");

            ib.setSelected("Y".equals(use_yn));
            ib.setVisibility(View.VISIBLE);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is accepted only when use_yn is exactly "N". A missing value or any
                    // other value gets the already-taken alert, even though such a slot is not
                    // drawn as selected.
                    if (!"N".equals(use_yn)) {
                        new Alert().showAlert(AtvEventPP.this, "다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요.");
                        return;
                    }

                    // The slot number is stored before the ad check, so it is recorded even when
                    // no request is sent.
                    _ppobkki_no = no;

                    if (_isViewAd) {
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                .ppobkki_play_v2(SPUtil.getInstance().getUserNoEnc(AtvEventPP.this), _ppobkki_no);

                        final Dialog dialog = ViewUtil.show(AtvEventPP.this, null, false);

                        call.enqueue(new CustomJsonHttpResponseHandler(AtvEventPP.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override
                            public void onResponse(final int resultCode, final String message, final JSONObject responseJson) {
                                ViewUtil.dismiss(dialog);

                                // -1 means no rank image. A bonus_num from 1 to 5 picks the
                                // matching rank drawable; any other value falls through to a plain
                                // alert.
                                int resId = -1;
                                switch (resultCode) {
                                    case 0: {
                                        JSONObject data = ViewUtil.getJSONObject(responseJson, "data");
                                        int bonusNum = ViewUtil.getInteger(data, "bonus_num");

                                        switch (bonusNum) {
                                            case 1: {
                                                resId = R.drawable.ic_draw_rank_1;
                                                break;
                                            }
                                            case 2: {
                                                resId = R.drawable.ic_draw_rank_2;
                                                break;
                                            }
                                            case 3: {
                                                resId = R.drawable.ic_draw_rank_3;
                                                break;
                                            }
                                            case 4: {
                                                resId = R.drawable.ic_draw_rank_4;
                                                break;
                                            }
                                            case 5: {
                                                resId = R.drawable.ic_draw_rank_5;
                                                break;
                                            }
                                        }

                                        // Both branches show the server's message, and closing
                                        // either alert finishes the activity, so a successful draw
                                        // always ends the screen.
                                        if (resId > -1) {
                                            AlertAction action = new AlertAction();
                                            action._closeListener = new InterfaceSet.OnCloseListener() {
                                                @Override
                                                public void onClose(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            };
                                            action.showAlertAction(AtvEventPP.this, "추억의 뽑기", message, resId);
                                        } else {
                                            Alert alert = new Alert();
                                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                                @Override
                                                public void onClose(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            };
                                            alert.showAlert(AtvEventPP.this, message);
                                        }

                                        break;
                                    }
                                    // On failure, a non-empty list in the response replaces the
                                    // grid so that slots taken by others show as selected; an
                                    // empty or missing list leaves the grid as it was.
                                    default: {
                                        JSONObject data = ViewUtil.getJSONObject(responseJson, "data");
                                        JSONObject bonus = ViewUtil.getJSONObject(data, "bonus");
                                        JSONArray list = ViewUtil.getJSONArray(data, "list");

                                        if (list != null && list.length() > 0) {
                                            _multiList.removeAll();
                                            _multiList.addItems(list);
                                            _multiList.setNoDataVisibility(_multiList.getCountAll() < 1);
                                        }

                                        Alert alert = new Alert();
                                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                                            @Override
                                            public void onClose(DialogInterface dialog, int which) {
                                                // Only result code 1 closes the screen when the
                                                // alert is dismissed. Other codes keep it open so
                                                // the user can pick a different slot.
                                                if (resultCode == 1) {
                                                    finish();
                                                }
                                            }
                                        };
                                        alert.showAlert(AtvEventPP.this, message);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Cancelling and clearing the timer stops the ticks from lowering _diff after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        _destroyed = true;

        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }
}
