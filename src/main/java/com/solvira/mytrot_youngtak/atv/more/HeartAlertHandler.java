/*
 * Handles the heart reward reply. It dismisses the progress dialog, shows the server message on a
 * nonzero code, and on success stores the member info and shows an animated alert. The alert's
 * close listener receives the member JSON and heart amount. This means the on-screen count update
 * and any follow-up list request wait until the user closes the alert.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAction;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class HeartAlertHandler extends CustomJsonHttpResponseHandler {
    /**
     * Package-visible so HeartAlertCloseListener can reach the activity.
     */
    final AtvMoreCharge atv;
    private final Dialog dialog;

    public HeartAlertHandler(AtvMoreCharge atv, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.atv = atv;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        ViewUtil.dismiss(dialog);
    }

    @Override
    public void onResponse(int resultCode, String resultMessage, JSONObject response) {
        ViewUtil.dismiss(dialog);

        // Every nonzero code shows resultMessage and stops; the data object is read only on code
        // 0.
        if (resultCode != 0) {
            new Alert().showAlert(atv, resultMessage);
            return;
        }

        JSONObject dataJson = ViewUtil.getJSONObject(response, "data");
        JSONObject jsonUser = ViewUtil.getJSONObject(dataJson, "member");
        int heart_amount    = ViewUtil.getInteger(dataJson, "heart_amount");
        // Stored right away, while the visible count is updated only when the alert closes.
        SPUtil.getInstance().setUserInfo(atv, jsonUser);

        final AlertAction alert = new AlertAction();
        // Set before showAlertAction so the listener is attached when the alert appears.
        alert._closeListener = new HeartAlertCloseListener(this, jsonUser, heart_amount);
        alert.showAlertAction(atv);

        // 하트 개수 연출 시작
        atv.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted through runOnUiThread so the count animation starts on the UI thread
                // after the alert has been shown.
                alert.startAction(heart_amount);
            }
        });
    }
}
