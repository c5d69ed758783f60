/*
 * Response handler that shows server errors from an AtvMore call as an alert. A network failure or
 * a zero result code produces nothing on screen.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.Context;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class ErrorAlertHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final int amount;

    /**
     * The context and the call label go to CustomJsonHttpResponseHandler, while atvMore is kept as
     * the host for the alert.
     */
    public ErrorAlertHandler(final AtvMore atv, final Context context, final String s, final int amount) {
        super(context, s);
        atvMore = atv;
        this.amount = amount;
    }

    @Override
    public void onFailure(final Call<JsonObject> call, final Throwable t) {
    }

    @Override
    public void onResponse(final int n, final String s, final JSONObject jsonObject) {
        // An alert appears only when the code is non-zero and the message is non-empty. Success
        // and blank messages stay silent.
        if (n == 0 || FormatUtil.isNullorEmpty(s)) {
            FormatUtil.isNullorEmpty(s);
        }
        else {
            // The alert is shown on atvMore rather than on the context given to the superclass.
            new Alert().showAlert(atvMore, s);
        }
    }
}
