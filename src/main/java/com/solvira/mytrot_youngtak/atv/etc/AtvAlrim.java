/*
 * Shows the user's notification list, which is loaded from the server in pages of 30 and extended
 * as the user scrolls to the bottom. init makes this activity the row builder and requests the
 * first page with a reset, and onScroll requests another page whenever GListView reports the
 * bottom. callApi_alram_listing shares three fields with that scroll path: _is_call_api_ing blocks
 * overlapping requests, _last_no carries the last received item's number as the cursor for the
 * next request, and _is_more_data stops requests once a page comes back empty. makeView binds each
 * row and, for types 40 and 41, opens AtvStarInfo with the row's board number.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvAlrim extends AtvBase implements GListView.IMakeView {
	public SliderListView _sliderList;
	public GListView _list = null;
	public View _baseNoData = null;

	/**
	 * The first request sends -1; after that this holds the "no" of the last item in the most
	 * recent non-empty page, for example 512 if the page ended with item 512.
	 */
	public int _last_no = -1;

	/**
	 * True while a page request is in flight; false once an empty page has arrived.
	 */
	public boolean _is_call_api_ing = false;
	public boolean _is_more_data = true;

	@Override
	public void setView() {
		setView(R.layout.atv_alrim);
	}

	@Override
	public void configureListener() {

		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				String.format("onScrollStateChanged, scrollState : %d", scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

				boolean isBottom = _list.mIsBottom;
				boolean isTop = _list.mIsTop;

				// 목록 끝에 닿으면 다음 페이지를 불러온다
				if (isBottom)
					callApi_alram_listing(false);
			}
		});
	}

	@Override
	public void findView() {
		_sliderList = (SliderListView) findViewById(R.id.sliderList);
		_list = (GListView) findViewById(R.id.list);
		_baseNoData = findViewById(R.id.baseNoData);
	}

	@Override
	public void init() {
		_txtTopTitle.setText("알림");
		_baseTopBottom.setVisibility(View.GONE);

		_list.setViewMaker(R.layout.row_alrim, this);
		_list.setNoData(_baseNoData);

		// With isReset true, existing rows are cleared when this first page arrives.
		callApi_alram_listing(true);
	}

	@Override
	public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup parent) {
		JSONObject jItem = adapter.getItem(position);

		SquareImageView imgProfile = (SquareImageView) v.findViewById(R.id.imgProfile);
		final TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		TextView txtDate = (TextView) v.findViewById(R.id.txtDate);

		String sMessage = ViewUtil.getString(jItem, "cont");
		// Newlines are turned into <br> because the text is rendered with Html.fromHtml, which
		// does not keep plain line breaks.
		sMessage = sMessage.replaceAll("\\n", "<br>");

		// Keeps the first 16 characters, so a value shaped like yyyy-MM-dd HH:mm:ss is shown as
		// yyyy-MM-dd HH:mm.
		String sDate = ViewUtil.getString(jItem, "reg_dttm").substring(0, 16);

		int type = ViewUtil.getInteger(jItem, "type");

		final int boardNo = ViewUtil.getInteger(jItem, "board_no"); // 글번호

		final int msgRoomNo = ViewUtil.getInteger(jItem, "msg_room_no");
		final String otherMemberNo = ViewUtil.getString(jItem, "other_member_no");

		JSONObject jotherMemberInfo = ViewUtil.getJSONObject(jItem, "other_member_info"); // 상대방 정보 other_member_info
		String otherProfile = ViewUtil.getStringUrl(jotherMemberInfo, "pic1");

		txtMessage.setLinksClickable(true);
		// LinkMovementMethod makes anchors in the HTML message clickable, while the click listener
		// below handles taps on the rest of the text.
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
		txtMessage.setText(Html.fromHtml(sMessage));
		txtDate.setText(sDate);

		imgProfile.setVisibility(View.GONE);

		// 40, 41 : AtvStarInfo로 이동
		txtMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if (type == 40 || type == 41) {

					intent.setClass(AtvAlrim.this, AtvStarInfo.class);
					intent.putExtra("EXTRAS_BOARD_NO", boardNo);
					startActivity(intent);
				}

			}
		});
		// 하단 날짜 클릭 이벤트
		txtDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if (type == 40 || type == 41) {

					intent.setClass(AtvAlrim.this, AtvStarInfo.class);
					intent.putExtra("EXTRAS_BOARD_NO", boardNo);
					startActivity(intent);
				}

			}
		});
		// 전체 한줄 클릭 이벤트
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// The same type check is attached to the message, the date and the whole row, so a
				// tap anywhere on the row behaves the same way; other types do nothing.
				if (type == 40 || type == 41) {

					intent.setClass(AtvAlrim.this, AtvStarInfo.class);
					intent.putExtra("EXTRAS_BOARD_NO", boardNo);
					startActivity(intent);
				}

			}
		});

		return v;
	}

	public final void callApi_alram_listing(boolean isReset) {
		// The list reports its bottom on every scroll event, so one page is asked for at a time.
		if (_is_call_api_ing || !_is_more_data)
			return;
		// This flag is set before the call is queued and cleared in both onResponse and onFailure,
		// so a failed request does not block later scroll-triggered loads.
		_is_call_api_ing = true;
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		// The request sends the encoded user number, the cursor _last_no and a page size of 30.
		Call<JsonObject> call = apiService.alram_listing(SPUtil.getInstance().getUserNoEnc(this), _last_no, 30);
		final Dialog loading = ViewUtil.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
			@Override
			public void onResponse(int resultCode, String message, JSONObject jresponse) {
				_is_call_api_ing = false;
				ViewUtil.dismiss(loading);
				// A resultCode of 0 counts as success. Any other code shows the server message and
				// leaves the rows, the cursor and _is_more_data unchanged.
				if (resultCode == 0) {

					JSONObject jData = ViewUtil.getJSONObject(jresponse, "data");
					JSONArray jArr = ViewUtil.getJSONArray(jData, "list_data");
					// On reset, the old rows are removed only once the new page has arrived, so
					// the list is not blank while the request is pending.
					if (isReset)
						_list.removeAll();

					// An empty page leaves _last_no unchanged and ends the paging.
					_is_more_data = jArr.length() > 0;
					if (jArr.length() > 0) {
						// The last array element supplies the cursor; for a full page of 30 items,
						// that is element 29.
						JSONObject jItem = ViewUtil.getJSONObject(jArr, (jArr.length() - 1));
						_last_no = ViewUtil.getInteger(jItem, "no");
					}

					_list.addItems(jArr);
					// The no-data view appears only when the list holds no rows in total, as after
					// an empty first page.
					_list.setNoDataVisibility(!(_list.getCountAll() >= 1));

				} else {
					new Alert().showAlert(AtvAlrim.this, message);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// After a failure, _last_no and _is_more_data keep their values, so the next
				// bottom scroll requests the same page again.
				_is_call_api_ing = false;
				ViewUtil.dismiss(loading);
			}
		});
	}
}
