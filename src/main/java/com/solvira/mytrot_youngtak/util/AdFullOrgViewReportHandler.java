/*
 * Handles the server's reply to a reported ad view for an AdFullOrgManager. A nonzero code shows
 * the reply's message in a dialog, or nothing if the message is empty. Code 0 reads data and
 * data.member, saves the member as user info, and stores the newspic url and number on the
 * manager. It then toasts the message and passes the member, ticket amount and point amount to the
 * manager listener.
 */
package com.solvira.mytrot_youngtak.util;

import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AdFullOrgViewReportHandler extends CustomJsonHttpResponseHandler {
    public final AdFullOrgManager adFullOrgManager;

    public AdFullOrgViewReportHandler(AdFullOrgManager adFullOrgManager, Context context, String str) {
        super(context, str);
        this.adFullOrgManager = adFullOrgManager;
    }

    /**
     * Transport failures roll the view count back and tell the user, with no retry.
     */
    public void onFailure(Call<JsonObject> call, Throwable th) {
        AdFullOrgManager._ad_view_count--;
        Alert.toast(this.adFullOrgManager._context, "광고 보상 적립에 실패했습니다.\n네트워크 상태를 확인해 주세요.", 2);
    }

    public void onResponse(int i, String str, JSONObject jSONObject) {
        try {
            if (i != 0) {
                if (!FormatUtil.isNullorEmpty(str)) {
                    new Alert().showAlert(this.adFullOrgManager._context, str);
                    return;
                }
                return;
            }
            JSONObject jSONObject2 = ViewUtil.getJSONObject(jSONObject, "data");
            JSONObject jSONObject3 = ViewUtil.getJSONObject(jSONObject2, "member");
            SPUtil.getInstance().setUserInfo(this.adFullOrgManager._context, jSONObject3);
            // Missing amounts arrive as -1 and -1.0, and the listener receives them unchanged.
            int integer = ViewUtil.getInteger(jSONObject2, "amount_ticket_ad", -1);
            double d = ViewUtil.getDouble(jSONObject2, "point_amount", -1.0d);
            this.adFullOrgManager._newspicUrl = ViewUtil.getStringUrl(jSONObject2, "newspic_url");
            this.adFullOrgManager._newspic_no = ViewUtil.getInteger(jSONObject2, "newspic_no");
            Alert.toast(this.adFullOrgManager._context, str, 2);
            if (AdFullOrgManager._onAdFullManagerListener != null) {
                AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.none, false);
                AdFullOrgManager._onAdFullManagerListener.setVotePointSync(jSONObject3, integer, d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
