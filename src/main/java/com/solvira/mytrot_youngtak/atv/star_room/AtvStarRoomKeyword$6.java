package com.solvira.mytrot_youngtak.atv.star_room;

import android.content.Context;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles the like request. A network failure undoes the count set locally in makeView; the
 * answer is not read.
 */
public class AtvStarRoomKeyword$6 extends CustomJsonHttpResponseHandler {
    public final AtvStarRoomKeyword activity;
    public final JSONObject row;

    public AtvStarRoomKeyword$6(AtvStarRoomKeyword activity, Context context, String tag, JSONObject row) {
        super(context, tag);
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        ViewUtil.puts(row, "my_like_cnt", 0);
        ViewUtil.puts(row, "like_cnt", ViewUtil.getInteger(row, "like_cnt") - 1);
        activity._list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
    }
}
