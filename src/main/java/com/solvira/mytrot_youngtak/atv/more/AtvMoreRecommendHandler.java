/*
 * Takes the server's recommendation data for the more screen and stores the two point values on
 * that screen. When a referral code is present, the code is also saved in shared preferences under
 * SPU_K_RCMD_CODE and the invite hint is rewritten to show it. An empty or missing code leaves the
 * hint unchanged, but the points are still set. The dialog is dismissed on both success and
 * failure.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvMoreRecommendHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;

    public AtvMoreRecommendHandler(AtvMore atv, Context context, String tranId, Dialog dialog) {
        super(context, tranId);
        this.atvMore = atv;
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
        String rcmd_code = ViewUtil.getString(jData, "rcmd_code");
        // The count and both point values fall back to 0 when absent.
        int rcmd_cnt = ViewUtil.getInteger(jData, "rcmd_cnt", 0);
        /** 추천실적 포인트 변수 세팅 **/
        atvMore._heart_recommend = ViewUtil.getInteger(jData, "point", 0);
        /** 추천등록자 포인트 **/
        atvMore._heart_recommend_rcv = ViewUtil.getInteger(jData, "point_target", 0);

        if(!FormatUtil.isNullorEmpty(rcmd_code)) {
            SPUtil.getInstance().writeString(atvMore, "spu.pn.sys", "SPU_K_RCMD_CODE", rcmd_code);
            String msg = "초대하기 (추천인 코드 : <font color='#d4364f'>"+rcmd_code+"</font>)";
            // A count of zero or more adds a second line; for example, rcmd_cnt 3 appends a member
            // count of 3. Because of the default, a missing count still shows 0, and only a
            // negative count omits the line.
            if(rcmd_cnt>=0) {
                msg += "<br>내 추천인 코드를 입력한 회원 수 : "+rcmd_cnt+"명";
            }
            // The message is parsed as HTML so the code shows in its font color and the br tag
            // splits the two lines.
            atvMore._txtHintShare02.setText(Html.fromHtml(msg));
        }
    }
}
