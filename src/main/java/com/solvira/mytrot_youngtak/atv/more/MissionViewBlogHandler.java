/*
 * Response handler whose failure and reply callbacks both do nothing, so the request it is
 * attached to finishes without changing the screen or stored data; atvMore is only held.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.Context;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class MissionViewBlogHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;

    public MissionViewBlogHandler(final AtvMore atv, final Context context, final String s) {
        super(context, s);
        atvMore = atv;
    }

    @Override
    public void onFailure(final Call<JsonObject> call, final Throwable t) {
    }

    @Override
    public void onResponse(final int n, final String s, final JSONObject jsonObject) {
    }
}
