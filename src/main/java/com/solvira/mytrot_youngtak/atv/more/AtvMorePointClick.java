/*
 * Lists point-earning offers from the server in a GListView and shows the user's current point
 * balance in the top-right text. init first shows the balance from cached user info, then requests
 * the offer list. Tapping a row sends a check request, and when the nested result_code is 200 it
 * opens the returned landing_url with an ACTION_VIEW intent. The balance is fetched from the
 * server again in onResume and after either failure branch of the check; the reply is stored with
 * SPUtil.setUserInfo and the label is redrawn by setDataBinding. Tapping the balance opens
 * AtvMorePoint.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvMorePointClick extends AtvBase implements GListView.IMakeView {

	public GListView _list						= null;
	public View _baseNoData					= null;
	
	@Override
	public void setView() {
		setView(R.layout.atv_alrim);
	}

	@Override
	public void findView() {
		
		_list						= (GListView) findViewById(R.id.list);
		_baseNoData					= (View) findViewById(R.id.baseNoData);
	}

	@Override
	public void init() {
		
		_txtTopTitle.setText("오퍼월");
		_baseTopBottom.setVisibility(View.GONE);
		
		_list.setViewMaker(R.layout.row_point_click, AtvMorePointClick.this);
		_list.setNoData(_baseNoData);
		
		// The cached balance is shown at once, before any network reply; onResume later replaces
		// it with a fresh value.
		setDataBinding();
		
		// Fixed to true, so every list response replaces the rows instead of appending to them.
		boolean is_clear = true;

		APIInterface api = APIClient.getClient().create(APIInterface.class);
		Call<JsonObject> resultAPI = api.pointClick_get_list(SPUtil.getInstance().getUserNoEnc(this), SPUtil.getInstance().getAndroidID(this));

		// The progress dialog is closed in both onResponse and onFailure.
		Dialog dialog = ViewUtil.show(this, null);

		resultAPI.enqueue(new CustomJsonHttpResponseHandler(this, resultAPI.toString()) {
			
			@Override
			public void onResponse(int resultCode, String resultMessage, JSONObject data) {
				
				ViewUtil.dismiss(dialog);
				// A non-zero resultCode shows the server message and leaves the current rows
				// unchanged.
				if ( resultCode != 0 ) {
					
					new Alert().showAlert(AtvMorePointClick.this, resultMessage);
					return;
				}
				
				// data
				JSONObject json_data		= ViewUtil.getJSONObject(data, "data");

				JSONArray ar = ViewUtil.getJSONArray(json_data, "ad_list");

				if ( is_clear ) {

					_list.removeAll();
				}
				
				_list.addItems(ar);
				// The no-data view shows only when the list holds zero rows after the new items
				// are added.
				_list.setNoDataVisibility(_list.getCountAll() < 1 ? true : false);
			}
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				
				ViewUtil.dismiss(dialog);
			}
		});
	}

	@Override
	public void configureListener() {
		
		_txtTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(AtvMorePointClick.this, AtvMorePoint.class);
				intent.putExtra("EXTRAS_TYPE", "get");
				startActivity(intent);
			}
		});
	}

	@Override
	public View makeView(GListView.GListAdapter adapter, final int position, View view, ViewGroup parent) {
		
		// GListView calls this for each visible position with a recycled view, so every field and
		// the click listener are set again on every call.
		final JSONObject dataJson = adapter.getItem(position);
		
		SquareImageView img = (SquareImageView) view.findViewById(R.id.img);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		TextView txtDesc	= (TextView) view.findViewById(R.id.txtDesc);
		TextView txtPoint	= (TextView) view.findViewById(R.id.txtPoint);
		
		final String ad_key		= ViewUtil.getString(dataJson, "ad_key");
		String creative_list_img = ViewUtil.getStringUrl(dataJson, "creative_list_img");
		String ad_type			= ViewUtil.getString(dataJson, "ad_type");
		final String ad_name = ViewUtil.getString(dataJson, "ad_name");
		String ad_type_sub_title	= ViewUtil.getString(dataJson, "ad_type_sub_title");
		final double ad_profit	= ViewUtil.getDouble(dataJson, "ad_profit");

		// With no image URL, any pending Picasso load on this recycled view is cancelled before
		// the placeholder is set, so an earlier row's image cannot arrive late into this row.
		if ( !FormatUtil.isNullorEmpty(creative_list_img) ) {
			
			Picasso.with(this)
				   .load(creative_list_img)
                   .fit()
                   .placeholder(R.drawable.img_noimg)
                   .into(img, null);
		} else {
			
			Picasso.with(this).cancelRequest(img);
			img.setImageResource(R.drawable.img_noimg);
		}
		
		txtMessage	.setText(ad_name);
		txtDesc		.setText(ad_type_sub_title);
		// The profit goes through FormatUtil.toPriceFormat and gets a trailing "P".
		txtPoint	.setText(String.format("%sP", FormatUtil.toPriceFormat(ad_profit)));

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				APIInterface api = APIClient.getClient().create(APIInterface.class);
				// ad_key and ad_profit are captured when the row is bound, so the request carries
				// the values of the row that was tapped.
				Call<JsonObject> resultAPI = api.pointClick_check(ad_key, SPUtil.getInstance().getUserNoEnc(AtvMorePointClick.this), ad_profit, SPUtil.getInstance().getAndroidID(AtvMorePointClick.this));

				Dialog dialog = ViewUtil.show(AtvMorePointClick.this, null);

				resultAPI.enqueue(new CustomJsonHttpResponseHandler(AtvMorePointClick.this, resultAPI.toString()) {
					
					@Override
					public void onResponse(int resultCode, String resultMessage, JSONObject data) {
						
						ViewUtil.dismiss(dialog);
						// There are two failure levels: a non-zero outer resultCode, then a nested
						// result_code other than 200. Both show the message and then fetch the
						// balance from the server again.
						if ( resultCode != 0 ) {
							
							new Alert().showAlert(AtvMorePointClick.this, resultMessage);

							callApi_member_get_by_no();

							return;
						}

						JSONObject data2 = ViewUtil.getJSONObject(data, "data");

						int data2_result_code		= ViewUtil.getInteger(data2, "result_code");
						String data2_result_message	= ViewUtil.getString(data2, "result_message");
						String data2_landing_url	= ViewUtil.getString(data2, "landing_url");
						
						if ( data2_result_code != 200 ) {
							
							new Alert().showAlert(AtvMorePointClick.this, data2_result_message);

							callApi_member_get_by_no();

							return;
						}

						// Only a nested result_code of 200 reaches this line; landing_url opens in
						// another activity above this screen, and returning triggers onResume.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data2_landing_url));
						AtvMorePointClick.this.startActivity(i);
					}
					
					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						
						ViewUtil.dismiss(dialog);
					}
				});
			}
		});
		
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		// Every return to this screen, including from the landing page, fetches the balance again.
		callApi_member_get_by_no();

	}

	public final void setDataBinding() {
		
		// Reads the user JSON stored under "spu.pn.user" / "SPU_K_USER_INFO". When it is absent
		// the label shows "0.0P", because point is a double and concatenation prints 1500 as
		// "1500.0P".
		JSONObject user_info = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");

		double point = 0;

		if ( user_info != null ) {
			
			point = ViewUtil.getDouble(user_info, "point", 0.0);
		}

		_txtTopRight.setText(point + "P");
		_txtTopRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 얘는 실제로 포인트 정보를 가져오는 API
	 */
	public final void callApi_member_get_by_no() {

		// Fetches the member record. On resultCode 0 it stores the record with setUserInfo and
		// redraws the label through setDataBinding; other codes and failures leave the label as it
		// is.
		APIInterface api = APIClient.getClient().create(APIInterface.class);
		Call<JsonObject> resultAPI = api.member_get_by_no(SPUtil.getInstance().getUserNoEnc(this));

		resultAPI.enqueue(new CustomJsonHttpResponseHandler(this, resultAPI.toString()) {

			@Override
			public void onResponse(int resultCode, String resultMessage, JSONObject data) {

				JSONObject resData = ViewUtil.getJSONObject(data, "data");

				if ( resultCode == 0 ) {
					
					SPUtil.getInstance().setUserInfo(AtvMorePointClick.this, resData);

					setDataBinding();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		});
	}
}
