/*
 * Runs the free-charge screen, where the user watches reward ads and sees vote tickets, points and
 * the heart-draw gauge, plus a timed draw event, a news list and promo entries. init reads stored
 * flags and sets up banners, then calls callApi_ppobkki_get_list. That call's response sets the
 * draw countdown, the ticket counts, the news items and the heart-winner ticker. initTimer creates
 * three CountDownTimers from onResume and from the list response, and onPause and onDestroy cancel
 * them. Constants.IS_VIEW_SEQ_AD decides throughout whether _adFullManager or _adFullOrgManager is
 * used. The ad listener lives in a static slot that onDestroy clears only while it still holds
 * this screen's listener.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.AdFullManager;
import com.solvira.mytrot_youngtak.util.AdFullOrgManager;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.widget.ItemMyVph;
import com.solvira.mytrot_youngtak.widget.ItemNativeAd;
import com.solvira.mytrot_youngtak.widget.ItemNewspic;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvMoreCharge extends AtvBase {
    /**
     * View references bound in findView; init and configureListener dereference most of them
     * without null checks, so findView must run first.
     */
    public RelativeLayout _baseAd = null;
    public TextView _txtAdDesc01 = null, _txtTicket = null, _txtAdDesc02 = null;
    public ImageView _img_ad = null;
    public RelativeLayout _baseEventPP = null;
    public TextView _txtRemainCountPP = null;
    public TextView _txtRemainTimePP = null;
    public ImageView _img_pp = null;
    public RelativeLayout _basePromo = null;
    public TextView _txtHintPromo = null;
    public View _baseNewspic = null;
    public TextView _txtHotIssue = null;
    public LinearLayout _base_list = null;
    public TextView _txtHearHow = null, _txtPpobkkiTitle = null;
    public View _base_heart_ppobki = null;
    public ImageView _imgHeartPer = null;
    public TextView _txtHeartPpomkiPer = null, _txtHeartDesc = null, _txtHeartGetUser = null;
    public TextView _txtNewspicDesc02 = null;
    public ItemMyVph _item_my_vph = null;
    public ItemNativeAd _itemNativeAd = null;
    public View _adViewBody = null;
    public TextView _txtOfferwall = null;

    /**
     * Reward amounts shown in the ad text. getBundle replaces these field defaults with intent
     * extras (defaults 2 and 0.5), and the ad listener overwrites each one only with a positive
     * value.
     */
    public int _amount_ticket_ad = 1;
    public double _point_amount = 1;

    /**
     * Ad type passed to the sequence manager on each tap; nothing in this class reassigns it from
     * none.
     */
    public Constants.enum_ad_type _enum_ad_type = Constants.enum_ad_type.none;

    /**
     * Epoch milliseconds of the last reward-ad start; -1 or any value below 1 means none, and
     * getAdGap then reports 0.
     */
    public long _adClickTime = -1;
    /**
     * Delay in milliseconds before the refresh message that onResume posts to _handlerTimer.
     */
    public int _timerInterval = 500;

    /**
     * Filled by setMyVoteCountPoint from the stored user JSON; _heart_per is clamped to at most
     * 100 there, and _ppobkki_cnt is also set by the list response.
     */
    public int _vote_cnt = 0, _heart_per = 0, _ppobkki_cnt = 0;
    /**
     * Set when the news panel is tapped; onResume consumes it and reloads the list.
     */
    public boolean _is_view_newspic = false;

    /**
     * Created lazily in onResume. Each message it receives re-reads the stored user info and
     * redraws the counters and ad text.
     */
    public Handler _handlerTimer;
    public CountDownTimer _timer = null, _timerAd = null, _timerHeartGetUser = null;
    /**
     * _diff is the number of seconds until the draw opens, recomputed each second by
     * updateRemainTimePp. _countCallByPpobkki counts list requests, and every third request
     * reloads the native ad.
     */
    public long _diff = 0, _countCallByPpobkki = 0;
    /**
     * "Y" from the server allows offering an ad that shortens the draw wait; any other value
     * disables that offer.
     */
    public String _can_time_cheat = "N";
    /**
     * Draw availability time parsed from the list response; null when it was missing or could not
     * be parsed.
     */
    public Date _can_apply_dttm = null;
    /**
     * Kept so onDestroy can tell whether the static listener slot still holds this instance's
     * listener.
     */
    private InterfaceSet.OnAdFullManagerListener _adFullManagerListener = null;

    public Animation _animFadeIn, _animFadeOut;
    /**
     * Mirrors the news item views added to _base_list, so onResume can find and hide the item that
     * was just read.
     */
    public List<ItemNewspic> _itemNewspicList = new ArrayList<>();
    public JSONArray _newspic_list = null, _heart_get_user_list = null;
    /**
     * _index_heart_get_user is the next ticker entry. _newspicViewCount counts items hidden after
     * reading and triggers a reload when it reaches a multiple of the list length.
     */
    public int _index_heart_get_user = 0, _index_newspic_view = 0, _newspicViewCount = 0;

    /**
     * Binds each view field by id. None of these lookups are checked for null here.
     */
    @Override
    public void findView() {
        _txtHotIssue = findViewById(R.id.txtHotIssue);

        _baseAd = findViewById(R.id.baseAd);
        _img_ad = findViewById(R.id.img_ad);
        _txtAdDesc01 = findViewById(R.id.txtAdDesc01);
        _txtTicket = findViewById(R.id.txtTicket);
        _txtAdDesc02 = findViewById(R.id.txtAdDesc02);

        _baseEventPP = findViewById(R.id.baseEventPP);
        _img_pp = findViewById(R.id.img_pp);
        _txtRemainCountPP = findViewById(R.id.txtRemainCountPP);
        _txtRemainTimePP = findViewById(R.id.txtRemainTimePP);

        _basePromo = findViewById(R.id.basePromo);
        _txtHintPromo = findViewById(R.id.txtHintPromo);

        _baseNewspic = findViewById(R.id.baseNewspic);
        _base_list = findViewById(R.id.base_list);
        _imgHeartPer = findViewById(R.id.imgHeartPer);
        _txtHeartPpomkiPer = findViewById(R.id.txtHeartPpomkiPer);
        _base_heart_ppobki = findViewById(R.id.base_heart_ppobki);
        _txtHearHow = findViewById(R.id.txtHearHow);
        _txtHeartDesc = findViewById(R.id.txtHeartDesc);
        _txtHeartGetUser = findViewById(R.id.txtHeartGetUser);

        _item_my_vph = findViewById(R.id.item_my_vph);
        _itemNativeAd = findViewById(R.id.itemNativeAd);
        _adViewBody = findViewById(R.id.adViewBody);
        _txtPpobkkiTitle = findViewById(R.id.txtPpobkkiTitle);
        _txtNewspicDesc02 = findViewById(R.id.txtNewspicDesc02);
        _txtOfferwall = findViewById(R.id.txtOfferwall);
    }

    @Override
    public void setView() {
        setView(R.layout.atv_more_charge);
    }

    @Override
    public boolean getBundle() {
        Intent it = getIntent();
        _amount_ticket_ad = it.getIntExtra("EXTRAS_AD_TICKET", 2);
        _point_amount = it.getDoubleExtra("EXTRAS_AD_POINT", 0.5);
        return true;
    }

    /**
     * Tops up preloaded full-screen ads, but only when none are ready (count below 1), so repeated
     * calls do not stack loads.
     */
    public final void initAdLoad() {
        String is_view_auto_newspic = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_AUTO_VIEW_NEWSPICK_YN", "N");
        // In auto-news mode no ads are preloaded at all.
        if(is_view_auto_newspic.equals("Y"))
            return;
        if (Constants.IS_VIEW_SEQ_AD) {
            if(_adFullManager!=null) {
                if (_adFullManager.canShowAdCount() < 1)
                    _adFullManager.initAd_Only_Interstitial_Sequence(false, _enum_ad_type);
            }
        }else
        {
            if (_adFullOrgManager!=null && _adFullOrgManager.canShowAdCount(true) < 1) {
                // _isFirstInit is passed once and then cleared, so only the first load on this
                // screen is flagged as the first.
                _adFullOrgManager.initAd(Constants.enum_ad.none, _isFirstInit);
                _isFirstInit = false;
            }
        }
    }

    /**
     * Creates each timer only when its field is null, so calls from onResume and from the list
     * response never run two copies. onPause nulls the fields, so the next onResume builds fresh
     * timers. Each timer runs for 14,400,000 ms and starts through a delayed post that skips the
     * start if the field was cleared in the meantime.
     */
    public final void initTimer() {
        if(_timer==null) {
            // The preload interval is read in seconds (default 15) and becomes 15,000 ms. The
            // first start is delayed by the same amount, so the first preload happens about one
            // interval after this call.
            int _ad_loading_time_interval = getSharedPreferences("spu.pn.sys", MODE_PRIVATE).getInt("SPU_K_AD_LOADING_TIME_INTERVAL", 15);
            long _init_interval = _ad_loading_time_interval * 1000L;
            _timer = new CountDownTimer((60 * 60 * 4) * 1000/*총 시간*/, _init_interval/*onTick 을 호출할 간격*/) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int can_count = 0;
					if (Constants.IS_VIEW_SEQ_AD) {
                        if (_adFullManager != null) {
                            can_count = _adFullManager.canShowAdCount();
                        }
                    } else {
                        if (_adFullOrgManager != null)
                            can_count = _adFullOrgManager.canShowAdCount(true);
                    }
                    // Each tick tops up the preloaded ads through initAdLoad.
                    initAdLoad();
                }
                public void onFinish() {
                }
            };
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_timer != null)
                        _timer.start();
                }
            }, _init_interval);
        }

        if(_timerAd==null){
            // Ticks once a second, starting 100 ms after creation, to keep the interval countdown
            // in the ad text and the draw countdown current.
            _timerAd = new CountDownTimer((60 * 60 * 4) * 1000/*총 시간*/, 1000/*onTick 을 호출할 간격*/) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setActiveAdTextDisplay(true);
                    updateRemainTimePp();
                }
                public void onFinish() {
                }
            };
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_timerAd != null)
                        _timerAd.start();
                }
            }, 100);
        }

        if(_timerHeartGetUser==null){
            // Ticks every 10 seconds, with its first start also delayed 10 seconds, to rotate the
            // heart-winner line.
            _timerHeartGetUser = new CountDownTimer((60 * 60 * 4) * 1000/*총 시간*/, 10000/*onTick 을 호출할 간격*/) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setDataBinding_heart_get_user();
                }
                public void onFinish() {
                }
            };
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_timerHeartGetUser != null)
                        _timerHeartGetUser.start();
                }
            }, 10000);
        }
    }

    @Override
    public void init() {
        _txtTopTitle.setText("무료 충전소");
        _baseTopBottom.setVisibility(View.GONE);
        _txtHearHow.setText(Html.fromHtml("<u><b>하트를 모아서 무엇을 할 수 있나요?</b></u>"));

        _txtHeartGetUser.setText("");

        // Restores the last ad start time from storage, so the minimum gap between ads still
        // applies after the screen is reopened.
        _adClickTime = SPUtil.getInstance().getClickAdView(this);

        JSONObject juser = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        int lv = ViewUtil.getInteger(juser, "lv", 0);
        setMyVoteCountPoint(juser);
        setActiveAdTextDisplay(true);

        String strSpu_k_use_promotion_yn = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_PROMOTION_YN", "N");
        // The promo card stays visible only when the promo flag is "Y", full-screen ads are "Y"
        // and the user level reaches the required board level. The empty branch leaves it as it
        // is.
        if (strSpu_k_use_promotion_yn.equals("Y") && SPUtil.getInstance().getAdFullScreen(this).equals("Y")
			&& lv>= SPUtil.getInstance().getAvailableBoardLevel(this)
			) {

        } else {
            findViewById(R.id.basePromo).setVisibility(View.GONE);
        }

        JSONObject jboard_promo_info;
        try {
            jboard_promo_info = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_BOARD_PROMO_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            jboard_promo_info = new JSONObject();
        }
        // Both rewards must be positive to show the hint. A missing key gives -1, which hides the
        // promo card and the hint.
        int reward_vote = ViewUtil.getInteger(jboard_promo_info, "reward_vote", -1);
        int reward_point = ViewUtil.getInteger(jboard_promo_info, "reward_point", -1);
        if (reward_vote > 0 && reward_point > 0) {
            String string_hint = String.format("인증샷을 등록하시면<br>투표권 <font color='red'>%d장</font>, 포인트 <font color='red'>%dP</font>를 드려요", reward_vote, reward_point);
            _txtHintPromo.setText(Html.fromHtml(string_hint));
        } else {
            findViewById(R.id.basePromo).setVisibility(View.GONE);
            _txtHintPromo.setVisibility(View.GONE);
        }

        _txtHotIssue.setVisibility(View.GONE);

        _adViewBody.setVisibility(View.GONE);
        initAdLoad();

        // The in-house banner is considered only without the ad-removal item and with full-screen
        // ads set to "Y". It uses the first entry of the stored banner list and shows only if that
        // entry has a non-empty img_url.
        if (SPUtil.getInstance().getIsHaveAdRemoveItem(this)==false && SPUtil.getInstance().getAdFullScreen(this).equals("Y")) {
            //광고제거권 없음
            AdView adView = findViewById(R.id.adView);
            View baseAdLine = findViewById(R.id.baseAdLine);
            WebView webView = findViewById(R.id.webView);
            ImageView img_ad = findViewById(R.id.imgAd);
            View baseAdHouse = findViewById(R.id.baseAdHouse);

            baseAdLine.setVisibility(View.GONE);
            JSONArray jsonArray = SPUtil.getInstance().getAdBannerList(this);
            JSONObject jobj = ViewUtil.getJSONObject(jsonArray, 0);
            String img_url = ViewUtil.getStringUrl(jobj, "img_url");

            if (FormatUtil.isNullorEmpty(img_url) == false) {
                String click_url = ViewUtil.getStringUrl(jobj, "click_url");
                String no = ViewUtil.getString(jobj, "no");

                _adViewBody.setVisibility(View.VISIBLE);
                RequestCreator rc = Picasso.with(this).load(img_url);
                rc.placeholder(R.drawable.img_noimg);
                rc.into(img_ad, null);
                baseAdHouse.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);

                // A tap on the banner is handled by ChargeUrlClickListener, with the banner number
                // and click URL from the same entry.
                img_ad.setOnClickListener(new ChargeUrlClickListener(this, no, click_url));
            }
        } else {
            _adViewBody.setVisibility(View.GONE);
        }

        // The list request shows a loading dialog, and its response fills the draw, news and
        // ticker sections.
        callApi_ppobkki_get_list();

        _animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        _animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        // Default news caption; a successful list response replaces it with the server's
        // txt_newspic_desc.
        _txtNewspicDesc02.setText(Html.fromHtml("적립된 <font color='red'>쩜</font>은 <font color='red'>포인트</font>로 교환할 수 있어요."));
        _baseNewspic.setVisibility(View.GONE);

        String is_view_base_charge2 = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_IS_VIEW_BASECHARGE2_YN", "N");
        if(is_view_base_charge2.equals("Y"))
            findViewById(R.id.baseCharge2).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.baseCharge2).setVisibility(View.GONE);
    }

    @Override
    public void configureListener() {
        // Opens the point-click screen with the current reward amounts. In non-sequence mode it
        // also shows a simple ad, but only if one is ready.
        findViewById(R.id.baseCharge2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(AtvMoreCharge.this, AtvMorePointClick.class);
                intent.putExtra("EXTRAS_AD_TICKET", _amount_ticket_ad);
                intent.putExtra("EXTRAS_AD_POINT", _point_amount);
                startActivity(intent);

                if (Constants.IS_VIEW_SEQ_AD == false && _adFullOrgManager != null) {
                    if (_adFullOrgManager.canShowSimpleAdCount() > 0) {
                        _adFullOrgManager.showSimpleAd();
                    }
                }
            }
        });

        // Exactly one of the two static listener slots is filled, depending on the ad mode. Both
        // listeners behave the same way.
        if (Constants.IS_VIEW_SEQ_AD == false) {
            AdFullOrgManager._onAdFullManagerListener = _adFullManagerListener = new InterfaceSet.OnAdFullManagerListener() {
                @Override
                public void setActiveAdText(Constants.enum_ad name, boolean isActive) {
                    setActiveAdTextDisplay(isActive);
                }
                @Override
                public void setVotePointSync(JSONObject juser, int amount_ticket, double amount_point) {
                    // Non-positive amounts are ignored: with amount_ticket 0 and amount_point 1.5,
                    // the ticket amount stays as it was and the point amount becomes 1.5.
                    if (amount_ticket > 0)
                        _amount_ticket_ad = amount_ticket;
                    if (amount_point > 0)
                        _point_amount = amount_point;

                    // Views and storage are updated on the UI thread because this callback may
                    // arrive on another thread. The point amount is stored as a float through its
                    // text form.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMyVoteCountPoint(juser);
                            SPUtil.getInstance().writeInt(AtvMoreCharge.this, "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", _amount_ticket_ad);
                            SPUtil.getInstance().setAdPointAmount(AtvMoreCharge.this, Float.valueOf(String.valueOf(_point_amount)));
                        }
                    });
                    // A zero-delay message makes the handler reload the stored user info and
                    // redraw the ad text.
                    if (_handlerTimer != null)
                        _handlerTimer.sendEmptyMessageDelayed(0, 0);
                }
            };
        } else {
            // Sequence-mode counterpart of the listener above, with identical behavior.
            AdFullManager._onAdFullManagerListener = _adFullManagerListener = new InterfaceSet.OnAdFullManagerListener() {
                @Override
                public void setActiveAdText(Constants.enum_ad name, boolean isActive) {
                    setActiveAdTextDisplay(isActive);
                }
                @Override
                public void setVotePointSync(JSONObject juser, int amount_ticket, double amount_point) {
                    if (amount_ticket > 0)
                        _amount_ticket_ad = amount_ticket;
                    if (amount_point > 0)
                        _point_amount = amount_point;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMyVoteCountPoint(juser);
                            SPUtil.getInstance().writeInt(AtvMoreCharge.this, "spu.pn.sys", "SPU_K_AD_TICKET_AMOUNT", _amount_ticket_ad);
                            SPUtil.getInstance().setAdPointAmount(AtvMoreCharge.this, Float.valueOf(String.valueOf(_point_amount)));
                        }
                    });
                    if (_handlerTimer != null)
                        _handlerTimer.sendEmptyMessageDelayed(0, 0);
                }
            };
        }

        // The long-press prompt exists only in auto-news mode. Returning false leaves the long
        // press unconsumed.
        String is_view_auto_newspic = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_AUTO_VIEW_NEWSPICK_YN", "N");
        if(is_view_auto_newspic.equals("Y")) {
            _baseAd.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showAutoViewNewspicAlert();
                    return false;
                }
            });
        }
        // Starts a reward ad, first enforcing the minimum gap when the user is limited ("Y") or
        // full-screen ads are not "Y".
        _baseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long gap = getAdGap();
                long click_view_gap_sec = SPUtil.getInstance().getClickAdViewGap(AtvMoreCharge.this);
                String strToast = "";
                if (SPUtil.getInstance().readString(AtvMoreCharge.this, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", "").equals("Y")
                        || SPUtil.getInstance().getAdFullScreen(AtvMoreCharge.this).equals("Y") == false) {
                    // 시청 제한 대상이면 연속 시청 간격을 검사
                    if (_adClickTime > 0 && gap < click_view_gap_sec) {
                        // Example: with a 120 s gap and 30 s elapsed, the toast says "2분". A 45 s
                        // gap gives "45초". Minutes are shown only for gaps of 60 s or more.
                        strToast = (click_view_gap_sec >= 60)?(click_view_gap_sec / 60) + "분":(click_view_gap_sec ) + "초";
                        Alert.toast(AtvMoreCharge.this, "동영상 광고는 " + strToast + " 이내 연속으로 시청할 수 없습니다.", 2);
                        return;
                    }
                }
                // Decides whether the start time is recorded. In sequence mode this is the
                // manager's result, and the ad text is disabled for 3 seconds. In the other mode
                // it is always true. With neither manager it is false.
                boolean isRewardPlaying=true;
                if (Constants.IS_VIEW_SEQ_AD && _adFullManager != null) {
                    isRewardPlaying = _adFullManager.initAd_Only_Interstitial_Sequence(true, _enum_ad_type);
                    setActiveAdTextDisplay(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setActiveAdTextDisplay(true);
                        }
                    }, 3000);
                } else if (_adFullOrgManager != null){
                    isRewardPlaying = true;
                    // The manager is pointed at this activity before showing, and the ad size is
                    // computed once and then reused.
                    _adFullOrgManager._activity = AtvMoreCharge.this;
                    _adFullOrgManager._context = AtvMoreCharge.this;

                    if(_adSize==null)
                        _adSize = getAdSize();
                    _adSize.toString();
                    _adFullOrgManager.show(_adSize, true);
                } else {
                    isRewardPlaying = false;
                }
                // 300 ms after the tap, preloading is topped up again to replace the ad just used.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAdLoad();
                    }
                },300);

                // Stores the start time in spu.pn.user with a synchronous commit, so the gap check
                // survives the activity being closed right away.
                if (isRewardPlaying == true) {
                    _adClickTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = getSharedPreferences("spu.pn.user", MODE_PRIVATE).edit();
                    editor.putLong("SPU_K_CLICK_AD_VIEW", _adClickTime);
                    editor.commit();
                }
            }
        });

        _baseEventPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the draw prompt, which decides among waiting, the wait-shortening
                // offer and the ad-then-draw flow.
                AtvMoreCharge.this.showPpobkkiTimeAlert();
            }
        });

        findViewById(R.id.basePromo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtvMoreCharge.this, AtvMorePromo.class);
                startActivity(intent);
            }
        });

        _baseNewspic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //오늘의HOT이슈 더보기 클릭시
                _is_view_newspic = true;
            }
        });

        _base_heart_ppobki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart draw needs a full gauge. _heart_per is clamped to 100, so only exactly
                // 100 passes.
                if (_heart_per < 100) {
                    //하트 부족
                    Alert alert = new Alert();
                    alert.showAlert(AtvMoreCharge.this, "하트 뽑기권을 100% 충전 후에 사용할 수 있습니다.\n\n\'광고\'를 시청하거나\n\'오늘의HOT이슈\'를 읽으면 충전할 수 있습니다.");
                }else
                {
                    InterfaceSet.OnCloseListener onCloseListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int button) {
                            // Button index 1 is the confirm button here and in the other dialogs
                            // of this screen.
                            if(button==1) {
                                //예
                                callApi_heart_open_heart_ticket();
                            }
                        }
                    };
                    Alert alert = new Alert();
                    alert._closeListener = onCloseListener;
                    alert.showAlert(AtvMoreCharge.this,"하트 뽑기권을 사용하시겠습니까?", false, new String[]{"확인","취소"});
                }
            }
        });

        _txtHearHow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "하트를 모아서 \'광고펀딩\'에 참여할 수 있어요.\n\n광고펀딩으로 전광판 광고를 최애가수에게 선물할 수 있습니다.\n\n광고펀딩 화면으로 이동하시겠습니까?";
                InterfaceSet.OnCloseListener onCloseListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int button) {
                        // After confirming, the vote screen opens on fragment index 5, and
                        // finishAffinity closes this activity together with the ones below it in
                        // the task.
                        if (button == 1) {
                            Intent intent = new Intent();
                            intent.setClass(AtvMoreCharge.this, AtvVote.class);
                            intent.putExtra("EXTRAS_FRG_INDEX", 5);
                            startActivity(intent);

                            if (Constants.IS_VIEW_SEQ_AD == false && _adFullOrgManager != null) {
                                if (_adFullOrgManager.canShowSimpleAdCount() > 0) {
                                    _adFullOrgManager.showSimpleAd();
                                }
                            }
                            AtvMoreCharge.this.finishAffinity();
                        }
                    }
                };
                Alert alert = new Alert();
                alert._closeListener = onCloseListener;
                alert.showAlert(AtvMoreCharge.this, msg, false, new String[]{"확인", "취소"});
            }
        });
    }

    /**
     * Recomputes _diff from _can_apply_dttm and shows it as HH:MM:SS. When the time has passed, it
     * shows 00:00:00 only while ads remain; otherwise it hides the label. Any exception is
     * printed, and the label keeps its previous state.
     */
    void updateRemainTimePp(){
        if (_can_apply_dttm!=null) _can_apply_dttm.toString();

        try {
            long currentTime = System.currentTimeMillis();

            Date can_apply_dttm = _can_apply_dttm;
            if (can_apply_dttm == null) {
                _diff = 0;
            }else {
                // The current time is shifted by the device's getTimezoneOffset (in minutes), and
                // a fixed 32400000 ms is taken off the target time. On a device whose offset is
                // -540 minutes the two shifts cancel, so _diff becomes (target - now) / 1000.
                Date currentDate = new Date(currentTime + can_apply_dttm.getTimezoneOffset() * 60 * 1000);
                _diff = (can_apply_dttm.getTime() - 32400000 - currentDate.getTime()) / 1000;
            }
            String remain_time = "";
            if(_diff > 0) {
                // Example: _diff 7500 gives 7500/3600 = 2 h, (7500/60)%60 = 5 min and 7500%60 = 0
                // s, shown as 02:05:00.
                long hour = _diff / 3600;
                long min = (_diff / 60) % 60;
                long sec = _diff % 60;
                remain_time = String.format("<font color='#d4364f'><b>%02d:%02d:%02d</b></font>", hour, min, sec);
            }else
            {
                // Reward ads count toward the total only in non-sequence mode; in sequence mode
                // the reward count is always 0.
                int canShowAdCount = 0;
                if (Constants.IS_VIEW_SEQ_AD) {
                    canShowAdCount = _adFullManager.canShowAdCount();
                } else {
                    canShowAdCount = _adFullOrgManager.canShowAdCount(true);
                }
                int canShowAdCount_Reward = 0;
                if (Constants.IS_VIEW_SEQ_AD) {
                    canShowAdCount_Reward = 0;
                } else {
                    canShowAdCount_Reward = _adFullOrgManager.canShowAdCount_Reward();
                }
                int canShowAdCountTotal = canShowAdCount + canShowAdCount_Reward;
                if (canShowAdCountTotal > 0) {
                    remain_time = "<font color='#d4364f'><b>00:00:00</b></font>";
                }
            }
            if(FormatUtil.isNullorEmpty(remain_time)==false) {
                _txtRemainTimePP.setText(Html.fromHtml(remain_time));
                _txtRemainTimePP.setVisibility(View.VISIBLE);
            }else {
                _txtRemainTimePP.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 요청 코드 9921의 결과가 오면 뽑기 목록을 다시 불러옴
        if (9921 == requestCode) {
            callApi_ppobkki_get_list();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (_handlerTimer == null) {
            // Any message, whatever its content, reloads the stored user into this screen and into
            // the ItemMyVph widget.
            _handlerTimer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    JSONObject juser = SPUtil.getInstance().readJSONObject(AtvMoreCharge.this, "spu.pn.user", "SPU_K_USER_INFO");

                    setMyVoteCountPoint(juser);
                    _item_my_vph.setMyVoteCountPoint();
                    setActiveAdTextDisplay(true);
                }
            };
        }
        if (_handlerTimer != null)
            _handlerTimer.sendEmptyMessageDelayed(0, _timerInterval);

        initTimer();

        if (_newspic_list != null) {
            try {
                if (_itemNewspicList != null && _itemNewspicList.size() > 0) {
                    // The number of the news item last opened in AtvWeb is matched against the
                    // items. The first visible match is hidden and counted, so an item already
                    // hidden is not counted twice.
                    int newspic_no = AtvWeb._newspic_no;
                    for (int i = 0; i < _itemNewspicList.size(); i++) {
                        if (_itemNewspicList.get(i).getNewsNo() == newspic_no) {
                            if (_itemNewspicList.get(i).getVisibility() == View.VISIBLE) {
                                ++_newspicViewCount;
                                _itemNewspicList.get(i).setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //읽은 뉴스 수가 전체 뉴스 수의 배수가 되면 목록을 다시 불러옴
            if (_newspicViewCount > 0 && _newspic_list.length() > 0 && _newspicViewCount% _newspic_list.length() ==0) {
                _newspicViewCount = 0;
                callApi_ppobkki_get_list();
            }
        }

        if (_is_view_newspic) {
            _is_view_newspic = false;
            callApi_ppobkki_get_list();
        }

        // While AtvWeb._newspic_x is set, the web screen is reopened in READ_NEWSPIC_X mode after
        // CommonUtil.getRandom() plus 100 ms.
        if (AtvWeb._newspic_x) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent();
                    intent.setClass(AtvMoreCharge.this, AtvWeb.class);
                    intent.putExtra("EXTRAS_TYPE", "READ_NEWSPIC_X");
                    intent.putExtra("EXTRAS_NO", -1);
                    intent.putExtra("EXTRAS_URL", "");
                    startActivity(intent);
                }
            }, CommonUtil.getRandom() + 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }

        if(_timerAd!=null){
            _timerAd.cancel();
            _timerAd=null;
        }
        if(_timerHeartGetUser != null){
            _timerHeartGetUser.cancel();
            _timerHeartGetUser = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        if(_timerAd!=null){
            _timerAd.cancel();
            _timerAd=null;
        }
        if(_timerHeartGetUser != null){
            _timerHeartGetUser .cancel();
            _timerHeartGetUser = null;
        }
        // The static slot is cleared only if it still holds this instance's listener, so a
        // listener registered later by another instance is kept.
        if (AdFullOrgManager._onAdFullManagerListener == _adFullManagerListener)
            AdFullOrgManager._onAdFullManagerListener = null;
        if (AdFullManager._onAdFullManagerListener == _adFullManagerListener)
            AdFullManager._onAdFullManagerListener = null;
    }

    /**
     * Writes the two ad captions. _txtAdDesc02 gets the reward offer, and _txtAdDesc01 gets "동영상
     * 광고" with a wait countdown when the gap limit applies. It returns early when the manager for
     * the current mode is missing.
     */
    public final void setActiveAdTextDisplay(boolean isActive) {
        if (Constants.IS_VIEW_SEQ_AD && _adFullManager == null) return;
        if (Constants.IS_VIEW_SEQ_AD == false && _adFullOrgManager == null) return;

        int canShowAdCount = 0;
        if (Constants.IS_VIEW_SEQ_AD) {
            canShowAdCount = _adFullManager.canShowAdCount();
        } else {
            canShowAdCount = _adFullOrgManager.canShowAdCount(true);
        }
        String strEventMessage = null, strAdPromotion = " 하트뽑기권도 조금씩 충전됩니다.";

        strEventMessage = "동영상 광고를 시청하고 ";
        // With ads ready and both amounts positive, the exact ticket and point amounts are shown.
        // If either amount is not positive, the stored ticket amount is shown with a generic point
        // wording.
        if (isActive && canShowAdCount > 0) {
            if (_amount_ticket_ad > 0 && _point_amount > 0) {
                strEventMessage += "<font color='red'>투표권 "
                        + _amount_ticket_ad + "장</font>과 <font color='red'> 포인트 "
                        + FormatUtil.toPriceFormat(_point_amount)
                        + "P</font>를 받으세요.";
            } else {
                strEventMessage += "<font color='red'>투표권 " + SPUtil.getInstance().getAmountTicketAd(this) + "장</font>과 <font color='red'>포인트</font>를 받으세요.";
            }
        } else {
            if (canShowAdCount < 1 || isActive == false) {
                strEventMessage += "투표권 " + SPUtil.getInstance().getAmountTicketAd(this) + "장과 포인트 " + FormatUtil.toPriceFormat(_point_amount) + "P를 받으세요.";
            }
        }
        strEventMessage += strAdPromotion;

        long gap = getAdGap();
        long click_view_gap_sec = SPUtil.getInstance().getClickAdViewGap(this);
        String limitEventMessage = "동영상 광고";
        // The ternary inverts the limit test, so the empty branch is the unlimited case. The
        // countdown is appended only for limited users (flag "Y" or full-screen not "Y").
        if ((SPUtil.getInstance().readString(this, "spu.pn.user", "SPU_K_AD_VIEW_LIMIT_YN", "").equals("Y")
                || SPUtil.getInstance().getAdFullScreen(AtvMoreCharge.this).equals("Y") == false)?false:true) {
        } else {
            if (gap > 0)
                limitEventMessage += (gap < click_view_gap_sec) ? ", " + (click_view_gap_sec - gap) + "초 전" : "";
        }
        if(_txtAdDesc01 !=null){
            try{
                _txtAdDesc01.setText(Html.fromHtml(limitEventMessage));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(_txtAdDesc02 !=null && FormatUtil.isNullorEmpty(strEventMessage)==false) {
            try {
                _txtAdDesc02.setText(Html.fromHtml(strEventMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns whole seconds since the last ad start, or 0 when none was recorded. Example: a start
     * 90,500 ms ago gives 90.
     */
    public final long getAdGap() {
        if (_adClickTime < 1)
            return 0l;
        long gap = (System.currentTimeMillis() - _adClickTime) / 1000;
        return gap;
    }

    /**
     * Checks the auto-news flag again before asking. ChargeWebCloseListener handles the dialog
     * answer.
     */
    private void showAutoViewNewspicAlert(){
        String is_view_auto_newspic = SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_AUTO_VIEW_NEWSPICK_YN", "N");
        if(is_view_auto_newspic.equals("Y")){
            Alert alert = new Alert();
            alert._closeListener = new ChargeWebCloseListener(this);
            alert.showAlert(this,"자동으로 오늘의핫이슈를 구독하시겠습니까?", false, new String[]{"확인","취소"});
        }
    }

    /**
     * Sums the ready full-screen ads and the reward ads. Example: 2 full-screen and 1 reward gives
     * 3. This count passes false to canShowAdCount, where the display code passes true. The reward
     * part is 0 in sequence mode.
     */
    public final int get_ad_counts_back_pressed(){
        int canShowAdCount = 0;
        if (Constants.IS_VIEW_SEQ_AD) {
            canShowAdCount = _adFullManager.canShowAdCount();
        } else {
            canShowAdCount = _adFullOrgManager.canShowAdCount(false);
        }
        int canShowAdCount_Reward = 0;
        if (Constants.IS_VIEW_SEQ_AD) {
            canShowAdCount_Reward = 0;
        } else {
            canShowAdCount_Reward =  _adFullOrgManager.canShowAdCount_Reward();
        }
        int canShowAdCountTotal = canShowAdCount + canShowAdCount_Reward;
        return canShowAdCountTotal;
    }

    @Override
    public void onBackPressed() {
        int canShowAdCountTotal = get_ad_counts_back_pressed();

        if (canShowAdCountTotal > 0) {
            Alert alert = new Alert();
            InterfaceSet.OnCloseListener onCloseListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int button) {
                    if(button==1) {
                        AtvMoreCharge.super.onBackPressed();
                    }
                }
            };
            alert._closeListener = onCloseListener;
            alert.showAlert(AtvMoreCharge.this,"시청할 수 있는 광고가 조금 더 있습니다.\n\n광고 시청을 그만두고,\n무료충전소를 종료하시겠습니까?",false, new String[]{"확인", "취소"});
            return;
        }
        super.onBackPressed();
    }

    /**
     * Loads the draw, news, ticker and offerwall data. The counter is incremented before the
     * request, so failed requests still count toward the every-third native-ad reload.
     */
    public final void callApi_ppobkki_get_list(){
        _countCallByPpobkki ++;

        String user_no = SPUtil.getInstance().getUserNoEnc(AtvMoreCharge.this);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).ppobkki_get_list(user_no, "Y");
        Dialog loading = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(loading);
            }
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                ViewUtil.dismiss(loading);

                // A non-zero status shows the server message and leaves every section unchanged.
                if (statusCode != 0) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMoreCharge.this, message);
                } else {
                    JSONObject jdata = ViewUtil.getJSONObject(response, "data");

                    _can_time_cheat = ViewUtil.getString(jdata, "can_time_cheat", "N");
                    _ppobkki_cnt = ViewUtil.getInteger(jdata, "ppobkki_cnt", 0);
                    JSONArray data = ViewUtil.getJSONArray(jdata, "list");
                    JSONArray newspic_list = ViewUtil.getJSONArray(jdata, "newspic_list");
                    JSONArray heart_get_user_list = ViewUtil.getJSONArray(jdata, "heart_get_user_list");
                    // The server's diff is replaced a few lines below, when updateRemainTimePp
                    // recomputes _diff from can_apply_dttm.
                    _diff = ViewUtil.getInteger(jdata, "diff", -1);
                    String can_apply_dttm = ViewUtil.getString(jdata, "can_apply_dttm", "");
                    String is_view_ad_chimaegame = ViewUtil.getString(jdata, "is_view_ad_chimaegame", "N");

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // If parsing fails, _can_apply_dttm is cleared, so no countdown toward
                        // the previous response's time remains.
                        _can_apply_dttm = dateFormat.parse(can_apply_dttm);
                    } catch (ParseException e) {
                        _can_apply_dttm = null;
                        e.printStackTrace();
                    }

                    updateRemainTimePp();

                    // Restarts the timers if onPause cleared them while the request was in flight.
                    if (_timer == null)
                        initTimer();

                    // An empty draw list hides the draw card and skips everything else. The
                    // ticker, news, native ad, banner and offerwall keep their previous state.
                    if (data == null || data.length() < 1) {
                        _baseEventPP.setVisibility(View.GONE);
                    } else {
                        // The draw card is only ever made visible here: when the board is
                        // unavailable or full-screen ads are off, its current visibility stays.
                        if(SPUtil.getInstance().isAvailableBoard(AtvMoreCharge.this) && SPUtil.getInstance().getAdFullScreen(AtvMoreCharge.this).equals("Y"))
                            _baseEventPP.setVisibility(View.VISIBLE);
                        _txtPpobkkiTitle.setText("추억의 뽑기(4시간 마다 1번)");
                        if(_ppobkki_cnt>0){
                            _txtPpobkkiTitle.setText(String.format("추억의 뽑기(추가보유 : %d장)", _ppobkki_cnt));
                        }

                        // Counts entries with use_yn "N" as the ones left. Example: 6 entries, 2
                        // of them "N", gives "총 6장, 지금 2장 남았어요.".
                        if(data.length()>0){
                            int cnt = 0;
                            for(int i=0;i<data.length();i++) {
                                JSONObject jobj = ViewUtil.getJSONObject(data, i);
                                String use_yn = ViewUtil.getString(jobj, "use_yn");
                                if ("N".equals(use_yn))
                                    cnt++;
                            }
                            _txtRemainCountPP.setText(String.format("총 %s장, 지금 %s장 남았어요.", FormatUtil.toPriceFormat(data.length()), FormatUtil.toPriceFormat(cnt)));
                            _txtRemainCountPP.setVisibility(View.VISIBLE);

                        }if("Y".equals(_can_time_cheat)&&_diff>0&&_diff<60*60*4) {
                            if (_diff < 14400-60) {
                                if (get_ad_counts_back_pressed()>0) {
                                    ad_view_time_cheat();
                                }
                            }
                        }
                        // The ticker restarts from the first winner of the new list.
                        _index_heart_get_user = 0;
                        _heart_get_user_list = heart_get_user_list;
                        setDataBinding_heart_get_user();

                        _newspic_list = newspic_list;

                        // All news views are removed, but _itemNewspicList is cleared only when
                        // the new list has entries.
                        _base_list.removeAllViews();
                        _txtHotIssue.setVisibility(View.VISIBLE);
                        if (newspic_list == null || newspic_list.length() < 1) {
                            _txtHotIssue.setVisibility(View.GONE);
                            _base_list.setVisibility(View.GONE);
                        } else {
                            _itemNewspicList.clear();
                            for (int i = 0; i < newspic_list.length(); ++i) {
                                JSONObject obj = ViewUtil.getJSONObject(newspic_list, i);
                                String url = ViewUtil.getStringUrl(obj, "url");
                                int no = ViewUtil.getInteger(obj, "no");
                                ItemNewspic itemNewspic = new ItemNewspic(AtvMoreCharge.this);
                                itemNewspic.setData(obj);
                                // Each item gets its own click listener holding its number and
                                // URL; onResume later uses the number to hide the item after
                                // reading.
                                itemNewspic.setOnClickViewListener(new NewspicClickListener(AtvMoreCharge.this, no, url, itemNewspic));
                                _itemNewspicList.add(itemNewspic);
                                _base_list.addView(itemNewspic);
                            }
                        }
                        // The native ad reloads on the 3rd, 6th, 9th and later list calls.
                        if(_countCallByPpobkki %3==0)
                            _itemNativeAd.initAd();
                        // The server flag replaces the banner-body visibility that init chose.
                        if (is_view_ad_chimaegame.equals("Y"))
                            _adViewBody.setVisibility(View.VISIBLE);
                        else
                            _adViewBody.setVisibility(View.GONE);

                        String txt_newspic_desc = ViewUtil.getString(jdata, "txt_newspic_desc");
                        String is_view_newspic_offerwall = ViewUtil.getString(jdata, "is_view_newspic_offerwall");
                        _txtNewspicDesc02.setText(Html.fromHtml(txt_newspic_desc));
                        int ad_count = ViewUtil.getInteger(jdata, "ad_count");
                        int ad_profit = ViewUtil.getInteger(jdata, "ad_profit");
                        // Example: ad_count 5 and ad_profit 300 give "미션 5개, 최대 300P까지 적립 가능합니다.".
                        String strOfferwall = String.format("미션 <font color='red'>%s개</font>, 최대 <font color='red'>%sP</font>까지 적립 가능합니다.", FormatUtil.toPriceFormat(ad_count), FormatUtil.toPriceFormat(ad_profit));
                        _txtOfferwall.setText(Html.fromHtml(strOfferwall));
                        _txtOfferwall.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on the draw card. It first tries the wait-shortening offer, then either
     * reports the remaining wait or asks to watch an ad that leads to the draw.
     */
    private void showPpobkkiTimeAlert() {
        String str = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (_diff > 0) {
                // Example: _diff 3725 gives "01시간 02분 05초".
                long hour = _diff / 3600;
                long min = (_diff / 60) % 60;
                long sec = _diff % 60;
                str = String.format("%02d시간 %02d분 %02d초", hour, min, sec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if("Y".equals(_can_time_cheat)&&_diff>0&&_diff<60*60*4-60) {
            if (get_ad_counts_back_pressed()>0) {
                // ad_view_time_cheat returns true whenever it showed its own prompt, and then this
                // method stops so two dialogs never open.
                if(ad_view_time_cheat())
                    return;
            }
        }
        // A user who is still waiting and has no extra tickets only sees the wait message.
        if(FormatUtil.isNullorEmpty(str)==false && _ppobkki_cnt<1) {
            Alert alert = new Alert();
            alert.showAlert(this,str + " 후에\n뽑기를 선택할 수 있습니다.\n\n잠시 후에 이용해주세요.");
        }else{
            int all_ad_count = 0, reward_ad_count = 0;
            if (Constants.IS_VIEW_SEQ_AD) {
                all_ad_count = _adFullManager.canShowAdCount();
            } else {
                all_ad_count = _adFullOrgManager.canShowAdCount(true);
            }
            if (Constants.IS_VIEW_SEQ_AD) {
                reward_ad_count = 0;
            } else {
                reward_ad_count = _adFullOrgManager.canShowAdCount_Reward();
            }
            String msg = "";
            // A user who is waiting but has extra tickets is told one ticket will be spent before
            // the ad prompt.
            if(FormatUtil.isNullorEmpty(str)==false && _ppobkki_cnt>0) {
                msg += String.format("추억의뽑기권이 %s장이 있습니다.\n\n한장을 사용하시면, ", FormatUtil.toPriceFormat(_ppobkki_cnt));
            }
            // The wording says "광고" when only non-reward ads are ready, and "동영상 광고" otherwise.
            if(reward_ad_count<1&&all_ad_count >0) {
                msg += "광고 시청 후 뽑기 화면으로 이동됩니다.\n\n광고를 시청하시겠습니까?";
            }else {
                msg += "동영상 광고 시청 후 뽑기 화면으로 이동됩니다.\n\n광고를 시청하시겠습니까?";
            }
            Alert alert = new Alert();
            // AdChainCloseListener receives the ad counts taken at this moment for the
            // ad-then-draw flow.
            alert._closeListener = new AdChainCloseListener(this, all_ad_count, reward_ad_count);
            alert.showAlert(AtvMoreCharge.this,msg, false, new String[]{"확인","취소"});
        }
    }

    /**
     * After the ad, asks the server to shorten the wait. On success the list is reloaded a second
     * later, so the countdown and ticket counts come from the server again; a refusal is shown.
     */
    void callApi_ppobkki_run_time_cheat(){
        String user_no = SPUtil.getInstance().getUserNoEnc(AtvMoreCharge.this);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).ppobkki_run_time_cheat(user_no);
        Dialog loading = ViewUtil.show(this, null, false);
        call.enqueue(new PpobkkiListHandler(this, this, call.toString(), loading));
    }


    /** Logs a click; the answer only closes the progress dialog. */
    public void sendClickLog(String cmd){
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_add_log(SPUtil.getInstance().getUserNoEnc(this), cmd);
        call.enqueue(new DismissOnlyHandler(this, this, call.toString(), ViewUtil.show(this, null)));
    }

    /**
     * Logs a banner tap by sending the banner number as the cmd of the click-log endpoint. Only an
     * error status produces visible output.
     */
    void callApi_user_banner_click(String no){
        String user_no = SPUtil.getInstance().getUserNoEnc(AtvMoreCharge.this);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).logClick_add_log(user_no, no);
        Dialog loading = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(loading);
            }
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                ViewUtil.dismiss(loading);

                if (statusCode != 0) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMoreCharge.this, message);
                }
            }
        });
    }

    /**
     * Prompts to watch an ad that moves the draw time forward. It returns true whenever the draw
     * card is not GONE, whatever the user then answers, and false without showing anything
     * otherwise.
     */
    public final boolean ad_view_time_cheat(){
        boolean ret = false;
        if(_baseEventPP!=null&&_baseEventPP.getVisibility()!=View.GONE) {
            int all_ad_count = 0, reward_ad_count = 0;
            if (Constants.IS_VIEW_SEQ_AD) {
                all_ad_count = _adFullManager.canShowAdCount();
            } else {
                all_ad_count = _adFullOrgManager.canShowAdCount(true);
            }
            if (Constants.IS_VIEW_SEQ_AD) {
                reward_ad_count = 0;
            } else {
                reward_ad_count = _adFullOrgManager.canShowAdCount_Reward();
            }

            String msg = "광고를 시청하면\n2시간 앞당길 수 있습니다.\n\n광고를 시청하시겠습니까?";
            Alert alert = new Alert();
            // The ad counts are captured when the prompt opens, so the confirm handler acts on
            // those values even if ads load or expire before the tap.
            int finalAll_ad_count = all_ad_count;
            int finalReward_ad_count = reward_ad_count;
            InterfaceSet.OnCloseListener onCloseListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int button) {
                    if(button==1) {
                        // With no ad of either kind ready, confirming only shows the no-fill
                        // toast.
                        if(finalAll_ad_count <1&& finalReward_ad_count<1){
                            Alert.toast(AtvMoreCharge.this, getString(R.string.alert_ad_no_fill), 2);
                        }
                        else{
                            InterfaceSet.OnAdCompleteListener onAdCompleteListener = new InterfaceSet.OnAdCompleteListener() {
                                @Override
                                public void onAdClose() {
                                    // This listener is registered only in sequence mode. It
                                    // unregisters itself first, so a later ad close does not
                                    // trigger the time request again.
                                    _adFullManager.setOnAdCompleteListener(null);
                                    callApi_ppobkki_run_time_cheat();
                                }
                            };
                            if (Constants.IS_VIEW_SEQ_AD) {
                                _adFullManager.setOnAdCompleteListener(null);
                                _adFullManager.setOnAdCompleteListener(onAdCompleteListener);
                                // A reward ad is preferred whenever one is ready; otherwise an
                                // interstitial from the sequence is used.
                                if(finalReward_ad_count>0)
                                    _adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.reward);
                                else
                                    _adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.none);
                            } else {
                                _adFullOrgManager._onAdCompleteListener = null;
                                _adFullOrgManager._onAdCompleteListener = new InterfaceSet.OnAdCompleteListener() {
                                    @Override
                                    public void onAdClose() {
                                        // The one-shot listener clears itself before calling the
                                        // server, so only this ad's close triggers the time
                                        // request.
                                        _adFullOrgManager._onAdCompleteListener = null;
                                        callApi_ppobkki_run_time_cheat();
                                    }
                                };
                                //광고 시청
                                if(finalReward_ad_count>0)
                                    _adFullOrgManager.showAdOrderReward(false);
                                else
                                    _adFullOrgManager.showAdOrder_Interstitial();
                            }
                        }
                    }
                }
            };
            alert._closeListener = onCloseListener;
            alert.showAlert(AtvMoreCharge.this,msg, false, new String[]{"확인","취소"});
            ret = true;
        }
        return ret;
    }

    /**
     * Spends the heart-draw ticket; HeartAlertHandler handles the response.
     */
    void callApi_heart_open_heart_ticket(){
        String user_no = SPUtil.getInstance().getUserNoEnc(AtvMoreCharge.this);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).heart_open_heart_ticket(user_no);
        Dialog loading = ViewUtil.show(this, null);
        call.enqueue(new HeartAlertHandler(this, this, call.toString(), loading));
    }

    void callApi_vote_my_vote_ticket_info(){
        String user_no = SPUtil.getInstance().getUserNoEnc(AtvMoreCharge.this);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_my_vote_ticket_info(user_no);
        Dialog loading = ViewUtil.show(this, null);
        call.enqueue(new MyVotePointHandler(this, this, call.toString(), loading));
    }

    /**
     * Shows one heart winner per call and advances the index, wrapping to 0. Example: with 3
     * winners, successive ticks show entries 0, 1, 2, 0. With no list or an empty one, the line is
     * hidden.
     */
    public final void setDataBinding_heart_get_user(){
        if(_heart_get_user_list==null||(_heart_get_user_list.length()<1)) {
            _txtHeartGetUser.setVisibility(View.GONE);
            return;
        }else {
            if (_index_heart_get_user >= _heart_get_user_list.length())
                _index_heart_get_user = 0;
            JSONObject jobj = ViewUtil.getJSONObject(_heart_get_user_list, _index_heart_get_user);
            if (jobj != null) {
                String nick = ViewUtil.getString(jobj, "nick");
                String heart_amount = ViewUtil.getString(jobj, "heart_amount");
                String reg_dttm = ViewUtil.getString(jobj, "reg_dttm");
                String reg_last_dttm = "";
                // Relative time in whole minutes: "방금" if reg_dttm does not parse, "방금전" under 1
                // minute, otherwise for example 7 min 40 s ago gives "7분전". An empty reg_dttm
                // leaves the prefix empty.
                if(FormatUtil.isNullorEmpty(reg_dttm)==false){
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    reg_last_dttm = "방금";
                    try {
                        Date regDate = simpleDateFormat.parse(reg_dttm);
                        long diffTime = (new Date().getTime() - regDate.getTime()) / 1000 / 60;
                        reg_last_dttm = "방금전";
                        if(diffTime>=1){
                            reg_last_dttm = diffTime+"분전";
                        }
                    } catch (ParseException e) {
                    }
                }
                String heartAmtString = String.format("<b>%s</b>, \'%s\'님이 하트 %s개 당첨되셨습니다.",reg_last_dttm, nick, heart_amount);
                // The fade animations run only when the line already shows text, so the very first
                // winner appears without them.
                if(FormatUtil.isNullorEmpty(_txtHeartGetUser.getText().toString())==false) {
                    _txtHeartGetUser.startAnimation(_animFadeOut);
                    _txtHeartGetUser.startAnimation(_animFadeIn);
                }
                _txtHeartGetUser.setText(Html.fromHtml(heartAmtString));
                _txtHeartGetUser.setVisibility(View.VISIBLE);

                // The index advances only after a non-null entry; a null entry leaves the index
                // unchanged, so the next tick tries the same position.
                ++_index_heart_get_user;
            }
        }
    }

    /**
     * Updates the counters, the heart gauge text, icon and button from the user JSON. A null juser
     * keeps the previous field values and shows 0 points and 0 hearts.
     */
    public final void setMyVoteCountPoint(JSONObject juser) {
        if (juser!=null)
            juser.toString();
        double point = 0, heart = 0;
        String vote_dttm_remain = "";
        if (juser != null) {
            _vote_cnt = ViewUtil.getInteger(juser, "vote_cnt", 0);
            _ppobkki_cnt = ViewUtil.getInteger(juser, "ppobkki_cnt", 0);
            point = ViewUtil.getDouble(juser, "point", 0);
            heart = ViewUtil.getDouble(juser, "heart", 0);
            _heart_per = ViewUtil.getInteger(juser, "heart_per", 0);
            vote_dttm_remain = ViewUtil.getString(juser, "vote_dttm_remain", "");
        }
        // With no votes and an empty or "00:00:00" remaining time, a ticket-init request is sent.
        // This happens on every call that meets the condition, including the handler and listener
        // refreshes.
        if (_vote_cnt < 1&& (FormatUtil.isNullorEmpty(vote_dttm_remain) || vote_dttm_remain.equals("00:00:00"))) {
            String user_no = SPUtil.getInstance().getUserNoEnc(AtvMoreCharge.this);

            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_put_ticket_init(user_no);
            Dialog loading = ViewUtil.show(this, null);
            call.enqueue(new ChargeResultHandler(this, this, call.toString(), loading));
        }
        if(_heart_per>100){
            _heart_per = 100;
        }
        if(_heart_per>=100) {
            _txtHeartDesc.setText(Html.fromHtml("<font color='#ea5351'><b>하트뽑기권을 사용해 주세요.</b></font>"));
        }else
            _txtHeartDesc.setText(String.format("하트뽑기권을 100%% 충전해서\n하트를 뽑아주세요."));
        String strTicketCnt = String.format("투표권 : %s장 | 포인트 : %sP | 하트 : %s개", FormatUtil.toPriceFormat(_vote_cnt), FormatUtil.toPriceFormat(point), FormatUtil.toPriceFormat(heart));
        _txtTicket.setText(strTicketCnt);
        // The counts are written to _txtTicket but the view is kept hidden.
        _txtTicket.setVisibility(View.GONE);

        _txtHeartPpomkiPer.setText(Html.fromHtml("<font color='red'><b>" + _heart_per + "%</b></font>"));

        // Icons in 10-point steps: 0 or below gives ic_heart_0, 1-9 ic_heart_1, 35 ic_heart_4,
        // 80-97 ic_heart_9 and 98-100 ic_heart_10.
        if (_heart_per <=0) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_0);
        } else if (_heart_per < 10) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_1);
        } else if (_heart_per < 20) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_2);
        } else if (_heart_per < 30) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_3);
        } else if (_heart_per < 40) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_4);
        } else if (_heart_per < 50) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_5);
        } else if (_heart_per < 60) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_6);
        } else if (_heart_per < 70) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_7);
        } else if (_heart_per < 80) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_8);
        } else if (_heart_per < 98) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_9);
        } else if (_heart_per <= 100) {
            _imgHeartPer.setImageResource(R.drawable.ic_heart_10);
        }
        // The button turns red only at a full gauge. Padding is set again afterwards because
        // setting a background can replace the view's padding.
        _base_heart_ppobki.setBackgroundResource(_heart_per<100?R.drawable._s_btn_violet_line:R.drawable._s_btn_red_line);
        _base_heart_ppobki.setPadding(60,30,60,30);
    }
}
