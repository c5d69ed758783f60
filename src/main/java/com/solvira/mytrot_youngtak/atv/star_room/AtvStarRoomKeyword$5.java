package com.solvira.mytrot_youngtak.atv.star_room;

import android.content.Context;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles the keyword add request. On success it shows a toast and reloads the list sorted by
 * recent. A failure shows an error toast.
 */
public class AtvStarRoomKeyword$5 extends CustomJsonHttpResponseHandler {
    public final AtvStarRoomKeyword activity;

    public AtvStarRoomKeyword$5(AtvStarRoomKeyword activity, Context context, String tag) {
        super(context, tag);
        this.activity = activity;
    }

    @Override
    public void onResponse(int statusCode, String responseString, JSONObject rootObject) {
        Alert.toast(this.activity, "등록되었습니다.", 2);
        this.activity.callApi_artistKeyword_list("recent");
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Alert.toast(this.activity, "등록에 실패했습니다.", 2);
    }
}
