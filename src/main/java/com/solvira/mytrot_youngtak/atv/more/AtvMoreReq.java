/*
 * Collects free text, rejects blank input on the device, then posts it with the stored user number
 * and the type from the intent. A progress dialog covers the call and is dismissed on every
 * outcome before any alert appears, so the two never overlap.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Sends a video-add request (EXTRAS_TYPE "1") or an inquiry ("2") to the server. Once it is
 * taken, the screen closes with RESULT_OK, on which AtvMore goes on to the search popup.
 */
public class AtvMoreReq extends AtvBase {

	public String _type = "1";
	public EditText _edtContent = null;
	public Button _btnConfirm = null;

	@Override
	public void setView() {
		setView(R.layout.atv_more_req);
	}

	@Override
	public boolean getBundle() {
		_type = getIntent().getStringExtra("EXTRAS_TYPE");
		// Returns false when EXTRAS_TYPE is missing or empty; otherwise the intent's value
		// replaces the field's default of "1".
		return !FormatUtil.isNullorEmpty(_type);
	}

	@Override
	public void findView() {
		_edtContent = (EditText) findViewById(R.id.edtContent);
		_btnConfirm = (Button) findViewById(R.id.btnConfirm);
	}

	@Override
	public void init() {
		// Only "1" counts as a video request; any other type, "2" included, gets the inquiry title
		// and hint.
		_txtTopTitle.setText(_type.equals("1") ? "영상 추가 요청" : "문의하기");
		_baseTopBottom.setVisibility(View.GONE);
		_edtContent.setHint(_type.equals("1") ? "추가를 원하는 영상(가수, 곡명)을 적어주세요." : "문의하실 내용을 적어주세요.");
	}

	@Override
	public void configureListener() {
		_btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty and
				// never reaches the server.
				String content = _edtContent.getText().toString().trim();
				if (FormatUtil.isNullorEmpty(content)) {
					new Alert().showAlert(AtvMoreReq.this, "내용을 입력해주세요.");
					return;
				}
				callApi_memberReq_ins(content);
			}
		});
	}

	public final void callApi_memberReq_ins(String content) {
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).memberReq_ins(SPUtil.getInstance().getUserNoEnc(this), _type, content);
		final Dialog dialog = ViewUtil.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
			@Override
			public void onResponse(int resultCode, String resultMessage, JSONObject jobject) {
				ViewUtil.dismiss(dialog);
				// A non-zero result code shows the server's message and leaves the screen open
				// with the typed text, so it can be edited and sent again.
				if (resultCode != 0) {
					new Alert().showAlert(AtvMoreReq.this, resultMessage);
					return;
				}
				Alert alert = new Alert();
				alert._closeListener = new InterfaceSet.OnCloseListener() {
					@Override
					public void onClose(DialogInterface d, int which) {
						// RESULT_OK is set only once the user closes the success alert, so the
						// caller gets its result after the confirmation has been seen.
						setResult(Activity.RESULT_OK);
						finish();
					}
				};
				alert.showAlert(AtvMoreReq.this, FormatUtil.isNullorEmpty(resultMessage) ? "접수되었습니다." : resultMessage);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// A network failure keeps the screen and its text, so the same request can simply
				// be sent again.
				ViewUtil.dismiss(dialog);
				new Alert().showAlert(AtvMoreReq.this, "요청에 실패하였습니다.\n\n잠시 후 다시 시도해주세요.");
			}
		});
	}
}
