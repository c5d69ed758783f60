/*
 * Handles a reply in the ppobkki flow. It dismisses the dialog and shows the server message on any
 * nonzero code. On success it schedules PpobkkiListRunnable to call callApi_ppobkki_get_list one
 * second later. Failures only dismiss the dialog.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class PpobkkiListHandler extends CustomJsonHttpResponseHandler {
    /**
     * Package-visible so PpobkkiListRunnable can call back into the activity.
     */
    final AtvMoreCharge atv;
    private final Dialog dialog;

    public PpobkkiListHandler(AtvMoreCharge atv, Context context, String tag, Dialog dialog) {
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

        if (resultCode != 0) {
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int result) {

                }
            };
            alert.showAlert(atv, resultMessage);
            return;
        }

        // The list is requested again after 1000 ms rather than read from this response, whose
        // body is not used.
        new Handler().postDelayed(new PpobkkiListRunnable(this), 1000);
    }
}
