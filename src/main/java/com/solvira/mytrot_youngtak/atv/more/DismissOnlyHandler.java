/*
 * Network reply handler whose only job is closing the progress dialog, on failure or on any
 * response whatever its result code. The response body and the atv field are not read.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class DismissOnlyHandler extends CustomJsonHttpResponseHandler {
    private final AtvMoreCharge atv;
    private final Dialog dialog;

    public DismissOnlyHandler(AtvMoreCharge atv, Context context, String tag, Dialog dialog) {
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
    }

}
