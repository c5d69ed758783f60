/*
 * Lists the artists the user has bookmarked, each with a profile image, a name and a count, and
 * opens AtvVod when a row is tapped. Each resume or refresh calls callApi_memberBookmark_get_all
 * with type _gb, and a successful response replaces the list's rows. makeView binds each row and
 * attaches a click handler. That handler makes a second bookmark request with type "V" and the
 * tapped artist's number, stores the returned list through SPUtil.setYoutubeJsonArray and starts
 * AtvVod. Both requests show a progress dialog while they run.
 */
package com.solvira.mytrot_youngtak.frg.like;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.vod.AtvVod;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SliderListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgLikeArtist extends FrgBase implements GListView.IMakeView {

    public SliderListView _sliderList;
    /**
     * Bookmark type sent with the list request; this fragment uses "A", while FrgLikeVod uses "V".
     */
    public String _gb = "A";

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

        // Each row is built from row_like_artist and filled by makeView, and _baseNoData is
        // registered as the list's empty view.
        _list.setViewMaker(R.layout.row_like_artist, this);
        _list.setNoData(_baseNoData);
    }

    @Override
    public void configureListener() {

    }

    @Override
    public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {


        final View v = convertView;
        final JSONObject json = adapter.getItem(position);

        LinearLayout baseLeft = (LinearLayout) convertView.findViewById(R.id.baseLeft);
        final CircleImageView imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfile);
        TextView txtArtist = (TextView) convertView.findViewById(R.id.txtArtist);
        TextView txtLikeCount = (TextView) convertView.findViewById(R.id.txtLikeCount);
        View baseLine = convertView.findViewById(R.id.baseLine);

        final String name = ViewUtil.getString(json, "name");
        final String cnt = ViewUtil.getString(json, "cnt");

        txtArtist.setText(name);
        // cnt is passed to FormatUtil.toPriceFormat as a string for display.
        txtLikeCount.setText(FormatUtil.toPriceFormat(cnt));

        String imgUrl = ViewUtil.getStringUrl(json, "artist_pic");
        // Picasso loads artist_pic asynchronously. fit() scales the image to the image view's
        // measured bounds, and the placeholder shows until the load completes.
        RequestCreator request = Picasso.with(getContext()).load(imgUrl);
        request.fit();
        request.placeholder(R.drawable.img_noimg);
        request.into(imgProfile, null);

        // Setting the listener on each bind replaces the one left from the view's previous row, so
        // a recycled view opens the artist now bound to it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int artist_no = ViewUtil.getInteger(json, "artist_no");
                // The name is copied into a final local so the response callback can use it as the
                // player title.
                final String artistName = name;
                APIInterface apiClient = APIClient.getClient().create(APIInterface.class);
                // Same endpoint as the list request, but with type "V" and this artist_no in the
                // position where the list request passes -1.
                final Call<JsonObject> callee = apiClient.memberBookmark_get_all(SPUtil.getInstance().getUserNoEnc(getContext()), "V", artist_no, 99999, -1);
                final Dialog dialog = ViewUtil.show(getContext(), null);
                callee.enqueue(new CustomJsonHttpResponseHandler(getContext(), callee.toString()) {


                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        ViewUtil.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int statusCode, String messsage, JSONObject response) {

                        ViewUtil.dismiss(dialog);

                        // On a non-zero status only a toast is shown and the player is not opened.
                        if (statusCode != 0) {
                            Toast.makeText(FrgLikeArtist.this.getContext(), messsage, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JSONObject objData = ViewUtil.getJSONObject(response, "data");
                        JSONArray arrList = ViewUtil.getJSONArray(objData, "list");

                        // The fetched list is stored in SPUtil before AtvVod starts; the intent
                        // carries -1 as the vod number and the artist name as the title.
                        SPUtil.getInstance().setYoutubeJsonArray(FrgLikeArtist.this.getContext(), arrList);
                        Intent intent = new Intent();
                        intent.setClass(FrgLikeArtist.this.getContext(), AtvVod.class);
                        intent.putExtra("EXTRAS_VOD_NO", -1);
                        intent.putExtra("EXTRAS_TITLE", artistName);
                        FrgLikeArtist.this.startActivity(intent);

                    }
                });

            }
        });


        return convertView;
    }

    public final void callApi_memberBookmark_get_all() {

        APIInterface apiClient = APIClient.getClient().create(APIInterface.class);
        // Uses _gb, with -1 in the artist position that the click handler fills, to fetch the
        // artist list.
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
                JSONArray arrList = ViewUtil.getJSONArray(objData, "list");
                // The rows are cleared only on success, so an error toast leaves the previous list
                // in place.
                _list.removeAll();
                _list.addItems(arrList);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume so the list reflects changes made on other screens.
        callApi_memberBookmark_get_all();
    }

    public void refresh() {

        // The list is emptied at once and refilled when the response arrives.
        _list.removeAll();
        callApi_memberBookmark_get_all();
    }

}
