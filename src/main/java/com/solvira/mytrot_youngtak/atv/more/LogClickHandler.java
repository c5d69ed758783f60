/*
 * Callback for a request made from AtvMore whose only work is to close the given progress dialog
 * when the request ends. This happens both on failure and on a reply with any result code, and the
 * reply's message and body are ignored.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class LogClickHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;

    public LogClickHandler(final AtvMore atv, final Context context, final String s, final Dialog dialog) {
        super(context, s);
        atvMore = atv;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(final Call<JsonObject> call, final Throwable t) {
        ViewUtil.dismiss(dialog);
    }

    @Override
    public void onResponse(final int n, final String s, final JSONObject jsonObject) {
        ViewUtil.dismiss(dialog);
    }
}
