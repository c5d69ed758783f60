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

public class VoteTicketInitHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;

    public VoteTicketInitHandler(final AtvMore atv, final Context context, final String s, final Dialog dialog) {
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
        // The dialog is dismissed first, inside the try, so it closes even if a later step throws.
        try {
            ViewUtil.dismiss(dialog);
            // An error alert stops processing only when the code is non-zero and a message exists.
            // A non-zero code with an empty message goes on to the ticket-info refresh the same way
            // success does.
            if (n != 0 && !FormatUtil.isNullorEmpty(s)) {
                new Alert().showAlert(atvMore, s);
                return;
            }
            atvMore.callApi_vote_my_vote_ticket_info();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
