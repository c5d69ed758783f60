/*
 * Shows a paged board of posts for one artist's star room in one of two categories, and lets the
 * user like a post, open it, or write a new one. getBundle resolves the artist from intent extras,
 * falling back to stored user info. init sets the titles and requests the first page, and the
 * scroll listener requests each following page using the cursor kept in _last_no.
 * callApi_board_listing skips a request while another is in flight or after an empty page, through
 * _is_call_api_ing and _is_more_data. A result from the write screen (3333) reloads from the first
 * page, and a result from the detail screen (7419) updates or removes the row recorded in
 * _position.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.star.AtvStarWrite;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarRoom extends AtvBase implements GListView.IMakeView {
	/**
	 * Stays -1 until getBundle resolves it; any value of 0 or less makes getBundle return false.
	 */
	public int _artist_no = -1;
	public String _artist_name = "";
	public String _artist_board_id = "";

	public GListView _list = null;
	public View _baseNoData = null;
	public TextView _txtNoData = null;

	/**
	 * Paging cursor sent with each listing call. "-1" asks for the first page, and every
	 * successful response overwrites it with the server's last_no.
	 */
	public String _last_no = "-1";
	/**
	 * Only "recent" is ever assigned here, and the scroll loader skips paging only when this
	 * equals "st".
	 */
	public String _sort = "recent";

	/**
	 * Set while a listing request is in flight, so scroll events that fire meanwhile start no
	 * second request. It is cleared on both success and failure.
	 */
	public boolean _is_call_api_ing = false;
	public JSONArray _jsonVodList = null;
	/**
	 * Becomes false once a page comes back empty. After that, callApi_board_listing returns at
	 * once until onActivityResult resets it.
	 */
	public boolean _is_more_data = true;

	/**
	 * Read from EXTRAS_TYPE. init sets texts only for 1 and 99, so any other value leaves the
	 * title and empty-state text untouched.
	 */
	public int _category = 1;

	/**
	 * Index of the row opened in the detail screen, read back when that screen returns under
	 * request code 7419.
	 */
	public int _position = -1;

	@Override
	public void setView() {
		setView(R.layout.frg_borad);
	}

	@Override
	public boolean getBundle() {
		_artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
		// Each string is null when the intent lacks that extra, and the artist number is -1.
		_artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
		_artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");		
		_category = getIntent().getIntExtra("EXTRAS_TYPE", -1);
		
		// Fall back to the artist saved in the user info when the intent lacks it
		if(_artist_no < 1 || FormatUtil.isNullorEmpty(_artist_name) || FormatUtil.isNullorEmpty(_artist_board_id)) {
			JSONObject jsonObject = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
			int rtn_artist_no = ViewUtil.getInteger(jsonObject, "artist_no");
			String rtn_artist_name = ViewUtil.getString(jsonObject, "artist_name");
			String rtn_artist_board_id = ViewUtil.getString(jsonObject, "artist_board_id");
			
			// A stored value replaces the intent value only when it is usable, so a valid intent
			// value survives an empty stored one. For example, intent artist 7 with an empty name
			// and stored artist 0 keeps 7 and takes only the stored name.
			if (rtn_artist_no > 0) {
				_artist_no = rtn_artist_no;
			}
			
			if(!FormatUtil.isNullorEmpty(rtn_artist_name)) {
				_artist_name = rtn_artist_name;
			}
			
			if(!FormatUtil.isNullorEmpty(rtn_artist_board_id)) {
				_artist_board_id = rtn_artist_board_id;
			}
		}
		

		// Only the artist number decides success; the name and board id may still be empty here.
		if (_artist_no <= 0) {
			return false;
		}

		return true;
	}

	@Override
	public void findView() {
		_list = (GListView) findViewById(R.id.list);
		_baseNoData = findViewById(R.id.baseNoData);
		_txtNoData = (TextView) findViewById(R.id.txtNoData);
		_list.setNoData(_baseNoData);
	}

	@Override
	public void init() {
		// The two categories differ only in the top title and the text shown when the list is
		// empty.
		if (_category == 1) {
			_txtTopTitle.setText("별방 오픈 이야기");
			_txtNoData.setText("별방에서 첫 오픈 이야기를 들려주세요.");
		}
		
		if (_category == 99) {
			_txtTopTitle.setText("별방 비밀 이야기");
			_txtNoData.setText("별방에서 첫 비밀 이야기를 들려주세요.");
		}

		_baseTopBottom.setVisibility(View.GONE);

		// Registers this activity as the row builder, so makeView below builds every row from
		// row_board.
		_list.setViewMaker(R.layout.row_board, this);
		// The first load passes is_clear, so the list is emptied and scrolled to the top when the
		// page arrives.
		callApi_board_listing( true );
		
		// Only one of the two ad managers is used, chosen by IS_VIEW_SEQ_AD. Each loads an
		// interstitial only when its count check returns less than 1.
		if( Constants.IS_VIEW_SEQ_AD ) {
			if (_adFullManager != null) {
				if (_adFullManager.canShowAdCount() < 1) {
					_adFullManager.initAd_Only_Interstitial(Constants.enum_ad.none);
				}
			}
		} else {
			if (_adFullOrgManager != null) {
				if (_adFullOrgManager.canShowAdCount(false) < 1) {
					_adFullOrgManager.initAd_Only_Interstitial(Constants.enum_ad.none);
					_isFirstInit = false;
				}
			}
		}
	}

	@Override
	public void configureListener() {
		findViewById( R.id.btnWrite ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 글쓰기 **/
				int is_count = SPUtil.getInstance().getBoardEnterCount(AtvStarRoom.this);
				int repeat = SPUtil.getInstance().getRepeatPpomkkiAd(AtvStarRoom.this);
				
				if( Constants.IS_VIEW_SEQ_AD ) {
					if ( Constants.IS_VIEW_SEQ_AD && _adFullManager != null 
							&& _adFullManager.canShowAdCount_Interstitial(true) > 0 && is_count % repeat == 0) {
						
						_adFullManager.setOnAdCompleteMissionListener(new InterfaceSet.OnAdCompleteListener() {
							
							@Override
							public void onAdClose() {
								// Clearing the listener first means a later ad close on this
								// manager won't open the writer a second time.
								_adFullManager.setOnAdCompleteMissionListener( null );
								
								Intent intent = new Intent();
								intent.setClass(AtvStarRoom.this, AtvStarWrite.class);
								intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id );
								intent.putExtra("EXTRAS_ARTIST_NO", _artist_no );
								intent.putExtra("EXTRAS_TYPE", _category );
								// Request code 3333 marks the write screen; onActivityResult
								// reloads the whole list when it returns RESULT_OK.
								startActivityForResult( intent, 3333);
							}
						});
						_adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.full);						
					} else {
						Intent intent = new Intent();
						intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id );
						intent.putExtra("EXTRAS_ARTIST_NO", _artist_no );
						intent.putExtra("EXTRAS_TYPE", _category );
						intent.setClass(AtvStarRoom.this, AtvStarWrite.class);
						startActivityForResult( intent, 3333);
					}					
				} else {
					if ( !Constants.IS_VIEW_SEQ_AD && _adFullOrgManager != null 
							&& _adFullOrgManager.canShowAdCount_Interstitial(true, false) > 0 && is_count % repeat == 0) {
						// Same flow for the other manager, whose listener is a public field rather
						// than a setter, so it is also cleared by assigning null.
						_adFullOrgManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
							@Override
							public void onAdClose() {
								_adFullOrgManager._onAdCompleteMissionListener = null;
								
								Intent intent = new Intent();
								intent.setClass(AtvStarRoom.this, AtvStarWrite.class);
								intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id );
								intent.putExtra("EXTRAS_ARTIST_NO", _artist_no );
								intent.putExtra("EXTRAS_TYPE", _category );
								startActivityForResult( intent, 3333);
							}
						};
						_adFullOrgManager.showAdOrder_Interstitial();
						
					} else {
						Intent intent = new Intent();
						intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id );
						intent.putExtra("EXTRAS_ARTIST_NO", _artist_no );
						intent.putExtra("EXTRAS_TYPE", _category );
						
						intent.setClass(AtvStarRoom.this, AtvStarWrite.class);
						startActivityForResult( intent, 3333);
					}	
				}				
			}
		});

		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				String Msg = String.format("onScrollStateChanged, scrollState : %d", scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The list's own scroll handling runs first, before its mIsBottom flag is read
				// below.
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				String Msg = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount , totalItemCount);

				boolean isEndOf_List = _list.mIsBottom;
				boolean re_isEndOf_List = _list.mIsTop;

				// Load the next page once the list is scrolled to the bottom
				if (isEndOf_List == true) {
					// Repeated bottom events are harmless, because callApi_board_listing drops a
					// call while a request is running or once paging has ended.
					if (_sort.equals("st") == false) {
						callApi_board_listing( false );
					}
				}
			}
		});
	}


	/**
	 * Requests one page after _last_no and appends it to the list. With is_clear, it first
	 * replaces the current rows and scrolls to the top. Both callbacks clear _is_call_api_ing and
	 * dismiss the progress dialog, so a failed call never blocks later paging.
	 */
	public final void callApi_board_listing(final boolean is_clear) {
		if (_is_more_data == false) {
			return;
		}
		
		if (_is_call_api_ing == true) {
			return;
		}
		_is_call_api_ing = true;

		// Page size sent to the server on every call.
		int listCount = 30;

		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
				.boardStar_listing(SPUtil.getInstance().getUserNoEnc(this), _artist_board_id, _category, listCount, _last_no);
		
		final Dialog dialog = ViewUtil.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				_is_call_api_ing = false;
				ViewUtil.dismiss(dialog);
			}
			
			@Override
			public void onResponse(int statusCode, String responseString, final JSONObject rtn_Json) {
				try {
					_is_call_api_ing = false;
					
					ViewUtil.dismiss(dialog);
					// The page sits under data, with the rows in list_data and the next cursor in
					// last_no.
					JSONObject finalJSONObject = ViewUtil.getJSONObject(rtn_Json, "data");

					_jsonVodList = ViewUtil.getJSONArray(finalJSONObject, "list_data");
					_last_no = ViewUtil.getString(finalJSONObject, "last_no");
					

					// Old rows are removed only once the response arrives, so they stay visible
					// while a reload is in progress.
					if( is_clear ) {
						_list.removeAll();
					}
					
					// An empty page ends paging. If is_clear also emptied the list, the count is 0
					// and the no-data view is shown.
					if (_jsonVodList.length() < 1) {
						_is_more_data = false;
						_list.setNoDataVisibility( _list.getCountAll() < 1 ? true : false );
						return;
					}
					
					_list.addItems(_jsonVodList);
					_list.setNoDataVisibility( _list.getCountAll() < 1 ? true : false );					
					if( is_clear ) {
						// After a reload, the list scrolls back to the top 500 ms later.
						new Handler().postDelayed( new Runnable() {
							@Override
							public void run() {
								_list.smoothScrollToPosition(0);								
							}
						}, 500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View makeView(final GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
		final JSONObject json = adapter.getItem(position);
		// The post number, kept final so the like click below can send it.
		final int bbs_no = ViewUtil.getInteger(json, "no");

		final CircleImageView imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfile);
		final ImageView img01 = (SquareImageView) convertView.findViewById(R.id.img01);
		TextView txtNickname = (TextView) convertView.findViewById(R.id.txtNickname);
		TextView txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
		TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
		TextView txtLike = (TextView) convertView.findViewById(R.id.txtLike);
		TextView txtHate = (TextView) convertView.findViewById(R.id.txtHate);
		TextView txtComment = (TextView) convertView.findViewById(R.id.txtComment);

		final View baseLine = convertView.findViewById(R.id.baseLine);
		
		View view1 = convertView.findViewById(R.id.baseLeft);
		View view2 = convertView.findViewById(R.id.baseRight);

		String img_url = ViewUtil.getStringUrl(json, "img01");
		String artist_nick = ViewUtil.getString(json, "artist_name");
		int my_like_cnt = ViewUtil.getInteger(json, "my_like_cnt", 0);
		int board_no = ViewUtil.getInteger(json, "board_no");
		
		// Each row shows the right-side layout and hides the left one.
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.VISIBLE);

		String cont = ViewUtil.getString(json, "cont");
		// Tags in the content are replaced first; the result is then rendered as HTML.
		cont = FormatUtil.replaceTag(cont);
		String reg_dttm = ViewUtil.getString(json, "reg_dttm");
		
		String title = ViewUtil.getString(json, "nick") + " Lv." + ViewUtil.getString(json, "lv");
		txtNickname.setText( title );
		txtMessage.setText( Html.fromHtml( cont ) );
		 
		txtDate.setText( FormatUtil.convertDateAmPmRemoveToday(reg_dttm) );

		String msg = "";
		// my_like_cnt drives both the bold count and the filled heart, so toggleLikeLocal only has
		// to change this field for the row to redraw right.
		if (my_like_cnt > 0) {
			msg = "좋아요 <b>";
			msg += FormatUtil.toPriceFormat(ViewUtil.getString(json, "like_cnt"));
			msg += "<b>";
			txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_on, 0, 0, 0);
		} else {
			msg = "좋아요 ";
			msg += FormatUtil.toPriceFormat(ViewUtil.getString(json, "like_cnt"));
			txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_off, 0, 0, 0);
		}

		txtLike.setText(Html.fromHtml(msg));
		txtHate.setText("싫어요 " + FormatUtil.toPriceFormat(ViewUtil.getString(json, "hate_cnt")));
		txtComment.setText("댓글 " + FormatUtil.toPriceFormat(ViewUtil.getString(json, "comment_cnt")));

		// A row without an image hides the image view entirely, so a recycled row doesn't keep the
		// previous post's picture.
		if (FormatUtil.isNullorEmpty(img_url) == false) {
			RequestCreator requestCreator = Picasso.with(this).load(img_url);
			requestCreator.fit();

			Callback requestCallback = null;

			requestCreator.placeholder(R.drawable.img_noimg);

			requestCreator.into(img01, requestCallback);
			img01.setVisibility(View.VISIBLE);
			img01.setBackground(getDrawable(R.drawable._s_background_rounding));
			img01.setClipToOutline(true);
		} else {
			img01.setVisibility(View.GONE);
		}

		// Its text is set above, but the dislike count is always hidden in this list.
		txtHate.setVisibility(View.GONE);

		View adViewBody = convertView.findViewById(R.id.adViewBody);
		AdView adView = (AdView) convertView.findViewById(R.id.adView);
		
		// Every row here hides its ad slot.
		adViewBody.setVisibility(View.GONE);
		
		txtLike.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try { 
					// The row's JSON is read at click time, and both the optimistic toggle and the
					// failure path act on that same object. Example: like_cnt 5 with my_like_cnt 0
					// becomes 6 and 1, and a failed call puts it back to 5 and 0.
					final JSONObject liked_json = _list.getItem(position);
					Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_inc_like(SPUtil.getInstance().getUserNoEnc(AtvStarRoom.this) , bbs_no, _artist_board_id);
					call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoom.this, call.toString()) {
						@Override
						public void onFailure(Call<JsonObject> call, Throwable t) {
							// Undo the local toggle made below
							toggleLikeLocal(liked_json);
						}
		
						@Override
						public void onResponse(int statusCode, String responseString, final JSONObject rtn_Json) {
						}
					});
					
					// Toggle the like locally without waiting for the server
					toggleLikeLocal(liked_json);
				} catch( Exception e ) {}
			}
		});
		
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 상세보기 화면 들어가기 **/
				_position = position;			

				Intent intent = new Intent();
				intent.setClass(AtvStarRoom.this, AtvStarRoomInfo.class);
				intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id );				
				intent.putExtra("EXTRAS_JSON_STRING", json.toString() );
				// Request code 7419 marks the detail screen, whose result updates or removes this
				// row.
				startActivityForResult( intent , 7419);
			}
		});

		return convertView;

	}

	/**
	 * Flips my_like_cnt between 0 and 1 and moves like_cnt by one in the same direction, then
	 * redraws the list. Calling it twice restores the original values, which the failure path of
	 * the like call relies on. Example: 3 and 1 become 2 and 0.
	 */
	private void toggleLikeLocal(JSONObject json) {
		try {
			int like_cnt = ViewUtil.getInteger(json, "like_cnt");
			int my_like_cnt = ViewUtil.getInteger(json, "my_like_cnt", 0);
			if( my_like_cnt < 1 ) {
				like_cnt++;
				my_like_cnt = 1;
			} else {
				like_cnt--;
				my_like_cnt = 0;
			}
			ViewUtil.puts(json, "like_cnt", like_cnt);
			ViewUtil.puts(json, "my_like_cnt", my_like_cnt);
			_list.getAdapter().notifyDataSetChanged();
		} catch( Exception e ) {}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// After a post is written, paging state resets to the first page and the list reloads
			// from scratch.
			if (requestCode == 3333) {
				try {
					_sort = "recent";
					_is_more_data = true;
					_last_no = "-1";
					callApi_board_listing( true );
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(requestCode == 7419 ) {
				try {
					String json_str = data.getStringExtra( "EXTRAS_JSON_STRING" );
					JSONObject json = ViewUtil.createObject( json_str );
					// The row at _position is the one that was opened, so the values returned for
					// that post are written into it.
					JSONObject board_json = (JSONObject) _list.getAdapter().getItem(_position);
					
					int is_ilike = ViewUtil.getInteger( json , "is_ilike" );
					int like_cnt = ViewUtil.getInteger( json , "like_cnt" );
					int comment_cnt = ViewUtil.getInteger( json , "comment_cnt" );
					
					String del_yn = ViewUtil.getString(json, "del_yn");

					// A post deleted in the detail screen is dropped from the list. Otherwise
					// is_ilike is copied into both is_ilike and my_like_cnt, since makeView reads
					// my_like_cnt for the heart.
					if( "Y".equals( del_yn ) ) {
						_list.getAdapter().remove(board_json);	
					} else {
						ViewUtil.puts(board_json , "is_ilike" , is_ilike);
						ViewUtil.puts(board_json , "my_like_cnt" , is_ilike);
						ViewUtil.puts(board_json , "like_cnt" , like_cnt);
						ViewUtil.puts(board_json , "comment_cnt" , comment_cnt);
					}
					
					_list.getAdapter().notifyDataSetChanged();
				}catch( Exception e ) {
					e.printStackTrace();
				}
			}				
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
