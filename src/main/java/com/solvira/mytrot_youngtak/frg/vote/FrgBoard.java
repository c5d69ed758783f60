/*
 * Shows a paged list of fan board posts and a per-artist post ranking, lets the user write, like
 * and open posts, and filters the list by artist. Each load goes through callApi_list, which
 * resets the paging cursor, bumps a request sequence number and picks the row layout before
 * calling one of two server requests. Scrolling to the bottom appends further pages using the
 * cursor the server returned. The fields _sort, _artist_no, _last_no, _is_more_data and
 * _is_call_api_ing are shared by the listeners, the loaders and makeView, so they must change
 * together. A post opened with startActivityForResult reports its like and delete state back
 * through onActivityResult.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Board list fragment; it acts as the list's row builder, so makeView is called for every row the
 * list displays, whatever the current sort.
 */
@SuppressLint("ValidFragment")
public class FrgBoard extends FrgBase implements GListView.IMakeView
{
    /**
     * The list that holds post rows (or ranking rows when sorted by "st"); the header view with
     * the sort tabs is attached to it.
     */
    public GListView _list = null;

    /**
     * Header layout added above the list rows; the tab, filter and tip text views below are all
     * looked up inside it in findView.
     */
    public View     _header      = null;
    public TextView _txtSeqRecent = null;
    public TextView _txtSeqName   = null;
    public TextView _txtSeqPlay   = null;
    public TextView _txtST        = null;
    public TextView _txtFilter    = null;
    public TextView _txtTip       = null;

    /**
     * Paging cursor sent to the server; "-1" asks for the first page, and each response replaces
     * it with the server's last_no for the next page.
     */
    public String _last_no = "-1";
    /**
     * Current sort: "recent", "popular" or "st"; it also decides which row layout makeView fills.
     */
    public String _sort    = "recent";

    /**
     * Artist filter for the listing request; any value below 1 means no filter and is sent as an
     * empty string.
     */
    public int _artist_no = -1;

    /**
     * Set while a listing request is in flight, so repeated bottom-of-list scroll events start
     * only one page request.
     */
    public boolean _is_call_api_ing = false;
    /**
     * Bumped by callApi_list; a listing response whose captured number no longer matches is
     * dropped, so a late reply to an old sort cannot fill the new list.
     */
    private int      _req_seq       = 0;
    /**
     * Array from the most recent response only; the list itself keeps the accumulated rows.
     */
    public JSONArray _jsonVodList   = null;
    /**
     * Cleared when a page comes back empty, which stops further page requests until callApi_list
     * or refresh sets it again.
     */
    public boolean   _is_more_data  = true;

    /**
     * Board category sent with both listing and write requests; category 6 hides the artist filter
     * in init.
     */
    public int _category = 1;
    /**
     * Adapter position of the post last opened, read in onActivityResult to find the row to
     * update.
     */
    public int _position = -1;

    /**
     * Public no-argument constructor; the lint annotation suppresses the fragment-constructor
     * check.
     */
    @SuppressLint("ValidFragment")
    public FrgBoard()
    {
        super();
    }

    /**
     * Uses the board layout, which must contain the list, the no-data view and the write button
     * looked up later.
     */
    @Override
    public void setView()
    {
        setView(R.layout.frg_borad);
    }

    /**
     * Looks up the list and builds the header; it must run before init and configureListener,
     * which use these fields.
     */
    @Override
    public void findView()
    {
        _list = (GListView) findViewById(R.id.list);
        _list.setNoData(findViewById(R.id.baseNoData));

        // Inflated with no parent so it can be handed to the list as a header view.
        _header           = ViewUtil.inflate(getContext(), R.layout.header_trot, null);
        _txtSeqRecent    = _header.findViewById(R.id.txtSeqRecent);
        _txtSeqName      = _header.findViewById(R.id.txtSeqName);
        _txtSeqPlay      = _header.findViewById(R.id.txtSeqPlay);
        _txtST           = _header.findViewById(R.id.txtST);
        _txtFilter       = _header.findViewById(R.id.txtFilter);
        _txtTip          = _header.findViewById(R.id.txtTip);

        _list.addHeaderView(_header);
    }

    @Override
    public void init()
    {
        _list.setViewMaker(R.layout.row_board, this);

        // The filter is shown by default and hidden only for category 6.
        _txtFilter.setVisibility(View.VISIBLE);
        if (_category == 6)
        {
            _txtFilter.setVisibility(View.GONE);
        }

        _txtSeqName.setVisibility(View.GONE);
        _txtST.setVisibility(View.VISIBLE);

        // The tip text is HTML so its second line appears underlined, bold and coloured; tapping
        // it opens the user's star room in configureListener.
        _txtTip.setText(Html.fromHtml("최애가수 팬들끼리만 이야기할 수 있는 별방이 생겼어요.<br><u><b><font color='#e49115'>바로 이동하기</font></b></u>"));

        _txtTip.setVisibility(View.VISIBLE);

        // The first load calls the listing request directly rather than callApi_list, so no sort
        // tab gets a highlight here and the default "recent" sort and first-page cursor are used.
        callApi_board_listing(true);
    }

    /**
     * Clears the rows and reloads the current sort from its first page; exceptions are only
     * printed, so a failed refresh leaves the list empty.
     */
    @Override
    public void refresh()
    {
        try
        {
            _is_more_data = true;
            _last_no      = "-1";

            if (_list != null)
            {
                _list.removeAll();
            }

            callApi_list(_sort);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Applies changes made in the opened post back to the row at _position without reloading the
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            // 7419 is the request code used when a row opens AtvStarInfo in makeView; both sides
            // must keep the same value.
            if (requestCode == 7419)
            {
                try
                {
                    // The returned extra carries the post's new like state, counts and delete flag
                    // as a JSON string.
                    JSONObject retData = ViewUtil.createObject(data.getStringExtra("EXTRAS_JSON_STRING"));

                    // Looked up before the branch so the deleted case can remove the very object
                    // the adapter holds.
                    JSONObject item = _list.getAdapter().getItem(_position);

                    int is_like       = ViewUtil.getInteger(retData, "is_ilike");
                    int like_cnt      = ViewUtil.getInteger(retData, "like_cnt");
                    int comment_cnt   = ViewUtil.getInteger(retData, "comment_cnt");
                    String del_yn     = ViewUtil.getString(retData, "del_yn");

                    // A "Y" delete flag removes the row; otherwise only the counters are copied
                    // into the row's JSON.
                    if ("Y".equals(del_yn))
                    {
                        _list.getAdapter().remove(item);
                    }
                    else
                    {
                        // The like state is written to both keys because makeView reads
                        // my_like_cnt, not is_ilike, to choose the heart icon.
                        ViewUtil.puts(item, "is_ilike", is_like);
                        ViewUtil.puts(item, "my_like_cnt", is_like);
                        ViewUtil.puts(item, "like_cnt", like_cnt);
                        ViewUtil.puts(item, "comment_cnt", comment_cnt);
                    }

                    // Redraws rows so makeView re-reads the updated JSON.
                    _list.getAdapter().notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wires the tip, write button, filter, sort tabs and scroll paging; it must run after findView
     * so the header views exist.
     */
    @Override
    public void configureListener()
    {
        // Opens the star room for the artist saved in the user's profile, or asks the user to
        // choose one first.
        _txtTip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JSONObject user = SPUtil.getInstance().getUserInfo(getContext());

                int artist_no = ViewUtil.getInteger(user, "artist_no");
                String name   = ViewUtil.getString(user, "artist_name");
                String bd_id  = ViewUtil.getString(user, "artist_board_id");

                // No saved artist: after the alert closes, the user is sent to AtvMore and
                // finishAffinity closes this activity and those below it in the task.
                if (artist_no < 1)
                {
                    Alert alert       = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener()
                    {
                        @Override
                        public void onClose(DialogInterface dialog, int index)
                        {
                            Intent nextIntent = new Intent();
                            nextIntent.setClass(getContext(), AtvMore.class);
                            startActivity(nextIntent);

                            getActivity().finishAffinity();
                        }
                    };

                    alert.showAlert(getContext(), getString(R.string.txt_set_artist));
                }
                else
                {
                    // The artist number, name and board id from the stored profile are passed on
                    // as extras for the star room.
                    Intent nextIntent = new Intent();
                    nextIntent.putExtra("EXTRAS_ARTIST_NO", artist_no);
                    nextIntent.putExtra("EXTRAS_ARTIST_NAME", name);
                    nextIntent.putExtra("EXTRAS_ARTIST_BOARD_ID", bd_id);
                    nextIntent.setClass(getContext(), AtvStarRoomMain.class);
                    startActivity(nextIntent);
                }
            }
        });

        // Builds a full-screen write dialog; a successful post resets the filter and reloads the
        // recent list through the AlertPop close listener set below.
        findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AlertPop alert = new AlertPop();
                alert._closeListener = new InterfaceSet.OnCloseListener()
                {
                    @Override
                    public void onClose(DialogInterface dialog, int index)
                    {
                        // After posting, the artist filter is cleared and the list reloads from
                        // the first page of the recent sort, so the new post can appear at the
                        // top.
                        _artist_no = -1;
                        _txtFilter.setText("전체");
                        callApi_list("recent");
                    }
                };

                alert.mContext = getContext();

                // A translucent, titleless dialog; the AlertPop object holds its artist, tip and
                // checkbox views and the chosen artist number.
                final Dialog dialog = new Dialog(alert.mContext, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.alert_write_board);

                RelativeLayout baseArtist   = (RelativeLayout) dialog.findViewById(R.id.baseArtist);
                alert._txtArtist            = (TextView) dialog.findViewById(R.id.txtArtist);
                final EditText edtContents  = (EditText) dialog.findViewById(R.id.edtContents);
                EditText edtNick            = (EditText) dialog.findViewById(R.id.edtNick);
                alert._txtTip03             = (TextView) dialog.findViewById(R.id.txtTip03);
                alert._btnCheck             = (ImageButton) dialog.findViewById(R.id.btnCheck);
                View baseTip                = dialog.findViewById(R.id.baseTip);
                final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
                Button btnCancel            = (Button) dialog.findViewById(R.id.btnCancel);
                Button btnConfirm           = (Button) dialog.findViewById(R.id.btnConfirm);

                JSONObject user    = SPUtil.getInstance().getUserInfo(alert.mContext);
                String nick        = ViewUtil.getString(user, "nick");
                int artist_no      = ViewUtil.getInteger(user, "artist_no");
                String artist_name = ViewUtil.getString(user, "artist_name");

                // A nickname already stored is filled in and locked; without one the user types
                // it.
                if (!FormatUtil.isNullorEmpty(nick))
                {
                    edtNick.setText(nick);
                    edtNick.setEnabled(false);
                }

                // Preselects the user's saved artist; both a positive number and a non-empty name
                // are required.
                if (artist_no > 0 && !FormatUtil.isNullorEmpty(artist_name))
                {
                    alert._artist_no = artist_no;
                    alert._txtArtist.setText(artist_name);
                }

                // Restores the saved agreement state for the checkbox.
                if (SPUtil.getInstance().getIsAgreeWriteBoard(alert.mContext))
                {
                    alert._btnCheck.setSelected(true);
                }

                // keep the contents field visible above the keyboard
                final Runnable scrollDown = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                };

                // Scrolling is posted rather than run directly so it happens after the dialog has
                // laid out for focus or the keyboard.
                edtContents.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus)
                    {
                        if (hasFocus)
                        {
                            scrollView.post(scrollDown);
                        }
                    }
                });

                // A tap on a field that already has focus fires no focus change, so clicks also
                // trigger the scroll.
                edtContents.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        scrollView.post(scrollDown);
                    }
                });

                // The checkbox state is its selected flag; the tip text next to it toggles the
                // same flag.
                alert._btnCheck.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        alert._btnCheck.setSelected(!alert._btnCheck.isSelected());
                    }
                });

                alert._txtTip03.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        alert._btnCheck.setSelected(!alert._btnCheck.isSelected());
                    }
                });

                // Opens the artist picker; a non-null choice replaces the post's artist number and
                // label.
                baseArtist.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        AlertPop artistPop = new AlertPop();
                        artistPop._jsonListener = new InterfaceSet.OnClickJsonListener()
                        {
                            @Override
                            public void onClick(View view, int position, JSONObject object)
                            {
                                if (object != null)
                                {
                                    alert._artist_no = ViewUtil.getInteger(object, "no");
                                    alert._txtArtist.setText(ViewUtil.getString(object, "name"));
                                }
                            }
                        };
                        artistPop.showVoteArtist(alert.mContext);
                    }
                });

                // Sends the post; empty contents make the tap do nothing.
                btnConfirm.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Only emptiness is checked here, so contents of spaces still pass this
                        // test.
                        if (FormatUtil.isNullorEmpty(edtContents.getText().toString()))
                        {
                            return;
                        }

                        // The post is sent as AtvStarWrite sends one, without a picture; the dialog
                        // closes once the server has stored it, and stays open with its message
                        // otherwise.
                        MediaType text = MediaType.parse("text/plain");
                        Call<JsonObject> apiCall = APIClient.getClient().create(APIInterface.class).board_ins
                            (
                                RequestBody.create(text, "board.ins"),
                                RequestBody.create(text, SPUtil.getInstance().getUserNoEnc(getContext())),
                                RequestBody.create(text, String.valueOf(alert._artist_no)),
                                RequestBody.create(text, String.valueOf(_category)),
                                RequestBody.create(text, edtNick.getText().toString()),
                                RequestBody.create(text, edtContents.getText().toString()),
                                null,
                                RequestBody.create(text, "")
                            );

                        // The progress dialog is dismissed on every reply path and on failure.
                        final Dialog progress = ViewUtil.show(getContext(), null);
                        apiCall.enqueue(new CustomJsonHttpResponseHandler(getContext(), apiCall.toString())
                        {
                            @Override
                            public void onResponse(int retCode, String retMsg, JSONObject retData)
                            {
                                ViewUtil.dismiss(progress);
                                // A non-zero code means the server refused the post; its message
                                // is shown and the write dialog stays open with the user's text.
                                if (retCode != 0)
                                {
                                    new Alert().showAlert(getContext(), retMsg);
                                    return;
                                }

                                // The dialog is dismissed before the close listener runs so the
                                // list reload starts with the dialog gone.
                                dialog.dismiss();

                                if (alert._closeListener != null)
                                {
                                    alert._closeListener.onClose(dialog, 0);
                                }
                            }

                            // On a network failure only the progress dialog closes; no message is
                            // shown and the write dialog stays open.
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t)
                            {
                                ViewUtil.dismiss(progress);
                            }
                        });
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });

                // Not cancelable, so the back key does not close it; only Cancel or a successful
                // post does.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // Toggles the artist filter: with no filter it opens the picker, with a filter it clears
        // it; either way the list reloads as "recent".
        _txtFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Values below 1 mean no filter, matching how the listing request treats
                // _artist_no.
                if (_artist_no < 1)
                {
                    AlertPop alert = new AlertPop();

                    alert._jsonListener = new InterfaceSet.OnClickJsonListener()
                    {
                        @Override
                        public void onClick(View view, int position, JSONObject object)
                        {
                            // The picker may call back with null; the list is then reloaded with
                            // the filter unchanged.
                            if (object != null)
                            {
                                _artist_no = ViewUtil.getInteger(object, "no");

                                String name = ViewUtil.getString(object, "name");
                                // The " X" suffix marks that tapping the label again clears the
                                // filter.
                                _txtFilter.setText(name + " X");
                            }

                            int artist_no = _artist_no;

                            callApi_list("recent");
                        }
                    };

                    alert.showVoteArtist(getContext());
                }
                else
                {
                    // Clears the filter and restores the default filter label before reloading.
                    _artist_no = -1;
                    _txtFilter.setText("전체");

                    callApi_list("recent");
                }
            }
        });

        // The recent and popular tabs re-show the filter that the ranking tab hides; the current
        // artist filter is kept.
        _txtSeqRecent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _txtFilter.setVisibility(View.VISIBLE);

                callApi_list("recent");
            }
        });

        _txtSeqPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _txtFilter.setVisibility(View.VISIBLE);

                callApi_list("popular");
            }
        });

        // The ranking tab clears the artist filter and hides it, since the ranking request takes
        // no artist.
        _txtST.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _artist_no = -1;
                _txtFilter.setVisibility(View.GONE);

                callApi_list("st");
            }
        });

        // Loads the next page whenever the list reports reaching the bottom.
        _list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Forwarded first so the list updates its top and bottom flags before they are
                // read below.
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                boolean isBottomListView = _list.mIsBottom;
                boolean isTopListView    = _list.mIsTop;

                // This fires on every scroll event while at the bottom; the in-flight flag and
                // _is_more_data in the listing call stop duplicate or useless requests.
                if (isBottomListView)
                {
                    // The ranking is fetched in one request, so it is never paged.
                    if (!_sort.equals("st"))
                    {
                        callApi_board_listing(false);
                    }
                }
            }
        });
    }

    /**
     * Switches to a sort and reloads from the first page, highlighting the chosen tab and
     * selecting the row layout makeView will fill.
     */
    public final void callApi_list(String sort)
    {
        try
        {
            _sort       = sort;
            _is_more_data  = true;
            _last_no = "-1";
            // A new sequence number makes any earlier listing reply stale; e.g. a reply captured
            // as 3 is ignored once this makes it 4.
            _req_seq++;
            // Cleared so the new load is not blocked by an older request still in flight; the
            // stale reply will not touch this flag because its sequence no longer matches.
            _is_call_api_ing = false;

            // All tabs lose their highlight before one is set; _txtSeqName, hidden in init, is
            // never highlighted again.
            _txtSeqRecent.setBackground(null);
            _txtSeqName.setBackground(null);
            _txtSeqPlay.setBackground(null);
            _txtST.setBackground(null);

            // These three checks are independent; a sort string matching none of them clears the
            // highlights and loads nothing.
            if (_sort.equals("recent"))
            {
                _txtSeqRecent.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));

                _list.setViewMaker(R.layout.row_board, this);
                callApi_board_listing(true);
            }

            if (_sort.equals("popular"))
            {
                _txtSeqPlay.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));

                _list.setViewMaker(R.layout.row_board, this);
                callApi_board_listing(true);
            }

            // The ranking uses a different row layout, so the view maker must be swapped before
            // rows are built.
            if (_sort.equals("st"))
            {
                _txtST.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));

                _list.setViewMaker(R.layout.row_board_st, this);
                callApi_board_artist_stat(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of 30 posts for the current sort, category and artist filter, clearing the
     * list first when isClear is true, otherwise appending.
     */
    public final void callApi_board_listing(boolean isClear)
    {
        // After an empty page, no further requests are made until the paging state is reset.
        if (!_is_more_data)
        {
            return;
        }

        // Only one page request may be in flight; the flag is cleared by the matching response or
        // failure.
        if (_is_call_api_ing)
        {
            return;
        }
        _is_call_api_ing = true;

        // Sends the encrypted user number, the sort, a page size of 30, the cursor, the category,
        // and the artist number or an empty string when unfiltered.
        Call<JsonObject> apiCall = APIClient.getClient().create(APIInterface.class).board_listing
            (
                SPUtil.getInstance().getUserNoEnc(getContext()),
                _sort,
                30,
                _last_no,
                _category,
                _artist_no < 1 ? "" : String.valueOf(_artist_no)
            );

        // The sequence number at send time, compared on reply to detect that the sort or filter
        // changed in between.
        final int req_seq = _req_seq;
        Dialog dialog = ViewUtil.show(getContext(), null);
        apiCall.enqueue(new CustomJsonHttpResponseHandler(getContext(), apiCall.toString())
        {
            @Override
            public void onResponse(int retCode, String retMsg, JSONObject retData)
            {
                try
                {
                    ViewUtil.dismiss(dialog);
                    // A stale reply still closes its progress dialog but otherwise changes
                    // nothing, leaving the in-flight flag to the newer request.
                    if (req_seq != _req_seq)
                    {
                        return;
                    }
                    // Cleared before parsing so a page that throws during parsing does not block
                    // later requests.
                    _is_call_api_ing = false;

                    JSONObject userData = ViewUtil.getJSONObject(retData, "data");

                    _jsonVodList = ViewUtil.getJSONArray(userData, "list_data");
                    // The next request will continue from this cursor.
                    _last_no  = ViewUtil.getString(userData, "last_no");

                    // Clearing waits until the reply arrives, so the old rows stay visible while
                    // loading.
                    if (isClear)
                    {
                        _list.removeAll();
                    }

                    // An empty page ends paging; the no-data view appears only when the list holds
                    // no rows at all.
                    if (_jsonVodList.length() < 1)
                    {
                        _is_more_data = false;
                        _list.setNoDataVisibility(_list.getCountAll() < 1);
                        return;
                    }

                    // New rows are appended after any rows already in the list.
                    _list.addItems(_jsonVodList);

                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                    // After a fresh load the list scrolls to the top half a second later, giving
                    // the list time to take in the new rows.
                    if (isClear)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _list.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Only the request that still matches the current sequence releases the in-flight
            // flag.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                if (req_seq == _req_seq)
                {
                    _is_call_api_ing = false;
                }
                ViewUtil.dismiss(dialog);
            }
        });
    }

    /**
     * Fetches the per-artist ranking in a single request and fills the list with it; unlike the
     * listing call it uses neither the in-flight flag nor the sequence number.
     */
    public final void callApi_board_artist_stat(boolean isClear)
    {
        if (!_is_more_data)
        {
            return;
        }

        // Sends the encrypted user number and the constant 99999 as its second argument.
        Call<JsonObject> apiCall = APIClient.getClient().create(APIInterface.class).board_artist_stat
            (
                SPUtil.getInstance().getUserNoEnc(getContext()),
                99999
            );

        // The progress dialog is closed on both reply and failure.
        Dialog dialog = ViewUtil.show(getContext(), null);
        apiCall.enqueue(new CustomJsonHttpResponseHandler(getContext(), apiCall.toString())
        {
            @Override
            public void onResponse(int retCode, String retMsg, JSONObject retData)
            {
                try
                {
                    ViewUtil.dismiss(dialog);

                    // Parsed the same way as the listing reply: rows from list_data and a last_no
                    // cursor.
                    JSONObject userData = ViewUtil.getJSONObject(retData, "data");

                    _jsonVodList = ViewUtil.getJSONArray(userData, "list_data");
                    _last_no  = ViewUtil.getString(userData, "last_no");

                    if (isClear)
                    {
                        _list.removeAll();
                    }

                    // An empty ranking sets _is_more_data to false and shows the no-data view when
                    // the list is empty.
                    if (_jsonVodList.length() < 1)
                    {
                        _is_more_data = false;
                        _list.setNoDataVisibility(_list.getCountAll() < 1);
                        return;
                    }

                    _list.addItems(_jsonVodList);

                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                    if (isClear)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _list.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                ViewUtil.dismiss(dialog);
            }
        });
    }

    /**
     * Fills one row from its JSON; with sort "st" it fills a ranking row, otherwise a post row,
     * matching the layout chosen in callApi_list.
     */
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View view, ViewGroup parent)
    {
        final JSONObject json = adapter.getItem(position);

        // Post row: nickname, text, date, like and comment counts, profile image, an optional ad
        // slot and click handlers.
        if (!_sort.equals("st"))
        {
            final int bbs_no = ViewUtil.getInteger(json, "no");

            CircleImageView imgProfile      = (CircleImageView) view.findViewById(R.id.imgProfile);
            TextView txtNickname = view.findViewById(R.id.txtNickname);
            TextView txtMessage  = view.findViewById(R.id.txtMessage);
            TextView txtDate     = view.findViewById(R.id.txtDate);
            TextView txtLike     = view.findViewById(R.id.txtLike);
            TextView txtHate     = view.findViewById(R.id.txtHate);
            TextView txtComment  = view.findViewById(R.id.txtComment);
            View baseLine        = view.findViewById(R.id.baseLine);

            String     img    = ViewUtil.getStringUrl(json, "artist_pic");
            String     name   = ViewUtil.getString(json, "artist_name");
            // my_like_cnt above 0 means the user liked the post; it defaults to 0 when missing.
            final int  is_like    = ViewUtil.getInteger(json, "my_like_cnt", 0);
            final int  board_no   = ViewUtil.getInteger(json, "board_no");
            String     message    = FormatUtil.replaceTag(ViewUtil.getString(json, "cont"));
            String     reg_dttm   = ViewUtil.getString(json, "reg_dttm");

            String ad_full = SPUtil.getInstance().getAdFullScreen(getContext());

            // The nickname carries a level suffix only when the stored full-screen ad flag is "Y".
            if (ad_full.equals("Y"))
            {
                txtNickname.setText(ViewUtil.getString(json, "nick") + " Lv." + ViewUtil.getString(json, "lv"));
            }
            else
            {
                txtNickname.setText(ViewUtil.getString(json, "nick"));
            }

            txtMessage.setText(Html.fromHtml(message));

            txtDate.setText(FormatUtil.convertDateAmPmRemoveToday(reg_dttm));

            // A liked post gets the "on" heart and a bold count; otherwise the count is plain with
            // the "off" heart.
            String heart;
            if (is_like > 0)
            {
                heart = "좋아요 <b>" + FormatUtil.toPriceFormat(ViewUtil.getString(json, "like_cnt")) + "<b>";
                txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_on, 0, 0, 0);
            }
            else
            {
                heart = "좋아요 " + FormatUtil.toPriceFormat(ViewUtil.getString(json, "like_cnt"));
                txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_off, 0, 0, 0);
            }

            txtLike.setText(Html.fromHtml(heart));
            txtHate.setText("싫어요 " + FormatUtil.toPriceFormat(ViewUtil.getString(json, "hate_cnt")));

            txtComment.setText("댓글 " + FormatUtil.toPriceFormat(ViewUtil.getString(json, "comment_cnt")));

            // With no profile URL the placeholder drawable is loaded directly, so a row never
            // keeps the image from an earlier bind.
            if (!FormatUtil.isNullorEmpty(img))
            {
                Picasso.with(getContext())
                        .load(img)
                        .fit()
                        .placeholder(R.drawable.img_noimg)
                        .into(imgProfile);
            }
            else
            {
                Picasso.with(getContext())
                        .load(R.drawable.img_noimg)
                        .fit()
                        .into(imgProfile);
            }

            // The dislike count is hidden on every post row, though its click handler is still set
            // below.
            txtHate.setVisibility(View.GONE);

            View adViewBody = view.findViewById(R.id.adViewBody);
            AdView adView = view.findViewById(R.id.adView);
            WebView webView = (WebView) view.findViewById(R.id.webView);
            ImageView imgAd = (ImageView) view.findViewById(R.id.imgAd);
            View baseAdHouse = view.findViewById(R.id.baseAdHouse);

            // The house banner is hidden first and turned on only when a row qualifies for it
            // below.
            baseAdHouse.setVisibility(View.GONE);

            // Ad slots fall at positions 2 and 14 of every 24 rows; e.g. position 26 gives 26 % 24
            // = 2 and position 38 gives 14, while position 5 gives no slot.
            int ad_row;
            if (position % 24 == 2)
            {
                ad_row = 2;
            }
            else if (position % 24 == 14)
            {
                ad_row = 14;
            }
            else
            {
                ad_row = -1;
            }

            // Every branch below sets the ad area's visibility explicitly, so a row view never
            // keeps an ad state from a different position.
            if (ad_row != -1)
            {
                // Users holding the ad-removal item never see ad slots.
                if (SPUtil.getInstance().getIsHaveAdRemoveItem(getContext()))
                {
                    adViewBody.setVisibility(View.GONE);
                }
                else
                {
                    // only the row-2 slot shows the house banner
                    if (ad_full.equals("Y") && ad_row == 2)
                    {
                        // The banner comes from the first entry of the stored banner list; an
                        // empty URL hides the slot.
                        JSONArray list = SPUtil.getInstance().getAdBannerList(getContext());
                        final JSONObject jsonAdBannerBig = ViewUtil.getJSONObject(list, 0);

                        String img_url   = ViewUtil.getStringUrl(jsonAdBannerBig, "img_url");

                        if (!FormatUtil.isNullorEmpty(img_url))
                        {
                            final String click_url = ViewUtil.getStringUrl(jsonAdBannerBig, "click_url");
                            final String no        = ViewUtil.getString(jsonAdBannerBig, "no");

                            adViewBody.setVisibility(View.VISIBLE);

                            Picasso.with(getContext())
                                .load(img_url)
                                .placeholder(R.drawable.img_noimg)
                                .into(imgAd);

                            baseAdHouse.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);

                            // A banner tap sends a click log tagged with "AH_ROW_" and the banner
                            // number, then opens the click URL; the browser opens at once without
                            // waiting for the log reply.
                            imgAd.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Call<JsonObject> apiCall = APIClient.getClient().create(APIInterface.class).logClick_add_log
                                        (
                                            SPUtil.getInstance().getUserNoEnc(getContext()),
                                            "AH_ROW_" + no
                                        );

                                    final Dialog dialog = ViewUtil.show(getContext(), null);
                                    apiCall.enqueue(new CustomJsonHttpResponseHandler(getContext(), apiCall.toString())
                                    {
                                        @Override
                                        public void onResponse(int retCode, String retMsg, JSONObject retData)
                                        {
                                            ViewUtil.dismiss(dialog);
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t)
                                        {
                                            ViewUtil.dismiss(dialog);
                                        }
                                    });

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(click_url));
                                    startActivity(intent);
                                }
                            });
                        }
                        else
                        {
                            adViewBody.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        adViewBody.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                adViewBody.setVisibility(View.GONE);
            }

            // Sends the like toggle and updates the row at once without waiting for the server,
            // whose reply is ignored.
            txtLike.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        Call<JsonObject> apiCall = APIClient.getClient().create(APIInterface.class).board_inc_like
                            (
                                SPUtil.getInstance().getUserNoEnc(getContext()),
                                bbs_no
                            );

                        apiCall.enqueue(new CustomJsonHttpResponseHandler(getContext(), apiCall.toString())
                        {
                            @Override
                            public void onResponse(int retCode, String retMsg, JSONObject retData)
                            {

                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t)
                            {

                            }
                        });

                        // The row's JSON is changed in place, so the redraw and a later
                        // onActivityResult both see the new values.
                        JSONObject item = ((GListView) _list).getItem(position);

                        int like_cnt    = ViewUtil.getInteger(item, "like_cnt");
                        int my_like_cnt = ViewUtil.getInteger(item, "my_like_cnt", 0);

                        // Toggles locally: e.g. like_cnt 5 with my_like_cnt 0 becomes 6 and 1, and
                        // tapping again returns to 5 and 0.
                        if (my_like_cnt < 1)
                        {
                            ViewUtil.puts(item, "like_cnt", ++like_cnt);
                            ViewUtil.puts(item, "my_like_cnt", 1);
                        }
                        else
                        {
                            ViewUtil.puts(item, "like_cnt", --like_cnt);
                            ViewUtil.puts(item, "my_like_cnt", 0);
                        }

                        _list.getAdapter().notifyDataSetChanged();
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

            // Unlike the like, the dislike count changes only after the server replies, using the
            // direction it returns.
            txtHate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Call<JsonObject> apiCall = APIClient.getClient().create(APIInterface.class).board_inc_hate
                        (
                            SPUtil.getInstance().getUserNoEnc(getContext()),
                            bbs_no
                        );

                    apiCall.enqueue(new CustomJsonHttpResponseHandler(getContext(), apiCall.toString())
                    {
                        @Override
                        public void onResponse(int retCode, String retMsg, JSONObject retData)
                        {
                            try
                            {
                                // The server's data value "inc" means the dislike was added; any
                                // other value is treated as removed and decrements the count.
                                if (retCode == 0)
                                {
                                    String data = ViewUtil.getString(retData, "data");

                                    JSONObject item = ((GListView) _list).getItem(position);
                                    int hate_cnt = ViewUtil.getInteger(item, "hate_cnt");

                                    // Calling equals on data assumes the reply carries a data
                                    // string; any exception is caught and printed below.
                                    if (data.equals("inc"))
                                    {
                                        ViewUtil.puts(item, "hate_cnt", ++hate_cnt);
                                    }
                                    else
                                    {
                                        ViewUtil.puts(item, "hate_cnt", --hate_cnt);
                                    }

                                    _list.getAdapter().notifyDataSetChanged();
                                }
                                else
                                {
                                    if (!FormatUtil.isNullorEmpty(retMsg))
                                    {
                                        new Alert().showAlert(FrgBoard.this.getContext(), retMsg);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t)
                        {

                        }
                    });
                }
            });

            // Opening a post records its position and uses request code 7419 so onActivityResult
            // can update or remove this row.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    _position = position;

                    Intent nextIntent = new Intent();
                    nextIntent.setClass(getContext(), AtvStarInfo.class);
                    nextIntent.putExtra("EXTRAS_JSON_STRING", json.toString());
                    startActivityForResult(nextIntent, 7419);
                }
            });
        }
        else
        {
            // Ranking row: rank, artist name, picture and the artist's post and like totals
            // alongside the user's own counts; tapping filters the board by that artist.
            final int artist_no       = ViewUtil.getInteger(json, "no");
            final String artist_name  = ViewUtil.getString(json, "name");

            TextView txtRank = view.findViewById(R.id.txtRank);
            ImageView imgProfile   = view.findViewById(R.id.imgProfile);
            TextView txtArtist = view.findViewById(R.id.txtArtist);

            TextView txtBoardCount   = view.findViewById(R.id.txtBoardCount);
            TextView txtBoardCountMy = view.findViewById(R.id.txtBoardCountMy);
            TextView txtLikeCount    = view.findViewById(R.id.txtLikeCount);
            TextView txtLikeCountMy  = view.findViewById(R.id.txtLikeCountMy);
            TextView txtHateCount    = view.findViewById(R.id.txtHateCount);
            TextView txtHateCountMy  = view.findViewById(R.id.txtHateCountMy);

            View baseLine = view.findViewById(R.id.baseLine);

            // Dislike totals are hidden in the ranking, though their text is still filled below.
            txtHateCount.setVisibility(View.GONE);
            txtHateCountMy.setVisibility(View.GONE);

            View adViewBody = view.findViewById(R.id.adViewBody);
            AdView adView = view.findViewById(R.id.adView);

            // Ranking rows never show an ad slot.
            adViewBody.setVisibility(View.GONE);

            String img  = ViewUtil.getStringUrl(json, "pic");
            String rank = ViewUtil.getString(json, "rank");

            // Falls back to artist_pic when pic is empty; if both are empty the image view is
            // hidden.
            if (FormatUtil.isNullorEmpty(img))
            {
                String artist_img = ViewUtil.getStringUrl(json, "artist_pic");

                img = artist_img;
            }

            // The rank is the display position plus one, so the first row shows 1; the server's
            // rank value read above is not displayed.
            txtRank.setText(FormatUtil.toPriceFormat(position + 1));
            txtArtist.setText(artist_name);

            // Each count defaults to "0" when the key is missing before being formatted with
            // thousands separators.
            txtBoardCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "bbs_cnt", "0")));
            txtBoardCountMy.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "my_bbs_cnt", "0")));
            txtLikeCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "like_cnt", "0")));
            txtLikeCountMy.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "my_like_cnt", "0")));
            txtHateCount.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "hate_cnt", "0")));
            txtHateCountMy.setText(FormatUtil.toPriceFormat(ViewUtil.getString(json, "my_hate_cnt", "0")));

            if (!FormatUtil.isNullorEmpty(img))
            {
                Picasso.with(getContext())
                        .load(img)
                        .fit()
                        .placeholder(R.drawable.img_noimg)
                        .into(imgProfile);

                imgProfile.setVisibility(View.VISIBLE);
            }
            else
            {
                imgProfile.setVisibility(View.GONE);
            }

            // Tapping an artist sets the filter, shows its label with the clearing " X" and
            // reloads the recent post list for that artist.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    _artist_no = artist_no;
                    _txtFilter.setText(artist_name + " X");
                    _txtFilter.setVisibility(View.VISIBLE);

                    callApi_list("recent");
                }
            });
        }

        return view;
    }
}
