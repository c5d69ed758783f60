/*
 * Shows the member's daily mission list from the server, lets the member claim the all-missions
 * bonus, and sends a tapped mission row to the screen or ad flow its code calls for. findView puts
 * a header and a row layout into a GListView whose rows are filled by makeView; onResume and
 * refresh reload everything through callApi_memberMission_get, which also rewrites the header text
 * and the receive button. Rows with the codes READ_PODONG, READ_LUCKY and READ_AD_MOVIE first show
 * a full-screen ad, through _adFullManager or _adFullOrgManager depending on
 * Constants.IS_VIEW_SEQ_AD, and run the mission in the ad-close listener. The fields _reward_yn,
 * _podong_url, _action_code and _countFailedAdView carry state between network callbacks, row
 * listeners and ad callbacks, and _isLoading keeps mission loads from overlapping.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreCharge;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.AdFullManager;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAction;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.fsn.cauly.CaulyInterstitialAd;
import com.google.gson.JsonObject;
import com.wafour.ads.sdk.interstitial.WInterstitial;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The fragment is its own row builder: because it implements GListView.IMakeView, the list calls
 * makeView for each mission row.
 */
@SuppressLint("ValidFragment")
public class FrgMission extends FrgBase implements GListView.IMakeView {
    /**
     * Holds the header view and one row per mission object; rows come straight from the server's
     * JSONArray through addItems.
     */
    public GListView _list = null;
    /**
     * Inflated once in findView and attached as the list header, so it exists before any load
     * writes to _txtMissionDesc.
     */
    public View _header = null;
    public TextView _txtMissionDesc = null;

    /**
     * Does nothing; the views are built in findView and the listeners are set in
     * configureListener.
     */
    public void init() {

    }

    /**
     * "Y" once today's bonus has been claimed. It is written by both the bonus response and every
     * list load, and only the "Y" value changes the receive button.
     */
    public String _reward_yn = "";
    /**
     * URL template taken from the last successful list load. READ_PODONG replaces "[mt_member_no]"
     * in it before opening it, and it stays "" until a load succeeds.
     */
    public String _podong_url = "";
    /**
     * Sends the bonus claim when tapped; its text and colour switch to the completed state
     * whenever _reward_yn is "Y".
     */
    public Button _btnReceive = null;

    @Override
    public void setView() {
        // Binds this fragment to the frg_mission layout, which must contain the list and
        // btnReceive ids used in findView.
        setView(R.layout.frg_mission);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        _btnReceive = (Button) findViewById(R.id.btnReceive);

        // The header is inflated with no parent and then added to the list, so the description
        // text sits above the mission rows inside the same list.
        _header = ViewUtil.inflate(getContext(), R.layout.header_mission, null);
        _txtMissionDesc = _header.findViewById(R.id.txtMissionDesc);
        _list.addHeaderView(_header);

        // Registers row_mission as the row layout and this fragment as the maker, so each row view
        // reaches makeView already inflated.
        _list.setViewMaker(R.layout.row_mission, this);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must stay
     * public and empty.
     */
    @SuppressLint("ValidFragment")
    public FrgMission() {

    }

    @Override
    public void configureListener() {

        // Tapping the button asks the server to grant the all-missions bonus for the encrypted
        // member number, with a progress dialog up until a callback arrives.
        _btnReceive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vc) {
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_bonus(SPUtil.getInstance().getUserNoEnc(getContext()));
                Dialog dialog = ViewUtil.show(getContext(), null);
                // In this handler the headers string is what the code shows to the member as the
                // server's message, both in the success popup and in the plain alert.
                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure only closes the dialog; the member sees no message and
                        // the button keeps its state.
                        ViewUtil.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {
                        try {
                            ViewUtil.dismiss(dialog);

                            // The reward flag sits inside the response's "data" object, not at the
                            // top level.
                            JSONObject extData = ViewUtil.getJSONObject(responseDataJson, "data");

                            String reward_yn = ViewUtil.getString(extData, "reward_yn");

                            // Only the exact value "Y" counts as a granted bonus; any other value,
                            // or a missing key, takes the else branch.
                            if ("Y".equals(reward_yn)) {

                                _reward_yn = reward_yn;

                                if (_reward_yn.equals("Y")) {
                                    _btnReceive.setText("미션 보상 받기 완료");
                                    _btnReceive.setTextColor(getResources().getColor(R.color.black));
                                }

                                // Reloads the list with clearing so the header and rows show the
                                // claim; if a load is already running, _isLoading makes this call
                                // return without doing anything.
                                callApi_memberMission_get(true);

                                // Picks one of two popup images by whether the current minute is
                                // even or odd: minute 14 gives img_pop_point_1, minute 15 gives
                                // img_pop_point_2.
                                int curMinute = FormatUtil.getCurrentMinute();
                                int imgResId = (curMinute % 2 == 0) ? R.drawable.img_pop_point_1 : R.drawable.img_pop_point_2;

                                new AlertAction().showAlertAction(getContext(), "미션 100% 달성", headers, imgResId);
                            } else {
                                // On refusal the server message is shown as a plain alert, but
                                // only when it is non-empty; an empty message leaves the tap
                                // without feedback.
                                if (!FormatUtil.isNullorEmpty(headers))
                                    new Alert().showAlert(getContext(), headers);
                            }

                        } catch (Exception ee) {
                            // The dialog is dismissed as the first step in the try block, so a
                            // parsing exception here leaves no dialog on screen.
                            ee.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads today's missions and updates the reward state, the header description and the list
     * rows. isClear true empties the list before adding, false would append; every caller in this
     * class passes true.
     */
    public final void callApi_memberMission_get(boolean isClear) {
        // A second call while one is pending is dropped, not queued, so rapid resumes or refreshes
        // cause only one request.
        if (_isLoading) {
            return;
        }
        // Set before the request is enqueued, so any call arriving before a callback sees the
        // flag.
        _isLoading = true;
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_get(SPUtil.getInstance().getUserNoEnc(getContext()));
        Dialog dialog = ViewUtil.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Both callbacks clear the flag; without this, every later load would return at
                // the guard above.
                _isLoading = false;
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {
                try {
                    // Cleared as the first step of onResponse, so an exception later in parsing
                    // cannot leave loading stuck on.
                    _isLoading = false;
                    ViewUtil.dismiss(dialog);

                    JSONObject extData = ViewUtil.getJSONObject(responseDataJson, "data");
                    // Defaults to -1 when the key is missing, which keeps the "members rewarded
                    // today" line out of the header.
                    int success_cnt = ViewUtil.getInteger(extData, "success_cnt", -1);
                    JSONArray listArray = ViewUtil.getJSONArray(extData, "list");
                    JSONObject rewardObj = ViewUtil.getJSONObject(extData, "reward");

                    // Overwritten on every load, so a response that no longer says "Y" resets the
                    // field, though the button label set earlier remains.
                    _reward_yn = ViewUtil.getString(extData, "reward_yn");
                    String can_reward_yn = ViewUtil.getString(extData, "can_reward_yn");
                    _podong_url = ViewUtil.getString(extData, "podong_url");

                    // The button label is only ever set to the completed text, here and in the
                    // bonus handler, and nothing changes it back afterwards.
                    if (_reward_yn.equals("Y")) {
                        if (_reward_yn.equals("Y")) {
                            _btnReceive.setText("미션 보상 받기 완료");
                            _btnReceive.setTextColor(getResources().getColor(R.color.black));
                        }
                    }

                    // Builds HTML from reward_vote and reward_point; for example 3 and 100 give
                    // red amounts "3장" and "100P" inside the bold reward sentence.
                    if (_txtMissionDesc != null) {
                        int reward_vote = ViewUtil.getInteger(rewardObj, "reward_vote");
                        int reward_point = ViewUtil.getInteger(rewardObj, "reward_point");

                        String txtDesc = "오늘의 미션 모두를 100% 달성 시<br>"
                                + String.format("<b>투표권 <font color='red'>%d장</font></b>과 <b>포인트 <font color='red'>%dP</font></b>를 선물로 드려요~", reward_vote, reward_point);

                        // The count line is added only for a positive success_cnt, which is
                        // formatted by FormatUtil.toPriceFormat before it is put into the bold red
                        // span.
                        if (success_cnt > 0) {
                            txtDesc += "<br>오늘 <font color='red'><b>" + FormatUtil.toPriceFormat(success_cnt) + "명</b></font>이 미션 달성 보상을 받았습니다.";
                        }
                        // Html.fromHtml turns the br, b and font color tags into styled text for
                        // the TextView.
                        _txtMissionDesc.setText(Html.fromHtml(txtDesc));
                    }

                    // Clearing first makes a reload replace the rows instead of stacking a second
                    // copy after the old ones.
                    if (isClear && _list != null)
                        _list.removeAll();

                    _list.addItems(listArray);

                    // The list's no-data view is shown only when getCountAll reports fewer than
                    // one item after the new items are added.
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                    int iSize = listArray.length();

                } catch (Exception e) {
                    // A parse failure is only printed; anything updated before the failing step
                    // stays as it is.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so returning from a mission screen such as the
        // web view, lucky number or vote screen shows the new progress.
        callApi_memberMission_get(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; this fragment starts its screens with plain
        // startActivity and reads no results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        try {
            // Clearing reload used by the READ_AD_MOVIE callbacks after the server check;
            // exceptions are caught and printed.
            callApi_memberMission_get(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Guard flag for callApi_memberMission_get, shared by the bonus handler, onResume and refresh.
     */
    public boolean _isLoading = false;
    /**
     * Code of the last tapped ad-gated row. It is saved because the ad-close listener runs later
     * and must know which mission to run; each row tap resets it first.
     */
    public String _action_code = "";
    /**
     * Counts taps on ad-gated rows when no ad could be shown. It is shared by all three codes: a
     * failed READ_PODONG tap followed by a failed READ_LUCKY tap reaches 2 and runs READ_LUCKY
     * without an ad.
     */
    public int _countFailedAdView = 0;

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View view, ViewGroup parent) {
        final JSONObject item = adapter.getItem(position);
        View baseRow = view.findViewById(R.id.baseRow);
        TextView txtMission = (TextView) view.findViewById(R.id.txtMission);
        TextView txtMissionStatus = (TextView) view.findViewById(R.id.txtMissionStatus);

        final String code = ViewUtil.getString(item, "code");
        String name = ViewUtil.getString(item, "name");
        String unit = ViewUtil.getString(item, "unit");
        // stat is the member's progress and cnt the target; both default to 0 when absent.
        int stat = ViewUtil.getInteger(item, "stat", 0);
        int cnt = ViewUtil.getInteger(item, "cnt", 0);
        String complete_yn = ViewUtil.getString(item, "complete_yn");

        // The title joins name, target and unit, e.g. name "Vote", cnt 3 and unit "x" give "Vote -
        // 3x".
        txtMission.setText(name + " - " + cnt + unit);

        // A row is pending only while stat is below cnt and complete_yn is not "Y": stat 1, cnt 3,
        // "N" shows "1 / 3" in orange. stat 3, cnt 3 shows done, and so does complete_yn "Y" at
        // stat 0.
        if (stat < cnt && !complete_yn.equals("Y")) {
            txtMissionStatus.setText(String.format("%d / %d", stat, cnt));
            txtMissionStatus.setBackgroundResource(R.drawable.bg_typebox_ent);
            txtMissionStatus.setTextColor(getResources().getColor(R.color.tangerine));
            baseRow.setBackgroundResource(R.drawable.btn_orange);
        } else {
            // Done state: gray row and "완료" label. Missing counts give stat 0 and cnt 0, and 0 < 0
            // is false, so such rows also land here.
            txtMissionStatus.setText("완료");
            txtMissionStatus.setBackgroundResource(R.drawable.bg_typebox_sing);
            txtMissionStatus.setTextColor(getResources().getColor(R.color.violet_blue));
            baseRow.setBackgroundResource(R.drawable.btn_gray);
        }

        // A new listener is set on every bind, replacing the old one on a recycled view, so taps
        // always use this item's code and complete_yn.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _action_code = "";
                // These three codes show an ad before the mission runs; codes matched by no branch
                // below make the tap do nothing.
                if ("READ_PODONG".equals(code) || "READ_LUCKY".equals(code) || "READ_AD_MOVIE".equals(code)) {

                    _action_code = code;

                    // The flag chooses the ad manager: _adFullManager with its mission listener
                    // setter when true, _adFullOrgManager with its public listener field when
                    // false.
                    if (Constants.IS_VIEW_SEQ_AD) {
                        // A positive canShowAdCount means an ad can be shown now; otherwise the
                        // no-fill branch below counts a failed attempt.
                        if (_adFullManager != null && _adFullManager.canShowAdCount() > 0) {
                            // The listener is installed before the ad is started so that closing
                            // the ad runs the mission for _action_code.
                            _adFullManager.setOnAdCompleteMissionListener(new InterfaceSet.OnAdCompleteListener() {
                                @Override
                                public void onAdClose() {
                                    // READ_PODONG reports the visit to the server without waiting
                                    // for or reading the reply, then opens the URL.
                                    if ("READ_PODONG".equals(_action_code)) {
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_podong(SPUtil.getInstance().getUserNoEnc(getContext()));
                                        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                            }

                                            @Override
                                            public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {

                                            }
                                        });

                                        // The mission URL carries a member number placeholder
                                        int userNo = SPUtil.getInstance().getUserNo(getContext());
                                        // For example, with userNo 1234, "a=[mt_member_no]"
                                        // becomes "a=1234"; a URL without the placeholder is used
                                        // unchanged.
                                        String url = _podong_url.replace("[mt_member_no]", String.valueOf(userNo));

                                        // URLs containing that host string open outside the app
                                        // through ACTION_VIEW; all others load in AtvWeb with type
                                        // READ_PODONG and the built URL.
                                        if (url.contains("partner.example")) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivity(i);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(getContext(), AtvWeb.class);
                                            intent.putExtra("EXTRAS_TYPE", "READ_PODONG");
                                            intent.putExtra("EXTRAS_URL", url);
                                            startActivity(intent);
                                        }
                                    } else if ("READ_LUCKY".equals(_action_code)) {
                                        // READ_LUCKY only opens AtvLuckyNumber; no mission check
                                        // is sent from here.
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), AtvLuckyNumber.class);
                                        startActivity(intent);
                                    } else if ("READ_AD_MOVIE".equals(_action_code)) {
                                        // READ_AD_MOVIE reports the watched ad to the server. On
                                        // failure the list reloads at once; on a response it
                                        // reloads 400 ms later.
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_ad_movie(SPUtil.getInstance().getUserNoEnc(getContext()));
                                        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                refresh();
                                            }

                                            @Override
                                            public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {
                                                // The no-argument Handler posts to the looper of the
                                                // thread running this callback, so refresh runs on
                                                // that thread after 400 ms.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refresh();
                                                    }
                                                }, 400);
                                            }
                                        });
                                    }

                                    // Both managers' listeners are cleared, making the listener
                                    // one-shot, so a later ad close elsewhere does not run this
                                    // mission again.
                                    if (_adFullManager != null) {
                                        _adFullManager.setOnAdCompleteMissionListener(null);
                                    }
                                    if (_adFullOrgManager != null) {
                                        _adFullOrgManager._onAdCompleteMissionListener = null;
                                    }

                                    // A completed ad flow starts the two-strike fallback count
                                    // over.
                                    _countFailedAdView = 0;
                                }
                            });


                            if (Constants.IS_VIEW_SEQ_AD) {
                                // Starts the sequential interstitial flow; the mission runs only
                                // when the listener above fires on close.
                                _adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.full);

                            } else {
                                // Show the next queued ad, otherwise any ad type other than the last one shown
                                AdFullManager manager = _adFullManager;
                                Constants.enum_ad nextAd;
                                if (manager._ad_queue.size() > 0) {
                                    nextAd = manager._ad_queue.poll();
                                } else {
                                    nextAd = Constants.enum_ad.none;
                                }

                                if (nextAd == Constants.enum_ad.cauly_full) {
                                    CaulyInterstitialAd caulyAd = manager._interstialCaulyAd;
                                    if (caulyAd != null && caulyAd.canShow()
                                            && SPUtil.getInstance().getUseCaulyYn(manager._context).equals("Y")) {
                                        manager._interstialCaulyAd.show();
                                        return;
                                    }
                                }
                                if (nextAd == Constants.enum_ad.wad_full) {
                                    WInterstitial wadAd = manager._interstitialWad;
                                    if (wadAd != null && wadAd.isReady()
                                            && SPUtil.getInstance().getUseWadYn(manager._context).equals("Y")) {
                                        manager._interstitialWad.show();
                                        return;
                                    }
                                }
                                if (nextAd == Constants.enum_ad.max_reward) {
                                    MaxRewardedAd maxAd = manager._maxRewardedAd;
                                    if (maxAd != null && maxAd.isReady()) {
                                        manager._maxRewardedAd.showAd();
                                        return;
                                    }
                                }

                                if (manager._last_ad != Constants.enum_ad.cauly_full) {
                                    CaulyInterstitialAd caulyAd = manager._interstialCaulyAd;
                                    if (caulyAd != null && caulyAd.canShow()
                                            && SPUtil.getInstance().getUseCaulyYn(manager._context).equals("Y")) {
                                        manager._interstialCaulyAd.show();
                                        manager._last_ad = Constants.enum_ad.cauly_full;
                                        return;
                                    }
                                }
                                if (manager._last_ad != Constants.enum_ad.wad_full) {
                                    WInterstitial wadAd = manager._interstitialWad;
                                    if (wadAd != null && wadAd.isReady()
                                            && SPUtil.getInstance().getUseWadYn(manager._context).equals("Y")) {
                                        manager._interstitialWad.show();
                                        manager._last_ad = Constants.enum_ad.wad_full;
                                        return;
                                    }
                                }
                                if (manager._last_ad != Constants.enum_ad.max_reward) {
                                    MaxRewardedAd maxAd = manager._maxRewardedAd;
                                    if (maxAd != null && maxAd.isReady()) {
                                        manager._maxRewardedAd.showAd();
                                        manager._last_ad = Constants.enum_ad.max_reward;
                                        return;
                                    }
                                }

                                manager._last_ad = Constants.enum_ad.none;
                                manager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.full);
                            }
                        } else {
                            // No ad was available: a no-fill toast is shown and the manager is
                            // asked to prepare ads again, this time with false instead of the true
                            // used when showing.
                            Alert.toast(getContext(), getString(R.string.alert_ad_no_fill), 2);
                            if (_adFullManager != null) {
                                _adFullManager.initAd_Only_Interstitial_Sequence(false, Constants.enum_ad_type.full);
                            }

                            // The mission runs without an ad only on the second failed attempt:
                            // the first no-fill tap makes the count 1 and shows only the toast,
                            // the second makes it 2 and runs the mission.
                            if (++_countFailedAdView >= 2) {
                                // The same mission steps as the ad-close listener, run directly
                                // because no ad will be shown.
                                if ("READ_PODONG".equals(_action_code)) {
                                    Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_podong(SPUtil.getInstance().getUserNoEnc(getContext()));
                                    call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {

                                        }

                                        @Override
                                        public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {

                                        }
                                    });

                                    int userNo = SPUtil.getInstance().getUserNo(getContext());
                                    String url = _podong_url.replace("[mt_member_no]", String.valueOf(userNo));

                                    if (url.contains("partner.example")) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(i);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), AtvWeb.class);
                                        intent.putExtra("EXTRAS_TYPE", "READ_PODONG");
                                        intent.putExtra("EXTRAS_URL", url);
                                        startActivity(intent);
                                    }
                                } else if ("READ_LUCKY".equals(_action_code)) {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), AtvLuckyNumber.class);
                                    startActivity(intent);
                                } else if ("READ_AD_MOVIE".equals(_action_code)) {
                                    Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_ad_movie(SPUtil.getInstance().getUserNoEnc(getContext()));
                                    call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            refresh();
                                        }

                                        @Override
                                        public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refresh();
                                                }
                                            }, 400);
                                        }
                                    });
                                }

                                // Clears any listener left from an ad that never showed, so a
                                // later close cannot run this mission again.
                                if (_adFullManager != null) {
                                    _adFullManager.setOnAdCompleteMissionListener(null);
                                }
                                if (_adFullOrgManager != null) {
                                    _adFullOrgManager._onAdCompleteMissionListener = null;
                                }

                                // Resetting means the next no-fill tap needs two failures again
                                // before its mission runs.
                                _countFailedAdView = 0;
                            }
                        }
                    } else {
                        // In the other mode _adFullOrgManager decides, using
                        // canShowAdCount(false), whether an ad can be shown.
                        if (_adFullOrgManager != null && _adFullOrgManager.canShowAdCount(false) > 0) {
                            // This manager exposes its listener as a public field, so it is
                            // assigned directly instead of through a setter.
                            _adFullOrgManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                                @Override
                                public void onAdClose() {
                                    if ("READ_PODONG".equals(_action_code)) {
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_podong(SPUtil.getInstance().getUserNoEnc(getContext()));
                                        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                            }

                                            @Override
                                            public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {

                                            }
                                        });

                                        int userNo = SPUtil.getInstance().getUserNo(getContext());
                                        String url = _podong_url.replace("[mt_member_no]", String.valueOf(userNo));

                                        if (url.contains("partner.example")) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivity(i);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(getContext(), AtvWeb.class);
                                            intent.putExtra("EXTRAS_TYPE", "READ_PODONG");
                                            intent.putExtra("EXTRAS_URL", url);
                                            startActivity(intent);
                                        }
                                    } else if ("READ_LUCKY".equals(_action_code)) {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), AtvLuckyNumber.class);
                                        startActivity(intent);
                                    } else if ("READ_AD_MOVIE".equals(_action_code)) {
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_ad_movie(SPUtil.getInstance().getUserNoEnc(getContext()));
                                        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                refresh();
                                            }

                                            @Override
                                            public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refresh();
                                                    }
                                                }, 400);
                                            }
                                        });
                                    }

                                    if (_adFullManager != null) {
                                        _adFullManager.setOnAdCompleteMissionListener(null);
                                    }
                                    if (_adFullOrgManager != null) {
                                        _adFullOrgManager._onAdCompleteMissionListener = null;
                                    }

                                    // After the ad closes the failure count restarts from 0.
                                    _countFailedAdView = 0;
                                }
                            };

                            // Shows the next ad in this manager's order; the listener assigned
                            // above runs the mission when that ad closes.
                            _adFullOrgManager.showAdOrder(false);


                        } else {
                            Alert.toast(getContext(), getString(R.string.alert_ad_no_fill), 2);
                            if (_adFullOrgManager != null) {
                                // With no ad to show, the manager is asked to load ads again,
                                // starting from enum_ad.none.
                                _adFullOrgManager.initAd(Constants.enum_ad.none);
                            }
                            // Same two-strike rule as in the other mode, sharing the same counter.
                            if (++_countFailedAdView >= 2) {
                                if ("READ_PODONG".equals(_action_code)) {
                                    Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_podong(SPUtil.getInstance().getUserNoEnc(getContext()));
                                    call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {

                                        }

                                        @Override
                                        public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {

                                        }
                                    });

                                    int userNo = SPUtil.getInstance().getUserNo(getContext());
                                    String url = _podong_url.replace("[mt_member_no]", String.valueOf(userNo));

                                    if (url.contains("partner.example")) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(i);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), AtvWeb.class);
                                        intent.putExtra("EXTRAS_TYPE", "READ_PODONG");
                                        intent.putExtra("EXTRAS_URL", url);
                                        startActivity(intent);
                                    }
                                } else if ("READ_LUCKY".equals(_action_code)) {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), AtvLuckyNumber.class);
                                    startActivity(intent);
                                } else if ("READ_AD_MOVIE".equals(_action_code)) {
                                    Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_ad_movie(SPUtil.getInstance().getUserNoEnc(getContext()));
                                    call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            refresh();
                                        }

                                        @Override
                                        public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refresh();
                                                }
                                            }, 400);
                                        }
                                    });
                                }

                                if (_adFullManager != null) {
                                    _adFullManager.setOnAdCompleteMissionListener(null);
                                }
                                if (_adFullOrgManager != null) {
                                    _adFullOrgManager._onAdCompleteMissionListener = null;
                                }

                                _countFailedAdView = 0;
                            }
                        }
                    }

                } else if ("READ_BLOG".equals(code)) {
                    // READ_BLOG opens the blog page in AtvWeb and reports the mission at once,
                    // without waiting for the page to close.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvWeb.class);
                    intent.putExtra("EXTRAS_TYPE", "blog");
                    startActivity(intent);

                    // 미션 확인
                    callApi_memberMission_view_blog();

                } else if ("GET_CERTI".equals(code)) {
                    // GET_CERTI opens AtvMore with that type; finishAffinity then finishes the
                    // hosting activity and those below it with the same affinity, so this screen
                    // is not kept underneath.
                    Intent intent = new Intent();
                    intent.putExtra("EXTRAS_TYPE", "GET_CERTI");
                    intent.setClass(getContext(), AtvMore.class);
                    startActivity(intent);
                    getActivity().finishAffinity();
                } else if ("PPOBKKI".equals(code)) {
                    // PPOBKKI opens AtvMoreCharge with no extras.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvMoreCharge.class);
                    startActivity(intent);
                } else if ("VOTE".equals(code) || "GET_AD_BONUS".equals(code)) {
                    // VOTE and GET_AD_BONUS open AtvVote without an EXTRAS_FRG_INDEX, so it uses
                    // its own default.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvVote.class);
                    startActivity(intent);
                } else if ("DONATION".equals(code)) {

                    // DONATION opens AtvVote with EXTRAS_FRG_INDEX 1, and CHEERUP_WRTE below
                    // passes 2.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvVote.class);
                    intent.putExtra("EXTRAS_FRG_INDEX", 1);
                    startActivity(intent);
                } else if ("CHEERUP_WRTE".equals(code)) {

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvVote.class);
                    intent.putExtra("EXTRAS_FRG_INDEX", 2);
                    startActivity(intent);
                } else if ("ATTENDANCE".equals(code)) {
                    // ATTENDANCE acts only when complete_yn is exactly "N"; any other value,
                    // including an empty one, leaves the tap without effect, whatever the row's
                    // stat and cnt show.
                    if (complete_yn.equals("N")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), AtvVote.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // Returns the same row view it was given, now bound to this position's item.
        return view;
    }

    /**
     * Reports the blog visit; both callbacks are empty, so the result and any failure are ignored,
     * and no dialog or _isLoading flag is involved. Progress shows on the next reload, such as the
     * one in onResume.
     */
    private void callApi_memberMission_view_blog() {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_view_blog(SPUtil.getInstance().getUserNoEnc(getContext()));
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }

            @Override
            public void onResponse(int statusCode, String headers, JSONObject responseDataJson) {

            }
        });
    }
}
