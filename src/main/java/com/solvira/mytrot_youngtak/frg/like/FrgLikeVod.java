/*
 * Lists the user's bookmarks of type "V" and starts AtvVod for a tapped row.
 * callApi_memberBookmark_get_all stores the response array in _jsonVodList and hands the same
 * array to the list, so the rows shown match the array used by VodBindUtil and the click handler.
 * makeView passes row binding to VodBindUtil and adds a click handler. That handler saves
 * _jsonVodList through SPUtil and passes the tapped row's number to AtvVod. init must run before
 * any row is built, because it creates _vodBindUtil.
 */
package com.solvira.mytrot_youngtak.frg.like;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.vod.AtvVod;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.VodBindUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgLikeVod extends FrgBase implements GListView.IMakeView {

    public SliderListView _sliderList;
    public String _gb = "V";

    /**
     * Array from the last successful response; it is null until then and is replaced on each
     * reload.
     */
    public JSONArray _jsonVodList = null;
    public VodBindUtil _vodBindUtil = null;
    public GListView _list = null;
    public View _baseNoData = null;

    @Override
    public void setView() {
        setView(R.layout.frg_like_artist);
    }

    @Override
    public void findView() {

        _sliderList = (SliderListView) findViewById(R.id.sliderList);
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
    }

    @Override
    public void init() {
        // Created here so it exists before the list starts calling makeView for rows built from
        // row_vod.
        _vodBindUtil = new VodBindUtil();
        _list.setViewMaker(R.layout.row_vod, this);
        _list.setNoData(_baseNoData);
    }

    @Override
    public void configureListener() {

    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {

        final JSONObject obj = adapter.getItem(position);
        // The row's "no" is read at bind time and captured by the click handler below.
        final int vod_no = ViewUtil.getInteger(obj, "no");
        // VodBindUtil binds the row from obj and also receives the full list, the position and the
        // adapter; the -1 and true arguments are passed through as given.
        _vodBindUtil.setViewEvent(getContext(), obj, _jsonVodList, convertView, position, _list.getAdapter(), -1, true);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole current list is saved, not only the tapped item, and EXTRAS_VOD_NO
                // names the tapped one, so the player receives both.
                SPUtil.getInstance().setYoutubeJsonArray(getContext(), _jsonVodList);
                Intent intent = new Intent();
                intent.setClass(getContext(), AtvVod.class);
                intent.putExtra("EXTRAS_VOD_NO", vod_no);
                intent.putExtra("EXTRAS_TITLE", "보관함 전체 재생");
                startActivity(intent);
            }
        });

        return convertView;
    }

    public final void callApi_memberBookmark_get_all() {

        APIInterface apiClient = APIClient.getClient().create(APIInterface.class);
        final Call<JsonObject> callee = apiClient.memberBookmark_get_all(SPUtil.getInstance().getUserNoEnc(getContext()), _gb, -1, 99999, -1);
        final Dialog dialog = ViewUtil.show(getContext(), null);
        callee.enqueue(new CustomJsonHttpResponseHandler(getContext(), callee.toString()) {


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int statusCode, String messsage, JSONObject response) {

                ViewUtil.dismiss(dialog);
                if (statusCode != 0) {
                    Toast.makeText(getContext(), messsage, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject objData = ViewUtil.getJSONObject(response, "data");
                // The array is kept in _jsonVodList before it is added, so the click handler later
                // saves the same items that are shown.
                _jsonVodList = ViewUtil.getJSONArray(objData, "list");

                _list.removeAll();
                _list.addItems(_jsonVodList);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume so bookmark changes made on other screens appear here.
        callApi_memberBookmark_get_all();
    }

    public void refresh() {
        _list.removeAll();
        callApi_memberBookmark_get_all();
    }

}
