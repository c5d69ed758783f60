/*
 * Shows artists ranked by vote count, under a header with the user's ticket and point balance, a
 * video-ad prompt, period and gender pickers and a banner pager. init restores the saved period
 * and gender and calls callApi_artist_vote_listing. That call fills the rows, banners and ad
 * reward amounts, then chains callApi_vote_my_vote_ticket_info, whose result goes to
 * setMyVoteCountPoint. Tapping a row sends vote_do_vote; on success the row's counts are raised in
 * place and the shared _vote_cnt balance is lowered. An ad-manager listener, a Handler and a
 * CountDownTimer keep the ad text current until onPause or onDestroyView stops them, and init and
 * configureListener use the header views that findView looks up.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreCharge;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.banner.FrgBanner;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.AdFullManager;
import com.solvira.mytrot_youngtak.util.AdFullOrgManager;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAction;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.ViewUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * init registers this fragment as the list's view maker for row_vote, so makeView binds every row
 * and attaches its vote handler.
 */
@SuppressLint("ValidFragment")
public class FrgVote extends FrgBase implements GListView.IMakeView
{
    @SuppressLint("ValidFragment")
	public FrgVote() { super(); }

	//	팬심순위
	public MyFragmentPagerAdapter _adapter = null;
    /**
     * Lives inside the list header together with the dot indicators; callApi_artist_vote_listing
     * rebuilds its pages from banner_data on every response.
     */
    public ViewPager _pager = null;

	public GListView _list = null;
    /**
     * Hidden in init and made visible only when a listing response arrives, so the header never
     * shows with empty content.
     */
    public View _header = null;
    public View _base_vote_top = null;
    /**
     * Shows the "tickets | points" line that setMyVoteCountPoint rebuilds whenever the balance
     * changes.
     */
    public TextView _txtTicket = null;

    /**
     * Tapping it opens AtvMoreCharge, passing the current ticket and point reward amounts as
     * extras.
     */
    public View _baseAd = null;
    /**
     * setActiveAdTextDisplay writes the ad label plus any wait countdown here.
     */
    public TextView _txtAdDesc01 = null;
    /**
     * Holds the reward message chosen by setActiveAdTextDisplay.
     */
    public TextView _txtAdDesc02 = null;
    /**
     * Holds fixed link-style text that also opens AtvMoreCharge when tapped.
     */
    public TextView _txtAdDesc03 = null;

    public View _base_vote_bottom = null;
    public Button _btnCheckFavorite = null;

    public TextView _txtSeq = null;
    public TextView _txtGender = null;

    /**
     * Defaults of 1 until the listing response supplies server amounts; a response without them
     * keeps the last ones.
     */
    public int _amount_ticket_ad = 1;
    /**
     * setActiveAdTextDisplay shows the detailed reward message only when this and
     * _amount_ticket_ad are both above zero.
     */
    public double _point_amount = 1;

    @Override
    public void setView()
    {
        super.setView(R.layout.frg_vote);
    }

    @Override
    public void findView()
    {
        // The header is inflated and attached here, so every header view below is found through
        // _header and not through the fragment layout.
        _list = (GListView) findViewById(R.id.list);

        //  헤더 셋팅
        _header = ViewUtil.inflate(getContext(), R.layout.header_vote, null);
        // Added as a list header, so the ticket line, ad prompt, pickers and banners scroll
        // together with the rows.
        _list.addHeaderView(_header);

        _base_vote_top = _header.findViewById(R.id.base_vote_top);
        _base_vote_bottom = _header.findViewById(R.id.base_vote_bottom);
        _txtTicket = _header.findViewById(R.id.txtTicket);
        _baseAd = _header.findViewById(R.id.baseAd);
        _txtAdDesc01 = _header.findViewById(R.id.txtAdDesc01);
        _txtAdDesc02 = _header.findViewById(R.id.txtAdDesc02);
        _txtAdDesc03 = _header.findViewById(R.id.txtAdDesc03);

        _btnCheckFavorite = _header.findViewById(R.id.btnCheckFavorite);
        _pager = (ViewPager) _header.findViewById(R.id.pager);

        _txtSeq = _header.findViewById(R.id.txtSeq);
        _txtGender = _header.findViewById(R.id.txtGender);

		// Ten page dots in layout order; banner i in callApi_artist_vote_listing uses dot i, and
		// onPageSelected highlights the dot whose index matches the page.
		_dot_list = new ArrayList<>();
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_01));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_02));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_03));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_04));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_05));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_06));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_07));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_08));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_09));
		_dot_list.add((ImageView)_header.findViewById(R.id.dot_10));

    }

    /**
     * -1 asks the server for the start of the list; after a non-empty response it holds the
     * server's "last_no" cursor.
     */
    public int _last_no = -1;
    /**
     * Besides choosing the ranking period, it is the JSON key that makeView reads the shown vote
     * total from.
     */
    public String _sort = "vote_cnt";    //  vote_cnt, vote_cnt_week, vote_cnt_month ... desc
    /**
     * Empty means all genders; any non-empty value also hides the previous-rank block in each row.
     */
    public String _gender = "";    //  M, F
    /**
     * Overwritten from the "last_month" field of each listing response.
     */
    public String _last_month;

    @Override
    public void init()
    {
        // Kept hidden until the first listing response arrives and shows it.
        _header.setVisibility(View.GONE);

        // If the full-screen ad setting is not "Y", the ad type becomes reward; that type is later
        // passed to initAd_Only_Interstitial_Sequence.
        if(!SPUtil.getInstance().getAdFullScreen(getContext()).equals("Y")) _enum_ad_type = Constants.enum_ad_type.reward;

        // Created only once, so a repeated init reuses the same adapter and its fragment list.
        if(_adapter == null) _adapter = new MyFragmentPagerAdapter(getChildFragmentManager());

        // Stored time of the last ad click; setActiveAdTextDisplay measures the seconds since this
        // moment.
        _adClickTime = SPUtil.getInstance().getClickAdView(getContext());

        ViewUtil.getInteger(SPUtil.getInstance().getUserInfo(getContext()), "lv", 0);

        SPUtil.getInstance().getAvailableBoardLevel(getContext());

        // Initial label, replaced as soon as setActiveAdTextDisplay runs.
        _txtAdDesc01.setText("동영상 광고");

        // The saved period defaults to monthly and the saved gender to all; setBtnTab and
        // setBtnTab_Gender update the labels and write the values back.
        _sort = SPUtil.getInstance().readString(getContext(), "spu.pn.sys", "SPU_K_RANK_SEQ", "vote_cnt_month");
        _gender = SPUtil.getInstance().readString(getContext(), "spu.pn.sys", "SPU_K_RANK_GENDER", "");

        setBtnTab(_sort);
        setBtnTab_Gender(_gender);

//		리스트 뷰 셋팅
        _list.setViewMaker(R.layout.row_vote, this);

        // Restores the favorite toggle, which callApi_artist_vote_listing checks to pin the user's
        // own artist at the top of the list.
        boolean is = getContext().getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getBoolean("SPU_K_CHECKED_FAVORITE_VOTE", false);
        _btnCheckFavorite.setSelected(is);

		//	랭킹 api 호출
        callApi_artist_vote_listing(true);

        //  광고 안내 문구를 업데이트 시켜준다.
        setActiveAdTextDisplay(true);

        //  광고 로딩을 여기서 한번 시도한다.
        if (Constants.IS_VIEW_SEQ_AD && _adFullManager != null)
        {
            // Preloads only when the active manager has no ad ready (count below 1), so repeated
            // init calls do not stack ad loads.
            if (_adFullManager.canShowAdCount() < 1)
                _adFullManager.initAd_Only_Interstitial_Sequence(false, _enum_ad_type);
        } else if (!Constants.IS_VIEW_SEQ_AD && _adFullOrgManager != null)
        {
            if (_adFullOrgManager.canShowAdCount(false) < 1)
                _adFullOrgManager.initAd_Only_Interstitial(Constants.enum_ad.none);
        }

        // Dots stay hidden until banners arrive.
        for(ImageView v : _dot_list) v.setVisibility(View.GONE);

        // Static text; its click handler in configureListener opens the charging screen.
        _txtAdDesc03.setText(Html.fromHtml("동영상 광고는 <u><b><font color='red'>더보기 - 무료충전소</font></b></u>에서 시청해주세요."));
    }

    //  광고 노출 가능 여부에 따라 광고 안내 문구를 업데이트 시켜준다.
    public final void setActiveAdTextDisplay(boolean isActive)
    {
        // Leaves early when the manager for the current ad mode is missing, because the count
        // below is read from it.
        if (Constants.IS_VIEW_SEQ_AD && _adFullManager == null) return;
        else if(!Constants.IS_VIEW_SEQ_AD && _adFullOrgManager == null) return;

        int count = Constants.IS_VIEW_SEQ_AD ? _adFullManager.canShowAdCount() : _adFullOrgManager.canShowAdCount(false);
        String msg = "";

        // Example: an ad is ready, isActive is true and the amounts are 2 and 50, so the message
        // names 2 tickets and 50 points formatted by toPriceFormat. In every other case the branch
        // below builds the plain message from the stored ticket amount.
        if (isActive && count > 0)
        {
            if(_amount_ticket_ad > 0 && _point_amount > 0)
                msg = "동영상 광고를 시청하고 <font color='red'>투표권 "+_amount_ticket_ad+"장</font>과 <font color='red'> 포인트 "+ FormatUtil.toPriceFormat(_point_amount)+"P</font>를 받으세요";
            else
                msg = "동영상 광고를 시청하고 <font color='red'>투표권 " + String.valueOf(SPUtil.getInstance().getAmountTicketAd(getContext())) + "장</font>과 <font color='red'>포인트</font>를 받으세요";
        } else if (count < 1 || !isActive)
            msg = "동영상 광고를 시청하고 투표권 " + String.valueOf(SPUtil.getInstance().getAmountTicketAd(getContext())) + "장과 포인트 "+FormatUtil.toPriceFormat(_point_amount)+"P를 받으세요";

        // Seconds since the last ad click, or 0 if none was recorded (_adClickTime below 1).
        long diff = _adClickTime < 1 ? 0 : (System.currentTimeMillis() - _adClickTime) / 1000;
        long viewGap = SPUtil.getInstance().getClickAdViewGap(getContext());

        // The countdown appears only when the view-limit flag is "Y" or full-screen ads are off,
        // and only when diff is positive. Example: clicked 40 s ago with a 60 s gap, so ", 20"
        // seconds is appended; at or past the gap nothing is added.
        String text = "동영상 광고" + ((SPUtil.getInstance().getAdViewLimitYn(getContext()).equals("Y") ||
                !SPUtil.getInstance().getAdFullScreen(getContext()).equals("Y")) && diff > 0 ?
                ((diff < viewGap) ? ", " + (viewGap - diff) + "초 전" : "") : "");

        _txtAdDesc01.setText(Html.fromHtml(text));

        if(!FormatUtil.isNullorEmpty(msg))
            _txtAdDesc02.setText(Html.fromHtml(msg));
    }

    @Override
    public View makeView(GListView.GListAdapter a, int position, View convertView, ViewGroup parent)
    {
		// The row's JSON object; later vote handlers fetch the same object again by position and
		// change it in place.
		JSONObject data = a.getItem(position);
		
		LinearLayout baseLeft = convertView.findViewById(R.id.baseLeft);
		CircleImageView imgProfile = convertView.findViewById(R.id.imgProfile);
		TextView txtArtist = convertView.findViewById(R.id.txtArtist);
		TextView txtVoteCount = convertView.findViewById(R.id.txtVoteCount);
		TextView txtMyCount = convertView.findViewById(R.id.txtMyCount);
		View baseRank = convertView.findViewById(R.id.baseRank);
		TextView txtRankTitle = convertView.findViewById(R.id.txtRankTitle);
		TextView txtRank = convertView.findViewById(R.id.txtRank);
		View baseLine = convertView.findViewById(R.id.baseLine);
		
		String artist_name = ViewUtil.getString(data, "name");
		String artist_file = ViewUtil.getStringUrl(data, "pic");
		int artist_no = ViewUtil.getInteger(data, "no", 0);

		int vote_cnt_month = ViewUtil.getInteger(data, "vote_cnt_month", 0);
		// Reads the count under the key named by _sort, so the column follows the chosen week,
		// month or cumulative period.
		int vote_cnt = ViewUtil.getInteger(data, _sort, 0);
		int my_vote_cnt = ViewUtil.getInteger(data, "my_vote_cnt", 0);
		// This is the 1-based position written by callApi_artist_vote_listing, not a rank sent by
		// the server.
		int rank = ViewUtil.getInteger(data, "rank", 0);
		
		int rank_last = ViewUtil.getInteger(data, "last_week_rank", 0);
		int rank_last_month = ViewUtil.getInteger(data, "last_month_rank", 0);
		
		// Hidden first on every bind, because recycled row views may still show the block from an
		// earlier row.
		baseRank.setVisibility(View.GONE);
		String rank_title = "지난주";
		String rank_last_text = "-";
		String artist_text = "";

        artist_text = rank + ". " + artist_name;
		// The previous-rank block appears only for the week or month period and only with no
		// gender filter.
		if(_sort.equals("vote_cnt_week") || _sort.equals("vote_cnt_month"))
        {
			int r = 0;
			if(_sort.equals("vote_cnt_week")) r = rank_last;
			else r = rank_last_month;

			rank_title = _sort.equals("vote_cnt_week") ? "지난주" : "지난달";
			if(FormatUtil.isNullorEmpty(_gender))
            {
		        // Example: rank 3 with last rank 5 gives -2, shown in red as up 2; rank 5 with
		        // last rank 3 gives +2, and the next line turns it into blue down 2; equal ranks
		        // show "-".
		        rank_last_text = (rank - r) == 0 ? "-" : "<font color='red'>↑" + String.valueOf(Math.abs(rank - r)) + "위</font>";
		        rank_last_text = (rank - r) > 0 ? "<font color='blue'>↓" + (rank -r) + "위</font>" : rank_last_text;

                txtRankTitle.setText(rank_title);
                // A last rank of 0 means none was sent, so only "-" is shown.
                if (r != 0)     txtRank .setText(Html.fromHtml(r + "위(" + rank_last_text + ")"));
                else            txtRank.setText("-");

                baseRank.setVisibility(View.VISIBLE);
            }
		}
		
		txtArtist   .setText(artist_text);
		txtVoteCount.setText(FormatUtil.toPriceFormat(vote_cnt));
		txtMyCount  .setText(FormatUtil.toPriceFormat(my_vote_cnt));

        // A row with no picture URL shows the placeholder.
        if(!FormatUtil.isNullorEmpty(artist_file))
        {
            // fit() scales the image to the view, and the placeholder shows while it loads.
            Picasso.with(getContext())
                    .load(artist_file)
                    .fit()
                    .placeholder(R.drawable.img_noimg)
                    .into(imgProfile);
        }
        else
        {
            // Cancels any load still pending for this recycled view, so an earlier row's picture
            // cannot arrive after the placeholder is set.
            Picasso.with(getContext()).cancelRequest(imgProfile);
            imgProfile.setImageResource(R.drawable.img_noimg);
        }
        
        View adViewBody = convertView.findViewById(R.id.adViewBody);
        AdView adView = convertView.findViewById(R.id.adView);
        WebView webView = convertView.findViewById(R.id.webView);
        ImageView imgAd = convertView.findViewById(R.id.imgAd);
        View baseAdHouse = convertView.findViewById(R.id.baseAdHouse);
        // The row's ad containers are always hidden here; nothing in this fragment shows them.
        baseAdHouse.setVisibility(View.GONE);
        adViewBody.setVisibility(View.GONE);

		// Set again on every bind, so the listener captures this row's artist_no, name and
		// position.
		convertView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With one ticket or fewer, a plain confirm sends a single vote and the server's
				// response code decides the outcome; otherwise AlertPop lets the user choose how
				// many to send.
				if(_vote_cnt <= 1)
				{
					Alert alert = new Alert();
					alert._closeListener = new InterfaceSet.OnCloseListener()
					{
						@Override
						public void onClose(DialogInterface dialog, int which)
						{
							// Only which == 1 sends the vote; any other result closes the dialog
							// without a request.
							if(which == 1)
							{
								Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_do_vote(SPUtil.getInstance().getUserNoEnc(getContext()), artist_no, 1);

								// A progress dialog that both callbacks dismiss, whether the
								// request succeeds or fails.
								Dialog dialog2 = ViewUtil.show(getContext(), null, false);
								call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
								{
									@Override
									public void onFailure(Call<JsonObject> call, Throwable t)
									{
										ViewUtil.dismiss(dialog2);
									}
									
									@Override
									public void onResponse(int code, String msg, org.json.JSONObject response)
									{
										try
										{
											ViewUtil.dismiss(dialog2);

											// A non-zero code is a failure; its message, if any,
											// is shown.
											if(code != 0) { if(!FormatUtil.isNullorEmpty(msg)) new Alert().showAlert(getContext(), msg); return; }

											// When the server sends no message, a default text
											// naming the artist and one ticket is used.
											if(FormatUtil.isNullorEmpty(msg)) msg = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", artist_name, 1);
                                            if (!FormatUtil.isNullorEmpty(msg))
                                            {
                                                AlertAction alertAction = new AlertAction();
                                                // Picks between two images by the parity of the
                                                // current minute: even minutes use img_pop_vote_1.
                                                int resId = FormatUtil.getCurrentMinute() % 2 == 0 ? R.drawable.img_pop_vote_1 : R.drawable.img_pop_vote_2;
                                                alertAction.showAlertAction(getContext(), "투표 완료", msg, resId);
                                            }
											
											// Updates the row's JSON in place: all three period
											// totals and the user's own count rise by 1, so the
											// list shows the vote without a reload. With the
											// favorite pin on, the pinned copy is the same object,
											// so it changes too.
											JSONObject item = _list.getItem(position);
											int temp = ViewUtil.getInteger(item, "vote_cnt", 0);
											int temp2 = ViewUtil.getInteger(item, "vote_cnt_week", 0);
											int temp3 = ViewUtil.getInteger(item, "vote_cnt_month", 0);
											int temp4 = ViewUtil.getInteger(item, "my_vote_cnt", 0);
											
											ViewUtil.puts(item, "vote_cnt", (temp + 1));
											ViewUtil.puts(item, "vote_cnt_week", (temp2 + 1));
											ViewUtil.puts(item, "vote_cnt_month", (temp3 + 1));
											ViewUtil.puts(item, "my_vote_cnt", (temp4 + 1));
											
											try { _list.getAdapter().notifyDataSetChanged(); } catch(Exception e) { e.printStackTrace(); }
											
											// The local balance drops by one and is written into
											// the stored user info; setMyVoteCountPoint then
											// redraws it, and at 0 with no time remaining it asks
											// the server to reset tickets.
											_vote_cnt -= 1;
											JSONObject userInfo = SPUtil.getInstance().getUserInfo(getContext());
											ViewUtil.puts(userInfo, "vote_cnt", _vote_cnt);
											SPUtil.getInstance().setUserInfo(getContext(), userInfo);
											setMyVoteCountPoint(userInfo);
										}
										catch(Exception e) { e.printStackTrace(); }
									}
								});
							}
						}
					};
					alert.showAlert(getContext(), artist_name + " 님에게 투표하시겠습니까?", true, new String[] {"확인", "취소"});
				}
				else
				{
					AlertPop popup = new AlertPop();
					popup._stringListener = new InterfaceSet.OnStringListener()
					{
						@Override
						public void onClose(DialogInterface dialog, int which, String value)
						{
							if(which == 1)
							{
								// The popup returns the chosen ticket count as a string, which
								// becomes the vote amount.
								int vote_cnt = Integer.parseInt(value);
								Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).vote_do_vote(SPUtil.getInstance().getUserNoEnc(getContext()), artist_no, vote_cnt);

								Dialog dialog2 = ViewUtil.show(getContext(), null, false);
								call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
								{
									@Override
									public void onFailure(Call<JsonObject> call, Throwable t)
									{
										ViewUtil.dismiss(dialog2);
									}
									
									@Override
									public void onResponse(int code, String msg, org.json.JSONObject response)
									{
										try
										{
											ViewUtil.dismiss(dialog2);

											if(code != 0) { if(!FormatUtil.isNullorEmpty(msg)) new Alert().showAlert(getContext(), msg); return; }

											// The default message names the artist and the chosen
											// count.
											if(FormatUtil.isNullorEmpty(msg)) msg = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", artist_name, vote_cnt);
                                            if (!FormatUtil.isNullorEmpty(msg))
                                            {
                                                AlertAction alertAction = new AlertAction();
                                                int resId = FormatUtil.getCurrentMinute() % 2 == 0 ? R.drawable.img_pop_vote_1 : R.drawable.img_pop_vote_2;
                                                alertAction.showAlertAction(getContext(), "투표 완료", msg, resId);
                                            }

											JSONObject item = _list.getItem(position);
											int temp = ViewUtil.getInteger(item, "vote_cnt", 0);
											int temp2 = ViewUtil.getInteger(item, "vote_cnt_week", 0);
											int temp3 = ViewUtil.getInteger(item, "vote_cnt_month", 0);
											int temp4 = ViewUtil.getInteger(item, "my_vote_cnt", 0);
											
											// Example: 5 votes on a row with 100 total make it
											// 105, and the same 5 is added to the week, month and
											// own counts.
											ViewUtil.puts(item, "vote_cnt", (temp + vote_cnt));
											ViewUtil.puts(item, "vote_cnt_week", (temp2 + vote_cnt));
											ViewUtil.puts(item, "vote_cnt_month", (temp3 + vote_cnt));
											ViewUtil.puts(item, "my_vote_cnt", (temp4 + vote_cnt));

											try { _list.getAdapter().notifyDataSetChanged(); } catch(Exception e) { e.printStackTrace(); }
											
											// Lowers the shared balance by the amount sent, then
											// stores and redraws it the same way as the
											// single-vote path.
											_vote_cnt -= vote_cnt;
											JSONObject userInfo = SPUtil.getInstance().getUserInfo(getContext());
											ViewUtil.puts(userInfo, "vote_cnt", _vote_cnt);
											SPUtil.getInstance().setUserInfo(getContext(), userInfo);
											setMyVoteCountPoint(userInfo);
										}
										catch(Exception e) { e.printStackTrace(); }
									}
								});
							}
						}
					};
					// The popup also receives the artist's monthly total and the user's own count
					// to display.
					popup.showVote(getContext(), artist_no, artist_name, artist_file, vote_cnt_month, my_vote_cnt);
				}
			}
		});
		
		return convertView;
	}
	
	@Override
    public void configureListener()
    {
        // Does the same as the _baseAd tap below: opens the charging screen with the current
        // reward amounts.
        _txtAdDesc03.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(getContext(), AtvMoreCharge.class);
                intent.putExtra("EXTRAS_AD_TICKET", _amount_ticket_ad);
                intent.putExtra("EXTRAS_AD_POINT", _point_amount);
                startActivity(intent);
            }
        });

        // IS_VIEW_SEQ_AD picks which ad manager receives the listener. The listener is also kept
        // in _adFullManagerListener, so onDestroyView can clear the static slot only if it still
        // holds this fragment's listener.
        if (Constants.IS_VIEW_SEQ_AD && _adFullManager != null)
        {
            InterfaceSet.OnAdFullManagerListener onAdFullManagerListener = new InterfaceSet.OnAdFullManagerListener()
            {
                @Override
                public void setActiveAdText(Constants.enum_ad adName, boolean isActive)
                {
                    setActiveAdTextDisplay(isActive);
                }

                @Override
                public void setVotePointSync(JSONObject userInfo, int amount_ticket_ad, double point_amount)
                {
                    // Only positive amounts replace the current ones; zero or negative values keep
                    // what is already set.
                    if(amount_ticket_ad > 0) _amount_ticket_ad = amount_ticket_ad;
                    if(point_amount > 0) _point_amount = point_amount;
                    Runnable run = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setMyVoteCountPoint(userInfo);
                            SPUtil.getInstance().setAdTicketAmount(getContext(), _amount_ticket_ad);
                            SPUtil.getInstance().setAdPointAmount(getContext(), Float.valueOf(String.valueOf(_point_amount)));
                        }
                    };
                    // View and preference updates go through runOnUiThread, because they touch
                    // views from an ad callback.
                    getMyActivity().runOnUiThread(run);

                    if (_handlerTimer != null)
                    {
                        // A zero-delay message makes the handler re-read the stored user info and
                        // redraw the balance and ad text at once.
                        _handlerTimer.sendEmptyMessageDelayed(0, 0);
                    }
                }
            };

            // Clears the static slot first, then assigns the new listener to the slot and to the
            // field.
            AdFullManager._onAdFullManagerListener = null;
            AdFullManager._onAdFullManagerListener = _adFullManagerListener = onAdFullManagerListener;
        } else if(_adFullOrgManager != null)
        {
            // Same callbacks as above, registered on the other manager.
            AdFullOrgManager._onAdFullManagerListener = _adFullManagerListener = new InterfaceSet.OnAdFullManagerListener()
            {
                @Override
                public void setActiveAdText(Constants.enum_ad adName, boolean isActive)
                {
                    setActiveAdTextDisplay(isActive);
                }

                @Override
                public void setVotePointSync(JSONObject userInfo, int amount_ticket_ad, double point_amount)
                {
                    if(amount_ticket_ad > 0) _amount_ticket_ad = amount_ticket_ad;
                    if(point_amount > 0) _point_amount = point_amount;
                    Runnable run = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setMyVoteCountPoint(userInfo);
                            SPUtil.getInstance().setAdTicketAmount(getContext(), _amount_ticket_ad);
                            SPUtil.getInstance().setAdPointAmount(getContext(), Float.valueOf(String.valueOf(_point_amount)));
                        }
                    };
                    getMyActivity().runOnUiThread(run);

                    if (_handlerTimer != null)
                    {
                        _handlerTimer.sendEmptyMessageDelayed(0, 0);
                    }
                }
            };
        }

        _btnCheckFavorite.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the toggle and saves it before checking the artist. Without an artist_no
                // the alert shows and no reload happens, but the new state stays saved.
                _btnCheckFavorite.setSelected(!_btnCheckFavorite.isSelected());

                boolean is = _btnCheckFavorite.isSelected();
                SPUtil.getInstance().setCheckedFavoriteVote(getContext(), is);

                int _artist_no = ViewUtil.getInteger(SPUtil.getInstance().getUserInfo(getContext()), "artist_no");
                if(_artist_no < 1) { new Alert().showAlert(getContext(), getString(R.string.txt_set_artist)); return; }

                //  랭킹 api 호출
                callApi_artist_vote_listing(true);
            }
        });
        
        _txtSeq.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Index 0 maps to weekly, 1 to monthly and 2 to cumulative in the handler below.
				String[] list = new String[] {"주간", "월간", "누적"};
				
				Alert alert = new Alert();
				alert._closeListener = new InterfaceSet.OnCloseListener()
	            {
	                @Override
	                public void onClose(DialogInterface dialog, int which)
	                {
	                	if(which == 0) setBtnTab("vote_cnt_week");
	                	else if(which == 1) setBtnTab("vote_cnt_month");
	            		else if(which == 2) setBtnTab("vote_cnt");

	            		// Reloads from the start for every dialog result, even one that matched no
	            		// period.
	            		callApi_artist_vote_listing(true);
	                }
	            };
	            
	            alert.showSeletItem(getContext(), list);
			}
		});
        
        _txtGender.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Index 0 clears the filter, 1 selects "M" and 2 selects "F".
				String[] list = new String[] {"전체성별", "남자", "여자"};
				
				Alert alert = new Alert();
				alert._closeListener = new InterfaceSet.OnCloseListener()
	            {
	                @Override
	                public void onClose(DialogInterface dialog, int which)
	                {
	                	if(which == 0) setBtnTab_Gender("");
	                	else if(which == 1) setBtnTab_Gender("M");
	            		else if(which == 2) setBtnTab_Gender("F");

	            		callApi_artist_vote_listing(true);
	                }
	            };
	            
	            alert.showSeletItem(getContext(), list);
			}
		});
		
		// Passes the same extras as the _txtAdDesc03 tap.
		_baseAd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                Intent intent = new Intent();
                intent.setClass(getContext(), AtvMoreCharge.class);
                intent.putExtra("EXTRAS_AD_TICKET", _amount_ticket_ad);
                intent.putExtra("EXTRAS_AD_POINT", _point_amount);
                startActivity(intent);
			}
		});
		
		// slideView change listener
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0) { }
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			
			@Override
			public void onPageSelected(int position)
			{
				// Records the page and highlights only the dot with the matching index.
				_selectedIndex = position;
				FrgBase tmp = (FrgBase) _adapter.mFragments.get(position);
				for(int i = 0; i < _dot_list.size(); i++) _dot_list.get(i).setImageResource(position == i ? R.drawable.btn_tradebar_over : R.drawable.btn_tradebar);
			}
		});
    }
    
    /**
     * Reset to 0 on each listing response, so the pager always restarts at the first banner.
     */
    public int _selectedIndex = 0;
    
    public List<ImageView> _dot_list = new ArrayList<>();

    /**
     * Delay in milliseconds before the handler's message after onResume. handleMessage does not
     * post again, so it runs once per resume plus once per ad sync.
     */
    public int _timerInterval = 3 * 1000;      //  message 를 위한 간격
    
    @Override
    public void refresh()
    {
        // Clears the rows and the paging cursor before reloading, so the reload starts from an
        // empty list.
        try
        {
            if(_list != null) _list.removeAll();

            _last_no = -1;
            callApi_artist_vote_listing(true);
        } catch(Exception e) {e.printStackTrace();}
    }

	// 팬심순위 리스트
	public final void callApi_artist_vote_listing(final boolean isClear)
	{
		// A clearing load resets the cursor so the server starts from the top.
		if(isClear) _last_no = -1;
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_vote_listing(SPUtil.getInstance().getUserNoEnc(getContext()),
			99999, _last_no, _sort, _gender, "Y", "", "");

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString())
		{
			@Override
			public void onResponse(int code, String msg, JSONObject response)
			{
				try
				{
					// Every field below is read from the "data" object of the response.
					JSONObject data = ViewUtil.getJSONObject(response, "data");
                    _last_month = ViewUtil.getString(data, "last_month");
					JSONArray list_data = ViewUtil.getJSONArray(data, "list_data");
					
					// Old rows are cleared only when the new data arrives, so the list never shows
					// empty while the request is in flight.
					if(isClear) _list.removeAll();
					// An empty page keeps the previous cursor.
					if(list_data.length() > 0) _last_no = ViewUtil.getInteger(data, "last_no");
					
					for(int i = 0; i < list_data.length(); i++)
					{
						JSONObject item = ViewUtil.getJSONObject(list_data, i);
						// Ranks are written before the favorite reordering, so a pinned duplicate
						// keeps its real rank number.
						ViewUtil.puts(item, "rank", i + 1);
					}

					boolean is = _btnCheckFavorite.isSelected();
					JSONObject myData = SPUtil.getInstance().getUserInfo(getContext());
                    int _artist_no = ViewUtil.getInteger(myData, "artist_no");
					// Example: for rows A, B, C with the user's artist C, the result is C, A, B,
					// C. A match at index 0 is already first, so it is not added twice.
					if(is && _artist_no > 0)
					{
						ArrayList<JSONObject> list = new ArrayList<>();

						for(int i = 0; i < list_data.length(); i++)
						{
							JSONObject item = ViewUtil.getJSONObject(list_data, i);
							int nArtist = ViewUtil.getInteger(item, "no");
							list.add(item);

							//  내 가수는 맨 앞에도 한번 더 표시
							if(i > 0 && _artist_no == nArtist)
							{
								list.add(0, item);
							}
						}
						
						list_data = new JSONArray();
						// Rebuilds the JSONArray from the reordered list, because addItems takes a
						// JSONArray.
						for(int i = 0; i < list.size(); i++) list_data.put(i, list.get(i));
					}

					// The first successful response reveals the header hidden in init.
					_header.setVisibility(View.VISIBLE);
					_list.addItems(list_data);

					// Missing amounts keep the last ones, which are stored again.
					_amount_ticket_ad = ViewUtil.getInteger(data, "amount_ticket_ad", _amount_ticket_ad);
					_point_amount = ViewUtil.getDouble(data, "point_amount", _point_amount);
                    SPUtil.getInstance().setAdTicketAmount(getContext(), _amount_ticket_ad);
                    SPUtil.getInstance().setAdPointAmount(getContext(), Float.valueOf(String.valueOf(_point_amount)));

                    //  광고 안내 문구를 업데이트 시켜준다.
                    setActiveAdTextDisplay(false);

                    // Fetches the current ticket and point balance after every listing, which
                    // updates the header line through setMyVoteCountPoint.
                    callApi_vote_my_vote_ticket_info();

					//	banner screen
					JSONArray banner_data = ViewUtil.getJSONArray(data, "banner_data");

					_selectedIndex = 0;

					try
					{
						// Rebuilds the banner pages: dot i is shown for banner i, the first dot is
						// highlighted, and a single banner hides its only dot.
						_adapter.mFragments.clear();
						for(ImageView v : _dot_list) v.setVisibility(View.GONE);
						for(int i = 0; i < banner_data.length(); i++)
						{
							JSONObject banner2 = ViewUtil.getJSONObject(banner_data, i);
							FrgBanner frg = new FrgBanner();
							frg._json = banner2;
							
							_dot_list.get(i).setVisibility(View.VISIBLE);
							_dot_list.get(i).setImageResource(i == 0 ? R.drawable.btn_tradebar_over : R.drawable.btn_tradebar);
							_adapter.mFragments.add(frg);
						}
	
						if(banner_data.length() == 1) _dot_list.get(0).setVisibility(View.GONE);
						
						// Setting the adapter again makes the pager take up the rebuilt fragment
						// list.
						_pager.setAdapter(_adapter);
						_pager.setCurrentItem(_selectedIndex);
	
						// The top block shows only when there are no banners, and the bottom block
						// only when there are some.
						_base_vote_top.setVisibility(banner_data.length() == 0 ? View.VISIBLE : View.GONE);
						_base_vote_bottom.setVisibility(banner_data.length() > 0 ? View.VISIBLE : View.GONE);
					}
					catch(Exception e) { e.printStackTrace(); }
					
				}
				catch(Exception e) { e.printStackTrace(); }
			}
			
			// A failed request leaves the current rows, header and banners unchanged.
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
			}
		});
	}
	
	/**
	 * Any string is stored and used as the sort key; values other than the three known ones leave
	 * the label unchanged.
	 */
	public final void setBtnTab(String sort)
	{
		_sort = sort;
		if(sort.equals("vote_cnt_week")) 		_txtSeq.setText("주간");
		else if(_sort.equals("vote_cnt_month"))	_txtSeq.setText("월간");
		else if(_sort.equals("vote_cnt"))		_txtSeq.setText("누적");
		
		SPUtil.getInstance().writeString(getContext(), "spu.pn.sys", "SPU_K_RANK_SEQ", sort);
	}
	
	/**
	 * Persists the filter under SPU_K_RANK_GENDER, so init restores it on the next visit.
	 */
	public final void setBtnTab_Gender(String gender)
	{
		_gender = gender;
		if(gender.equals(""))		_txtGender.setText("전체성별");
		else if(_gender.equals("M"))	_txtGender.setText("남자");
		else if(_gender.equals("F"))	_txtGender.setText("여자");

		SPUtil.getInstance().writeString(getContext(), "spu.pn.sys", "SPU_K_RANK_GENDER", gender);
	}

    /**
     * Created in onResume and set to null in onPause; the ad sync callbacks post to it only while
     * it exists. _vote_cnt below is the live ticket balance that both vote paths and
     * setMyVoteCountPoint share.
     */
    public Handler _handlerTimer;

    //  투표권 표시를 위해 리스너 표기
    public int _vote_cnt = 0;

    /**
     * With null data the current _vote_cnt is kept and points show as 0. With no tickets and the
     * remaining time empty or "00:00:00", it asks the server to reset the tickets.
     */
    public final void setMyVoteCountPoint(JSONObject data)
    {
        double point = 0;
        String vote_dttm_remain = "";

        if (data != null)
        {
            _vote_cnt = ViewUtil.getInteger(data, "vote_cnt", 0);
            point = ViewUtil.getDouble(data, "point", 0);
            vote_dttm_remain = ViewUtil.getString(data, "vote_dttm_remain", "");
        }

        //  투표권이 없고 남은 시간이 없으면 투표권 초기화 요청
        if (_vote_cnt < 1 && (FormatUtil.isNullorEmpty(vote_dttm_remain) || vote_dttm_remain.equals("00:00:00")))
        {
            // A success re-fetches the balance, which comes back into this method with the new
            // count.
            Call<JsonObject> call_init = APIClient.getClient().create(APIInterface.class).vote_put_ticket_init(SPUtil.getInstance().getUserNoEnc(getContext()));
            Dialog mDialog = ViewUtil.show(getContext(), null);
            call_init.enqueue(new CustomJsonHttpResponseHandler(getContext(), call_init.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {
                    ViewUtil.dismiss(mDialog);
                }

                @Override
                public void onResponse(int code, String msg, JSONObject response)
                {
                    try
                    {
                        ViewUtil.dismiss(mDialog);

                        // Stops only when the code is non-zero and a message exists; a non-zero
                        // code with an empty message still goes on to the re-fetch.
                        if (code != 0 && !FormatUtil.isNullorEmpty(msg)) {
                            new Alert().showAlert(getContext(), msg);
                            return;
                        }

                        //  tickect 횟수 업데이트
                        callApi_vote_my_vote_ticket_info();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Redrawn on every call, whether or not a reset request was sent.
        String str = "투표권 : " + FormatUtil.toPriceFormat(_vote_cnt) + "장 | " +
                "포인트 : " + FormatUtil.toPriceFormat(point) + " P";
        _txtTicket.setText(str);
    }

    /**
     * Shows a progress dialog during the request; a success passes the response's "data" to
     * setMyVoteCountPoint.
     */
    void callApi_vote_my_vote_ticket_info()
    {
        {
            Call<JsonObject> call2 = APIClient.getClient().create(APIInterface.class).vote_my_vote_ticket_info(SPUtil.getInstance().getUserNoEnc(getContext()));
            Dialog mDialog = ViewUtil.show(getContext(), null);
            call2.enqueue(new CustomJsonHttpResponseHandler(getContext(), call2.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {
                    ViewUtil.dismiss(mDialog);
                }

                @Override
                public void onResponse(int code, String msg, JSONObject response)
                {
                    try
                    {
                        ViewUtil.dismiss(mDialog);

                        // Any non-zero code stops here, showing the message only when one exists.
                        if (code != 0) {
                            if (!FormatUtil.isNullorEmpty(msg)) {
                                new Alert().showAlert(getContext(), msg);
                            }
                            return;
                        }

                        JSONObject data = ViewUtil.getJSONObject(response, "data");
                        setMyVoteCountPoint(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handler and ad timer are created here only if onPause cleared them, so each resume starts
     * one of each.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_handlerTimer == null) {
            _handlerTimer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    JSONObject data = SPUtil.getInstance().getUserInfo(getContext());
                    setMyVoteCountPoint(data);
                    setActiveAdTextDisplay(true);
                }
            };
        }

        // A single delayed refresh of the balance and ad text, _timerInterval after the resume.
        if (_handlerTimer != null) _handlerTimer.sendEmptyMessageDelayed(0, _timerInterval);

        if (_timerAd == null) {
            // Runs for 14,400,000 ms (four hours) and ticks every second, so the ad wait countdown
            // in setActiveAdTextDisplay updates once per second.
            _timerAd = new CountDownTimer(4 * 60 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setActiveAdTextDisplay(true);
                }

                @Override
                public void onFinish() {
                }
            };

            // Starts the timer 100 ms later; the null check skips the start if onPause cleared the
            // timer in between.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_timerAd != null) _timerAd.start();
                }
            }, 100);
        }
    }

    /**
     * Removes pending messages and cancels the timers, then sets them to null so onResume builds
     * new ones.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_handlerTimer != null) {
            _handlerTimer.removeCallbacksAndMessages(null);
            _handlerTimer = null;
        }
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        if (_timerAd != null) {
            _timerAd.cancel();
            _timerAd = null;
        }
    }

    /**
     * Clears a static listener slot only when it still holds this fragment's listener, so a
     * listener registered by another screen is left in place.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        if (_timerAd != null) {
            _timerAd.cancel();
            _timerAd = null;
        }
        if (AdFullOrgManager._onAdFullManagerListener == _adFullManagerListener)
            AdFullOrgManager._onAdFullManagerListener = null;
        if (AdFullManager._onAdFullManagerListener == _adFullManagerListener)
            AdFullManager._onAdFullManagerListener = null;
    }

    public CountDownTimer _timer = null;
    public CountDownTimer _timerAd = null;
    /**
     * The listener registered in configureListener, kept so onDestroyView can compare it against
     * the static slots.
     */
    private InterfaceSet.OnAdFullManagerListener _adFullManagerListener = null;
    /**
     * -1 means no ad click has been recorded; init replaces it with the stored time.
     */
    public long _adClickTime = -1;
    /**
     * Starts as none; init switches it to reward when full-screen ads are not enabled.
     */
    public Constants.enum_ad_type _enum_ad_type = Constants.enum_ad_type.none;

}
