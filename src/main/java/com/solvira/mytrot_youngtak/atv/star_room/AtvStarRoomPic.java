/*
 * Shows one artist's profile photos in a three-column grid and lets the user upload a new photo
 * from the gallery. init first fills the grid with any JSON array passed in the intent, creates
 * the photo manager, then requests the "recent" list from the server. The sort tabs request the
 * list again, and the shared counter _picListSeq makes only the newest response fill the grid. The
 * write button opens the gallery. onActivityResult screens the picked file's type and hands the
 * result to the photo manager, whose callback onSelectImageDone checks the image size and uploads
 * it as multipart. After the success alert is closed, the recent list is reloaded.
 */
package com.solvira.mytrot_youngtak.atv.star_room;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.SelectPhotoManager;
import static com.solvira.mytrot_youngtak.util.ViewUtil.createArray;
import static com.solvira.mytrot_youngtak.util.ViewUtil.dismiss;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getJSONArray;
import static com.solvira.mytrot_youngtak.util.ViewUtil.getJSONObject;
import static com.solvira.mytrot_youngtak.util.ViewUtil.inflate;
import static com.solvira.mytrot_youngtak.util.ViewUtil.show;
import com.solvira.mytrot_youngtak.view.GMultiListView;
import com.solvira.mytrot_youngtak.widget.ItemPicArtist;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 트로트스타 프로필 사진 리스트
 *
 */
public class AtvStarRoomPic extends AtvBase implements GMultiListView.IMakeView, SelectPhotoManager.PhotoSelectCallback {

    /**
     * Grid whose rows each take a list of up to three photo objects (setRowItemCounts(3) in init),
     * with the sort header added in findView.
     */
    public GMultiListView _multiList = null;        // 갤러리 리스트
    public View _header = null;
    public TextView _txtFilter = null;
    public TextView _txtSeqRecent = null;
    public TextView _txtSeqComment = null;
    public TextView _txtSeqLike = null;
    public Button _btnWrite = null;
    public View _baseNoData = null;

    public String _artist_name = "";                // 아리스트 이름
    /**
     * Stays -1 when the intent has no EXTRAS_ARTIST_NO, and is then sent as -1 in both the list
     * and upload requests.
     */
    public int _artist_no = -1;                    // 아리스트 번호
    /**
     * Starts as the optional intent JSON and is replaced by the "list" array of each accepted list
     * response.
     */
    public JSONArray _artist_pic_list = null;            // 사진 리스트
    /**
     * Created once in init, then used by the write button, by onActivityResult forwarding and by
     * onDestroy cleanup.
     */
    public SelectPhotoManager m_photoManger = null;


    @Override
    public void setView() {
        setView(R.layout.atv_starroom_pic);
    }


    @Override
    public void findView() {
        // 리스트 뷰
        _multiList = (GMultiListView) findViewById(R.id.multiList);
        _baseNoData = (View) findViewById(R.id.baseNoData);

        // 헤더 뷰
        _header = (View) inflate(this, R.layout.header_gallery, null);
        _multiList.addHeaderView(_header);

        // 카테고리 선택 관련 뷰
        _txtFilter = (TextView) _header.findViewById(R.id.txtFilter);
        _txtSeqRecent = (TextView) _header.findViewById(R.id.txtSeqRecent);
        _txtSeqComment = (TextView) _header.findViewById(R.id.txtSeqComment);
        _txtSeqLike = (TextView) _header.findViewById(R.id.txtSeqLike);

        _btnWrite = (Button) findViewById(R.id.btnWrite);
    }


    @Override
    public void configureListener() {
        // 글쓰기 클릭
        _btnWrite.setOnClickListener(new View.OnClickListener() {  // 미디어 선택 버튼
            @Override
            public void onClick(View v) {
                // The gallery result comes back through onActivityResult with request code 2
                // before the photo manager handles it.
                m_photoManger.doPickFromGallery();
            }
        });

        // 최신 글순 클릭
        _txtSeqRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a fresh request and bumps _picListSeq, so a slower earlier
                // response for the other sort is dropped.
                callApi_artist_artist_pic_list("recent");
            }
        });

        // 인기 글순 클릭
        _txtSeqLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi_artist_artist_pic_list("like");
            }
        });
    }


    @Override
    public boolean getBundle() {
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        String artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        // Optional preloaded list, so the grid can show photos before the server answers.
        String json = getIntent().getStringExtra("EXTRAS_JSON_STRING");
        if (!FormatUtil.isNullorEmpty(json)) {
            _artist_pic_list = createArray(json);
        }
        return true;
    }


    @Override
    public void init() {
        // Only the recent and like sorts exist here, so the filter and comment-sort header items
        // are hidden.
        _txtFilter.setVisibility(View.GONE);
        _txtSeqComment.setVisibility(View.GONE);
        _txtSeqLike.setText("인기순");

        _txtTopTitle.setText(_artist_name + " 프로필 사진");

        _baseTopBottom.setVisibility(View.GONE);

        _multiList.setRowItemCounts(3);
        _multiList.mResourceID = R.layout.row_artist_pic;
        // Registers this activity as the row builder, so the grid calls makeView with each row's
        // group of items.
        _multiList.mMv = this;
        _multiList.setNoData(_baseNoData);
        if (_artist_pic_list != null) {
            _multiList.addItems(_artist_pic_list);
        }

        // Guarded so a repeated init keeps the existing manager and its callback instead of
        // creating a second one.
        if (m_photoManger == null) {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
        }

        callApi_artist_artist_pic_list("recent");
    }


    @Override
    public View makeView(GMultiListView.GListAdapter adapter, int pos, View convertview, ViewGroup parent) {
        // Each adapter item is one row: a list of up to three photo JSONObjects, so a row with one
        // entry leaves json2 and json3 null.
        ArrayList<JSONObject> data = (ArrayList<JSONObject>) adapter.getItem(pos);
        data.size();

        JSONObject json1 = null;
        JSONObject json2 = null;
        JSONObject json3 = null;

        if (data.size() > 0) json1 = data.get(0);
        if (data.size() > 1) json2 = data.get(1);
        if (data.size() > 2) json3 = data.get(2);

        ItemPicArtist img01 = (ItemPicArtist) convertview.findViewById(R.id.img01);
        ItemPicArtist img02 = (ItemPicArtist) convertview.findViewById(R.id.img02);
        ItemPicArtist img03 = (ItemPicArtist) convertview.findViewById(R.id.img03);

        img01.setData(json1);
        img02.setData(json2);
        img03.setData(json3);

        // Empty cells use INVISIBLE rather than GONE, so a short row (for example one photo) keeps
        // the space of all three columns.
        img01.setVisibility(json1 != null ? View.VISIBLE : View.INVISIBLE);
        img02.setVisibility(json2 != null ? View.VISIBLE : View.INVISIBLE);
        img03.setVisibility(json3 != null ? View.VISIBLE : View.INVISIBLE);

        return convertview;
    }


    /**
     * Permission updates and selection failures are ignored, and no message is shown for them.
     */
    @Override
    public void onPermissionUpdated(int requestCode, boolean granted) {

    }

    @Override
    public void onFailedSelectImage(int requestCode, String error) {

    }

    /**
     * Does nothing unless both the bitmap and the file are present.
     */
    @Override
    public void onSelectImageDone(Bitmap bm, final File file) {
        if (bm != null && file != null) {
            // The dimensions come from the file's decoded bounds (outWidth/outHeight), not from
            // the bitmap passed in.
            BitmapFactory.Options info = CommonUtil.getBitmapFactoryFromUri(AtvStarRoomPic.this, Uri.fromFile(file));
            int width = info.outWidth;
            int height = info.outHeight;

            // Rejects the image if either side is 320 px or less: 1024x320 is refused, 321x321 is
            // accepted.
            if (width <= 320 || height <= 320) {
                new Alert().showAlert(AtvStarRoomPic.this, getString(R.string.please_photo_width_01));
                return;
            }

            _file = file;

            // RequestBody
            RequestBody reqBody_method = RequestBody.create(MediaType.parse("text/plain"), "artist.artist_pic_ins");
            RequestBody reqBody_member_no = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(this));
            RequestBody reqBody_artist_no = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_artist_no));

            MultipartBody.Part reqBody_pic1 = null;
            // file was checked non-null above, so the "pic1" part is always attached here, named
            // with the file's own name.
            if (_file != null) {
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), _file);
                reqBody_pic1 = MultipartBody.Part.createFormData("pic1", _file.getName(), reqFile);
            }

            APIInterface api = APIClient.getClient().create(APIInterface.class);
            Call<JsonObject> result_data = api.artist_artist_pic_ins(
                    reqBody_method, reqBody_member_no, reqBody_artist_no,
                    reqBody_pic1);

            // The dialog stays open until one of the two callbacks below dismisses it.
            final Dialog dialog = show(AtvStarRoomPic.this, null, false);

            result_data.enqueue(new CustomJsonHttpResponseHandler(this, result_data.toString()) {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable e) {
                    dismiss(dialog);
                    new Alert().showAlert(AtvStarRoomPic.this, "등록하지 못했습니다. 네트워크 상태를 확인한 후 다시 시도해 주세요.");
                }

                @Override
                public void onResponse(int status, String msg, JSONObject resp) {
                    dismiss(dialog);

                    // Status 0 means success. Any other status shows the server's message and does
                    // not reload the list.
                    if (status != 0) {
                        new Alert().showAlert(AtvStarRoomPic.this, msg);
                    } else {
                        if (FormatUtil.isNullorEmpty(msg)) {
                            msg = "등록 되었습니다.";
                        }
                        Alert alert = new Alert();
                        // The list is reloaded only once the user closes the success alert, so the
                        // new photo shows up after confirmation.
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                callApi_artist_artist_pic_list("recent");
                            }
                        };
                        alert.showAlert(AtvStarRoomPic.this, msg);
                    }
                }
            });

        }
    }


    /**
     * Counter that tags each list request; a response is applied only if its tag is still the
     * latest. Example: tapping like (seq 1) and then recent (seq 2) makes the like response
     * compare 1 != 2 and return early.
     */
    private int _picListSeq = 0;

    public final void callApi_artist_artist_pic_list(String sort) {
        final int seq = ++_picListSeq;
        // Highlights the chosen tab. Any sort value other than "recent" highlights the like tab.
        if ("recent".equals(sort)) {
            _txtSeqRecent.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            _txtSeqLike.setBackground(null);
        } else {
            _txtSeqRecent.setBackground(null);
            _txtSeqLike.setBackground(getDrawable(R.drawable.bg_typebox_ent));
        }

        APIInterface 	api = APIClient.getClient().create(APIInterface.class);
        // The recent call is built first and swapped for the like call when sort is "like", so
        // only one of them is enqueued. sort must not be null, because the check below calls
        // sort.equals.
        Call<JsonObject> result_data = api.artist_artist_pic_list_recent(SPUtil.getInstance().getUserNoEnc(this),
                _artist_no);

        if (sort.equals("like")) {
            result_data = api.artist_artist_pic_list_like(SPUtil.getInstance().getUserNoEnc(this),
                    _artist_no);
        }

        // Clears the grid before loading, so rows from the previous sort never mix with the new
        // ones. If the request fails, the grid stays empty.
        _multiList.removeAll();

        final Dialog dialog = show(AtvStarRoomPic.this, null);

        result_data.enqueue(new CustomJsonHttpResponseHandler(this, result_data.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                dismiss(dialog);
            }

            @Override
            public void onResponse(int status, String msg, JSONObject resp) {
                // Every request has its own dialog, so the dialog is dismissed even when the
                // response is stale and ignored.
                dismiss(dialog);
                if (seq != _picListSeq) {
                    return;
                }
                JSONObject json_data = getJSONObject(resp, "data");
                _artist_pic_list = getJSONArray(json_data, "list");
                _multiList.addItems(_artist_pic_list);
            }
        });
    }

    /**
     * The file most recently accepted for upload, set in onSelectImageDone.
     */
    public File _file = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The type screening below applies only to a successful gallery pick (code 2). A missing
        // URI shows an alert but still reaches the forwarding step. Only a type that does not end
        // in jpeg, jpg or png returns early: "image/gif" is blocked, and an empty type skips the
        // check. Crop (69) and gallery (2) results are then passed to the photo manager whatever
        // the result code.
        if (resultCode == Activity.RESULT_OK) {
            // 갤러리에서 선택한 결과
            if (requestCode == 2) {
                if (data.getData() == null) {
                    new Alert().showAlert(this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
                } else {
                    String data_string = data.getData().toString();
                    String real_path = CommonUtil.getRealPathFromURI(this, data.getData());
                    String type = CommonUtil.getMimeType(real_path);
                    if (!FormatUtil.isNullorEmpty(type)) {
                        if (type.toLowerCase().endsWith("jpeg") ||
                                type.toLowerCase().endsWith("jpg") ||
                                type.toLowerCase().endsWith("png")) {
                            // jpeg 나 png  포맷
                        } else {
                            new Alert().showAlert(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                            return;
                        }
                    }
                }
            }
        }
        // 크롭 결과(69) 또는 갤러리 선택 결과(2)
        if (requestCode == 69 || requestCode == 2)
            m_photoManger.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes the manager's temporary file before the activity is torn down.
        if (m_photoManger != null)
            m_photoManger.removeTempFile(this);
        super.onDestroy();
    }
}
