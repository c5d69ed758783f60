/*
 * A JavaScript-enabled WebView for ad pages that never follows links itself. Every navigation goes
 * through handleUrl, which reports it to the host Handler as message 9 only after a double tap.
 * postPageEvent sends message 1. Both messages carry the page index parsed from the view's tag.
 * View and window visibility changes pause and resume the WebView, and page start and finish
 * callbacks go to the PageListener.
 */
package com.tnkfactory.ad.pub.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

    /**
     * Set on every non-visible report, so setLifeCycle calls onResume only after a real pause.
     */
    public boolean paused;

    public interface PageListener {
        void onLoadStarted();

        void onLoadFinished();
    }

    public Handler handler = null;
    public PageListener pageListener = null;
    public boolean urlBlocked = false;

    /**
     * The tag holds the page index as a decimal string; a missing or non-numeric tag gives 0. The
     * value is sent as arg1 in handler messages.
     */
    private int getPageIndex() {
        String tag = (String) getTag();
        if (tag==null) return 0;
        try {
            return Integer.parseInt(tag);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public TapGestureDetector touchTracker;

    @SuppressLint("ClickableViewAccessibility")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");

        int apiLevel = Build.VERSION.SDK_INT;
        // Compatibility mode lets an https ad page load some http sub-resources, such as images.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        // The Safe Browsing setter exists only from API 26.
        if (apiLevel >= Build.VERSION_CODES.O) {
            getSettings().setSafeBrowsingEnabled(true);
        }

        setFocusableInTouchMode(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setScrollContainer(false);

        setWebChromeClient(new AdChromeClient());
        setWebViewClient(new AdWebViewClient());

        // Only passes gestures to touchTracker and returns false, so the WebView still handles the
        // touch itself. touchTracker is read when a touch arrives, so assigning it after this call
        // works.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View wv, MotionEvent evt) {
                touchTracker.onTouchEvent(evt);
                return false;
            }
        });

        touchTracker = new TapGestureDetector(context);
    }

    /**
     * Does nothing until setHandler has given the view a handler; arg1 carries the page index from
     * the tag.
     */
    public static void postPageEvent(final AdWebView wv) {
        if (wv.handler != null) {
            // what 1 : 페이지 이벤트
            final Message msg = wv.handler.obtainMessage(1, wv.getPageIndex(), 0);
            wv.handler.sendMessage(msg);
        }
    }

    /**
     * Always returns true, so the WebView never navigates by itself. A link reaches the host only
     * as message 9 with the URL in obj, and only when the tap detector reports a double tap. When
     * urlBlocked is set, the method returns before consulting the detector.
     */
    public boolean handleUrl(String url) {
        if (urlBlocked) return true;

        final boolean doubleTap = touchTracker.consumeDoubleTap();
        if (doubleTap) {
            if (handler != null) {
                // what 9 : 강제 클릭
                Message msg = handler.obtainMessage(9, getPageIndex(), 0, url);
                handler.sendMessage(msg);
            }
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setLifeCycle(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        setLifeCycle(visibility);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Both visibility callbacks lead here. Every non-visible report calls onPause, even
     * repeatedly, while onResume runs once per pause, so the first visible report after
     * construction does not call it.
     */
    public void setLifeCycle(int visibility) {

        if (visibility != View.VISIBLE) {
            paused = true;
            onPause();
        } else {
            if (paused) {
                paused = false;
                onResume();
            }
        }
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public final class AdWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request gives a null url, which handleUrl accepts because it never
            // dereferences it.
            String url = request!=null ? request.getUrl().toString() : null;
            return handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            if (pageListener!=null) {
                pageListener.onLoadStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageListener!=null) {
                pageListener.onLoadFinished();
            }
        }

    } // WebViewClient

}
