package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solvira.mytrot_youngtak.R;

/**
 * Consent dialog that loads a terms page into a WebView.
 */
public class AlertAgree extends Alert {

    public void showAgree(final Context context, final enum_agree_type agree_type) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.alert_agree);

        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

        WebSettings webViewSettings = webView.getSettings();

        webViewSettings.setUseWideViewPort(true); // 화면 사이즈 맞추기 허용 여부
        webViewSettings.setSupportZoom(false); // 화면 줌 허용 여부
        webViewSettings.setJavaScriptEnabled(true); // 자바스크립트 사용여부
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setLoadWithOverviewMode(true); // 메타태그 허용 여부
        webViewSettings.setDomStorageEnabled(true); // 로컬저장소 허용 여부
        webViewSettings.setBuiltInZoomControls(true); // 화면 확대 축소 허용 여부
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebSettings settings = webView.getSettings();

        webView.setMotionEventSplittingEnabled(true);
        settings.setAllowFileAccess(true); //기본값이 true이므로 생략가능
        settings.setAllowFileAccessFromFileURLs(true);
        webView.setScrollbarFadingEnabled(true);//스크롤의 동작을 정의합니다. true인 경우 스크롤이 없는 경우 스크롤바가 fade out하는 애니메이션이 나타납니다.
        webView.setHorizontalScrollBarEnabled(false); // 가로 스크롤바 안보이게
        webView.setVerticalScrollBarEnabled(true); // 세로 스크롤바 보이게

        webView.getSettings().setTextZoom(100); // 앱에서 글씨 크기가 변경되어도 웹뷰 글씨 변경 안되게

        // This keeps the page from loading content served over http.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        String url = "";
        // Any type other than agree_policy loads the UGC page.
        if (agree_type == enum_agree_type.agree_policy) {

            url = "https://www.appsite.example" + "/agree/agree_policy.html";
        }
        else {

            url = "https://www.appsite.example/agree/agree_ugc.html";
        }

        webView.loadUrl(url);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets -1 for Cancel.
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, -1);
                }
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets 1 for Confirm, and it is called before dismiss.
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, 1);
                }
                dialog.dismiss();
            }
        });

        // Back press and outside taps are ignored, so only the two buttons close the dialog. The
        // listener always gets either 1 or -1.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * This chooses which terms page showAgree loads.
     */
    public enum enum_agree_type
    {
        agree_ugc
        , agree_policy
    }
}
