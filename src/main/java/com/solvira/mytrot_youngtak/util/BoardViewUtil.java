/*
 * Fills a post header from a JSON post and makes its like controls work. setViewEvent reads each
 * field with ViewUtil, formats it with FormatUtil and loads pictures with Picasso. A like tap
 * sends the request and at once flips like_cnt and is_ilike in the same post object, then calls
 * setViewEvent again to redraw. A failed request flips them back the same way.
 */
package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.view.GListView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Binds one board post from JSON into the post-detail header (row_star_info): writer, date,
 * text, up to three pictures, read and like counts, and the like toggle. A non-empty
 * artistBoardId makes it a star-room post, liked through boardStar.inc_like.
 */
public class BoardViewUtil {
    /** The context and adapter of the last bind. */
    public Context _context = null;
    public GListView.GListAdapter _adapter = null;

    public BoardViewUtil() {
    }

    /**
     * Returns the header it was given; the header must contain every view id looked up below.
     * isDetail only decides whether links in the text are tappable.
     */
    public View setViewEvent(final Context context, final JSONObject post, final View header, final GListView.GListAdapter adapter, final boolean isDetail, final String artistBoardId) {
        this._context = context;
        this._adapter = adapter;

        TextView txtNick    = (TextView) header.findViewById(R.id.txtNick);
        TextView txtDate    = (TextView) header.findViewById(R.id.txtDate);
        TextView txtContent = (TextView) header.findViewById(R.id.txtContent);
        TextView txtRead    = (TextView) header.findViewById(R.id.txtRead);
        TextView txtLike    = (TextView) header.findViewById(R.id.txtLike);
        ImageView imgHeart  = (ImageView) header.findViewById(R.id.imgHeart);
        ImageView[] imgs = {
                (ImageView) header.findViewById(R.id.img01),
                (ImageView) header.findViewById(R.id.img02),
                (ImageView) header.findViewById(R.id.img03)
        };

        // The detail answer keeps the writer in member_info; a list row has nick and lv itself.
        JSONObject member = ViewUtil.getJSONObject(post, "member_info");
        String nick = ViewUtil.getString(member, "nick", ViewUtil.getString(post, "nick"));
        String lv = ViewUtil.getString(member, "lv", ViewUtil.getString(post, "lv"));
        // As in the lists, the writer's level shows only when full-screen ads are on.
        if (SPUtil.getInstance().getAdFullScreen(context).equals("Y") && !FormatUtil.isNullorEmpty(lv)) {
            // For example nick "abc" and lv "7" show as "abc Lv.7"; an empty lv leaves the nick
            // alone.
            nick = nick + " Lv." + lv;
        }
        txtNick.setText(nick);
        txtDate.setText(FormatUtil.convertDateAmPmRemoveToday(ViewUtil.getString(post, "reg_dttm")));

        // replaceTag escapes &, < and > and turns line breaks into <br>, so fromHtml shows the
        // text as typed, with its line breaks.
        txtContent.setText(Html.fromHtml(FormatUtil.replaceTag(ViewUtil.getString(post, "cont"))));
        if (isDetail) {
            txtContent.setLinksClickable(true);
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A read_cnt of "12345" shows as "조회 12,345"; a missing one shows as 0.
        txtRead.setText("조회 " + FormatUtil.toPriceFormat(ViewUtil.getString(post, "read_cnt", "0")));

        final int is_ilike = ViewUtil.getInteger(post, "is_ilike", 0);
        txtLike.setText("좋아요 " + FormatUtil.toPriceFormat(ViewUtil.getString(post, "like_cnt", "0")));
        imgHeart.setImageResource(is_ilike > 0 ? R.drawable.bt_heart_on : R.drawable.bt_heart_off);

        // Keys img01 to img03 map to the three views. Visibility is set both ways because a redraw
        // after a like reuses the same views.
        for (int i = 0; i < imgs.length; i++) {
            String url = ViewUtil.getStringUrl(post, "img0" + (i + 1));
            if (FormatUtil.isNullorEmpty(url)) {
                imgs[i].setVisibility(View.GONE);
            } else {
                imgs[i].setVisibility(View.VISIBLE);
                // fit() scales the picture to the view's size, and the placeholder shows until it
                // loads.
                Picasso.with(context).load(url).fit().placeholder(R.drawable.img_noimg).into(imgs[i]);
            }
        }

        View.OnClickListener likeListener = new View.OnClickListener() {
            // The like toggles locally without waiting for the answer, as in the lists; the
            // post object carries it back to the list screen.
            private void toggleLike() {
                // Example: like_cnt 10 and is_ilike 0 become 11 and 1; a second toggle restores 10
                // and 0.
                int like_cnt = ViewUtil.getInteger(post, "like_cnt", 0);
                int liked = ViewUtil.getInteger(post, "is_ilike", 0);
                ViewUtil.puts(post, "like_cnt", liked > 0 ? like_cnt - 1 : like_cnt + 1);
                ViewUtil.puts(post, "is_ilike", liked > 0 ? 0 : 1);
                // Redrawing replaces the listeners on the heart and count with a new one bound to
                // the same post.
                setViewEvent(context, post, header, adapter, isDetail, artistBoardId);
            }

            @Override
            public void onClick(View v) {
                int board_no = ViewUtil.getInteger(post, "no");
                APIInterface api = APIClient.getClient().create(APIInterface.class);
                String member_no = SPUtil.getInstance().getUserNoEnc(context);
                // An empty artistBoardId uses the general board call; otherwise the star-room call
                // also gets that id.
                Call<JsonObject> call = FormatUtil.isNullorEmpty(artistBoardId)
                        ? api.board_inc_like(member_no, board_no)
                        : api.boardStar_inc_like(member_no, board_no, artistBoardId);
                call.enqueue(new CustomJsonHttpResponseHandler(context, call.toString()) {
                    @Override
                    public void onResponse(int code, String msg, JSONObject root) {
                        // A non-zero code with a message only shows that message; the local toggle
                        // is kept.
                        if (code != 0 && !FormatUtil.isNullorEmpty(msg)) {
                            new Alert().showAlert(context, msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Undo the local toggle made below
                        toggleLike();
                    }
                });

                // Flips the state right after sending, so the screen changes before any answer
                // arrives.
                toggleLike();
            }
        };
        imgHeart.setOnClickListener(likeListener);
        // The count text is tappable too and behaves the same as the heart.
        txtLike.setOnClickListener(likeListener);

        return header;
    }
}
