/*
 * Shows a two-column gallery of board posts loaded page by page from the board_listing API. Header
 * controls in the list pick the sort order (recent, comment, popular) and an optional artist
 * filter. callApi_list resets paging and highlights the chosen tab, then callApi_boardlist sends
 * the request. Scrolling to the bottom fetches the next page using the server's last_no cursor.
 * makeView fills each row with up to two posts through setViewBinding; tapping one opens the
 * detail screen for result 7419, whose returned counts patch the cached row JSON in place. The
 * write button may show an interstitial first, then opens the editor for result 3333, after which
 * the list reloads.
 */
package com.solvira.mytrot_youngtak.atv.star;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GMultiListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStar extends AtvBase implements GMultiListView.IMakeView{
	
	public SliderListView			_sliderList;
	public GMultiListView 			_multiList = null;
	public View	 					_header = null;
	
	public TextView 				_txtFilter 		= null;
	public TextView 				_txtSeqRecent 	= null;
	public TextView 				_txtSeqComment 	= null;
	public TextView 				_txtSeqLike		= null;
	
	/**
	 * Paging cursor sent to the server; "-1" means start from the beginning, and it is replaced by
	 * "last_no" from each non-empty response.
	 */
	public String 	_last_no		= "-1";
	public String 	_sort			= "recent";
	/**
	 * Artist filter; any value below 1 means no filter, is sent to the API as an empty string, and
	 * puts the filter button into picker mode.
	 */
	public int 		_artist_no		= -1;
	public String 	_artist_name	= "";
	
	/**
	 * Turns false once a page comes back empty, stopping scroll-triggered requests until the next
	 * refresh.
	 */
	public boolean  _is_more_data 	= true;
	public boolean 	_is_call_api_ing = false;
	/**
	 * Bumped on every refresh; each request captures its value, so a response from a superseded
	 * request is ignored rather than appended to the new list.
	 */
	private int 	_req_seq 		= 0;
	
	/**
	 * Row object last tapped, kept so the detail screen's returned counts can be written back into
	 * the same adapter data.
	 */
	public JSONObject _selectedJson = null;
	
	//========================
	// lifecycle 
	//========================
	@Override
	public void setView(){
		setView( R.layout.atv_star );
	}
	
	@Override
	public void configureListener(){
		
		findViewById( R.id.btnWrite ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The interstitial is shown only when the board-enter count is a multiple of the
				// repeat value, so the repeat value must be non-zero. For example, count 6 with
				// repeat 3 shows it, while count 7 does not.
				int cnt_enter_board = SPUtil.getInstance().getBoardEnterCount(AtvStar.this);
				int repeat_ppomkki_ad = SPUtil.getInstance().getRepeatPpomkkiAd(AtvStar.this);
				
				// The listener clears itself before opening the editor, so a later ad close does
				// not open the editor a second time.
				if ( Constants.IS_VIEW_SEQ_AD && _adFullManager != null && _adFullManager.canShowAdCount_Interstitial(true) > 0 && cnt_enter_board % repeat_ppomkki_ad == 0) {
					// 뽐끼 광고
					InterfaceSet.OnAdCompleteListener on_ad_complete_mission_listener = new  InterfaceSet.OnAdCompleteListener(){
						@Override
						public void onAdClose(){
							_adFullManager.setOnAdCompleteMissionListener(null);
							
							Intent intent = new Intent();
		                    intent.setClass(AtvStar.this, AtvStarWrite.class);
		                    intent.putExtra("EXTRAS_TYPE", 2);
		                    startActivityForResult(intent, 3333 );
						}
					};
					_adFullManager.setOnAdCompleteMissionListener(on_ad_complete_mission_listener);
					_adFullManager.initAd_Only_Interstitial_Sequence( true, Constants.enum_ad_type.full);
				
				} else if ( Constants.IS_VIEW_SEQ_AD == false && _adFullOrgManager != null && _adFullOrgManager.canShowAdCount_Interstitial( true, false) > 0 && cnt_enter_board % repeat_ppomkki_ad == 0) {
					// 뽐끼 광고
					InterfaceSet.OnAdCompleteListener on_ad_complete_mission_listener = new  InterfaceSet.OnAdCompleteListener(){
						@Override
						public void onAdClose(){
							_adFullOrgManager._onAdCompleteMissionListener = null;
							
							Intent intent = new Intent();
		                    intent.setClass(AtvStar.this, AtvStarWrite.class);
		                    intent.putExtra("EXTRAS_TYPE", 2);
		                    startActivityForResult(intent, 3333 );
						}
					};
					// Same flow for the other ad manager, whose listener is a public field
					// assigned just before the next interstitial is shown in order.
					_adFullOrgManager._onAdCompleteMissionListener = on_ad_complete_mission_listener;
					_adFullOrgManager.showAdOrder_Interstitial();
					
				} else {
					// No ad is due, so the editor opens directly with the same extras and request
					// code 3333 as the ad paths.
					Intent intent = new Intent();
                    intent.setClass(AtvStar.this, AtvStarWrite.class);
                    intent.putExtra("EXTRAS_TYPE", 2);
                    startActivityForResult(intent, 3333 );
				}
			}
		});
		
		_txtFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Acts as a toggle: with no artist chosen it opens the artist picker, and with one
				// chosen it clears the filter back to all.
				if( _artist_no < 1 ){
					AlertPop alert = new AlertPop();
					alert._jsonListener = new InterfaceSet.OnClickJsonListener() {
						@Override
						public void onClick(View view, int position, JSONObject jObject) {
							// When no artist object comes back the filter stays as it was, yet the
							// list is still reloaded by recent.
							if( jObject != null ){
								_artist_no = ViewUtil.getInteger(jObject, "no");
								String name = ViewUtil.getString(jObject, "name");
								_txtFilter.setText(name + " X");
							}
							callApi_list("recent");
							
						}
					};
					alert.showVoteArtist(AtvStar.this, false, "", true);
				}else{
					_artist_no = -1;
					_txtFilter.setText("전체");
					callApi_list("recent");
				}
			}
		});
		
		_txtSeqRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callApi_list("recent");
			}
		});
		
		_txtSeqComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callApi_list("comment");
			}
		});
		
		_txtSeqLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callApi_list("popular");
			}
		});
		
		// Each scroll event is passed on so the list can update mIsBottom. At the bottom the next
		// page is requested, and the guards in callApi_boardlist keep repeated events from sending
		// duplicate requests.
		_multiList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_multiList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				String log_message = String.format( "onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d"
													, firstVisibleItem, visibleItemCount, totalItemCount );
				if( _multiList.mIsBottom ){
					callApi_boardlist(false);
			    }
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				String log_message = String.format( "onScrollStateChanged, scrollState : %d", scrollState );
			}
		});
		
	}
	
	@Override
	public void findView(){
		_sliderList = findViewById( R.id.sliderList);
		_multiList = (GMultiListView)findViewById(R.id.multiList);
		// The sort tabs and filter live in this header view, so they must be looked up through
		// _header rather than the activity.
		_header = ViewUtil.inflate(this, R.layout.header_gallery, null);
		_multiList.addHeaderView(_header);
		
		_txtFilter 		= (TextView) _header.findViewById(R.id.txtFilter);
		_txtSeqRecent 	= (TextView) _header.findViewById(R.id.txtSeqRecent);
		_txtSeqComment 	= (TextView) _header.findViewById(R.id.txtSeqComment);
		_txtSeqLike 	= (TextView) _header.findViewById(R.id.txtSeqLike);
	}
	
	@Override
	public boolean getBundle(){
		// -1 and a null name are what the screen gets when it is opened without an artist.
		_artist_no		= getIntent().getIntExtra( "EXTRAS_ARTIST_NO", -1 );
		_artist_name	= getIntent().getStringExtra( "EXTRAS_ARTIST_NAME" );
		return true;
	}
	
	@Override
	public void init(){
		_canFinish = true;
		_menuIndex = 3;
		
		_txtTopTitle.setText("갤러리");
		_txtFilter.setVisibility(View.VISIBLE);
		// Each adapter row holds two posts, which makeView receives as a list of up to two
		// objects.
		_multiList.setRowItemCounts(2);
		_multiList.mResourceID = R.layout.row_star;
		_multiList.mMv = this;
		
		if( FormatUtil.isNullorEmpty(_artist_name) == false ){
			_txtFilter.setText(_artist_name + " X");
		}
		
		callApi_list("recent");
		
		// Preloads an interstitial only when none is available yet, for whichever ad manager
		// IS_VIEW_SEQ_AD selects.
		if( Constants.IS_VIEW_SEQ_AD && _adFullManager != null){
			int show_ad_count = _adFullManager.canShowAdCount();
			if(  show_ad_count < 1){
				_adFullManager.initAd_Only_Interstitial(Constants.enum_ad.none);
			}
		} 
		
		if( Constants.IS_VIEW_SEQ_AD == false && _adFullOrgManager != null){
			int can_show_ad_count = _adFullOrgManager.canShowAdCount(false);
			if( can_show_ad_count < 1) {		// 한개도 없으면, 호출
				_adFullOrgManager.initAd_Only_Interstitial(Constants.enum_ad.none);
				_isFirstInit = false;
			}
		}
	}
	
	//========================
	// Method or Function 
	//========================
	public final void callApi_list( String sort ){
		
		// Paging is reset before any request. A sort value other than the three handled below
		// clears every tab highlight and sends no request.
		_sort = sort;
		_is_more_data = true;
		_last_no = "-1";
		
		_txtSeqRecent.setBackground(null);
		_txtSeqComment.setBackground(null);
		_txtSeqLike.setBackground(null);
		
		if( _sort.equals("recent") ) {
			_txtSeqRecent.setBackground(getDrawable(R.drawable.bg_typebox_ent));
			callApi_boardlist(true);
		}
		if( _sort.equals("comment") ) {
			_txtSeqComment.setBackground(getDrawable(R.drawable.bg_typebox_ent));
			callApi_boardlist(true);
		}
		if( _sort.equals("popular") ) {
			_txtSeqLike.setBackground(getDrawable(R.drawable.bg_typebox_ent));
			callApi_boardlist(true);
		}
		
	}
	
	public final void callApi_boardlist( boolean is_refresh ){
		
		// A refresh empties the list, invalidates any pending request by advancing _req_seq, and
		// releases the in-flight flag so the stale request does not block the new one.
		if( is_refresh ) {
			_is_more_data = true;
			_last_no 	= "-1";
			_multiList.removeAll();
			_req_seq++;
			_is_call_api_ing = false;
		}
		
		if( !_is_more_data || _is_call_api_ing ) {
			return;
		}
		
		_is_call_api_ing = true;
		
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		// Asks for 30 items after the _last_no cursor in _sort order, with an empty artist
		// argument when no artist is chosen.
		Call <JsonObject> call = apiService.board_listing( SPUtil.getInstance().getUserNoEnc(this),
														   _sort,
														   30,
														   String.valueOf(_last_no),
														   2, 
														   _artist_no < 1 ? "" : String.valueOf(_artist_no));
		final int req_seq = _req_seq;
		final Dialog dialog = ViewUtil.show(this, null);
														   call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// A stale failure must not clear the in-flight flag that now belongs to the newer
				// request.
				if( req_seq == _req_seq ) {
					_is_call_api_ing = false;
				}
				ViewUtil.dismiss(dialog);
			}
			
			@Override
			public void onResponse(int status, String message, JSONObject jObject) {
				// The dialog is dismissed even for stale responses, since every request shows its
				// own.
				ViewUtil.dismiss(dialog);
				if( req_seq != _req_seq ) {
					return;
				}
				_is_call_api_ing = false;
				
				// A non-zero status shows the server message. The in-flight flag is already
				// cleared, so scrolling can try again.
				if ( status != 0) {
					new Alert().showAlert(AtvStar.this, message);
					return;
				}
				
				JSONObject data = ViewUtil.getJSONObject(jObject, "data");
				JSONArray list_data	= ViewUtil.getJSONArray(data, "list_data");
				
				// An empty page ends paging and leaves _last_no at the previous cursor.
				if( list_data.length() < 1 ) {
					_is_more_data = false;
					return;
				}
				
				_last_no = ViewUtil.getString(data, "last_no");
				
				_multiList.addItems(list_data);
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String log_message = "onActivityResult, data : " + data;

		if (resultCode != Activity.RESULT_OK){
			return;
		}
		
		try{
			// 3333 comes back from the write screen, and a new post means reloading by recent.
			if ( requestCode == 3333 )
			{
				callApi_list("recent");
			}
			
			// 7419 comes back from the detail screen with the post's current JSON. A deleted post
			// reloads the list; otherwise the three counts are copied into the cached row object
			// and the adapter redraws with no network call.
			if( requestCode == 7419 ){
				JSONObject obj = ViewUtil.createObject( data.getStringExtra( "EXTRAS_JSON_STRING" ) );
				
				String del_yn = ViewUtil.getString(obj, "del_yn");
				int no = ViewUtil.getInteger(obj, "no");
				int read_cnt = ViewUtil.getInteger(obj, "read_cnt");
				int comment_cnt = ViewUtil.getInteger(obj, "comment_cnt");
				int like_cnt  = ViewUtil.getInteger(obj, "like_cnt");
				
				if ( "Y".equals(del_yn) )
				{
					callApi_list("recent");
				} 
				else 
				{
					if (_selectedJson != null) {
						ViewUtil.puts(_selectedJson, "like_cnt", like_cnt );
						ViewUtil.puts(_selectedJson, "comment_cnt", comment_cnt );
						ViewUtil.puts(_selectedJson, "read_cnt", read_cnt );
						_multiList.getAdapter().notifyDataSetChanged();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View makeView(GMultiListView.GListAdapter adapter, int position, View view,	ViewGroup parents) {

		// A row with a single post gets null for the second slot, and setViewBinding then hides
		// that cell.
		ArrayList<JSONObject> objs = (ArrayList<JSONObject>) adapter.getItem(position);
		int count = objs.size();
		
		JSONObject obj01 = objs.size() > 0 ? objs.get(0) : null;
		JSONObject obj02 = objs.size() > 1 ? objs.get(1) : null;
		
		SquareImageView img01 = (SquareImageView)view.findViewById(R.id.img01);
		SquareImageView img02 = (SquareImageView)view.findViewById(R.id.img02);
		TextView txtInfo01 = (TextView)view.findViewById(R.id.txtInfo01);
		TextView txtInfo02 = (TextView)view.findViewById(R.id.txtInfo02);
		
		setViewBinding( img01, txtInfo01, obj01 );
		setViewBinding( img02, txtInfo02, obj02 );
		
		// The row layout's ad container is hidden on every row of this screen.
		FrameLayout adViewContainer = (FrameLayout) view.findViewById(R.id.adViewContainer);
		adViewContainer.setVisibility(View.GONE);
		
		return view;
	}
	
	public final void setViewBinding( SquareImageView img, TextView txt
									, JSONObject _json  ){
		
		// A missing or empty img01 makes both views INVISIBLE rather than GONE, so the empty cell
		// keeps its space and the row layout does not shift.
		String img01 = ViewUtil.getString( _json, "img01");
		if( FormatUtil.isNullorEmpty(img01) ) {
			img.setVisibility(View.INVISIBLE);
			txt.setVisibility(View.INVISIBLE);
			return ;
		}
		
		// relative paths are served from the image host
		if( !img01.startsWith("http"))
			img01 = "https://media.example" + img01;
		
		// The rounded background combined with clip-to-outline gives the image rounded corners.
		img.setBackground(getDrawable(R.drawable._s_background_rounding));
		img.setClipToOutline(true);
		
		// Picasso loads asynchronously, fitted to the view, and shows the placeholder until the
		// image arrives.
		Picasso.with(this).load(img01).fit().placeholder(R.drawable.img_noimg).into(img);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembers which row object was opened so onActivityResult can update its counts.
				_selectedJson = _json;
				
				Intent intent = new Intent();
				intent.setClass( AtvStar.this, AtvStarInfo.class );
				intent.putExtra( "EXTRAS_JSON_STRING", _json.toString());
				startActivityForResult( intent, 7419  );
			}
		});
		
		// Like, comment and view counts are each passed through toPriceFormat and joined on one
		// line.
		String str = String.format("좋아요 %s | 댓글 %s | 조회 %s" 
				, FormatUtil.toPriceFormat(ViewUtil.getString(_json, "like_cnt"))
				, FormatUtil.toPriceFormat(ViewUtil.getString(_json, "comment_cnt"))
				, FormatUtil.toPriceFormat(ViewUtil.getString(_json, "read_cnt")) );
		
		txt.setText(str);
		txt.setVisibility(View.VISIBLE);
		
	}
}
