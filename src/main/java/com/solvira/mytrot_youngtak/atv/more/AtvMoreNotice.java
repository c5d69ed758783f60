/*
 * Lists notices or FAQ entries fetched from the server in pages of 30. Tapping a row's title
 * either expands the row in place or opens a web page. getBundle reads the list type and an
 * optional entry number from the Intent, and findView depends on that type, because only the
 * notice list gets a header with five category filters. callApi_notice_listing pages with the last
 * row's "no" as a cursor; init and the filters restart it with a cleared cursor, and scrolling to
 * the bottom continues it. Each row's expanded state is an "IS_OPEN" flag inside its JSON item,
 * which makeView reads on every redraw.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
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
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class  AtvMoreNotice extends AtvBase implements GListView.IMakeView {
	public GListView _list = null;
	public View _baseNoData = null;
	public View _header = null;
	public TextView _txtSeqAll = null;
	public TextView _txtSeq01 = null;
	public TextView _txtSeq02 = null;
	public TextView _txtSeq03 = null;
	public TextView _txtSeq04 = null;
	public SliderListView _sliderList;

	/**
	 * Cleared once a page comes back empty; after that, only a cleared reload fetches again.
	 */
	public boolean _is_more_data = true;
	/**
	 * Category sent with each listing request: 0 for the "all" filter and 1 to 4 for the other
	 * header filters. It stays 0 for FAQ, which has no filters.
	 */
	public int _category = 0;
	/**
	 * Paging cursor: -1 asks for the first page, and after each non-empty page it holds the "no"
	 * of that page's last row.
	 */
	public int _last_no = -1;
	/**
	 * Any value other than "notice" is treated as FAQ in the title and in the API method names.
	 */
	public String _type = "notice";
	/**
	 * Entry number from the Intent to scroll to and expand once it appears in a loaded page;
	 * values below 1, including the default -1, turn this off.
	 */
	public int _open_no = -1;

	@Override
	public void setView() {
		setView(R.layout.atv_alrim);
	}
	@Override
	public void configureListener() {
		
		_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				String msg = String.format("onScrollStateChanged, scrollState : %d", scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Lets the list update its top and bottom flags before they are read below.
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				String msg = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);
				
				boolean ig_top = _list.mIsTop;
				boolean ig_bot = _list.mIsBottom;
				
				// Reaching the bottom requests the next page without clearing; the request returns
				// at once when no more data is expected.
				if(ig_bot){
					callApi_notice_listing(false);
				}
			}
		});
		
		// Filter labels exist only for notices, because findView creates them only for that type.
		if(_type.equals("notice")){
			_txtSeqAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each filter sets the category, highlights only the matching label and clears
					// the rest, then reloads from the first page. For example, tapping txtSeq02
					// sets _category to 2, and only txtSeq02 gets the background.
					_category = 0;
					_txtSeqAll.setBackground(_category == 0 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq01.setBackground(_category == 1 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq02.setBackground(_category == 2 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq03.setBackground(_category == 3 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq04.setBackground(_category == 4 ?getDrawable(R.drawable.bg_typebox_ent):null);
					callApi_notice_listing(true);
				}
			});

			_txtSeq01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_category = 1;
					_txtSeqAll.setBackground(_category == 0 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq01.setBackground(_category == 1 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq02.setBackground(_category == 2 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq03.setBackground(_category == 3 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq04.setBackground(_category == 4 ?getDrawable(R.drawable.bg_typebox_ent):null);
					callApi_notice_listing(true);
				}
			});

			_txtSeq02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_category = 2;
					_txtSeqAll.setBackground(_category == 0 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq01.setBackground(_category == 1 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq02.setBackground(_category == 2 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq03.setBackground(_category == 3 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq04.setBackground(_category == 4 ?getDrawable(R.drawable.bg_typebox_ent):null);
					callApi_notice_listing(true);
				}
			});

			_txtSeq03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_category = 3;
					_txtSeqAll.setBackground(_category == 0 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq01.setBackground(_category == 1 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq02.setBackground(_category == 2 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq03.setBackground(_category == 3 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq04.setBackground(_category == 4 ?getDrawable(R.drawable.bg_typebox_ent):null);
					callApi_notice_listing(true);
				}
			});

			_txtSeq04.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_category = 4;
					_txtSeqAll.setBackground(_category == 0 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq01.setBackground(_category == 1 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq02.setBackground(_category == 2 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq03.setBackground(_category == 3 ?getDrawable(R.drawable.bg_typebox_ent):null);
					_txtSeq04.setBackground(_category == 4 ?getDrawable(R.drawable.bg_typebox_ent):null);
					callApi_notice_listing(true);
				}
			});
		}
	}
	@Override
	public void findView() {
		_sliderList = (SliderListView) findViewById(R.id.sliderList);
		_list = (GListView) findViewById(R.id.list);
		_baseNoData = findViewById(R.id.baseNoData);
		// _type must already be set by getBundle here; for FAQ the header and its five label
		// fields stay null.
		if(_type.equals("notice")){
			_header =  ViewUtil.inflate(this, R.layout.header_notice, null);
			_txtSeqAll = (TextView) _header.findViewById(R.id.txtSeqAll);
			_txtSeq01 = (TextView) _header.findViewById(R.id.txtSeq01);
			_txtSeq02 = (TextView) _header.findViewById(R.id.txtSeq02);
			_txtSeq03 = (TextView) _header.findViewById(R.id.txtSeq03);
			_txtSeq04 = (TextView) _header.findViewById(R.id.txtSeq04);

			_list.addHeaderView(_header);
		}
	}
	@Override
	public boolean getBundle() {
		// The result is false when the Intent has no type or an empty one; _open_no falls back to
		// -1 when absent.
		_type = getIntent().getStringExtra("EXTRAS_TYPE");
		_open_no = getIntent().getIntExtra("EXTRAS_NO", -1);
		return !FormatUtil.isNullorEmpty(_type);
	}
	@Override
	public void init() {
		String title = "FAQ";
		if(_type.equals("notice")){
			title = "공지사항";
		}

		_txtTopTitle.setText(title);
		_btnTopBack.setVisibility(View.VISIBLE);
		_baseTopBottom.setVisibility(View.GONE);
		
		_list.setViewMaker(R.layout.row_notice, this);
		_list.setNoData(_baseNoData);

		callApi_notice_listing(true);
	}

	@Override
	public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
		// convertView is used directly as the row, so it must already be inflated from the layout
		// passed to setViewMaker in init.
		final View v = convertView;
		final JSONObject json = adapter.getItem(position);

		RelativeLayout baseTitle = (RelativeLayout) v.findViewById(R.id.baseTitle);
		TextView txtTitle  = (TextView) v.findViewById(R.id.txtTitle);
		TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
		ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
		View baseLine = (View) v.findViewById(R.id.baseLine);

		LinearLayout baseDetail = (LinearLayout) v.findViewById(R.id.baseDetail);
		TextView txtContent  = (TextView) v.findViewById(R.id.txtContent);
		final SquareImageView imgContent = (SquareImageView) v.findViewById(R.id.imgContent);

		final String IS_OPEN = ViewUtil.getString(json, "IS_OPEN", "N");
		final int no = ViewUtil.getInteger(json, "no", 0);
		final int b_no  = ViewUtil.getInteger(json, "b_no", 0);
		String img = ViewUtil.getString(json, "img_path");
		final String url  = ViewUtil.getString(json, "url");
		String tmp_date = ViewUtil.getString(json, "reg_dttm");
		// A reg_dttm longer than ten characters is cut to its first ten and "-" becomes "."; a
		// value of ten characters or fewer shows FormatUtil's current date instead.
		tmp_date = (tmp_date.length() > 10) ? tmp_date.substring(0, 10) : FormatUtil.getCurrentDate();
		tmp_date = tmp_date.replace("-", ".");
		String content = ViewUtil.getString(json, "cont");
		// Html.fromHtml treats newlines as spaces, so they become <br> tags first to keep the line
		// breaks.
		content = content.replaceAll("\n", "<br>");

		baseDetail.setVisibility(IS_OPEN.equals("Y")?View.VISIBLE:View.GONE);
		txtTitle.setText(Html.fromHtml(ViewUtil.getString(json, "subject")));
		txtContent.setLinksClickable(true);
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());
		txtContent.setText(Html.fromHtml(content));
		txtDate.setText(tmp_date);
		imgArrow.setImageResource(IS_OPEN.equals("Y")? R.drawable.btn_img_up:R.drawable.btn_img_down);

		// A non-empty image path loads through Picasso with a placeholder; otherwise the view is
		// hidden, so a reused row does not show an earlier row's image.
		if(!FormatUtil.isNullorEmpty(img)) {
			Picasso pc = Picasso.with(this);
			RequestCreator rc = pc.load(img);
			rc.placeholder(R.drawable.img_noimg);
			rc.into(imgContent, null);
			imgContent.setVisibility(View.VISIBLE);
		}else {
			imgContent.setVisibility(View.GONE);
		}
		
		baseTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unopened row reports a read to the server; both callbacks are empty, so the
				// result and any failure are ignored.
				if (IS_OPEN.equals("N")) {
					Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).notice_read(_type.equals("notice") ? "notice.read" : "faq.read", SPUtil.getInstance().getUserNoEnc(AtvMoreNotice.this), no);
					call.enqueue(new CustomJsonHttpResponseHandler(AtvMoreNotice.this, call.toString()) {
						@Override
						public void onFailure(Call<JsonObject> call, Throwable t) {
						}

						@Override
						public void onResponse(int errorCode, String errorMsg, JSONObject jsonData) {
						}
					});
				}

				// A row with b_no above 0 or a URL opens AtvWeb in blog mode instead of expanding;
				// the URL passed may be empty when only b_no is set.
				if(b_no>0 || !FormatUtil.isNullorEmpty(url) ){
					Intent intent = new Intent();
					intent.setClass(AtvMoreNotice.this, AtvWeb.class);
					intent.putExtra("EXTRAS_TYPE","blog");
					intent.putExtra("EXTRAS_URL",url);
					startActivity(intent);
				}else{
					try {
						// IS_OPEN is the value captured when this row was drawn: "Y" becomes "N",
						// and anything else becomes "Y". notifyDataSetChanged then redraws the row
						// to show or hide its detail.
						ViewUtil.puts(json, "IS_OPEN", "Y".endsWith(IS_OPEN) ? "N" : "Y");
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		return v;
	}

	public final void callApi_notice_listing(final boolean is_clear){

		// A cleared request restarts paging and re-enables _is_more_data, even after an earlier
		// empty page.
		if(is_clear){
			_is_more_data=true;
			_last_no=-1;
		}
		if(!_is_more_data)
			return;
		
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).notice_listing(_type.equals("notice") ? "notice.listing" : "faq.listing", SPUtil.getInstance().getUserNoEnc(AtvMoreNotice.this), _category, _last_no, 30, "Y");
		// The dialog is dismissed in both callbacks, so it closes on success, on a server error
		// and on a network failure.
		final Dialog dialog = ViewUtil.show(AtvMoreNotice.this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(AtvMoreNotice.this, call.toString()){
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				ViewUtil.dismiss(dialog);
			}
			
			@Override
			public void onResponse(int errorCode, String errorMsg, JSONObject jsonData) {
				ViewUtil.dismiss(dialog);
				if(errorCode!=0){
					new Alert().showAlert(AtvMoreNotice.this, errorMsg);
					return;
				}

				JSONObject jdat = ViewUtil.getJSONObject(jsonData, "data");
				JSONArray list_data = ViewUtil.getJSONArray(jdat, "list_data");
				JSONArray blog_data = ViewUtil.getJSONArray(jdat, "blog_data");
				
				// Old rows are removed only after a successful response, so a failed reload leaves
				// the previous list on screen.
				if(is_clear){
					_list.removeAll();
				}
				
				// _last_no is below 1 on a fresh first page, so the top row's number is saved to
				// preferences only then.
				if(_last_no<1 && _type.equals("notice")){ //최초 진입시 최신공지사항 시퀀스 저장
					int lastestNoticeNo = ViewUtil.getInteger(ViewUtil.getJSONObject(list_data, 0), "no");
					SPUtil.getInstance().writeInt(AtvMoreNotice.this, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO_VIEWED", lastestNoticeNo);
				}

				// The last row's "no" becomes the next cursor; for example, a page ending with no
				// 512 makes the next call send 512.
				if(list_data.length()>0){
					JSONObject jlast = ViewUtil.getJSONObject(list_data, list_data.length()-1);
					int no_last = ViewUtil.getInteger(jlast, "no");
					_last_no  = no_last;
				}
				// An empty page stops further paging and shows the no-data view only if the list
				// holds no rows at all; blog_data from that response is not added.
				if(list_data.length()<1){
					_is_more_data = false;
					_list.setNoDataVisibility(_list.getCountAll()<1);
					return;
				}
				// Blog items are appended before this page's list rows, so those rows always end
				// the list.
				if(blog_data!=null && blog_data.length()>0){
					_list.addItems(blog_data);
				}
				_list.addItems(list_data);
				_list.setNoDataVisibility(_list.getCountAll()<1);
				
				// Only the rows just loaded are scanned; the first match is scrolled to, expanded
				// and reported as read, and then the loop stops.
				if(_open_no>0){
					for(int i = 0; i<list_data.length(); i++){
						JSONObject row = ViewUtil.getJSONObject(list_data, i);
						int noti_no = ViewUtil.getInteger(row, "no");
						if(noti_no == _open_no){
							// The position counts from the end because this page was appended
							// last: with 1 header, 45 rows in total, a 15-row page and a match at
							// i=3, the target is 1 + 45 - 15 + 3 = 34.
							_list.smoothScrollToPosition(_list.getHeaderViewsCount() + _list.getCountAll() - list_data.length() + i);
							ViewUtil.puts(row, "IS_OPEN", "Y");
							ViewUtil.put(list_data, row, i);
							_list.getAdapter().notifyDataSetChanged();

							Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).notice_read(_type.equals("notice") ? "notice.read" : "faq.read", SPUtil.getInstance().getUserNoEnc(AtvMoreNotice.this), noti_no);
							call.enqueue(new CustomJsonHttpResponseHandler(AtvMoreNotice.this, call.toString()) {
								@Override
								public void onFailure(Call<JsonObject> call, Throwable t) {}
								@Override
								public void onResponse(int errorCode, String errorMsg, JSONObject jsonData) { }
							});
							return;
						}
					}
				}
			}
		});
	}
}
