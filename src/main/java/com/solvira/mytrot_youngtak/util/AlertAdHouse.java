/*
 * Shows a full-screen advertisement dialog built from the first entry of the banner list kept by
 * SPUtil, loading its image with Picasso. Tapping the image sends a click log for that entry,
 * opens its click_url in whatever handles ACTION_VIEW, reports 1 to the close listener and
 * dismisses. The close button and cancelling both report -1. The dialog, its views and the context
 * are kept in fields so the click handlers can reach them after showAd returns.
 */
package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AlertAdHouse extends Alert {

    public Context mContext;
    public ImageButton _btnClose = null;
    public ImageView _imgAd = null;
    public Dialog _dialog = null;

    public AlertAdHouse() {

    }

    public void showAd(final Context context) {

        mContext = context;

        _dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        _dialog.setContentView(R.layout.alert_ad_house);

        _btnClose = (ImageButton) _dialog.findViewById(R.id.btnClose);
        _imgAd = (ImageView) _dialog.findViewById(R.id.imgAd);

        // 광고 가져오기 [START]
        JSONArray adArray = SPUtil.getInstance().getAdBannerFullList(mContext);
        // Only the entry at index 0 is read; other entries are not shown by this dialog.
        JSONObject bObj = ViewUtil.getJSONObject(adArray, 0);

        final String img_url = ViewUtil.getStringUrl(bObj, "img_url");
        final String click_url = ViewUtil.getStringUrl(bObj, "click_url");
        final String no = ViewUtil.getString(bObj, "no");

        // 광고 로드
        RequestCreator request = Picasso.with(this.mContext).load(img_url);

        // fit() scales the image to the view's measured size, and the placeholder shows until the
        // download completes.
        request.fit();
        request.placeholder(R.drawable.img_noimg);
        request.into(_imgAd);

        _imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 광고 index 로 로그등록 [START]
                String log_key = "AH_FUL_" + no;

                APIInterface apiService;
                apiService = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> _call = apiService.logClick_add_log(SPUtil.getInstance().getUserNoEnc(mContext), log_key);
                // A loading dialog covers the request and is dismissed in both callbacks. The
                // request is asynchronous, so the link below opens without waiting for it.
                final Dialog loadingDialog = ViewUtil.show(mContext, null);
                final String logCallName = _call.toString();
                _call.enqueue(new CustomJsonHttpResponseHandler(mContext, logCallName) {

                    @Override
                    public void onResponse(int statusCode, final String obj, final JSONObject jObj) {

                        ViewUtil.dismiss(loadingDialog);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, final Throwable t) {

                        ViewUtil.dismiss(loadingDialog);
                    }
                });
                // 광고 index 로 로그등록 [END]

                // 광고 링크 이동
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL opens in whichever app handles ACTION_VIEW for it.
                intent.setData(Uri.parse(click_url));
                mContext.startActivity(intent);

                // Reported as 1 before dismissing, so the listener can tell an ad click from a
                // close.
                if (_closeListener != null) {
                    _closeListener.onClose(_dialog, 1);
                }
                _dialog.dismiss();
            }
        });
        // 광고 가져오기 [END]

        _btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_closeListener != null) {
                    // -1 marks a close without a click.
                    _closeListener.onClose(_dialog, -1);
                }
                _dialog.dismiss();
            }
        });

        // A back press or outside touch also reports -1, the same as the close button.
        _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, -1);
                }
                dialog.dismiss();
            }
        });

        _dialog.setCancelable(true);
        _dialog.show();
    }
}
