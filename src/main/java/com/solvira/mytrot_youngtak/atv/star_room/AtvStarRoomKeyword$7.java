package com.solvira.mytrot_youngtak.atv.star_room;

import android.content.Context;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles the unlike request. Both callbacks are empty, so the row keeps the count set locally in
 * makeView.
 */
public class AtvStarRoomKeyword$7 extends CustomJsonHttpResponseHandler {
    public final AtvStarRoomKeyword activity;

    public AtvStarRoomKeyword$7(AtvStarRoomKeyword activity, Context context, String tag) {
        super(context, tag);
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }

    @Override
    public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
    }
}
