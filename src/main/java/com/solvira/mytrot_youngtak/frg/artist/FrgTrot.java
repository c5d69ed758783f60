/*
 * Lists the VODs of one artist (_artist_no), page by page, under a header whose four tabs pick the
 * server sort key. Each reply is appended to the list view and to _jsonVodList, and that array is
 * stored through SPUtil just before a tapped row opens the player. _reqSeq lets only the newest
 * request change state, while _isLoading and _is_more_data decide whether a bottom scroll asks for
 * more. findView must run before init and configureListener, which use the header's text views and
 * the list; init starts the first load. A tap shows a YouTube policy popup at most once per
 * calendar day before the player opens.
 */
package com.solvira.mytrot_youngtak.frg.artist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.vod.AtvVod;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.VodBindUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgTrot extends FrgBase implements GListView.IMakeView {
    public GListView _list = null;
    public View _header = null;
    public TextView _txtSeqRecent = null, _txtSeqName = null, _txtSeqPlay = null, _txtSeqScore = null;
    /**
     * Paging cursor kept as a string; "-1" means first page, and the tab handlers and refresh
     * reset it to that.
     */
    public String _last_no = "-1";
    public String _sort = "recent"; // recent, title, play, editor_score
    public VodBindUtil _vodBindUtil = null;
    public JSONArray _jsonVodList = null;
    public int _artist_no = -1;
    /**
     * Becomes false once a reply has no rows; while false, the load method returns at once. Only
     * the tab handlers and refresh set it back to true.
     */
    public boolean _is_more_data = true;
    /** True while a page is asked for, so a bottom scroll does not ask for the same page again. */
    public boolean _isLoading = false;
    /** Number of the latest request; responses from older requests are ignored. */
    private int _reqSeq = 0;

    public final void callApi_artistvod_listing(final boolean isClear) {
        // Also makes bottom-scroll calls no-ops after the end of the data; _isLoading is not
        // touched on this path.
        if (_is_more_data == false) return;
        _isLoading = true;
        // Example: tapping "recent" sends seq 1, then tapping "title" sends seq 2 before 1
        // answers; reply 1 sees 1 != 2 and is dropped, so recent rows are never mixed into the
        // title list.
        final int seq = ++_reqSeq;
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        String pUserNo = SPUtil.getInstance().getUserNoEnc(getContext());
        // The fifth argument is 30 when _artist_no is below 1 (its default is -1) and 99999
        // otherwise.
        Call<JsonObject> call = apii.artistvod_listing(pUserNo, _artist_no, "", _sort, _artist_no < 1 ? 30 : 99999, _last_no, "","");
        // A progress dialog is shown for each request and dismissed on every path below, stale
        // replies included.
        final Dialog dialog = ViewUtil.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A stale failure leaves the flag alone because a newer request is still on its
                // way.
                if (seq == _reqSeq) _isLoading = false;
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int statusCode, String _responses, JSONObject json) {

                // Stale reply: only its own dialog is closed, and the list, cursor and flags are
                // left to the newest request.
                if (seq != _reqSeq) {
                    ViewUtil.dismiss(dialog);
                    return;
                }
                _isLoading = false;
                try {
                    ViewUtil.dismiss(dialog);

                    JSONObject data = ViewUtil.getJSONObject(json, "data");
                    // Holds every row shown, page after page: the player hand-off uses this array.
                    JSONArray page = ViewUtil.getJSONArray(data, "list_data");
                    // A cleared load or the first reply starts a fresh array; later pages are
                    // appended in reply order.
                    if (isClear || _jsonVodList == null) _jsonVodList = new JSONArray();
                    for (int i = 0; i < page.length(); i++) _jsonVodList.put(page.opt(i));

                    // Old rows go only once new data has come, and this happens before the empty
                    // check so a re-sort with no rows still ends empty.
                    if(isClear && _list != null) {
                        _list.removeAll();
                    }

                    // An empty page ends paging; the no-data view shows only when the list, with
                    // this reply applied, holds no rows.
                    if (page.length() < 1) {
                        _is_more_data = false;
                        if (_list != null) _list.setNoDataVisibility(_list.getCountAll() < 1);
                        return;
                    }
                    // Cursor for the next page; it becomes "" if the reply has no "last_no".
                    _last_no = ViewUtil.getString(data, "last_no", "");

                    if (_list != null) {
                        _list.addItems(page);
                        _list.setNoDataVisibility(_list.getCountAll() < 1);
                    }

                    // After a re-sort or refresh, the list scrolls back to its first row 500 ms
                    // later, through a Handler made here; the list is checked again when that
                    // runs.
                    if(isClear) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(_list != null)
                                    _list.smoothScrollToPosition(0);
                            }
                        },500);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void configureListener() {
        // All four tab handlers follow the same steps: set the sort key, reset paging so the end
        // guard lets a new load through, highlight only their own tab and reload with clearing.
        _txtSeqRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "recent";
                _is_more_data = true;
                _last_no = "-1";
                _txtSeqRecent.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqName.setBackground(null);
                _txtSeqPlay.setBackground(null);
                _txtSeqScore.setBackground(null);
                callApi_artistvod_listing(true);
            }
        });
        _txtSeqName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "title";
                _is_more_data = true;
                _last_no = "-1";
                _txtSeqName.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqRecent.setBackground(null);
                _txtSeqPlay.setBackground(null);
                _txtSeqScore.setBackground(null);
                callApi_artistvod_listing(true);
            }
        });
        _txtSeqPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "play";
                _is_more_data = true;
                _last_no = "-1";
                _txtSeqPlay.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqRecent.setBackground(null);
                _txtSeqName.setBackground(null);
                _txtSeqScore.setBackground(null);
                callApi_artistvod_listing(true);
            }
        });
        _txtSeqScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _sort = "editor_score";
                _is_more_data = true;
                _last_no = "-1";
                _txtSeqScore.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqRecent.setBackground(null);
                _txtSeqName.setBackground(null);
                _txtSeqPlay.setBackground(null);
                callApi_artistvod_listing(true);
            }
        });
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);

                boolean mIsCheckBottom = _list.mIsBottom;
                boolean mIsCheckHead = _list.mIsTop;

                // At the bottom, this requests the next page unless one is on its way. Once the
                // data ends, the guard at the top of the load method turns these calls into no-ops.
                if (mIsCheckBottom && !_isLoading) {
                    callApi_artistvod_listing(false);
                }
            }
        });
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        // The sort tabs exist only if the header inflated; init and configureListener use them
        // without a null check.
        try {
            _header = ViewUtil.inflate(getContext(), R.layout.header_trot, null);
            if (_header != null) {
                _txtSeqRecent = _header.findViewById(R.id.txtSeqRecent);
                _txtSeqName = _header.findViewById(R.id.txtSeqName);
                _txtSeqPlay = _header.findViewById(R.id.txtSeqPlay);
                _txtSeqScore = _header.findViewById(R.id.txtSeqScore);

                _list.addHeaderView(_header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        _txtSeqScore.setVisibility(View.VISIBLE);
        _list.setViewMaker(R.layout.row_vod, this);
        _vodBindUtil = new VodBindUtil();
        // The first page is requested here; onResume does not load.
        callApi_artistvod_listing(true);
    }

    @SuppressLint("ValidFragment")
    public FrgTrot() {
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup vg) {
        final JSONObject json = (JSONObject) adapter.getItem(position);

        // Read at bind time and captured by the click listener below.
        final int vod_no = ViewUtil.getInteger(json, "no");
        // The row is bound with the whole accumulated list and the adapter, along with its
        // position.
        _vodBindUtil.setViewEvent(getContext(), json, _jsonVodList, v, position, _list.getAdapter(), -1,true);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Daily gate: if the stored date is not today's, the popup is shown and the date
                // is saved when it closes, whatever its status, so later taps that day go straight
                // to the player.
                final String todayDate = FormatUtil.getCurrentDate();
                if (todayDate.equals(SPUtil.getInstance().getYoutubeAlertDate(getContext())) == false) {
                    AlertPop _alertPop = new AlertPop();
                    _alertPop._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface popup, int status) {
                            SPUtil.getInstance().setYoutubeAlertDate(getContext(), todayDate);
                            // The player screen gets the list through SPUtil, not the intent; the
                            // intent carries only the VOD number and an empty title.
                            SPUtil.getInstance().setYoutubeJsonArray(getContext(), _jsonVodList);

                            Intent intent = new Intent();
                            intent.setClass(getContext(), AtvVod.class);
                            intent.putExtra("EXTRAS_VOD_NO", vod_no);
                            intent.putExtra("EXTRAS_TITLE", "");
                            startActivity(intent);
                        }
                    };
                    _alertPop.showYoutudePolicy(getContext());
                } else {
                    // Same hand-off as after the popup: the accumulated list is stored before the
                    // player starts.
                    SPUtil.getInstance().setYoutubeJsonArray(getContext(), _jsonVodList);

                    Intent intent = new Intent();
                    intent.setClass(getContext(), AtvVod.class);
                    intent.putExtra("EXTRAS_VOD_NO", vod_no);
                    intent.putExtra("EXTRAS_TITLE", "");
                    startActivity(intent);
                }
            }
        });
        return v;
    }

    @Override
    public void setView() {
        setView(R.layout.frg_artist);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        try {

            // Paging is reset before the list is emptied and reloaded with clearing.
            _is_more_data = true;
            _last_no = "-1";

            // If the list is not bound yet, findView binds it and inflates and adds the header
            // again.
            if(_list == null) findView();

            if(_list != null) _list.removeAll();

            callApi_artistvod_listing(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
