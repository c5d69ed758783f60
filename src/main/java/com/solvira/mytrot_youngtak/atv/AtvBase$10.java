package com.solvira.mytrot_youngtak.atv;

import android.content.Context;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * This handles a lookup response for an SNS login. It logs in a known member, or registers an
 * unknown one and then logs in. resCode is not checked, and failures are ignored.
 */
public class AtvBase$10 extends CustomJsonHttpResponseHandler
{
	public final AtvBase atvBase;
	public final String snsId;
	public final String email;
	public final String loginType;

	public AtvBase$10(AtvBase base, Context context, String tag, String snsIdValue, String emailValue, String loginTypeValue) {
		super(context, tag);
		atvBase = base; snsId = snsIdValue; email = emailValue; loginType = loginTypeValue;
	}

	@Override
	public void onResponse(int resCode, String resMsg, JSONObject body) {
		JSONObject j = ViewUtil.getJSONObject(body, "data");
		String member_no = ViewUtil.getString(j, "member_no");
		String _login_key = ViewUtil.getString(j, "sns_id");
		String _login_type = ViewUtil.getString(j, "login_type");
		if(FormatUtil.isNullorEmpty(member_no) == false){
			// A member found with a different sns_id is neither logged in nor registered.
			if (_login_key.equals(snsId)){
				atvBase.callApi_login(email, "", loginType, snsId, null);
				return;
			}
			else{
				return;
			}
		}

		// Not registered yet: sign up, then log in with the SNS id as the key
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_add(email, "",loginType, snsId, "1", "MYTROT_YOUNGTAK", CommonUtil.getCurrentVersion(atvBase), SPUtil.getInstance().readString(atvBase, "spu.pn.sys", "SPU_K_REGISTKEY", ""));
		call.enqueue(new CustomJsonHttpResponseHandler(atvBase, call.toString()){
			@Override
			public void onResponse(int resCode, String resMsg, JSONObject body) {
				// This login runs whatever the sign-up result is, with the loginType and snsId
				// passed in.
				atvBase.callApi_login(email, "", loginType, snsId, null);
			}
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		});
	}
	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
	}
}
