/*
 * Provides the base activity for the app's screens. It puts each screen's layout under a shared
 * top bar and a five-entry bottom menu, and prepares a full-screen ad manager. It also handles the
 * back-press quit prompts, the review prompt, keyword search and SNS sign-in. onCreate fixes the
 * call order: setView adds content to baseLinear, baseFindViewByID binds the shared views, then,
 * when getBundle allows, findView, ad-manager setup, init and configureListener run, and
 * initMenuBottom wires the menu last. The two ad managers and the quit-attempt counter are static,
 * so every screen instance shares them for as long as the process lives.
 */
package com.solvira.mytrot_youngtak.atv;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtist;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtistVod;
import com.solvira.mytrot_youngtak.atv.main.AtvMain;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.star.AtvStar;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.AdFullManager;
import com.solvira.mytrot_youngtak.util.AdFullOrgManager;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertQuit;
import com.solvira.mytrot_youngtak.util.AlertSearch;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdSize;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zza;
import com.google.android.play.core.review.zzc;
import com.google.android.play.core.review.zzd;
import com.google.android.play.core.review.zzf;
import com.google.android.play.core.review.zzi;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.zzm;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses supply the four abstract hooks, and onCreate calls them in a fixed order: setView,
 * findView, init, configureListener. Each hook can rely on what the earlier ones set up, and all
 * of them run after the shared views are bound.
 */
public abstract class AtvBase extends FragmentActivity {

    /**
     * Container from atv_base that setView(int) adds the screen layout to; it is null until
     * onCreate binds it.
     */
    public LinearLayout mBaseLinear = null;
    public View _baseTopTitle = null, _baseTopBottom = null;
    public TextView _txtCountAlrim;

    public abstract void setView();
    public abstract void findView();
    public abstract void init();
    /**
     * When true, the screen acts as a top level. The top-bar back button is hidden after init, and
     * onBackPressed runs the redirect or quit flow instead of a normal back.
     */
    public boolean _canFinish = false;

    /**
     * Picks which of three quit prompts onBackPressed shows, by its value mod 3. Because it is
     * static, every screen shares the same count.
     */
    public static int _quit_try_count = 0;

    /**
     * Bottom-menu entry, 0 to 4, that initMenuBottom highlights. Any other value highlights entry
     * 2. Index 2 is also the only top-level screen where back shows quit prompts. It must be set
     * before onCreate reaches initMenuBottom, for example in setView, findView or init.
     */
    public int _menuIndex = 0;

    public TextView _txtTopTitle = null;
    public ImageView _imgTopTitle = null;
    public ImageButton _btnTopBack = null, _btnTopRight = null;
    public TextView _txtTopRight = null, _txtTopHeartCount = null;
    public TextView _txtAlrimNew = null;
    public boolean _isFirstInit = true;

    public View baseMenu01 = null, baseMenu02 = null, baseMenu03 = null, baseMenu04 = null, baseMenu05 = null;
    public TextView _txtMenu01 = null, _txtMenu02 = null, _txtMenu03 = null, _txtMenu04 = null, _txtMenu05 = null;
    public View _baseReportRight = null;

    /**
     * Adaptive banner size that onCreate's ad setup fills, only if it is still null, and hands to
     * AdFullManager.
     */
    public AdSize _adSize = null;

    /**
     * Static, so one manager outlives the screen that made it and is reused by the next one.
     * Constants.IS_VIEW_SEQ_AD decides which of the two each onCreate prepares. Both are dropped
     * when the user confirms quitting.
     */
    public static AdFullManager _adFullManager = null;
    public static AdFullOrgManager _adFullOrgManager = null;

    /**
     * Subclasses override this to check their intent extras. Returning false makes onCreate show a
     * retry toast and finish without calling findView, init or configureListener.
     */
    public boolean getBundle() {
        return true;
    }
    /**
     * Runs last among the hooks, after init and after the back-button visibility has been settled.
     */
    public abstract void configureListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup sits in one try block. An exception in any step is printed, and the remaining
        // steps, including initMenuBottom, do not run.
        try {
            setContentView(R.layout.atv_base);
            // A stored user number above zero becomes the API client's member number. Zero or less
            // leaves APIClient._member_no as it was.
            int member_no = SPUtil.getInstance().getUserNo(this);
            if(member_no > 0){
                APIClient._member_no = member_no;
            }
            // A restarted process has lost the config's ad choice; its stored copy brings it back.
            Constants.IS_VIEW_SEQ_AD = "Y".equals(SPUtil.getInstance().readString(this, "spu.pn.user", "SPU_K_IS_VIEW_SEQ_AD", "N"));
            // Must be bound before setView, because setView(int) adds the screen layout into this
            // container.
            mBaseLinear = (LinearLayout) findViewById(R.id.baseLinear);

            setView();
            // Binds the top-bar and menu views. It must come before the back-button listener below
            // and before initMenuBottom, which both dereference them.
            baseFindViewByID();

            _btnTopBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getAdSize();
            if(getBundle()) {
                findView();
                try {
                    // A manager reused from an earlier screen first has its completion listeners
                    // cleared, so callbacks set by the previous activity cannot fire here. It is
                    // then pointed at this activity and context.
                    if(Constants.IS_VIEW_SEQ_AD){
                        if(_adFullManager != null){
                            _adFullManager.setOnAdCompleteListener(null);
                            _adFullManager.setOnAdCompleteMissionListener(null);
                        }
                        if(_adFullManager == null)
                        {
                            _adFullManager = new AdFullManager(this, this);
                        }
                        _adFullManager._activity = this;
                        _adFullManager._context = this;
                        // Null here unless a subclass set _adSize in setView or findView, in which
                        // case that size is kept.
                        if(_adSize == null)
                        {
                            _adSize = getAdSize();
                        }
                        String check = _adSize.toString();
                        _adFullManager._adSize = _adSize;
                        _adFullManager.setOnAdCompleteListener(null);
                        _adFullManager.setOnAdCompleteMissionListener(null);
                    }else{
                        if (_adFullOrgManager != null){
                            _adFullOrgManager._onAdCompleteListener = null;
                            _adFullOrgManager._onAdCompleteMissionListener = null;
                        }
                        if(_adFullOrgManager == null)
                        {
                            _adFullOrgManager = new AdFullOrgManager(this, this);
                        }
                        else
                        {
                            // An existing manager is replaced by a fresh one when
                            // canShowAdCount(false) returns 0. Any other result keeps the current
                            // instance.
                            if(_adFullOrgManager.canShowAdCount(false) == 0){
                                _adFullOrgManager = new AdFullOrgManager(this, this);
                            }
                        }
                        // The reused or new manager is retargeted to this activity in both cases,
                        // before its listeners are cleared.
                        _adFullOrgManager._activity = this;
                        _adFullOrgManager._context = this;
                        _adFullOrgManager.removeCauly();
                        _adFullOrgManager._onAdCompleteListener = null;
                        _adFullOrgManager._onAdCompleteMissionListener = null;
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                init();
                // Checked after init, so a subclass can set _canFinish as late as init.
                if(_canFinish){
                    _btnTopBack.setVisibility(View.GONE);
                }
                configureListener();
            }
            else{
                // On this path the bottom menu is still wired, because initMenuBottom sits outside
                // the getBundle branch.
                Alert.toast(this, "다시 시도해 주세요.", Toast.LENGTH_LONG);
                finish();
            }
            initMenuBottom();
        }  catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the app's store page through an ACTION_VIEW market URI. It throws
     * ActivityNotFoundException when nothing handles market links, and only the failure branch of
     * the review flow catches it.
     */
    public void gotoStore(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.solvira.mytrot_youngtak"));
        startActivity(i);
    }

    /**
     * Rebuilt on every openReviewStoreOrApi call. The review flow reads its zza and zzb fields.
     */
    public zzd _manager = null;
    /**
     * bForce goes straight to the store. Otherwise the stored SPU_K_REVIEW_TYPE chooses the path.
     * "native" starts the in-app review task and falls back to the store if that task fails. Any
     * other value, including the default "store", opens the store page.
     */
    public void openReviewStoreOrApi(boolean bForce){
        // If getApplicationContext returns null, the activity itself serves as the context.
        Context context = getApplicationContext();
        if (context == null) {
            context = AtvBase.this;
        }
        // The manager is built even when bForce then skips the review path.
        _manager = new zzd(new zzi(context));

        if(bForce){
            gotoStore();
            return;
        }
        String review_type = SPUtil.getInstance().readString(AtvBase.this, "spu.pn.sys", "SPU_K_REVIEW_TYPE", "store");
        if("native".equals(review_type)){
            // Request the in-app review flow; it fails when the official Play Store app is missing
            zzi reviewService = _manager.zza;
            zzi.zzb.zzd("requestInAppReview (%s)", reviewService.zzc);
            final zzm<ReviewInfo> reviewInfoTask;
            // In this branch the task is created already failed with ReviewException(-1). The
            // listener below then sends the user to the store.
            if (reviewService.zza == null) {
                zzi.zzb.zzb("Play Store app is either not installed or not the official version");
                ReviewException reviewException = new ReviewException(-1);
                reviewInfoTask = new zzm<ReviewInfo>();
                reviewInfoTask.zza(reviewException);
            } else {
                // Otherwise a task source goes to reviewService.zza.zzq together with a zzf.
                // reviewInfoTask is that source's task, completed later from there.
                com.google.android.play.core.tasks.zzi taskSource = new com.google.android.play.core.tasks.zzi();
                reviewService.zza.zzq(new zzf(reviewService, taskSource, taskSource), taskSource);
                reviewInfoTask = taskSource.zza;
            }
            reviewInfoTask.addOnCompleteListener(
                    new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(zzm<ReviewInfo> task) {
                            // On success the ReviewInfo is cast to zza. When zzb is true, a Void
                            // flow completes at once and nothing is launched. Otherwise the Play
                            // Core wrapper activity is started.
                            if (task.isSuccessful()) {
                                ReviewInfo reviewInfo = task.getResult();
                                String check = reviewInfo.toString();
                                zza reviewInfoData = (zza) reviewInfo;
                                zzm<Void> flow;
                                if (reviewInfoData.zzb) {
                                    flow = new zzm<Void>();
                                    flow.zzb(null);
                                } else {
                                    // Launch the review dialog through the Play Core wrapper activity
                                    Intent intent = new Intent(AtvBase.this, PlayCoreDialogWrapperActivity.class);
                                    intent.putExtra("confirmation_intent", reviewInfoData.zza);
                                    intent.putExtra("window_flags", getWindow().getDecorView().getWindowSystemUiVisibility());
                                    com.google.android.play.core.tasks.zzi flowSource = new com.google.android.play.core.tasks.zzi();
                                    // The wrapper gets the confirmation intent, the current system
                                    // UI visibility flags and a zzc receiver bound to flowSource.
                                    // flowSource's task then becomes flow.
                                    intent.putExtra("result_receiver", new zzc(_manager.zzb, flowSource));
                                    startActivity(intent);
                                    flow = flowSource.zza;
                                }
                                // Whatever the dialog reports, nothing further happens once flow
                                // completes.
                                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(zzm<Void> task) {
                                        if(task != null){
                                            String check = "ok ,, " + task.toString();
                                        }
                                        Void v = task.getResult();
                                    }
                                });
                            } else {
                                // Any failed review task, including the ReviewException(-1) case
                                // above, sends the user to the store. A missing market handler is
                                // printed and ignored.
                                try {
                                    gotoStore();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
        else{
            gotoStore();
        }
    }

    /**
     * Logs the user in. A non-zero res_code shows res_msg in an alert, and the listener is not
     * called. On res_code 0 it stores the login flag, the numeric "no" as SPU_K_USER_NUMBER, the
     * whole data object through setUserInfo and the "member_no" string as SPU_K_USER_NO_ENC. Only
     * then does it call the listener, if one was given.
     */
    public void callApi_login(String email, String pwd, String loginType, String loginKey, final InterfaceSet.OnCompleteListener listener){
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_login(email, pwd, loginType, loginKey);
        call.enqueue(new CustomJsonHttpResponseHandler(AtvBase.this, call.toString()) {
            @Override
            public void onResponse(int res_code, String res_msg, JSONObject jsonObject) {
                if (res_code != 0){
                    new Alert().showAlert(AtvBase.this, res_msg);
                    return;
                }

                JSONObject j = ViewUtil.getJSONObject(jsonObject, "data");
                int _userNo = ViewUtil.getInteger(j, "no");
                String member_no = ViewUtil.getString(j, "member_no");
                SPUtil.getInstance().writeBoolean(AtvBase.this, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
                SPUtil.getInstance().writeInt(AtvBase.this, "spu.pn.sys", "SPU_K_USER_NUMBER", _userNo);
                SPUtil.getInstance().setUserInfo(AtvBase.this, j);
                SPUtil.getInstance().writeString(AtvBase.this, "spu.pn.sys", "SPU_K_USER_NO_ENC", member_no);
                if(listener != null){
                    listener.onComplete();
                }
            }
        });
    }
    /**
     * Looks the member up by email. CheckMemberHandler then logs a known member in, or registers a new one
     * and logs it in.
     */
    public void callApi_checkMember(String snsId, String email, String loginType){
        // Only the email goes to the server. snsId and loginType are carried in the handler for
        // the decision made when the answer arrives.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_by_email(email);
        call.enqueue(new CheckMemberHandler(this, this, call.toString(), snsId, email, loginType));
    }

    /**
     * A response handler whose onResponse gets the answer's "data" object (with res_code and
     * res_msg) instead of the whole answer. _context is the context it was made with.
     */
    public static abstract class CustomResponseHanlder extends CustomJsonHttpResponseHandler {
        public Context _context;

        public CustomResponseHanlder(Context context, String tag) {
            super(context, tag);
            _context = context;
        }

        /**
         * Example: a body {res_code:0, res_msg:"ok", data:{no:5}} reaches the handler as {no:5,
         * res_code:0, res_msg:"ok"}. A null body, or one whose "data" is missing or not an object,
         * passes through unchanged.
         */
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            JsonObject body = response.body();
            if (body != null && body.has("data") && body.get("data").isJsonObject()) {
                // Copied, so adding the two keys leaves the original body's data object untouched.
                JsonObject data = body.getAsJsonObject("data").deepCopy();
                data.add("res_code", body.get("res_code"));
                data.add("res_msg", body.get("res_msg"));
                // Wraps the new body in a success Response that keeps the original raw response.
                response = Response.success(data, response.raw());
            }
            super.onResponse(call, response);
        }
    }

    /**
     * Declared final, so subclasses cannot override it. It resets visibility: back button shown,
     * right button and heart count hidden. A subclass that needs those shown must do so later, in
     * findView or init.
     */
    public final void baseFindViewByID(){

        _txtTopTitle = (TextView)findViewById(R.id.txtTopTitle);
        _imgTopTitle = (ImageView)findViewById(R.id.imgTopTitle);
        _btnTopRight = (ImageButton)findViewById(R.id.btnTopRight);
        _btnTopBack = (ImageButton)findViewById(R.id.btnTopBack);
        _txtAlrimNew = (TextView)findViewById(R.id.txtAlrimNew);

        _baseTopTitle = (View)findViewById(R.id.baseTopTitle);
        _baseTopBottom = (View)findViewById(R.id.baseTopBottom);

        _txtTopHeartCount = (TextView)findViewById(R.id.txtTopHeartCount);
        _txtTopRight = (TextView)findViewById(R.id.txtTopRight);

        _baseReportRight = (View)findViewById(R.id.baseReportRight);

        _txtCountAlrim = (TextView)findViewById(R.id.txtCountAlrim);

        baseMenu01 = (View)findViewById(R.id.baseMenu01);
        baseMenu02 = (View)findViewById(R.id.baseMenu02);
        baseMenu03 = (View)findViewById(R.id.baseMenu03);
        baseMenu04 = (View)findViewById(R.id.baseMenu04);
        baseMenu05 = (View)findViewById(R.id.baseMenu05);

        _txtMenu01 = (TextView)findViewById(R.id.txtMenu01);
        _txtMenu02 = (TextView)findViewById(R.id.txtMenu02);
        _txtMenu03 = (TextView)findViewById(R.id.txtMenu03);
        _txtMenu04 = (TextView)findViewById(R.id.txtMenu04);
        _txtMenu05 = (TextView)findViewById(R.id.txtMenu05);

        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopRight.setVisibility(View.GONE);
        _txtTopHeartCount.setVisibility(View.GONE);

        // Hides the menu entry that opens AtvStar when the stored user level "lv" is below the
        // level from getAvailableBoardLevel. For example, lv 1 against an available level of 3
        // hides it, while lv 3 keeps it.
        JSONObject jsonObject = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        int _user_lv = ViewUtil.getInteger(jsonObject,"lv");
        int _opened_user_lv = SPUtil.getInstance().getAvailableBoardLevel(this);
        if(_user_lv < _opened_user_lv){
            baseMenu04.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout and adds it to mBaseLinear, filling the width and height. A resource id
     * of 0 or below, or a null inflate result, adds nothing. It must run after onCreate has bound
     * mBaseLinear.
     */
    public void setView(int layoutResID) {
        if(layoutResID > 0) {
            View view = ViewUtil.inflate(this, layoutResID, null);
            if(view != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mBaseLinear.addView(view, lp);
            }
        }
    }
    /**
     * Each entry starts its screen and then calls finishAffinity, so the task holds one menu
     * screen instead of a growing stack. Afterwards the label for _menuIndex is turned purpley and
     * bold.
     */
    public final void initMenuBottom(){

        JSONObject jsonObject = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        String pause_yn = ViewUtil.getString(jsonObject,"pause_yn");

        baseMenu01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(AtvBase.this , AtvMain.class);

                startActivity(i);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        baseMenu02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(AtvBase.this, AtvArtist.class);

                startActivity(i);
                finishAffinity();
            }
        });
        baseMenu03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(AtvBase.this, AtvVote.class);

                startActivity(i);
                finishAffinity();
            }
        });
        baseMenu04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(AtvBase.this, AtvStar.class);

                startActivity(i);
                finishAffinity();
            }
        });
        baseMenu05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(AtvBase.this, AtvMore.class);

                startActivity(i);
                finishAffinity();
            }
        });

        // For example, _menuIndex 3 bolds _txtMenu04. Values outside 0 to 4 fall to the default
        // and bold the third label.
        switch(_menuIndex){
            case 0: {
                _txtMenu01.setTextColor(getResources().getColor(R.color.purpley));
                _txtMenu01.setText(Html.fromHtml("<b>" + _txtMenu01.getText().toString() + "</b>"));

            }
            break;
            case 1: {

                _txtMenu02.setTextColor(getResources().getColor(R.color.purpley));
                _txtMenu02.setText(Html.fromHtml("<b>" + _txtMenu02.getText().toString() + "</b>"));

            }
            break;
            case 2: {

                _txtMenu03.setTextColor(getResources().getColor(R.color.purpley));
                _txtMenu03.setText(Html.fromHtml("<b>" + _txtMenu03.getText().toString() + "</b>"));
            }
            break;

            case 3: {

                _txtMenu04.setTextColor(getResources().getColor(R.color.purpley));
                _txtMenu04.setText(Html.fromHtml("<b>" + _txtMenu04.getText().toString() + "</b>"));

            }
            break;

            case 4: {
                _txtMenu05.setTextColor(getResources().getColor(R.color.purpley));
                _txtMenu05.setText(Html.fromHtml("<b>" + _txtMenu05.getText().toString() + "</b>"));
            }
            break;

            default: {
                _txtMenu03.setTextColor(getResources().getColor(R.color.purpley));
                _txtMenu03.setText(Html.fromHtml("<b>" + _txtMenu03.getText().toString() + "</b>"));
            }
            break;
        }
    }
    /**
     * Screens with _canFinish false do a normal back. Top-level screens other than index 2 jump to
     * AtvVote and clear the task. On index 2, _quit_try_count mod 3 chooses: 0 shows the full quit
     * dialog, 1 the review-quit dialog, and 2 the press-again-to-exit toast. Trace: counts 0 and 1
     * show dialogs and then step to 2. Count 2 shows the toast and, when its 2-second window
     * closes, the handler steps the count to 3, so the next press shows the full dialog again.
     */
    @Override
    public void onBackPressed()   {
        if(_canFinish == false){
            super.onBackPressed();
            return;
        }
        if(_menuIndex != 2) {
            Intent i = new Intent();
            i.setClass(this, AtvVote.class);

            startActivity(i);
            finishAffinity();
            return;
        }
        AlertQuit alertQuit = new AlertQuit();
        // which 1 drops both static ad managers and ends the task. 2 forces the store page. 3
        // opens an external web page and ends the task. Any other value does nothing.
        alertQuit._closeListener = new InterfaceSet.OnCloseListener() {
            @Override
            public void onClose(DialogInterface dlg, int which) {
                if (which == 1) {
                    _adFullManager = null;
                    _adFullOrgManager = null;
                    finishAffinity();
                } else if(which ==2){
                    openReviewStoreOrApi(true);
                } else if(which == 3){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.promo-host.example/ad.php?from=chimaegame"));
                    startActivity(i);
                    finishAffinity();
                }
            }
        };
        // The dialog is built here, and AlertQuit receives its context and views through fields
        // before the click handlers are attached.
        if(_quit_try_count%3 == 0) {
            alertQuit.mContext = this;
            Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.alert_quit);
            alertQuit._adNativeView = (TemplateView) dialog.findViewById(R.id.adNativeView);
            alertQuit._btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            alertQuit._btnStore = (Button) dialog.findViewById(R.id.btnStore);
            alertQuit._btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
            alertQuit._btnInstall = (Button) dialog.findViewById(R.id.btnInstall);
            alertQuit._baseAdOnlbam = dialog.findViewById(R.id.baseAdOnlbam);
            // The native ad view and the close button start invisible.
            alertQuit._adNativeView.setVisibility(View.INVISIBLE);
            alertQuit._btnClose.setVisibility(View.INVISIBLE);
            TextView txtHintReview = (TextView) dialog.findViewById(R.id.txtHintReview);
            // When SPU_K_USE_REVIEW_REWARD_YN is "Y", the review hint is shown and a "REVIEW"
            // action is logged through AlertQuit. The default "N" hides the hint.
            if (SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y")) {
                alertQuit.callApi_logClick_my_action_info("REVIEW");
                txtHintReview.setVisibility(View.VISIBLE);
            } else {
                txtHintReview.setVisibility(View.GONE);
            }
            alertQuit._btnConfirm.setOnClickListener(new AlertQuit.ConfirmClick(alertQuit, dialog));
            alertQuit._btnStore.setOnClickListener(new AlertQuit.StoreClick(alertQuit, dialog));
            alertQuit._btnInstall.setOnClickListener(new AlertQuit.InstallClick(alertQuit, dialog));
            alertQuit._btnClose.setOnClickListener(new AlertQuit.CloseClick(alertQuit, dialog));
            dialog.setCancelable(true);
            dialog.show();
        }
        else if(_quit_try_count%3 == 1) {
            // The review variant binds only the confirm and store buttons, using the
            // review-specific click handlers.
            alertQuit.mContext = this;
            Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.alert_quit_review);
            alertQuit._btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
            alertQuit._btnStore = (Button) dialog.findViewById(R.id.btnStore);
            TextView txtHintReview = (TextView) dialog.findViewById(R.id.txtHintReview);
            if (SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N").equals("Y")) {
                alertQuit.callApi_logClick_my_action_info("REVIEW");
                txtHintReview.setVisibility(View.VISIBLE);
            } else {
                txtHintReview.setVisibility(View.GONE);
            }
            alertQuit._btnConfirm.setOnClickListener(new AlertQuit.ReviewConfirmClick(alertQuit, dialog));
            alertQuit._btnStore.setOnClickListener(new AlertQuit.ReviewStoreClick(alertQuit, dialog));
            dialog.setCancelable(true);
            dialog.show();
        }
        else
        {
            // The first press arms _isFinish and schedules message 0 for 2000 ms. A second press
            // before that message arrives ends the task.
            if(_isFinish == false){
                _isFinish = true;
                Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
                m_hndBackKey.sendEmptyMessageDelayed(0, 2000);
            }
            else{
                finishAffinity();
            }
            // Returns early and skips the increment below. The handler advances the count when the
            // window closes.
            return;
        }
        // Only the two dialog modes advance the count here.
        _quit_try_count++;
    }
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity.
     */
    public Handler m_hndBackKey = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
                _isFinish = false;
            // Runs for every message, not only message 0.
            _quit_try_count++;
        }
    };
    public boolean _isFinish = false;

    @Override
    public void onPause() {
        // Exceptions from the superclass onPause are printed and swallowed.
        try{
            super.onPause();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        try{
            // Zero animation ids suppress the transition animation each time this screen resumes.
            overridePendingTransition(0,0);
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad width in dp is widthPixels divided by density, truncated. For example, 1080 px at
     * density 2.75 gives 392.7, cast to 392. The anchored adaptive banner size for that width in
     * the current orientation is returned.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the search dialog by hand, wires AlertSearch's row maker, keyboard action and button
     * handlers, and fills the list with the stored SPU_K_KEYWORD_LIST keywords.
     */
    public void showPopSearch(){
        AlertSearch alert = new AlertSearch();
        alert._stringListener = new InterfaceSet.OnStringListener() {
            @Override
            public void onClose(DialogInterface dialog, int which, String keyword) {
                // which 1 opens AtvArtistVod with artist number -1 and the keyword as both title
                // and search keyword. Other values open nothing.
                if(which == 1) {
                    Intent i = new Intent();
                    i.setClass(AtvBase.this, AtvArtistVod.class);
                    i.putExtra("EXTRAS_ARTIST_NO", -1);
                    i.putExtra("EXTRAS_TITLE", keyword);
                    i.putExtra("EXTRAS_KEYWORD", keyword);
                    startActivity(i);
                }
            }
        };

        alert.mContext = this;
        alert.dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        alert.dialog.setContentView(R.layout.alert_search);
        alert._btnTopBack = (ImageButton) alert.dialog.findViewById(R.id.btnTopBack);
        alert._btnSearch = (ImageButton) alert.dialog.findViewById(R.id.btnSearch);
        alert._edtKeyword = (EditText) alert.dialog.findViewById(R.id.edtKeyword);
        alert._list = (GListView) alert.dialog.findViewById(R.id.list);
        alert._list.setVisibility(View.VISIBLE);
        alert._list.setViewMaker(R.layout.row_keyword, new AlertSearch.KeywordRowMaker(alert));
        alert._edtKeyword.setOnEditorActionListener(new AlertSearch.KeyboardSearchAction(alert));
        alert._btnSearch.setOnClickListener(new AlertSearch.SearchClick(alert));
        alert._btnTopBack.setOnClickListener(new AlertSearch.BackClick(alert));
        JSONArray keywords = SPUtil.getInstance().readJSONArray(this, "spu.pn.user", "SPU_K_KEYWORD_LIST");
        alert._list.addItems(keywords);
        alert.dialog.setCancelable(true);
        alert.dialog.show();
    }

    /**
     * Holds the activity and the SNS identity from callApi_checkMember so the response can choose
     * between logging in and signing up.
     */
    public static class CheckMemberHandler extends CustomJsonHttpResponseHandler
    {
        public final AtvBase atvBase;
        public final String snsId;
        public final String email;
        public final String loginType;

        public CheckMemberHandler(AtvBase base, Context context, String tag, String snsIdValue, String emailValue, String loginTypeValue) {
            super(context, tag);
            atvBase = base; snsId = snsIdValue; email = emailValue; loginType = loginTypeValue;
        }

        /**
         * Example: a non-empty member_no with sns_id equal to snsId leads to a login. A non-empty
         * member_no with a different sns_id ends here with no action. An empty or missing
         * member_no leads to sign-up followed by login. resCode is not consulted.
         */
        @Override
        public void onResponse(int resCode, String resMsg, JSONObject body) {
            JSONObject j = ViewUtil.getJSONObject(body, "data");
            String member_no = ViewUtil.getString(j, "member_no");
            String _login_key = ViewUtil.getString(j, "sns_id");
            String _login_type = ViewUtil.getString(j, "login_type");
            if(FormatUtil.isNullorEmpty(member_no) == false){
                if (_login_key.equals(snsId)){
                    // Logs in with an empty password and snsId as the login key, with no
                    // completion listener.
                    atvBase.callApi_login(email, "", loginType, snsId, null);
                    return;
                }
                else{
                    return;
                }
            }

            // Not registered yet: sign up, then log in with the SNS id as the key
            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_add(email, "",loginType, snsId, "1", "MYTROT_YOUNGTAK", CommonUtil.getCurrentVersion(atvBase), SPUtil.getInstance().readString(atvBase, "spu.pn.sys", "SPU_K_REGISTKEY", ""));
            // The sign-up also sends the current app version and the stored SPU_K_REGISTKEY, which
            // is empty if none is stored.
            call.enqueue(new CustomJsonHttpResponseHandler(atvBase, call.toString()){
                @Override
                public void onResponse(int resCode, String resMsg, JSONObject body) {
                    // This login runs whatever the sign-up result is, with the loginType and snsId
                    // passed in.
                    atvBase.callApi_login(email, "", loginType, snsId, null);
                }
                // Network failures of the sign-up call end here, with no alert and no login.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
        /**
         * A failed lookup ends here, so neither login nor sign-up is attempted.
         */
        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
        }
    }
}
