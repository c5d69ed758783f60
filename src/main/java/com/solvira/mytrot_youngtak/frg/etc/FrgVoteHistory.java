/*
 * Lists the user's vote history page by page in a GListView, reusing the point-list layouts.
 * callApi_vote_get_all_history requests 30 entries after the cursor _last_no, where -1 means the
 * first page. Its response handler appends the entries, moves the cursor to the last entry's no
 * and toggles the empty-state view. onResume and refresh reload from the first page, and the
 * scroll listener asks for the next page whenever the list reports reaching its bottom. makeView
 * binds each row from its JSON entry.
 */
package com.solvira.mytrot_youngtak.frg.etc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgVoteHistory extends FrgBase implements GListView.IMakeView
{
    public GListView _list = null;
    /**
     * Sent unchanged as the history type on every request.
     */
    public String _type = "GET";

    public View _baseNoData = null;
    public TextView _txtNoData = null;

    /**
     * Paging cursor: -1 requests the first page; any other value is the no of the last entry
     * already shown.
     */
    public int _last_no = -1;


    // ================================================================================
    // BASE METHOD
    // ================================================================================
    @Override
    public void setView()
    {
        setView(R.layout.frg_point);
    }


    @Override
    public void findView()
    {
        _list = (GListView)findViewById(R.id.list);
        _baseNoData = (View)findViewById(R.id.baseNoData);
        _txtNoData = (TextView)findViewById(R.id.txtNoData);
    }


    @Override
    public void init()
    {
        // Rows use row_point and are bound by makeView below through the IMakeView callback.
        _list.setViewMaker(R.layout.row_point, this);


        // GListView shows or hides this view through setNoDataVisibility after each response.
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");
    }


    @Override
    public void configureListener()
    {
        _list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView ltv_list, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The event is forwarded first so that GListView can update mIsTop and mIsBottom,
                // which are read immediately after.
                _list.onScroll(ltv_list, firstVisibleItem, visibleItemCount, totalItemCount);


                String str = String.format("onScroll, firstVisibleItem : %d, visibleItemCount : %d, totalItemCount : %d", firstVisibleItem, visibleItemCount, totalItemCount);


                boolean bIsTop = _list.mIsTop;
                boolean bIsBottom = _list.mIsBottom;


                // load the next page when the list reaches the bottom
                if(bIsBottom)
                {
                    // Passing false keeps the current rows and the cursor, so the response appends
                    // the page after _last_no. Example: if the last row shown has no 812, the
                    // request asks for entries after 812.
                    callApi_vote_get_all_history(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView ltv_list, int scrollState)
            {
                String str = String.format("onScrollStateChanged, scrollState : %d", scrollState);
            }
        });
    }


    @Override
    public void refresh()
    {
        // refresh may be called before the views are bound, so they are looked up on demand.
        if(_list == null)
        {
            findView();
        }


        _last_no = -1;
        _list.removeAll();
        callApi_vote_get_all_history(true);
    }


    // ================================================================================
    // CALL API
    // ================================================================================
    public final void callApi_vote_get_all_history(boolean bIsClear)
    {
        // A clearing call resets the cursor itself, so callers do not have to reset it first.
        if(bIsClear) _last_no = -1;
        Call<JsonObject> m_call = APIClient.getClient().create(APIInterface.class).vote_get_all_history(SPUtil.getInstance().getUserNoEnc(getContext()), _type, 30, _last_no);
        // The progress dialog is dismissed in both callbacks, including the error path.
        Dialog dialog = ViewUtil.show(getContext(), null);

        m_call.enqueue(new CustomJsonHttpResponseHandler(getContext(), m_call.toString())
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable ex)
            {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject res)
            {
                ViewUtil.dismiss(dialog);
                // A nonzero code means the server rejected the request; its message is shown, and
                // the list and the cursor stay as they were.
                if(code != 0)
                {
                    new Alert().showAlert(FrgVoteHistory.this.getContext(), msg);
                    return;
                }


                JSONObject data = ViewUtil.getJSONObject(res, "data");


                JSONArray array_list = ViewUtil.getJSONArray(data, "list");


                // Within this method old rows are removed only after the new page arrives, so a
                // failed reload leaves the previous list on screen.
                if(bIsClear)
                {
                    _list.removeAll();
                }


                // remember the last item's no for paging
                if(array_list.length() > 0)
                {
                    // An empty page leaves _last_no unchanged, so a later bottom scroll sends the
                    // same cursor again.
                    JSONObject jsonObj = ViewUtil.getJSONObject(array_list, array_list.length()-1);
                    _last_no = ViewUtil.getInteger(jsonObj, "no");
                }


                _list.addItems(array_list);


                // The empty view appears only when the list holds no rows at all after the append,
                // with rows from earlier pages counted.
                boolean bIsNoData = (_list.getCountAll() < 1) ? (true) : (false);
                _list.setNoDataVisibility(bIsNoData);
            }
        });
    }


    // ================================================================================
    // OVERRIDE METHOD
    // ================================================================================
    @Override
    public void onResume()
    {
        super.onResume();


        // Each return to this fragment reloads the history from the first page.
        callApi_vote_get_all_history(true);
    }


    // ================================================================================
    // CUSTOM METHOD
    // ================================================================================
    @SuppressLint("ValidFragment")
    public FrgVoteHistory()
    {
    }


    @Override
    public View makeView(GListView.GListAdapter adpSelf, int position, View item, ViewGroup viewGroup)
    {
        // item must contain every id looked up below, as laid out in row_point.
        JSONObject object = adpSelf.getItem(position);


        RelativeLayout baseTitle = (RelativeLayout)item.findViewById(R.id.baseTitle);
        TextView txtTitle = (TextView)item.findViewById(R.id.txtTitle);
        TextView txtDate = (TextView)item.findViewById(R.id.txtDate);
        TextView txtGubun = (TextView)item.findViewById(R.id.txtGubun);
        TextView txtPoint = (TextView)item.findViewById(R.id.txtPoint);
        View baseLine = (View)item.findViewById(R.id.baseLine);


        String subject = ViewUtil.getString(object, "subject");
        String reg_dttm = ViewUtil.getString(object, "reg_dttm");
        int amount = ViewUtil.getInteger(object, "amount");
        int amount_before = ViewUtil.getInteger(object, "amount_before");
        int amount_after = ViewUtil.getInteger(object, "amount_after");


        // Keeps the first 16 characters of reg_dttm; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String date = reg_dttm.substring(0,16);


        txtTitle.setText(subject);
        txtDate.setText(date);
        txtGubun.setText("");
        // Example: an amount of 5 is shown as "5 장".
        txtPoint.setText(amount+" 장");



        return item;
    }
}
