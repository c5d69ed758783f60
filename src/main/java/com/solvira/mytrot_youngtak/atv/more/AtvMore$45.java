package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvMore$45 extends CustomJsonHttpResponseHandler {
    public final AtvMore this$0;
    public final Dialog val$dialog;
    public final String val$name;

    public AtvMore$45(final AtvMore atv, final Context context, final String s, final Dialog val$dialog, final String val$name) {
        super(context, s);
        this$0 = atv;
        this.val$dialog = val$dialog;
        this.val$name = val$name;
    }

    @Override
    public void onFailure(final Call<JsonObject> call, final Throwable t) {
        ViewUtil.dismiss(val$dialog);
    }

    @Override
    public void onResponse(final int n, final String s, final JSONObject jsonObject) {
        ViewUtil.dismiss(val$dialog);
        // On a non-zero code the message is shown and the stored user info is left unchanged.
        if (n != 0) {
            new Alert().showAlert(this$0, s);
        }
        else {
            final JSONObject jsonObject2 = ViewUtil.getJSONObject(jsonObject, "data");
            if (n == 0) {
                // The "data" object from the response replaces the stored user info before the
                // screen is rebound from it.
                SPUtil.getInstance().setUserInfo(this$0, jsonObject2);
                this$0.setDataBinding();
            }
            // An empty or null name keeps whatever the binding put in the artist text. Otherwise
            // the name is set after setDataBinding, so it is the value left showing.
            if (!FormatUtil.isNullorEmpty(val$name)) {
                this$0._txtArtist.setText(val$name);
            }
        }
    }
}
