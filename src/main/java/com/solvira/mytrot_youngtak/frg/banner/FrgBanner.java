/*
 * Shows one promotional banner described by the JSON record in _json and sends a tap to the screen
 * that record names. findView binds the layout's views, then init fills them: an optional
 * background image and an optional left image loaded with Picasso, two text lines, and a button
 * whose label and background color come from the record. A tap on the background image or on the
 * button first reports the banner number to the server through banner_click. It then dispatches on
 * target_type to an artist video list, a notice, an event fund detail, a donation detail or an
 * outside web view, taking the destination's parameters from target_info.
 */
package com.solvira.mytrot_youngtak.frg.banner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtistVod;
import com.solvira.mytrot_youngtak.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_youngtak.atv.etc.AtvEventFundDetail;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreNotice;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgBanner extends FrgBase
{
    /**
     * View references filled by findView; init dereferences _img_bg, _txt_title, _txt_desc and
     * _btn_go without a prior check, so findView must have run before init.
     */
    public RelativeLayout _base_bg = null;
    public ImageView _img_bg = null;
    public SquareImageView _img_ad = null;
    public TextView _txt_title = null;
    public TextView _txt_desc = null;
    public Button _btn_go = null;

    /**
     * Banner record read by init under the keys no, path_bg, path_left, text_1, text_2, btn_text,
     * btn_type, target_type and target_info. It must be assigned before init runs, because it is
     * the only source of the banner's content.
     */
    public JSONObject _json = null;


    // ================================================================================
    // BASE METHOD
    // ================================================================================
    @Override
    public void setView()
    {
        // The inflated layout must contain all six ids that findView looks up.
        setView(R.layout.frg_banner);
    }


    @Override
    public void findView()
    {
        _base_bg = (RelativeLayout)findViewById(R.id.base_bg);
        _img_bg = (ImageView)findViewById(R.id.img_bg);
        _img_ad = (SquareImageView)findViewById(R.id.img_ad);
        _txt_title = (TextView)findViewById(R.id.txt_title);
        _txt_desc = (TextView)findViewById(R.id.txt_desc);
        _btn_go = (Button)findViewById(R.id.btn_go);
    }


    @Override
    public void init()
    {
        // The banner number is read once here; both click listeners capture this copy and send it
        // in the click report.
        int no = ViewUtil.getInteger(_json, "no");
        String path_bg = ViewUtil.getString(_json, "path_bg");
        String path_left = ViewUtil.getString(_json, "path_left");
        String text_1 = ViewUtil.getString(_json, "text_1");
        String text_2 = ViewUtil.getString(_json, "text_2");
        String btn_text = ViewUtil.getString(_json, "btn_text");
        String btn_type = ViewUtil.getString(_json, "btn_type");
        String target_type = ViewUtil.getString(_json, "target_type");
        String target_info = ViewUtil.getString(_json, "target_info");


        // Both images start hidden and are shown only when their URL is present. INVISIBLE keeps
        // the background image's space in the layout, while GONE removes the left image's space
        // entirely.
        _img_bg.setVisibility(View.INVISIBLE);
        _img_ad.setVisibility(View.GONE);


        if(!FormatUtil.isNullorEmpty(path_bg) && _img_bg != null)
        {
            _img_bg.setVisibility(View.VISIBLE);
            // fit() makes Picasso wait for the view's measured size and scale the image to it; the
            // placeholder shows until the download completes.
            Picasso.with(getContext()).load(path_bg).fit().placeholder(R.drawable.img_noimg).into(_img_bg);
        }

        if(!FormatUtil.isNullorEmpty(path_left) && _img_ad != null)
        {
            // The rounded background together with setClipToOutline makes the view clip its image
            // to the background's outline, which gives the ad image rounded corners.
            _img_ad.setBackground(getContext().getDrawable(R.drawable._s_background_rounding));
            _img_ad.setClipToOutline(true);

            _img_ad.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(path_left).fit().placeholder(R.drawable.img_noimg).into(_img_ad);
        }

        _txt_title.setText(text_1);
        _txt_desc.setText(text_2);
        _btn_go.setText(btn_text);
        // btn_type must be a color string that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB; any other text makes it throw IllegalArgumentException before the listeners
        // below are attached.
        int color = Color.parseColor(btn_type);

        _btn_go.setBackgroundColor(color);


        // When path_bg is empty this image stays INVISIBLE, and Android delivers no touches to
        // invisible views, so in that case only the button navigates.
        _img_bg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click is reported before navigating. Both callbacks are empty, so the result
                // is ignored and the screen switch below never waits for the network.
                Call<JsonObject> m_call = APIClient.getClient().create(APIInterface.class).banner_click(SPUtil.getInstance().getUserNoEnc(getContext()), no);

                m_call.enqueue(new CustomJsonHttpResponseHandler(getContext(), m_call.toString())
                {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable ex)
                    {
                    }


                    @Override
                    public void onResponse(int code, String msg, JSONObject res)
                    {
                    }
                });


                // target_type chooses the destination. A value that matches none of the five
                // branches leaves the click report as the only effect.
                if(target_type.equals("vod"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String artist_no = query.get("artist_no");
                    String artist_name = query.get("artist_name");
                    String artist_board_id = query.get("artist_board_id");

                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvArtistVod.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", -1); // artist_no를 -1로 넘겨준다.
                    // For a video target the artist name serves as both the screen title and the
                    // search keyword.
                    intent.putExtra("EXTRAS_TITLE", artist_name);
                    intent.putExtra("EXTRAS_KEYWORD", artist_name);
                    startActivity(intent);
                }
                else if(target_type.equals("notice"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    // This no is the notice number taken from target_info, and it shadows the
                    // banner number captured above. It must be a decimal integer: Integer.parseInt
                    // throws on a missing key (null) or on non-numeric text. Example: if the map
                    // holds no → "42", EXTRAS_NO carries the int 42.
                    String no = query.get("no");


                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvMoreNotice.class);
                    intent.putExtra("EXTRAS_TYPE", "notice");
                    intent.putExtra("EXTRAS_NO", Integer.parseInt(no));
                    startActivity(intent);
                }
                else if(target_type.equals("event_fund"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String artist_no = query.get("artist_no");
                    String artist_name = query.get("artist_name");
                    String subject = query.get("subject");
                    String img_url = query.get("img_url");
                    String event_fund_no = query.get("event_fund_no");


                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvEventFundDetail.class);
                    // Event fund values are passed as the raw strings found in the map, without
                    // conversion; a key absent from target_info yields a null extra.
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_TITLE", subject);
                    intent.putExtra("EXTRAS_URL", img_url);
                    intent.putExtra("EXTRAS_NO", event_fund_no);
                    startActivity(intent);
                }
                else if(target_type.equals("donate"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String artist_no = query.get("artist_no");
                    String artist_name = query.get("artist_name");
                    String donate_nth = query.get("donate_nth");
                    String donate_goal_no = query.get("donate_goal_no");
                    String img01 = query.get("img01");

                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvDonateDetail.class);
                    // Donation extras are likewise raw strings from the map, and img01 is passed
                    // as EXTRAS_URL.
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_DONATE_NTH", donate_nth);
                    intent.putExtra("EXTRAS_DONATE_GOAL_NO", donate_goal_no);
                    intent.putExtra("EXTRAS_URL", img01);
                    startActivity(intent);
                }
                else if(target_type.equals("web"))
                {
                    // In this branch target_info is used whole as the URL and is not split into
                    // keys. ACTION_VIEW hands it to whatever app handles its scheme, and
                    // startActivity throws ActivityNotFoundException if no app does.
                    Uri uri = Uri.parse(target_info);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            }
        });


        // Runs the same report-then-navigate sequence as the background image listener, so a
        // change to one branch there must be repeated here.
        _btn_go.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Call<JsonObject> m_call = APIClient.getClient().create(APIInterface.class).banner_click(SPUtil.getInstance().getUserNoEnc(getContext()), no);

                m_call.enqueue(new CustomJsonHttpResponseHandler(getContext(), m_call.toString())
                {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable ex)
                    {
                    }


                    @Override
                    public void onResponse(int code, String msg, JSONObject res)
                    {
                    }
                });


                if(target_type.equals("vod"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String artist_no = query.get("artist_no");
                    String artist_name = query.get("artist_name");
                    String artist_board_id = query.get("artist_board_id");


                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvArtistVod.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", -1); // artist_no를 -1로 넘겨준다.
                    intent.putExtra("EXTRAS_TITLE", artist_name);
                    intent.putExtra("EXTRAS_KEYWORD", artist_name);
                    startActivity(intent);
                }
                else if(target_type.equals("notice"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String no = query.get("no");


                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvMoreNotice.class);
                    intent.putExtra("EXTRAS_TYPE", "notice");
                    // The same integer requirement on no applies here as in the background
                    // listener.
                    intent.putExtra("EXTRAS_NO", Integer.parseInt(no));
                    startActivity(intent);
                }
                else if(target_type.equals("event_fund"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String artist_no = query.get("artist_no");
                    String artist_name = query.get("artist_name");
                    String subject = query.get("subject");
                    String img_url = query.get("img_url");
                    String event_fund_no = query.get("event_fund_no");


                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvEventFundDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_TITLE", subject);
                    intent.putExtra("EXTRAS_URL", img_url);
                    intent.putExtra("EXTRAS_NO", event_fund_no);
                    startActivity(intent);
                }
                else if(target_type.equals("donate"))
                {
                    HashMap<String, String> query = FormatUtil.getQueryStringData(target_info);
                    String artist_no = query.get("artist_no");
                    String artist_name = query.get("artist_name");
                    String donate_nth = query.get("donate_nth");
                    String donate_goal_no = query.get("donate_goal_no");
                    String img01 = query.get("img01");

                    query.toString();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvDonateDetail.class);
                    intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
                    intent.putExtra("EXTRAS_DONATE_NTH", donate_nth);
                    intent.putExtra("EXTRAS_DONATE_GOAL_NO", donate_goal_no);
                    intent.putExtra("EXTRAS_URL", img01);
                    startActivity(intent);
                }
                else if(target_type.equals("web"))
                {
                    Uri uri = Uri.parse(target_info);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            }
        });
    }


    /**
     * Empty because the click listeners are attached in init, where they capture its locals no,
     * target_type and target_info.
     */
    @Override
    public void configureListener()
    {
    }


    /**
     * Empty: the content is fixed once init has read _json.
     */
    @Override
    public void refresh()
    {
    }


    // ================================================================================
    // OVERRIDE METHOD
    // ================================================================================
    @Override
    public void onResume()
    {
        super.onResume();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


    // ================================================================================
    // CUSTOM METHOD
    // ================================================================================
    @SuppressLint("ValidFragment")
    public FrgBanner() {}
}
