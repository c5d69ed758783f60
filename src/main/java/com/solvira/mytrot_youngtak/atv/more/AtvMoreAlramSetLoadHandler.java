/*
 * Applies the server's stored notification flags to the settings screen's toggles when the load
 * request finishes. The loading dialog is dismissed first, on failure as well as on success. A
 * failure leaves every toggle as it was.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvMoreAlramSetLoadHandler extends CustomJsonHttpResponseHandler {
    public final AtvMoreAlramSet alramSet;
    public final Dialog dialog;

    public AtvMoreAlramSetLoadHandler(AtvMoreAlramSet atv, Context context, String tranId, Dialog dialog) {
        super(context, tranId);
        this.alramSet = atv;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        ViewUtil.dismiss(dialog);
    }

    @Override
    public void onResponse(int statusCode, String tranId, JSONObject jObject) {
        ViewUtil.dismiss(dialog);

        JSONObject jData = ViewUtil.getJSONObject(jObject, "data");

        /* 항목별 알림 수신 여부 (Y|N) */
        String favorite_yn = ViewUtil.getString(jData, "favorite_yn");
        String etc_yn = ViewUtil.getString(jData, "etc_yn");
        String admin_yn = ViewUtil.getString(jData, "admin_yn");
        String event_yn = ViewUtil.getString(jData, "event_yn");
        String community_yn = ViewUtil.getString(jData, "community_yn");

        // A flag turns its toggle on only when it equals "Y"; any other value leaves that toggle
        // untouched. favorite_yn drives the artist toggle and community_yn drives the board
        // toggle.
        if(favorite_yn.equals("Y")) {
            alramSet._btnArtist.setSelected(true);
        }
        if(etc_yn.equals("Y")) {
            alramSet._btnEtc.setSelected(true);
        }
        if(event_yn.equals("Y")) {
            alramSet._btnEvent.setSelected(true);
        }
        if(community_yn.equals("Y")) {
            alramSet._btnBoard.setSelected(true);
        }

        // The all toggle is derived rather than loaded. With favorite, etc, event and community
        // all selected it turns on, and one unselected category leaves it off.
        boolean allSelected = alramSet._btnArtist.isSelected()==true && alramSet._btnBoard.isSelected()==true
                && alramSet._btnEvent.isSelected()==true && alramSet._btnEtc.isSelected()==true;

        alramSet._btnAll.setSelected(allSelected);
    }
}
