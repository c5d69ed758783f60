/*
 * Handles a reply whose data feeds AtvMore's vote count display. The progress dialog is dismissed
 * on failure and on every reply. A zero code passes the "data" object to setMyVoteCountPoint, and
 * any exception raised while doing so is caught and printed.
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

public class VoteTicketInfoHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;

    public VoteTicketInfoHandler(final AtvMore atv, final Context context, final String s, final Dialog dialog) {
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
        try {
            ViewUtil.dismiss(dialog);
            // Any non-zero code returns early; the message is shown only when there is one.
            if (n != 0) {
                if (!FormatUtil.isNullorEmpty(s)) {
                    new Alert().showAlert(atvMore, s);
                }
                return;
            }
            // This is reached only with code 0, and whatever getJSONObject returns for "data" is
            // passed on unchecked; an exception from setMyVoteCountPoint is printed rather than
            // thrown.
            atvMore.setMyVoteCountPoint(ViewUtil.getJSONObject(jsonObject, "data"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
