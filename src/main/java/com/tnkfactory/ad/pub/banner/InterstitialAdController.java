/*
 * retryCount works as the slot's state: 0 for idle or failed, 1 while a load request is pending, 2
 * when an ad is ready, 3 once shown. load checks the placement key, the counter and canShow, then
 * requests an ad for the current orientation; a good response is stored in adInfo and queued. show
 * needs state 2. It adds a translucent full-window overlay through WindowManager, then builds and
 * attaches an ExitAdView sized to that overlay on a later message. Every failure path sends an
 * AdError for item, and most reset the counter to 0 so loading can start again.
 */
package com.tnkfactory.ad.pub.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.device.AdRequest2;
import com.tnkfactory.ad.pub.device.AdRequestCallback;

/**
 * 전면광고 관리 객체
 */
public final class InterstitialAdController extends AdSlot {

    public InterstitialAdItem item;

    public ExitAdView adView;

    public InterstitialAdController(AdItem inadItem, String placementId) {
        super(placementId);
        this.item = (InterstitialAdItem) inadItem;
    }

    @Override
    public final void load(final Context context) {

        if (!hasKey()) {
            dispatchError(item, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }

        // Any non-zero counter is rejected: a pending load, a ready ad or an ad already shown.
        if (retryCount != 0) {
            dispatchError(item, AdError.FAIL_DUP_LOAD);
            return;
        }

        if (!canShow(context)) {
            dispatchError(item, AdError.FAIL_CANCELED);
            return;
        }

        // Set before the asynchronous request so a second load during it is rejected.
        retryCount = 1;

        ScreenSize ss = AdUtils.getScreenSize(context);
        new AdRequest2(context)
                .request(key, ss.orientation == 0 ? 0 : 1, new AdRequestCallback() {

            @Override
            public void onResult(Object adinfo) {
                adInfo = (AdResponse)adinfo;

                if (adInfo == null || adInfo.failed) {
                    retryCount = 0;
                    AdError errorCode = adInfo==null ? AdError.FAIL_NO_AD : adInfo.getError();
                    dispatchError(item, errorCode);
                }
                else {
                    // State 2 is what allows show to proceed.
                    retryCount = 2;
                    enqueueFullAd(item);
                }
            }

            @Override
            public void onError(Throwable e) {
                retryCount = 0;
                Log.e("TNK_AD", "error #2102 : " + e.toString());
                dispatchError(item, AdError.FAIL_SYSTEM);
            }

        });

    }

    @Override
    public final void show(final Context context) {

        // 3 means already shown; 0 or 1 means no ad has finished loading.
        if (retryCount == 3) {
            dispatchError(item, AdError.FAIL_DUP_SHOW);
            return;
        }
        if (retryCount == 0 || retryCount == 1) {
            dispatchError(item, AdError.FAIL_SHOW_BEFORE_LOAD);
            return;
        }

        // Set before any window work, so a second show is rejected at once; the failure paths
        // below put it back to 0.
        retryCount = 3;
        final OverlayFrameView overlay = new OverlayFrameView(context);
        boolean fullscreen = AdView2.fullScreen;
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        param.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        param.format = PixelFormat.TRANSLUCENT;
        // Fullscreen hides the status bar and covers the whole screen. Otherwise topInset takes
        // the status bar height, so getViewSize leaves that strip out.
        if (fullscreen) {
            param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        else {
            param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // 상태바 높이만큼 상단 여백 적용
            Resources resources = overlay.getContext().getResources();
            final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                overlay.topInset = resources.getDimensionPixelSize(resourceId);
            }
        }

        overlay.setFitsSystemWindows(true);
        // Alpha 0xa0 is 160 of 255, a black backdrop about 63% opaque.
        overlay.setBackgroundColor(0xa0000000);
        overlay.setOnClickListener(new OverlayClickListener());

        // WindowManager를 통해 view hierarchy에 추가함
        boolean ok = false;
        final Context ctx = overlay.getContext();
        // Adding an application window needs a live Activity context; otherwise ok stays false.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            if (wm!=null) {
                try {
                    wm.addView(overlay, param);
                    ok = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!ok || ((Activity)context).isFinishing()) {
            retryCount = 0;
            dispatchError(item, AdError.FAIL_FINISHED_ACTIVITY);
            return;
        }

        // Deferred to the overlay's message queue so it runs after the window add has been
        // processed and the overlay's size can be read.
        overlay.post(new Runnable() {
            @Override
            public void run() {
                int[] frameSize = overlay.getViewSize();
                try {
                    // A constructor failure is treated like a view that did not attach.
                    adView = new ExitAdView(context, frameSize[0], frameSize[1], adInfo);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    adView = null;
                }
                if (adView != null && adView.attached) {
                    adView.callback = new InterstitialEventListener(InterstitialAdController.this);
                    adView.extraParams = extras;

                    if (overlay.tablet) {
                        // 태블릿은 가운데 정렬된 프레임 안에 광고를 넣음
                        int[] adSize = overlay.getViewSize();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adSize[0], adSize[1]);
                        lp.gravity = Gravity.CENTER;
                        FrameLayout frame = new FrameLayout(overlay.getContext());
                        frame.setLayoutParams(lp);
                        overlay.addView(frame);
                        frame.addView(adView);
                    }
                    else {
                        overlay.addView(adView);
                    }

                    adView.activate();

                    // expireTime is in seconds; a value of 5 schedules CloseTimerTask after 5000
                    // ms.
                    if (adView.ad.expireTime > 0) {
                        adView.pendingHide = new CloseTimerTask(adView);
                        adView.handler.postDelayed(adView.pendingHide, adView.ad.expireTime * 1000);
                    }

                    // The placement's timestamp is saved only after the ad is actually placed on
                    // screen.
                    PrefsHelper.getInstance(context).saveTimestamp(key);
                }
                else {
                    // 광고 프레임 처리 실패
                    overlay.removeFromWindow();

                    retryCount = 0;
                    // 메모리 등 리소스 해제해야 함
                    if (adInfo != null) {
                        // Drops the loaded images and the response so they are not held after the
                        // frame fails.
                        adInfo.images.clear();
                        adInfo = null;
                    }
                    dispatchError(item, AdError.FAIL_AD_FRAME);
                }
            }
        });

    }

}
