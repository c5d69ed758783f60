/*
 * Builds the "more" screen, where a signed-in user sees their profile, vote-ticket and point
 * totals, level and activity counts, and opens history, ranking, settings, sharing, promotion and
 * puzzle screens. Profile data comes from the cached user JSON in SPUtil and is written to the
 * views by setDataBinding. callApi_member_get_by_no refreshes that cache from the server on each
 * resume and after each reward, then binds again. Review and share rewards use counters loaded
 * from the server in init and raised on each click. Video-ad captions and interstitial ads before
 * the puzzle screens depend on which ad manager the base class exposes, chosen by
 * Constants.IS_VIEW_SEQ_AD.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.etc.AtvPayment;
import com.solvira.mytrot_youngtak.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_youngtak.atv.etc.AtvTrade;
import com.solvira.mytrot_youngtak.atv.like.AtvLike;
import com.solvira.mytrot_youngtak.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.CodeUtil;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.widget.ItemMyVph;
import com.fsn.cauly.CaulyAdView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * findView has to run before init and configureListener, because both use the view fields it fills
 * without checking them for null.
 */
public class AtvMore extends AtvBase
{
    /**
     * Request code for the video-request screen. onActivityResult matches on it to tell that
     * screen's result apart from results that belong to the base class.
     */
    private static final int REQ_REG_VOD = 9922;

    public RelativeLayout _baseLogin = null;
    public RelativeLayout _baseKakao;
    public RelativeLayout _baseNaver = null;
    public LinearLayout _baseUserInfo = null;
    public TextView _txtNick = null;
    public TextView _txtPhone = null;
    public TextView _txtPlayCount = null;
    public TextView _txtPlayTime = null;
    public TextView _txtEmail = null;
    public TextView _txtArtist = null;
    public View _baseCerti = null;
    public View _baseBlog = null;
    public View _baseInputRcmd = null;
    public RelativeLayout _baseReview = null;
    public RelativeLayout _baseShare = null;
    public Button _btnChangeNick = null;
    public Button _btnArtist = null;
    public ImageView _imgSns = null;
    public TextView _txtHintReview = null;
    public TextView _txtHintShare = null;
    public TextView _txtHintShare02 = null;
    public TextView _txtVotedCount = null;
    public TextView _txtBoardCount = null;
    public TextView _txtLikePutCount = null;
    public TextView _txtLikeGutCount = null;
    public TextView _txtPointGet = null;
    public TextView _txtPointUse = null;
    public TextView _txtHintPromo = null;

    /**
     * Number of review rewards already claimed. It starts at -1 and is replaced by the server
     * count only when review rewards are enabled. The review click asks for a reward while the
     * value is below 1 and then adds one to it.
     */
    public int cnt_addVoteTicketReview = -1;
    /**
     * Number of share rewards already claimed, loaded the same way as the review counter. The
     * share click asks for a reward while the value is below 5. Starting from 0, that allows five
     * more paid shares in this screen.
     */
    public int cnt_addVoteTicketShare = -1;

    public View _baseReqVod = null;
    public View _baseMore = null;
    public TextView _txtMore = null;
    public TextView _txtNoticeNew = null;
    public RelativeLayout _baseAd = null;
    public TextView _txtAdDesc01 = null;
    public TextView _txtAdDesc02 = null;
    public RelativeLayout _basePay = null;
    public View _baseTrade = null;
    public WebView _webView = null;
    public TextView _txtVersion = null;
    public TextView _txtLevel = null;
    public TextView _txtExpStart = null;
    public TextView _txtExpEnd = null;
    public TextView _txtWidraw = null;
    public View _baseStarRoom = null;
    public TextView _txtStarRoom = null;
    public ImageView _img_ad;
    public ItemMyVph _item_my_vph = null;

    public View _baseAdView = null;
    public AdView _adView = null;
    public CaulyAdView _adViewCauly = null;

    public enum enum_action_result_type
    {
        none
        , kakao
        , naver
        , payment
    }


    /**
     * Ticket count from the last call to setMyVoteCountPoint. When the user JSON is null, the old
     * value is kept, so a stale count still decides whether the daily ticket init call is made.
     */
    public int _vote_cnt = 0;
    /**
     * Tickets granted per video ad, read in init with a default of 1. It is passed to the charge
     * screen and shown in the ad caption.
     */
    public int _amount_ticket_ad = 1;
    /**
     * Points granted per video ad, stored as a float preference and widened to double here. A
     * positive value is needed for the caption to show the exact amount.
     */
    public double _point_amount = 1;
    /**
     * Referral bonus values put into the share text and the clipboard notice with %d. They stay at
     * -1 unless set elsewhere.
     */
    public int _heart_recommend = -1;
    public int _heart_recommend_rcv = -1;
    /**
     * Time of the last ad click in epoch milliseconds, from SPUtil. A value below 1 means no
     * click, and the wait hint then shows nothing.
     */
    public long _adClickTime = -1;
    public RelativeLayout _base_ad_major;

    public TextView _txtPayDesc01;
    public TextView _txtPayDesc02;
    public ImageView _img_trade;

    /**
     * Item codes the user owns. hasMyItem searches this list, and init replaces it with a fresh
     * empty list before asking the server for the items.
     */
    public List<String> _myItemList = new ArrayList<String>();
    /**
     * Countdown timers that onPause and onDestroy cancel and set to null, so a later null check
     * knows no timer is running.
     */
    public CountDownTimer _timer = null;
    public CountDownTimer _timerAd = null;


    @Override
    public void setView()
    {
        // Inflates the layout whose ids findView looks up below.
        setView(R.layout.atv_more);
    }

    @Override
    public void findView()
    {
        // Each lookup casts to the widget type the layout must have. A different type in the
        // layout throws ClassCastException here, before init runs.
        _baseMore = findViewById(R.id.baseUserMore);
        _txtMore = (TextView)findViewById(R.id.txtMore);
        _txtNick = (TextView)findViewById(R.id.txtNick);
        _imgSns = (ImageView)findViewById(R.id.imgSns);
        _txtPhone = (TextView)findViewById(R.id.txtPhone);
        _btnChangeNick = (Button)findViewById(R.id.btnChangeNick);
        _btnArtist = (Button)findViewById(R.id.btnArtist);
        _baseLogin = (RelativeLayout)findViewById(R.id.baseLogin);
        _baseKakao = (RelativeLayout)findViewById(R.id.baseKakao);
        _baseNaver = (RelativeLayout)findViewById(R.id.baseNaver);
        _baseUserInfo = (LinearLayout)findViewById(R.id.baseUserInfo);
        _txtPlayCount = (TextView)findViewById(R.id.txtPlayCount);
        _txtPlayTime = (TextView)findViewById(R.id.txtPlayTime);
        _txtEmail = (TextView)findViewById(R.id.txtEmail);
        _txtArtist = (TextView)findViewById(R.id.txtArtist);
        _baseReview = (RelativeLayout)findViewById(R.id.baseReview);
        _baseShare = (RelativeLayout)findViewById(R.id.baseShare);
        _baseReqVod = findViewById(R.id.baseReqVod);
        _baseAdView = findViewById(R.id.baseAdView);
        _adView = (AdView)findViewById(R.id.adView);
        _adViewCauly = (CaulyAdView)findViewById(R.id.adViewCauly);
        _txtHintReview = (TextView)findViewById(R.id.txtHintReview);
        _txtHintShare = (TextView)findViewById(R.id.txtHintShare);
        _txtHintShare02 = (TextView)findViewById(R.id.txtHintShare02);
        _txtVotedCount = (TextView)findViewById(R.id.txtVotedCount);
        _txtBoardCount = (TextView)findViewById(R.id.txtBoardCount);
        _txtLikePutCount = (TextView)findViewById(R.id.txtLikePutCount);
        _txtLikeGutCount = (TextView)findViewById(R.id.txtLikeGutCount);
        _txtPointGet = (TextView)findViewById(R.id.txtPointGet);
        _txtPointUse = (TextView)findViewById(R.id.txtPointUse);
        _txtNoticeNew = (TextView)findViewById(R.id.txtNoticeNew);
        _txtHintPromo = (TextView)findViewById(R.id.txtHintPromo);
        _baseCerti = findViewById(R.id.baseCerti);
        _baseBlog = findViewById(R.id.baseBlog);
        _baseAd = (RelativeLayout)findViewById(R.id.baseAd);
        _img_ad = (ImageView)findViewById(R.id.img_ad);
        _txtAdDesc01 = (TextView)findViewById(R.id.txtAdDesc01);
        _txtAdDesc02 = (TextView)findViewById(R.id.txtAdDesc02);
        _basePay = (RelativeLayout)findViewById(R.id.basePay);
        _img_trade = (ImageView)findViewById(R.id.img_trade);
        _txtPayDesc01 = (TextView)findViewById(R.id.txtPayDesc01);
        _txtPayDesc02 = (TextView)findViewById(R.id.txtPayDesc02);
        _baseTrade = findViewById(R.id.baseTrade);
        _baseInputRcmd = findViewById(R.id.baseInputRcmd);
        _webView = (WebView)findViewById(R.id.webView);
        _txtVersion = (TextView)findViewById(R.id.txtVersion);

        _txtLevel = (TextView)findViewById(R.id.txtLevel);
        _txtExpStart = (TextView)findViewById(R.id.txtExpStart);
        _txtExpEnd = (TextView)findViewById(R.id.txtExpEnd);

        _baseStarRoom = findViewById(R.id.baseStarRoom);
        _txtStarRoom = (TextView)findViewById(R.id.txtStarRoom);

        _txtWidraw = (TextView)findViewById(R.id.txtWidraw);

        _base_ad_major = (RelativeLayout)findViewById(R.id.base_ad_major);
        _item_my_vph = (ItemMyVph)findViewById(R.id.item_my_vph);

    }

    @Override
    public void init()
    {
        // The ad click time is read first, because the wait hint at the end of init compares it
        // with the current time.
        _adClickTime = SPUtil.getInstance().getClickAdView(this);
        // Index 4 marks this screen in the base class's bottom menu. Setting _canFinish lets the
        // base class treat back presses here as leaving the app flow.
        _menuIndex = 4;
        _canFinish = true;

        _txtTopTitle.setText("더보기");
        _txtAdDesc01.setText("동영상 광고");
        _txtWidraw.setText(Html.fromHtml("<u> 탈퇴하기 </u>"));

        _btnTopBack.setVisibility(View.GONE);
        _baseMore.setVisibility(View.GONE);

        // Loads the banner again each time the screen starts. The code further down only switches
        // whether it or the web ad is visible.
        _adViewCauly.reload();

        //////
        JSONObject jsonUser = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        // The user level "lv" is used below as a promotion gate. It is compared with the board
        // level needed to post.
        int promo_state = ViewUtil.getInteger(jsonUser, "lv", 0);

        _baseUserInfo.setVisibility(View.VISIBLE);
        // Binding runs before the rest of init so that the profile views, and any daily ticket
        // init call, do not wait on the network.
        setDataBinding();

        ////// 네이버 아이디로 로그인 버튼 숨기기
        String bLoginByNaver = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_LOGIN_NAVER_YN", "N");
        // The second sign-in option is shown only when the system flag is exactly "Y". A missing
        // flag falls back to "N" and hides it.
        _baseNaver.setVisibility(bLoginByNaver.equals("Y") ? View.VISIBLE : View.GONE);


        ////// 광고제거 정보
        JSONObject jsonObject;
        try
        {
            // If the stored ad-removal info cannot be read, an empty object is used so that the
            // lookups that follow get empty values instead of throwing.
            jsonObject = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_AD_REMOVE_INFO");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        String jsonSku = ViewUtil.getString(jsonObject, "sku");
        String jsonPrice = ViewUtil.getString(jsonObject, "price");


        ////// 리뷰적립설정정보
        boolean b_use_review_reward = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y");
        // When review rewards are enabled, the server's earlier review and share counts are loaded
        // into the two counters. When they are off, the counters stay at -1 and the reward hints
        // are hidden.
        if (b_use_review_reward)
        {
            callApi_logClick_my_action_info("REVIEW");
            callApi_logClick_my_action_info("SHARE_000");
        }
        else
        {
            _txtHintReview.setVisibility(View.GONE);
            _txtHintShare.setVisibility(View.GONE);
        }

        ////// 프로모션 전용 설정
        boolean bUsePromotion = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", "N").equals("Y");
        boolean bViewAdFull = SPUtil.getInstance().getAdFullScreen(this).equals("Y");
        boolean b_usable = false;
        int available_board_level = SPUtil.getInstance().getAvailableBoardLevel(this);
        // The promotion row needs three things at once: promotions enabled, full-screen ads
        // enabled, and a user level at or above the board level. For example, level 3 with a
        // needed level of 2 passes, and level 1 fails.
        if (bUsePromotion && bViewAdFull && promo_state >= available_board_level)
        {
            b_usable = true;
        }

        // Hiding the row here is never undone by the second check below. The row stays visible
        // only when both checks pass.
        if (!b_usable) { findViewById(R.id.basePromo).setVisibility(View.GONE); }



        ////// 프로모션 자동 설정
        JSONObject jsonBoardPromo;
        try
        {
            // Stored board promotion info, with an empty object as the fallback when it cannot be
            // read. Missing rewards then read as -1 and hide the promotion.
            jsonBoardPromo = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            jsonBoardPromo = new JSONObject();
        }
        int reward_vote = ViewUtil.getInteger(jsonBoardPromo, "reward_vote", -1);
        int reward_point = ViewUtil.getInteger(jsonBoardPromo, "reward_point", -1);
        // Both rewards must be positive. With reward_vote 5 and reward_point 100 the hint says 5
        // tickets and 100P, while a value of 0 or -1 in either hides the row and the hint.
        b_usable = reward_vote > 0 && reward_point > 0;

        if (!b_usable)
        {
            findViewById(R.id.basePromo).setVisibility(View.GONE);
            _txtHintPromo.setVisibility(View.GONE);
        }
        else
        {
            // The %d values are filled in before Html.fromHtml parses the string, so the red font
            // tags wrap the numbers that were put in.
            String str_promo = String.format("인증샷을 등록하시면<br>투표권 <font color='red'>%d장</font>, 포인트 <font color='red'>%dP</font>를 드려요", reward_vote, reward_point);
            _txtHintPromo.setText(Html.fromHtml(str_promo));
        }



        ////// 추천인 설정
        String login_type = ViewUtil.getString(jsonUser, "login_type");
        String str_phone = ViewUtil.getString(jsonUser, "phone");
        String put_rcmd_code = ViewUtil.getString(jsonUser, "put_rcmd_code");
        int reg_days = ViewUtil.getInteger(jsonUser, "reg_days");
        // The referral entry row appears only within the first 15 days after sign-up, and only if
        // no referral code has been entered yet. On day 16, or once a code exists, it is hidden.
        _baseInputRcmd.setVisibility(reg_days <= 15 && FormatUtil.isNullorEmpty(put_rcmd_code) ? View.VISIBLE : View.GONE);


        ////// 회원 정보 Alert
        int enter_count = getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_ENTER_MORE_COUNT", 1);
        String extras_type = getIntent().getStringExtra("EXTRAS_TYPE");
        // An intent extra asking for a certificate takes priority over both reminders. At most one
        // dialog from this chain opens per visit.
        if (!FormatUtil.isNullorEmpty(extras_type) && extras_type.equals("GET_CERTI"))
        {   //////// 인증서 발급
            showVoteArtistForCerti();
        }
        else if ((enter_count % 10) == 1 && FormatUtil.isNullorEmpty(str_phone))
        {   //////// 핸드폰 번호 인증
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    // Button index 1 is the confirm button of the two-button alert. After phone
                    // verification closes, the member data is fetched again so that the number
                    // shows up.
                    if (which == 1)
                    {
                        AlertPop pop = new AlertPop();
                        pop._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                callApi_member_get_by_no(false);
                            }
                        };
                        pop.showAuthPhone(AtvMore.this);
                    }
                }
            };
            alert.showAlert(AtvMore.this, "핸드폰 번호를 인증 하시겠습니까?\n\n인증을 해두시면 나중에 재설치 시 핸드폰 번호로 기존 정보를 불러올 수 있습니다.", false, new String[]{"확인", "취소"});
        }
        else if ((enter_count % 10) == 1 && reg_days <= 15 && FormatUtil.isNullorEmpty(put_rcmd_code))
        {   ////// 추천인 입력
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    if (which == 1)
                    {
                        showInputRcmd();
                    }
                }
            };
            alert.showAlert(AtvMore.this, "추천인 코드를 입력하지 않았습니다.\n\n지인에게 받은 추천인코드가 있다면 입력해주세요.", false, new String[]{"입력하기", "취소"});
        }
        // The counter is raised and saved after the reminder checks. The next visit then sees the
        // next count, and the ad choice below reads the raised value.
        enter_count++;
        SPUtil.getInstance().writeInt(this, "spu.pn.sys", "SPU_K_ENTER_MORE_COUNT", enter_count);




        ////// My Item 정보
        _myItemList = new ArrayList<String>(); // 내 아이템 목록 (보유)
        // Asks the server for the items the user owns, sending type "P". The handler gets this
        // activity and the progress dialog, which covers the screen until the reply arrives.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberItem_get_all(SPUtil.getInstance().getUserNoEnc(this), "P");
        final Dialog dialogProgress = ViewUtil.show(this, null);
        call.enqueue(new MyItemListHandler(this, this, call.toString(), dialogProgress));



        ////// 동영상 광고
        _baseAd.setVisibility(View.GONE);

        _amount_ticket_ad = getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_AD_TICKET_AMOUNT", 1);
        // The preference is stored as a float and widened to double here. The default of 1.0
        // matches the field's starting value.
        _point_amount = getSharedPreferences("spu.pn.sys", 0).getFloat("SPU_K_AD_POINT_AMOUNT", 1.0F);
        // The web ad is used only on even visit counts, counted after the raise, and only when its
        // flag is "Y". For example, a stored count of 1 becomes 2, which is even, so the web ad
        // shows; the next visit gets 3 and shows the banner.
        if ((enter_count % 2) == 0 && SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_AD_COUPANG_YN", "N").equals("Y"))
        {
            // The placeholder in this minimal HTML page is replaced by the ad markup from
            // CodeUtil, and the page is loaded as inline data.
            String myHtml1 = "<html><center>[AD]</center></html>";
            myHtml1 = myHtml1.replace("[AD]", CodeUtil.getCoupangUrl());
            _webView.loadData(myHtml1, "text/html", "utf-8");

            _webView.setVisibility(View.VISIBLE);
            _adViewCauly.setVisibility(View.GONE);
        }
        else
        {
            _adViewCauly.setVisibility(View.VISIBLE);
            _webView.setVisibility(View.GONE);
        }


        // Captions are built only when the ad manager that matches the chosen ad mode exists. With
        // no manager, the default captions from the layout and from the start of init stay.
        if ((Constants.IS_VIEW_SEQ_AD && _adFullManager != null) || (!Constants.IS_VIEW_SEQ_AD && _adFullOrgManager != null))
        {
            // The two managers count remaining ads differently. The original manager is called
            // with false, and the result decides which caption wording is used.
            int canShowAdCount = Constants.IS_VIEW_SEQ_AD ? _adFullManager.canShowAdCount() : _adFullOrgManager.canShowAdCount(false);

            String desc02;

            if (canShowAdCount > 0)
            {
                // With ads left, the caption shows exact amounts if both stored amounts are
                // positive. Otherwise it shows the ticket amount from SPUtil and leaves the point
                // amount unnamed.
                if (_amount_ticket_ad > 0 && _point_amount > 0)
                {
                    desc02 = "동영상 광고를 시청하고<br><font color='red'>투표권 " + _amount_ticket_ad + "장</font>과 <font color='red'> 포인트 " + FormatUtil.toPriceFormat(_point_amount) + "P</font>를 받으세요";
                }
                else
                {
                    desc02 = "동영상 광고를 시청하고<br><font color='red'>투표권 " + SPUtil.getInstance().getAmountTicketAd(this) + "장</font>과 <font color='red'>포인트</font>를 받으세요";
                }
            }
            else if (canShowAdCount >= 1)
            {
                desc02 = "";
            }
            else
            {
                // With no ads left, the caption still names both amounts, the ticket amount from
                // SPUtil and the point amount from the field.
                desc02 = "동영상 광고를 시청하고<br>투표권 " + SPUtil.getInstance().getAmountTicketAd(this) + "장과 포인트 " + FormatUtil.toPriceFormat(_point_amount) + "P를 받으세요";
            }

            // 광고 시청 대기시간이 남아 있으면 표시
            long gap = _adClickTime < 1 ? 0 : (System.currentTimeMillis() - _adClickTime) / 1000;
            long clickViewGap = SPUtil.getInstance().getClickAdViewGap(this);

            boolean limitAdVideoCount = SPUtil.getInstance().readString(this, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", "").equals("Y");
            boolean adFullScreen = SPUtil.getInstance().getAdFullScreen(this).equals("Y");

            // The wait hint appears only when ads are limited or full-screen ads are off, and a
            // click has happened. With gap 30 and a required gap of 60, the caption reads "동영상 광고,
            // 30초 전". Once the gap reaches 60, only the plain label remains.
            String desc01 = (limitAdVideoCount || !adFullScreen) && gap > 0 ? "동영상 광고" + (gap < clickViewGap ? ", " + (clickViewGap - gap) + "초 전" : "") : "동영상 광고";

            /////
            _txtAdDesc01.setText(Html.fromHtml(desc01));
            // An empty second caption leaves the text already in the view unchanged.
            if (!FormatUtil.isNullorEmpty(desc02)) _txtAdDesc02.setText(Html.fromHtml(desc02));
        }


        // 버전 표시
        _txtVersion.setText(CommonUtil.getCurrentVersion(this));
    }




    /**
     * Copies the cached user JSON into every profile view and may set off the daily ticket init
     * through setMyVoteCountPoint. It is called from init, after the nickname dialog closes, and
     * after each successful member refresh, so it must be safe to run many times.
     */
    public final void setDataBinding()
    {
        JSONObject jsonObject = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        setMyVoteCountPoint(jsonObject);


        String login_type = ViewUtil.getString(jsonObject, "login_type");
        String str_phone = ViewUtil.getString(jsonObject, "phone");

        // The code shown here is the user's own referral code, read from the system preferences.
        // It is a different value from the code the user entered, which init reads from the user
        // JSON.
        String put_rcmd_code = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_RCMD_CODE", "");
        int vod_cnt = ViewUtil.getInteger(jsonObject, "vod_cnt");
        int vod_time = ViewUtil.getInteger(jsonObject, "vod_time");
        int lv = ViewUtil.getInteger(jsonObject, "lv", 0);
        String artist_name = ViewUtil.getString(jsonObject, "artist_name");
        int pan_count = ViewUtil.getInteger(jsonObject, "artist_pan_count", 0);

        // 최애 가수
        if (!FormatUtil.isNullorEmpty(artist_name))
        {
            String txtArtist = String.format("%s, 팬 : %s명", artist_name, FormatUtil.toPriceFormat(pan_count));
            _txtArtist.setText(txtArtist);
            _txtStarRoom.setText(artist_name + " 별방 입장");
        }
        else
        {
            _txtArtist.setText("최애 가수를 선택해주세요.");
            _txtStarRoom.setText("별방 입장");
        }

        ///////
        _txtEmail.setText(ViewUtil.getString(jsonObject, "email"));
        _txtPhone.setText(FormatUtil.isNullorEmpty(str_phone) ? "미인증 상태입니다." : str_phone);

        // Login type "K" or "N" gets a matching icon beside the email. Any other type hides the
        // email line altogether.
        if (login_type.equals("K"))
        {
            _txtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ktalk, 0, 0, 0);
        }
        else if (login_type.equals("N"))
        {
            _txtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_naver, 0, 0, 0);
        }
        else { _txtEmail.setVisibility(View.GONE); }

        // Types "E" and "A" hide both the SNS badge and the login panel. "K" and "N" hide the
        // panel and show the badge. Any other type leaves both as they are.
        if (!login_type.equals("E") && !login_type.equals("A")) ////// sns 계정 연결상태
        {
            if (login_type.equals("K") || login_type.equals("N"))
            {
                _baseLogin.setVisibility(View.GONE);

                if (login_type.equals("N")) { _imgSns.setImageResource(R.drawable.ic_naver); }
                if (login_type.equals("K")) { _imgSns.setImageResource(R.drawable.ic_ktalk); }
                _imgSns.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            _imgSns.setVisibility(View.GONE);
            _baseLogin.setVisibility(View.GONE);
        }




        //////
        int hh = (vod_time / 60 / 60);
        int mm = (vod_time / 60) % 60;
        _txtNick.setText(ViewUtil.getString(jsonObject, "nick"));
        _txtLevel.setText("Lv." + lv);
        _txtExpStart.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "lv_pnt")));
        _txtExpEnd.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "exp_end")));

        _txtPlayCount.setText(vod_cnt + "회");
        _txtPlayTime.setText(FormatUtil.twoNumber(hh) + "시간 " + FormatUtil.twoNumber(mm) + "분");


        // Each count is read as a string and passed through the price formatter before the unit is
        // added, so large totals get grouping separators.
        _txtVotedCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "voted_cnt")) + "장");
        _txtBoardCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "board_write_cnt")) + "회");
        _txtLikeGutCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "get_like_cnt")) + "회");
        _txtLikePutCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "put_like_cnt")) + "회");

        _txtPointGet.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "point_get")) + "P");
        _txtPointUse.setText(FormatUtil.toPriceFormat(ViewUtil.getString(jsonObject, "point_use")) + "P");




        //////
        if (SPUtil.getInstance().isAvailableBoard(this))
        {
            _baseStarRoom.setVisibility(View.VISIBLE);
            _baseBlog.setVisibility(View.VISIBLE);
        }
        else
        {
            _baseStarRoom.setVisibility(View.GONE);
            _baseBlog.setVisibility(View.GONE);
        }


        // The embedded ticket and point widget may be absent from the layout, so it is updated
        // only when findView found it.
        if (_item_my_vph != null)
        {
            _item_my_vph.setMyVoteCountPoint();
        }
    }

    /**
     * Wires every tap on the screen. Most rows just start another screen, while the reward, share,
     * withdraw, nickname, artist and puzzle rows add dialogs, server calls or ad steps first.
     */
    @Override
    public void configureListener()
    {
        ////// 추천인 입력
        _baseInputRcmd.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            showInputRcmd();
        } });

        ////// 탈퇴하기
        _txtWidraw.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // Withdrawal takes two confirmations, and the server call runs only when index 1 is
            // chosen in both dialogs. Any other choice in either dialog stops the process.
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    if (which == 1)
                    {
                        Alert alertConfirm = new Alert();
                        alertConfirm._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which)
                            {
                                if (which == 1)
                                {
                                    callApi_member_out();
                                }
                            }
                        };
                        alertConfirm.showAlert(AtvMore.this, "탈퇴를 하시면 모든 데이터가 삭제됩니다.\n\n투표권/포인트를 모두 사용하셨는지 확인해주세요.\n\n정말 탈퇴하시겠습니까?", true, new String[]{"탈퇴하기", "취소"});
                    }
                }
            };
            alert.showAlert(AtvMore.this, "마이트롯을 사용하시면서 불편하셨던 내용은 문의하기를 통해 글을 남겨주세요.\n불편해소를 위해 운영팀이 최대한 지원하겠습니다.\n\n탈퇴하시겠습니까?", true, new String[]{"확인", "취소"});
        } });


        ////// 내 별방
        _baseStarRoom.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            JSONObject jsonObject = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
            final int artist_no = ViewUtil.getInteger(jsonObject, "artist_no");
            final String artist_name = ViewUtil.getString(jsonObject, "artist_name");
            final String artist_board_id = ViewUtil.getString(jsonObject, "artist_board_id");
            // An artist number below 1 means no favourite is set. The user is told to choose one,
            // and the room is not opened.
            if (artist_no < 1)
            {
                new Alert().showAlert(AtvMore.this, getString(R.string.txt_set_artist));
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
            intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artist_board_id);
            intent.setClass(AtvMore.this, AtvStarRoomMain.class);
            startActivity(intent);

        } });



        ////// 충전하기
        findViewById(R.id.baseCharge).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreCharge.class);
            // The ad reward amounts loaded in init go to the charge screen as extras. The charge
            // screen therefore shows the same numbers as the caption here.
            intent.putExtra("EXTRAS_AD_TICKET", _amount_ticket_ad);
            intent.putExtra("EXTRAS_AD_POINT", _point_amount);
            startActivity(intent);

            // Only in the original ad mode, a simple ad is shown after the charge screen is
            // started, if the manager reports one is available.
            if (!Constants.IS_VIEW_SEQ_AD && _adFullOrgManager != null && 0 < _adFullOrgManager.canShowSimpleAdCount()) { _adFullOrgManager.showSimpleAd(); }
        } });


        ////// 인증서 발급
        _baseCerti.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            showVoteArtistForCerti();
        } });

        ////// 포스팅하기
        _baseBlog.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvWeb.class); intent.putExtra("EXTRAS_TYPE", "blog");
            startActivity(intent);

            // The mission check is sent after the blog screen starts, and its reply goes to
            // MissionViewBlogHandler.
            callApi_memberMission_check_mission_view_blog();
        } });


        ////// 더보기 / 닫기
        _txtMore.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // Toggles the extra section, and the label changes to match. Opening it sets "닫기", and
            // closing it sets "더보기".
            _baseMore.setVisibility(_baseMore.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            _txtMore.setText(_baseMore.getVisibility() == View.GONE ? "더보기" : "닫기");
        } });


        ////// 닉네임 변경하기
        _btnChangeNick.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // The nickname dialog is built here, but the emoji filter, the text watcher and the
            // update call all come from this AlertPop. Its close listener binds the profile again
            // so that the new nickname appears.
            final AlertPop pop = new AlertPop();
            pop._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    setDataBinding();
                }
            };
            // mContext has to be set before getUserInfo below, which reads the current nickname
            // through it.
            pop.mContext = AtvMore.this;

            final Dialog dialog = new Dialog(AtvMore.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.alert_change_nick);
            final EditText edtNick = (EditText)dialog.findViewById(R.id.edtNick);
            Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
            Button btnConfirm = (Button)dialog.findViewById(R.id.btnConfirm);

            String nick = ViewUtil.getString(SPUtil.getInstance().getUserInfo(pop.mContext), "nick");
            if (!FormatUtil.isNullorEmpty(nick)) { edtNick.setText(nick); }
            edtNick.setFilters(new InputFilter[]{pop.filterEmoji});
            edtNick.addTextChangedListener(pop.new NicknameTextWatcher(edtNick));

            btnConfirm.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
            {
                pop.callApi_member_update_nick(edtNick, dialog);
            } });
            btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
            {
                dialog.dismiss();
            } });
            // The dialog cannot be dismissed by touching outside it. Only the cancel button or the
            // update call closes it.
            dialog.setCancelable(false);
            dialog.show();

        } });


        ////// 최애가수 초기화
        _btnArtist.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // When a favourite exists, confirming (index 1) clears it by sending -1 and an empty
            // name. Any other choice opens the artist picker instead, so the user can change the
            // favourite without clearing it.
            int favorite_arist_no = SPUtil.getInstance().getUserFavoriteArtistNo(AtvMore.this);
            if (favorite_arist_no > 0)
            {
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which)
                    {
                        if (which == 1)
                        {
                            callApi_member_update_favorite_artist(-1, "");
                        }
                        else
                        {
                            showVoteArtistForFavorite();
                        }
                    }
                };
                alert.showAlert(AtvMore.this, "최애 가수를 초기화 하시겠습니까?", true, new String[]{"확인", "취소"});
            }
            else
            {
                showVoteArtistForFavorite();
            }

        } });


        ////// 결제
        _basePay.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvPayment.class);
            startActivity(intent);
        } });

        ////// 거래소
        _baseTrade.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvTrade.class);
            startActivity(intent);
        } });


        ////// 리뷰하기
        _baseReview.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // Asks for a review reward of type 3 while the counter is below 1. The counter is
            // raised at once, before the reply arrives, so a quick second tap in the same visit
            // does not send a second request.
            if (cnt_addVoteTicketReview < 1)
            {   /////// 리뷰. 3, 공유. 2
                callApi_vote_put_ticket_ad(3);
                cnt_addVoteTicketReview++;
            }

            ////// 로그 저장
            callApi_logClick_add_log("REVIEW_01");

            // The review log and the reward request are both sent before the store or review flow
            // opens.
            openReviewStoreOrApi(false);
        } });



        ////// 응원/공유하기
        _baseShare.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // The outer activity is kept in a variable, because inside the alert listener below
            // "this" would mean the listener.
            AtvMore atvMore = AtvMore.this;

            // Share rewards use type 2 and a limit of 5. With a loaded count of 3, two more taps
            // send requests and the taps after that do not.
            if (cnt_addVoteTicketShare < 5)
            {   /////// 리뷰. 3, 공유. 2
                callApi_vote_put_ticket_ad(2);
                cnt_addVoteTicketShare++;
            }

            ////// 로그 저장
            callApi_logClick_add_log("SHARE_000");

            String _rcmd_code = SPUtil.getInstance().readString(AtvMore.this, "spu.pn.sys", "SPU_K_RCMD_CODE", "");
            final String[] share_message = {"트로트가 매일 추가되는 마이트롯!\n\n평생 완전 무료!\n\n광고만 봐도 투표권, 포인트 적립!\n\n가장 좋아하는 가수에게 투표하고, 기부도 참여해요!\n\n앱 설치 후 추천인코드 입력시 %dP 지급!!\n\n다른 사람을 초대하면 추가 %dP 지급!!",
                    "친구야! 이거 대박이다. \n\n이거 함 설치해봐라. 좋아하는 가수 노래도 듣고, 투표하고 기부도 참여할 수 있다.\n\n네가 가입하고 지금 주는 추천인 코드 입력하면 넌 %dP를 받고, 난 소개비 명목으로 %dP를 준데!!\n\n얼른 설치해라. ",
                    "마이트롯!\n\n노래듣고 응원하며\n내 가수 기부천사 만들기!\n\n앱 설치 후 추천인코드 입력시 %dP 지급!!\n\n다른 사람을 초대하면 추가 %dP 지급!!",
                    "트로트 좋아하는 사람에게 딱!!\n\n드디어 찾았다!! \n\n앱 설치 후 추천인 코드만 입력하면 %dP!\n다른 분께 소개하면 추가 %dP!"
            };

            Random rand = new Random();
            // nextInt returns a value from 0 up to length - 1, so one of the four templates is
            // picked with equal chance.
            int sms_msg = rand.nextInt(share_message.length);
            if (sms_msg >= share_message.length) { sms_msg = share_message.length - 1; }
            if (sms_msg < 0) { sms_msg = 0; }
            // The template's two %d slots are filled with the referral bonus values. The fixed
            // suffix adds the user's referral code and the download link.
            final String share_msg = String.format(share_message[sms_msg] + "\n\n단 추천인코드를 반드시 입력 바랍니다.\n\n추천인코드 : %s\n\n다운로드 : %s", _heart_recommend, _heart_recommend_rcv, _rcmd_code, "http://www.share.example/ad.php?from=app");
            final String sms_msg_text = String.format("추천인 코드와 간단한 소개 문구가\n클립보드에 복사되었습니다.\n\nSMS, 카카오톡 등을 통해서 지인에게 전달해주세요.\n\n초대받은 친구가 '마이트롯'에 가입하면\n두분 모두에게 포인트를 드립니다.\n\n(친구 : %dP, 본인 : %dP)" , _heart_recommend, _heart_recommend_rcv);

            //////
            try
            {
                // The message is copied to the clipboard before the alert opens, so the user can
                // paste it even without using the share sheet.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", share_msg));
            } catch (Exception e) { e.printStackTrace(); }

            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    // Index 1 opens the system share chooser with the same text. A failure to
                    // start it is only printed.
                    if (which == 1)
                    {
                        try {
                            Intent sendIntent = new Intent("android.intent.action.SEND");
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
                            Intent shareIntent = Intent.createChooser(sendIntent, "친구에게 공유하기");
                            startActivity(shareIntent);
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                }
            };
            alert.showAlert(atvMore, sms_msg_text);

        } });



        ////// 영상 요청하기
        _baseReqVod.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // Video requests need a login. Without one, an alert is shown and neither request
            // screen opens.
            if (!SPUtil.getInstance().getIsLogin(AtvMore.this))
            {
                new Alert().showAlert(AtvMore.this, "로그인 후에 이용 하실 수 있습니다.");
                return;
            }

            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    // Choosing item 0 (add a video) expects a result under REQ_REG_VOD. Choosing
                    // item 1 (inquiry) starts the same screen with type "2" and expects no result.
                    if (which == 0)
                    {   //////// 추가
                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreReq.class); intent.putExtra("EXTRAS_TYPE", "1");
                        startActivityForResult(intent, REQ_REG_VOD);
                    }
                    else if (which == 1)
                    {
                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreReq.class); intent.putExtra("EXTRAS_TYPE", "2");
                        startActivity(intent);
                    }
                }
            };
            alert.showSeletItem(AtvMore.this, new String[]{"영상 추가 요청", "문의하기"});
        } });


        ////// 공지사항
        findViewById(R.id.baseNotice).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreNotice.class); intent.putExtra("EXTRAS_TYPE", "notice"); startActivity(intent);
        } });

        ////// FAQ
        findViewById(R.id.baseFaq).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreNotice.class); intent.putExtra("EXTRAS_TYPE", "faq"); startActivity(intent);
        } });

        ////// 다른 앱
        findViewById(R.id.baseMoreApp).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            ////// 로그 저장
            callApi_logClick_add_log("MORE_APP");

            // Opens a Play Store search for the developer's other apps, after the click has been
            // logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:example_developer&c=apps"));
            startActivity(intent);
        } });

        ////// 최애가수
        findViewById(R.id.baseFavorite).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // The favourite-artist screen is started with the extra type "faq".
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvLike.class); intent.putExtra("EXTRAS_TYPE", "faq"); startActivity(intent);
        } });

        ////// 이용약관
        findViewById(R.id.baseAgree).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvWeb.class); intent.putExtra("EXTRAS_TYPE", "agree"); startActivity(intent);
        } });

        ////// 레벨
        findViewById(R.id.baseLevel).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreLevel.class); startActivity(intent);
        } });

        ////// 내역 - 투표권
        findViewById(R.id.baseVoteHistory).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreVote.class); intent.putExtra("EXTRAS_TYPE", "get"); startActivity(intent);
        } });

        ////// 내역 - 포인트
        findViewById(R.id.basePointHistory).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMorePoint.class); intent.putExtra("EXTRAS_TYPE", "get"); startActivity(intent);
        } });

        ////// 순위 - 투표권
        findViewById(R.id.baseVoteRank).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreRankVote.class); intent.putExtra("EXTRAS_TYPE", "use"); startActivity(intent);
        } });

        ////// 순위 - 포인트
        findViewById(R.id.basePointRank).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreRank.class); intent.putExtra("EXTRAS_TYPE", "use"); startActivity(intent);
        } });

        ////// 내역 - 하트
        findViewById(R.id.baseHeartHistory).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreHeart.class); intent.putExtra("EXTRAS_TYPE", "get"); startActivity(intent);
        } });

        ////// 순위 - 하트
        findViewById(R.id.baseHeartRank).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreRankHeart.class); intent.putExtra("EXTRAS_TYPE", "use"); startActivity(intent);
        } });

        ////// 핸드폰번호 등록
        findViewById(R.id.btnAuth).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // After phone verification closes, the member data is fetched again so that the
            // verified number is shown.
            AlertPop pop = new AlertPop();
            pop._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which) { callApi_member_get_by_no(false); }
            };
            pop.showAuthPhone(AtvMore.this);
        } });


        ////// 프로모션 설정
        findViewById(R.id.basePromo).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMorePromo.class);
            startActivity(intent);

        } });

        ////// 버전표시
        findViewById(R.id.baseVersion).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            gotoStore();
        } });


        ////// 알림설정
        findViewById(R.id.baseSettingAlram).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvMoreAlramSet.class);
            startActivity(intent);

        } });


        ////// 퍼즐
        findViewById(R.id.basePuzzle).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // The puzzle needs a favourite artist name. With none, an alert is shown and no ad or
            // screen opens.
            String userFavoriteArtist = SPUtil.getInstance().getUserFavoriteArtistName(AtvMore.this);
            if (FormatUtil.isNullorEmpty(userFavoriteArtist))
            {
                new Alert().showAlert(AtvMore.this, getString(R.string.txt_set_artist));
                return;
            }

            // An interstitial runs first when the board visit count is a multiple of the repeat
            // setting. For example, count 6 with repeat 3 gives remainder 0 and an ad, while count
            // 7 opens the puzzle at once.
            int boardAccessCount = SPUtil.getInstance().getBoardEnterCount(AtvMore.this);
            int ppomkkiAdCount = SPUtil.getInstance().getRepeatPpomkkiAd(AtvMore.this);
            if (Constants.IS_VIEW_SEQ_AD && _adFullManager != null && 0 < _adFullManager.canShowAdCount_Interstitial(true) && (boardAccessCount % ppomkkiAdCount) == 0)
            {
                _adFullManager.setOnAdCompleteMissionListener(null);

                // In sequence mode the puzzle opens only when the ad closes. The listener clears
                // itself first, so a later ad does not open the puzzle again.
                InterfaceSet.OnAdCompleteListener listener = new InterfaceSet.OnAdCompleteListener() {
                    @Override
                    public void onAdClose() {
                        _adFullManager.setOnAdCompleteMissionListener(null);

                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvWeb.class); intent.putExtra("EXTRAS_TYPE", "puzzle"); startActivity(intent);
                    }
                };
                // The listener is put straight into the manager's field, replacing any mission
                // listener set before, and then the interstitial sequence starts.
                _adFullManager._onAdCompleteMissionListener = null;
                _adFullManager._onAdCompleteMissionListener = listener;
                _adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.full);
            }
            else if (!Constants.IS_VIEW_SEQ_AD && _adFullOrgManager != null && 0 < _adFullOrgManager.canShowAdCount_Interstitial(true, false) && (boardAccessCount % ppomkkiAdCount) == 0)
            {
                // The original manager gets the same one-time listener, which opens the puzzle
                // after its ordered interstitial closes.
                _adFullOrgManager._onAdCompleteMissionListener = null;
                _adFullOrgManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                    @Override
                    public void onAdClose() {
                        _adFullOrgManager._onAdCompleteMissionListener = null;

                        //////
                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvWeb.class); intent.putExtra("EXTRAS_TYPE", "puzzle"); startActivity(intent);
                    }
                };
                _adFullOrgManager.showAdOrder_Interstitial();
            }
            else
            {
                // When no interstitial is due or available, the puzzle opens immediately.
                Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvWeb.class); intent.putExtra("EXTRAS_TYPE", "puzzle"); startActivity(intent);
            }


        } });


        ////// 퍼즐 순위
        findViewById(R.id.basePuzzleRank).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            // The puzzle ranking follows the same rule for showing an interstitial first as the
            // puzzle itself, using the board visit count and the repeat setting.
            int boardAccessCount = SPUtil.getInstance().getBoardEnterCount(AtvMore.this);
            int ppomkkiAdCount = SPUtil.getInstance().getRepeatPpomkkiAd(AtvMore.this);
            if (Constants.IS_VIEW_SEQ_AD && _adFullManager != null && 0 < _adFullManager.canShowAdCount_Interstitial(true) && (boardAccessCount % ppomkkiAdCount) == 0)
            {
                _adFullManager.setOnAdCompleteListener(null);

                // The ranking screen opens from the ad-close listener, which clears the mission
                // listener before it starts the screen.
                InterfaceSet.OnAdCompleteListener listener = new InterfaceSet.OnAdCompleteListener() {
                    @Override
                    public void onAdClose() {
                        _adFullManager.setOnAdCompleteMissionListener(null);

                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvPuzzleRank.class); startActivity(intent);
                    }
                };
                _adFullManager._onAdCompleteMissionListener = null;
                _adFullManager._onAdCompleteMissionListener = listener;
                _adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.full);
            }
            else if (!Constants.IS_VIEW_SEQ_AD && _adFullOrgManager != null && 0 < _adFullOrgManager.canShowAdCount_Interstitial(true, false) && (boardAccessCount % ppomkkiAdCount) == 0)
            {
                _adFullOrgManager._onAdCompleteListener = null;
                _adFullOrgManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                    @Override
                    public void onAdClose() {
                        _adFullOrgManager._onAdCompleteMissionListener = null;

                        //////
                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvPuzzleRank.class); startActivity(intent);
                    }
                };
                _adFullOrgManager.showAdOrder_Interstitial();
            }
            else
            {
                // With no ad due, the ranking screen opens immediately.
                Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvPuzzleRank.class); startActivity(intent);
            }

        } });

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only the video-request code is handled here. Every other request code goes to the base
        // class, so results that belong to it are not lost.
        switch (requestCode)
        {
            case REQ_REG_VOD:
                // The search popup opens only after the request screen reports RESULT_OK. A
                // cancelled request returns to this screen and nothing else happens.
                if(Activity.RESULT_OK == resultCode)
                {   //////// 등록 프로세스 실행
                    showPopSearch();
                }
                break;

            default: super.onActivityResult(requestCode, resultCode, data); break;
        }

    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (_timer != null)
        {
            // Timers are cancelled and set to null so that no tick runs after the activity is
            // destroyed.
            _timer.cancel();
            _timer = null;
        }

        if (_timerAd != null)
        {
            _timerAd.cancel();
            _timerAd = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();


        // Timers are also stopped when the screen is paused. Any countdown has to be started again
        // once the screen is visible.
        if (_timer != null)
        {
            _timer.cancel();
            _timer = null;
        }

        if (_timerAd != null)
        {
            _timerAd.cancel();
            _timerAd = null;
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Member data is fetched on every resume, so totals changed on other screens show up
            // when the user comes back.
            callApi_member_get_by_no(false);

            //////
            if (_txtNoticeNew != null)
            {
                int lastest_notice_no = getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_LASTEST_NOTICE_NO", 0);
                int lastest_notice_no_viewed = getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0);

                // The "new" badge appears only when the newest notice number is greater than the
                // last one viewed. Equal numbers, or both missing and read as 0, hide it.
                if (lastest_notice_no > lastest_notice_no_viewed) { _txtNoticeNew.setVisibility(View.VISIBLE); }
                else { _txtNoticeNew.setVisibility(View.GONE); }
            }


            // When the static flag on AtvWeb is set, the web screen is opened again after a delay
            // of 500 ms plus CommonUtil's random amount. It is given no number and an empty URL.
            if (AtvWeb._newspic_x)
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(); intent.setClass(AtvMore.this, AtvWeb.class); intent.putExtra("EXTRAS_TYPE", "READ_NEWSPIC_X"); intent.putExtra("EXTRAS_NO", -1); intent.putExtra("EXTRAS_URL", "");
                        startActivity(intent);
                    }
                }, (500 + CommonUtil.getRandom()));
            }


        }
        catch (Exception e) { }


    }


    /**
     * Loads how many times the user was already rewarded for an action. "REVIEW" fills the review
     * counter and "SHARE_000" fills the share counter. A missing count reads as 0, which allows
     * one review reward and five share rewards.
     */
    public final void callApi_logClick_my_action_info(final String action_info)
    {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_my_action_info(SPUtil.getInstance().getUserNoEnc(this), action_info);
        final Dialog dialogProgress = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString())
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                ViewUtil.dismiss(dialogProgress);
            }
            @Override
            public void onResponse(int resultCode, String resultMessage, JSONObject jobject)
            {
                ViewUtil.dismiss(dialogProgress);

                JSONObject jsonObject = ViewUtil.getJSONObject(jobject, "data");
                int cnt = ViewUtil.getInteger(jsonObject, "cnt", 0);
                if (action_info.equals("REVIEW"))
                {
                    cnt_addVoteTicketReview = cnt;
                }
                if (action_info.equals("SHARE_000"))
                {
                    cnt_addVoteTicketShare = cnt;
                }
            }
        });
    }


    /**
     * Handles the reply to a review or share reward request. It shows a thank-you message matched
     * to reward_type and then refreshes the member data so the new totals appear.
     */
    class CustomJsonHttpResponseHandler_addVoteTicketAdReview extends CustomJsonHttpResponseHandler
    {
        private int reward_type = 0;
        public CustomJsonHttpResponseHandler_addVoteTicketAdReview(Context context, String api, int reward_type)
        {
            super(context, api);
            this.reward_type = reward_type;
        }

        @Override
        public void onResponse(int resultCode, String resultMessage, JSONObject jobject) {
            // 투표권, 포인트
            JSONObject jsonData = ViewUtil.getJSONObject(jobject, "data");
            String point_amount = ViewUtil.getString(jsonData, "point_amount");
            String ticket_amount = ViewUtil.getString(jsonData, "ticket_amount");

            String text = "";
            // Type 3 is a review and type 2 is a share. When both amounts are the string "0", only
            // thanks are shown. Otherwise the message lists the tickets and the formatted points,
            // for example 2 tickets and "1,000P".
            if (reward_type == 3) // 리뷰. 3, 공유. 2
            {
                if (ticket_amount.equals("0") && point_amount.equals("0")) { text = "버전 리뷰에 감사드립니다."; }
                else { text = "리뷰후기에 감사드립니다.\n\n투표권 " + ticket_amount + "장, 포인트 " + FormatUtil.toPriceFormat(point_amount) + "P를 드립니다."; }
            }
            else if (reward_type == 2)
            {
                if (ticket_amount.equals("0") && point_amount.equals("0")) { text = "응원/공유 감사합니다."; }
                else { text = "응원/공유에 감사드립니다.\n\n투표권 " + ticket_amount + "장, 포인트 " + FormatUtil.toPriceFormat(point_amount) + "P를 드립니다."; }
            }
            else { text = "버전 리뷰에 감사드립니다."; }

            // The alert is shown on the activity, and the member refresh that follows rebinds the
            // profile with the granted totals.
            new Alert().showAlert(AtvMore.this, text);

            callApi_member_get_by_no(false);
        }
        /**
         * On failure nothing is shown, and the member data is not refreshed.
         */
        @Override
        public void onFailure(Call<JsonObject> call, Throwable t)
        {
        }
    }


    /**
     * Fetches the member record and, only when resultCode is 0, saves it as the cached user info
     * and binds the profile again. Other result codes and failures leave the cache and the views
     * unchanged.
     */
    public final void callApi_member_get_by_no(final boolean isCallPpobkki)
    {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_by_no(SPUtil.getInstance().getUserNoEnc(this));
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override public void onResponse(int resultCode, String resultMessage, JSONObject jobject)
            {
                JSONObject jsonObject_data = ViewUtil.getJSONObject(jobject, "data");
                if (resultCode == 0)
                {
                    //////// 사용자 정보 업데이트
                    SPUtil.getInstance().setUserInfo(AtvMore.this, jsonObject_data);

                    setDataBinding();
                }
            }

            @Override public void onFailure(Call<JsonObject> call, Throwable t) { }
        });
    }


    ////// 추천인 코드 입력
    private void showInputRcmd()
    {
        // Users without a phone number and without a "N" or "K" login are told to verify first.
        // Users who already entered a code are told so. Only the rest get the input dialog.
        JSONObject jsonData = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
        String str_phone = ViewUtil.getString(jsonData, "phone");
        String login_type = ViewUtil.getString(jsonData, "login_type");
        if (FormatUtil.isNullorEmpty(str_phone) && !login_type.equals("N") && !login_type.equals("K"))
        {
            new Alert().showAlert(AtvMore.this, "핸드폰 인증 혹은 SNS 계정 연결 후에 이용 하실 수 있습니다.");
            return;
        }

        String put_rcmd_code = ViewUtil.getString(jsonData, "put_rcmd_code");
        if (!FormatUtil.isNullorEmpty(put_rcmd_code))
        {
            new Alert().showAlert(AtvMore.this, "추천인 코드를 이미 등록 하셨습니다.");
            return;
        }

        final AlertPop pop = new AlertPop();
        // The close listener receives this activity, so it can act on the screen after the code is
        // submitted.
        pop._closeListener = new RcmdInputCloseListener(this);
        pop.mContext = AtvMore.this;

        final Dialog dialog = new Dialog(AtvMore.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_input_rcmd);
        // The referral layout uses the same edtNick id as the nickname dialog for its input field.
        final EditText edtRcmd = (EditText)dialog.findViewById(R.id.edtNick);
        Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button)dialog.findViewById(R.id.btnConfirm);
        SPUtil.getInstance().getUserInfo(pop.mContext);

        // Submitting sends the code through AlertPop together with the dialog, so that call can
        // close it.
        btnConfirm.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            pop.callApi_member_put_rcmd_code(edtRcmd, dialog);
        } });
        btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
        {
            dialog.dismiss();
        } });
        dialog.setCancelable(false);
        dialog.show();
    }


    ////// 인증서를 발급할 가수 선택
    private void showVoteArtistForCerti()
    {
        // Opens the artist picker with the certificate title and true flags. The chosen artist
        // goes to CertiArtistClickListener, which is given this activity.
        AlertPop pop = new AlertPop();
        pop._jsonListener = new CertiArtistClickListener(this);
        pop.showVoteArtist(AtvMore.this, true, "인증서를 발급할 가수를 선택해주세요", true);
    }


    ////// 최애 가수 선택
    private void showVoteArtistForFavorite()
    {
        JSONObject jsonData = SPUtil.getInstance().readJSONObject(AtvMore.this, "spu.pn.user", "SPU_K_USER_INFO");
        String login_type = ViewUtil.getString(jsonData, "login_type");
        String str_phone = ViewUtil.getString(jsonData, "phone");
        // Login type "A" without a phone number cannot choose a favourite. Every other login type,
        // or an "A" user with a phone number, gets the picker.
        if (login_type.equals("A") && FormatUtil.isNullorEmpty(str_phone))
        {
            new Alert().showAlert(AtvMore.this, "핸드폰 인증 혹은 네이버/카카오톡 연결 후에 이용해주세요.");
            return;
        }

        AlertPop pop = new AlertPop();
        pop._jsonListener = new FavoriteArtistClickListener(this);
        pop.showVoteArtist(AtvMore.this, true, "", false);
    }


    ////// 미션 - 포스팅 보기
    private void callApi_memberMission_check_mission_view_blog()
    {
        // The reply goes to MissionViewBlogHandler, which is given this activity. The request is
        // sent without a progress dialog.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_view_blog(SPUtil.getInstance().getUserNoEnc(AtvMore.this));
        call.enqueue(new MissionViewBlogHandler(this, this, call.toString()));
    }


    ////// 리뷰. 3, 공유. 2
    private void callApi_vote_put_ticket_ad(int reward_type)
    {
        // The request is sent only when review rewards are enabled. When they are off, a click
        // still raises the caller's counter, but no reward or message follows.
        String str_use_review_reward = SPUtil.getInstance().readString(AtvMore.this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
        if (str_use_review_reward.equals("Y"))
        {
            // The reward type is sent to the server and also passed to the handler, which uses it
            // to pick its message.
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_put_ticket_ad(SPUtil.getInstance().getUserNoEnc(AtvMore.this), reward_type, "");
            call.enqueue(new CustomJsonHttpResponseHandler_addVoteTicketAdReview(AtvMore.this, call.toString(), reward_type));
        }
    }


    ////// 로그 저장
    private void callApi_logClick_add_log(String cmd)
    {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_add_log(SPUtil.getInstance().getUserNoEnc(AtvMore.this), cmd);
        // Each log call shows a progress dialog, which is handed to LogClickHandler together with
        // this activity.
        final Dialog dialogProgress = ViewUtil.show(AtvMore.this, null);
        call.enqueue(new LogClickHandler(this, this, call.toString(), dialogProgress));
    }


    ////// 최애 가수 변경
    void callApi_member_update_favorite_artist(int artist_no, String artist_name)
    {
        // Sends the new favourite artist number. A value of -1 is how the artist button clears the
        // favourite. The name goes only to the handler.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_update_favorite_artist(SPUtil.getInstance().getUserNoEnc(AtvMore.this), artist_no);
        final Dialog dialogProgress = ViewUtil.show(AtvMore.this, null);
        call.enqueue(new FavoriteArtistUpdateHandler(this, this, call.toString(), dialogProgress, artist_name));
    }


    ////// 회원 탈퇴
    private void callApi_member_out()
    {
        // The withdrawal request is sent under a progress dialog, and the reply is handed to
        // MemberOutHandler together with this activity.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_out(SPUtil.getInstance().getUserNoEnc(AtvMore.this));
        final Dialog dialogProgress = ViewUtil.show(AtvMore.this, null);
        call.enqueue(new MemberOutHandler(this, this, call.toString(), dialogProgress));
    }


    ////// 보유 아이템 확인
    boolean hasMyItem(String item_type)
    {
        // Matches by substring, so an owned code such as "X_01" counts as owning type "X". An
        // empty list always returns false.
        for (String myItem : _myItemList)
        {
            if (myItem.contains(item_type)) { return true; }
        }
        return false;
    }


    ////// 내 투표권 정보
    void callApi_vote_my_vote_ticket_info()
    {
        // Loads the user's ticket info under a progress dialog, and VoteTicketInfoHandler is given
        // this activity to act on the reply.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_my_vote_ticket_info(SPUtil.getInstance().getUserNoEnc(AtvMore.this));
        final Dialog dialogProgress = ViewUtil.show(AtvMore.this, null);
        call.enqueue(new VoteTicketInfoHandler(this, this, call.toString(), dialogProgress));
    }


    /**
     * Stores the ticket count from the user JSON and, when the user has no tickets and no wait
     * time left, starts the server's ticket init call. A null JSON keeps the earlier count and
     * treats the wait time as empty.
     */
    public final void setMyVoteCountPoint(JSONObject jsonUser)
    {
        String dttm_rmain = "";
        if (jsonUser != null)
        {
            // Only the ticket count is kept in a field. The point, heart and wait values are read
            // from the same JSON in the lines that follow.
            _vote_cnt = ViewUtil.getInteger(jsonUser, "vote_cnt", 0);
            double point = ViewUtil.getDouble(jsonUser, "point", 0);
            double heart = ViewUtil.getDouble(jsonUser, "heart", 0);
            dttm_rmain = ViewUtil.getString(jsonUser, "vote_dttm_remain", "");
        }

        ////// 투표권 없음
        if (_vote_cnt < 1 && (FormatUtil.isNullorEmpty(dttm_rmain) || dttm_rmain.equals("00:00:00")))
        {
            // Runs only when the user has no tickets and no remaining wait, meaning the wait is
            // empty or exactly "00:00:00". The server then performs the daily grant and the
            // ticket info is fetched again.
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_put_ticket_init(SPUtil.getInstance().getUserNoEnc(this));
            final Dialog dialogProgress = ViewUtil.show(this, null);
            // The init reply goes to VoteTicketInitHandler along with the progress dialog, and
            // this runs every time binding finds the user with no tickets.
            call.enqueue(new VoteTicketInitHandler(this, this, call.toString(), dialogProgress));
        }
    }

}
