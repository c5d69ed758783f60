/*
 * Handles the reply to a settings save by dismissing the saving dialog and then showing an alert.
 * Only a zero status attaches a close listener, so only a successful save finishes the screen once
 * the alert closes. Any other status shows the tranId text and leaves the screen open, and a
 * transport failure just removes the dialog.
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

public class AtvMoreAlramSetSaveHandler extends CustomJsonHttpResponseHandler {
    public final AtvMoreAlramSet alramSet;
    public final Dialog dialog;

    public AtvMoreAlramSetSaveHandler(AtvMoreAlramSet atv, Context context, String tranId, Dialog dialog) {
        super(context, tranId);
        this.alramSet = atv;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        ViewUtil.dismiss(dialog);
    }

    @Override
    public void onResponse(int statusCode, String tranId, JSONObject jObject) {
        ViewUtil.dismiss(dialog);

        if(statusCode!=0) {
            Alert alert = new Alert();
            alert.showAlert(alramSet, tranId);
        } else {
            // On success the tranId argument becomes the message, and a null or empty value is
            // replaced by a default saved notice.
            String msg = tranId;
            if(FormatUtil.isNullorEmpty(msg))
                msg = "저장 되었습니다.";
            Alert alert = new Alert();
            alert._closeListener = new AtvMoreAlramSetSaveCloseListener(AtvMoreAlramSetSaveHandler.this);
            alert.showAlert(alramSet, msg);
        }
    }
}
