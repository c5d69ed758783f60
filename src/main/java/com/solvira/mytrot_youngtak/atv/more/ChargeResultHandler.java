/*
 * Handles a charge request's network reply. The progress dialog is dismissed on both failure and
 * response. On a nonzero result code with a message, the message is shown. Otherwise the activity
 * reloads ticket info through callApi_vote_my_vote_ticket_info.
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

public class ChargeResultHandler extends CustomJsonHttpResponseHandler {
    private final AtvMoreCharge atv;
    private final Dialog dialog;

    public ChargeResultHandler(AtvMoreCharge atv, Context context, String tag, Dialog dialog) {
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
        try {
            ViewUtil.dismiss(dialog);

            // A nonzero code with a null or empty message falls through and reloads ticket info
            // just like success.
            if (resultCode != 0 && FormatUtil.isNullorEmpty(resultMessage) == false) {
                new Alert().showAlert(atv, resultMessage);
                return;
            }

            atv.callApi_vote_my_vote_ticket_info();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the dialog may already be dismissed while
            // the reload never ran.
            e.printStackTrace();
        }
    }

}
