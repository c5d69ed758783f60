/*
 * Shows a board of posts in a GListView, loading up to 30 rows per request and keying each request
 * on the number of the last row received, then asking for the next page when the list reaches its
 * bottom. The write button and a row click each open another screen for a result. A new post
 * reloads the list from the start; a returned detail JSON either removes the tapped row or updates
 * its like and comment counts in place. _last_no, _is_more_data and _position are the state shared
 * between the paging calls and these result handlers.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

// 마이트롯 인증샷 게시판
public class AtvMorePromo extends AtvBase implements GListView.IMakeView {

	public SliderListView _sliderList			= null;
	public GListView _list						= null;
	public View _baseNoData					= null;
	public ImageButton _btnWrite				= null;

	/**
	 * Set to false when a page comes back empty; further page requests then return at once until a
	 * reload with is_clear resets it.
	 */
	public boolean _is_more_data 	= true;
	/**
	 * -1 asks for the first page; after each non-empty page it holds the "no" of the last row
	 * received.
	 */
	public int _last_no 			= -1;
	
	/**
	 * Adapter index of the row last opened, so the 7419 result knows which item to update.
	 */
	public int _position			= -1;

	@Override
	public void setView() {
		setView(R.layout.atv_more_promo);
	}
	
	@Override
	public void findView() {
		
		_sliderList					= (SliderListView) findViewById(R.id.sliderList);
		_list						= (GListView) findViewById(R.id.list);
		_baseNoData					= (View) findViewById(R.id.baseNoData);
		_btnWrite					= (ImageButton) findViewById(R.id.btnWrite);
	}
	
	@Override
	public void init() {

		_txtTopTitle.setText("마이트롯 인증샷 게시판");
		_btnTopBack.setVisibility(View.VISIBLE);
		_baseTopBottom.setVisibility(View.GONE);

		_list.setViewMaker(R.layout.row_promo, AtvMorePromo.this);
		_list.setNoData(_baseNoData);

		// 게시물 목록
		callApi_boardPromo_listing(true);
	}

	@Override
	public void configureListener() {
	
		_btnWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(AtvMorePromo.this, AtvMorePromoWrite.class);
				// Request code 3333 is matched in onActivityResult to reload the list after
				// writing.
				startActivityForResult(intent, 3333);
			}
		});

		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// GListView.onScroll runs first so that mIsTop and mIsBottom reflect this scroll
				// event before they are read.
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
				boolean top = _list.mIsTop;
				boolean bottom = _list.mIsBottom;
				
				// 목록 하단에 닿으면 다음 페이지 요청
				if ( bottom ) {

					// Every scroll event at the bottom calls the next-page request with the
					// current _last_no; only _is_more_data stops these calls.
					callApi_boardPromo_listing(false);
				}
			}
		});
	}

	/**
	 * 게시판 목록 가져오기
	 */
	public final void callApi_boardPromo_listing(final boolean is_clear) {
		
		// A reload resets paging, so the request asks for the first page again.
		if ( is_clear ) {
			_last_no = -1;
			_is_more_data = true;
		}
		
		if ( !_is_more_data ) {
			return;
		}
		
		APIInterface api = APIClient.getClient().create(APIInterface.class);
		// Asks for up to 30 rows after _last_no.
		Call<JsonObject> resultAPI = api.boardPromo_listing(SPUtil.getInstance().getUserNoEnc(this), _last_no, 30);

		Dialog dialog = ViewUtil.show(this, null);
		
		resultAPI.enqueue(new CustomJsonHttpResponseHandler(this, resultAPI.toString()) {

			@Override
			public void onResponse(int resultCode, String resultMessage, JSONObject data) {
				
				ViewUtil.dismiss(dialog);
				
				if ( resultCode != 0 ) {
					
					new Alert().showAlert(AtvMorePromo.this, resultMessage);
					return;
				}
				
				// data
				JSONObject data2 = ViewUtil.getJSONObject(data, "data");
				JSONArray list_data		= ViewUtil.getJSONArray(data2, "list_data");

				// Rows are cleared in the reply rather than before the request, so the old rows
				// stay visible while the request is loading.
				if ( is_clear ) {
					_list.removeAll();
				}
				
				if ( list_data.length() > 0 ) {
					
					// The last row's "no" becomes the cursor for the next call; for example, a
					// page ending with no 412 sets _last_no to 412.
					JSONObject rec = ViewUtil.getJSONObject(list_data, list_data.length() - 1);
	   	 			_last_no = ViewUtil.getInteger(rec, "no");
				}
				
				// An empty page ends paging. No-data shows only if the list is empty too, so an
				// empty later page keeps the earlier rows.
				if ( list_data.length() < 1 ) {
					_is_more_data = false;
					_list.setNoDataVisibility(_list.getCountAll() < 1 ? true : false);
					return;
				}
				
				// reload data
				_list.addItems(list_data);
				_list.setNoDataVisibility(_list.getCountAll() < 1 ? true : false);
			}
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				
				ViewUtil.dismiss(dialog);
			}
		});
	}
	
	@Override
	public View makeView(GListView.GListAdapter adapter, final int position, View view, ViewGroup parent) {

		final JSONObject dataJson = adapter.getItem(position);

		ImageView img01		= (SquareImageView) view.findViewById(R.id.img01);
		TextView txtTitle	= (TextView) view.findViewById(R.id.txtTitle);
		TextView txtNick	= (TextView) view.findViewById(R.id.txtNick);
		TextView txtDate	= (TextView) view.findViewById(R.id.txtDate);
		TextView txtEtc		= (TextView) view.findViewById(R.id.txtEtc);
		
		int is_hot 			= ViewUtil.getInteger(dataJson, "is_hot", 0);
		String img01_url	= ViewUtil.getStringUrl(dataJson, "img01");
		String title		= ViewUtil.getString(dataJson, "title");
		String nick			= ViewUtil.getString(dataJson, "nick");
		String reg_dttm 	= ViewUtil.getString(dataJson, "reg_dttm");
		
		// When is_hot is 1, a coloured "Best" tag is prefixed as HTML, which Html.fromHtml renders
		// below; is_hot defaults to 0 when the field is missing.
		if ( is_hot == 1 ) {
			
			title = String.format("<font color='#D81B60'>Best</font> %s", title);
		}
		
		// Keeps the first ten characters and changes dashes to dots, so a yyyy-MM-dd HH:mm:ss
		// value shows as yyyy.MM.dd. A value shorter than ten characters makes substring throw.
		reg_dttm = reg_dttm.substring(0, 10);
		reg_dttm = reg_dttm.replace("-", ".");
		
		// The rounded background together with setClipToOutline clips the image to that shape.
		img01.setBackground(getDrawable(R.drawable._s_background_rounding));
		img01.setClipToOutline(true);
		
		if ( !FormatUtil.isNullorEmpty(img01_url) ) {
			
			Picasso.with(this)
					   .load(img01_url)
	                   .fit()
	                   .placeholder(R.drawable.img_noimg)
	                   .into(img01, null);
			
			img01.setVisibility(View.VISIBLE);
		}
		else {
			
			// A row without an image hides the image view completely instead of showing the
			// placeholder.
			img01.setVisibility(View.GONE);
		}

		txtTitle	.setText(Html.fromHtml(title));
		txtNick		.setText(nick);
		txtDate		.setText(reg_dttm);
		
		// The counts are read as strings and formatted with toPriceFormat before they are joined
		// into one line.
		txtEtc		.setText(String.format("좋아요 %s | 댓글 %s | 조회 %s", 
						FormatUtil.toPriceFormat(ViewUtil.getString(dataJson, "like_cnt")),
						FormatUtil.toPriceFormat(ViewUtil.getString(dataJson, "comment_cnt")),
						FormatUtil.toPriceFormat(ViewUtil.getString(dataJson, "read_cnt"))));
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The tapped index is saved before the detail screen starts, so the result can
				// find this row again.
				_position = position;
				
				Intent intent = new Intent();
				intent.setClass(AtvMorePromo.this, AtvStarInfo.class);
				intent.putExtra("EXTRAS_JSON_STRING", dataJson.toString());
				startActivityForResult(intent, 7419);
			}
		});
		
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored for both request codes.
		if ( resultCode == RESULT_OK ) {
			
			if ( requestCode == 3333 ) {
				
				// 게시물 목록
				callApi_boardPromo_listing(true);
			}
			
			if ( requestCode == 7419 ) {
				
				try {
					
					// The detail screen returns its JSON under the same EXTRAS_JSON_STRING key
					// that was used to open it.
					JSONObject returnJson = ViewUtil.createObject(data.getStringExtra("EXTRAS_JSON_STRING"));

					// The row is found by the saved _position; any exception in this block is
					// caught and printed.
					JSONObject act_dataJson = _list.getAdapter().getItem(_position);

					int is_ilike = ViewUtil.getInteger(returnJson, "is_ilike");
					int my_like_cnt = ViewUtil.getInteger(returnJson, "is_ilike");
					int like_cnt = ViewUtil.getInteger(returnJson, "like_cnt");
					int comment_cnt = ViewUtil.getInteger(returnJson, "comment_cnt");

					// 삭제되었는지
					String del_yn = ViewUtil.getString(returnJson, "del_yn");

					// A del_yn of "Y" removes the row. Any other value writes is_ilike, like_cnt
					// and comment_cnt into the stored row object, which makeView reads on the next
					// redraw.
					if ( "Y".equals(del_yn) ) {

						_list.getAdapter().remove(act_dataJson);
					}
					else {

						ViewUtil.puts(act_dataJson, "is_ilike", is_ilike);
						ViewUtil.puts(act_dataJson, "my_like_cnt", my_like_cnt);
						ViewUtil.puts(act_dataJson, "like_cnt", like_cnt);
						ViewUtil.puts(act_dataJson, "comment_cnt", comment_cnt);
					}

					// Makes the list call makeView again so that removals or new counts appear.
					_list.getAdapter().notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
