/*
 * Handles the server reply to the favourite-artist update started from AtvMore. The given progress
 * dialog is dismissed both on failure and on any reply. A non-zero result code shows the server
 * message. A zero code stores the reply's "data" object as user info, rebinds the screen and, when
 * a name was supplied, writes that name into the artist label.
 */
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

public class FavoriteArtistUpdateHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;
    public final String artistName;

    public FavoriteArtistUpdateHandler(final AtvMore atv, final Context context, final String s, final Dialog dialog, final String artistName) {
        super(context, s);
        atvMore = atv;
        this.dialog = dialog;
        this.artistName = artistName;
    }

    @Override
    public void onFailure(final Call<JsonObject> call, final Throwable t) {
        ViewUtil.dismiss(dialog);
    }

    @Override
    public void onResponse(final int n, final String s, final JSONObject jsonObject) {
        ViewUtil.dismiss(dialog);
        if (n != 0) {
            new Alert().showAlert(atvMore, s);
        }
        else {
            final JSONObject jsonObject2 = ViewUtil.getJSONObject(jsonObject, "data");
            if (n == 0) {
                SPUtil.getInstance().setUserInfo(atvMore, jsonObject2);
                atvMore.setDataBinding();
            }
            // The label is set after setDataBinding, so a non-empty artistName replaces whatever
            // that rebind may have written, while a null or empty name leaves the label as it was.
            if (!FormatUtil.isNullorEmpty(artistName)) {
                atvMore._txtArtist.setText(artistName);
            }
        }
    }
}
