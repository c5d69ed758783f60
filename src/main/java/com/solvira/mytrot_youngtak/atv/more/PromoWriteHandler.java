/*
 * Receives the outcome of the promo upload and dismisses the progress dialog before anything else.
 * On a network failure or a non-zero status it shows an error. On status 0 it shows the server
 * message or a default text, then closes the screen through PromoWriteCloseListener.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class PromoWriteHandler  extends CustomJsonHttpResponseHandler
{
    public final AtvMorePromoWrite write;
    public final Dialog dialog;

    public PromoWriteHandler(AtvMorePromoWrite write, Context context, String url, Dialog dialog)
    {
        super(context, url);
        this.write = write;
        this.dialog = dialog;
    }

    @Override
    public  void onFailure(Call<JsonObject> call, Throwable t)
    {
        ViewUtil.dismiss(dialog);
        Alert alert = new Alert();
        alert.showAlert(write, "등록하지 못했습니다. 네트워크 상태를 확인한 후 다시 시도해 주세요.");
    }

    @Override
    public void onResponse(int statusCode, String message, JSONObject result)
    {
        String Default = "관리자 확인 후, 투표권과 포인트를 적립해 드리겠습니다.";

        ViewUtil.dismiss(dialog);
        // A non-zero status shows the server message and keeps the form open, so the user can
        // correct it and send again.
        if (statusCode != 0)
        {
            Alert alert = new Alert();
            alert.showAlert(write, message);

            return;
        }
        else
        {
            String result_Message = Default;
            // An empty server message on success falls back to the default text.
            if(!FormatUtil.isNullorEmpty(message))
            {
                result_Message = message;
            }

            Alert alert = new Alert();
            alert._closeListener = new PromoWriteCloseListener(PromoWriteHandler.this);
            alert.showAlert(write, result_Message);
        }
    }
}
