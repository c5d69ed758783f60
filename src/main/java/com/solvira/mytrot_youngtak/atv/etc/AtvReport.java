/*
 * An Android screen for reporting a member or a board post. getBundle reads the target, the report
 * type and the board ids from the intent, and init sets the title and the photo slots from them.
 * The user picks a reason, writes optional text and attaches up to three gallery photos, and the
 * confirm button sends all of it as one multipart request. The photo pick handlers,
 * onActivityResult and onSelectImageDone share _imgBeanArr and _selectedPhotoIndex. Each pick
 * recomputes the index first, the gallery result is type-checked and passed to SelectPhotoManager,
 * and the callback fills that slot. A successful response shows an alert whose close ends the
 * activity.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.bean.ImageBean;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.CodeUtil;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.SelectPhotoManager;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AtvReport extends AtvBase implements SelectPhotoManager.PhotoSelectCallback {

    public ScrollView _scrollView = null;
    public RelativeLayout _baseReason = null;
    public TextView _txtReason = null;
    public EditText _edtContent = null;
    public RelativeLayout _basePhone = null;
    public Button _btnFile = null;
    public SquareImageView _img01 = null;
    public SquareImageView _img02 = null;
    public SquareImageView _img03 = null;
    public RelativeLayout _base_bottom = null;
    public Button _btnConfirm = null;
    public View _basePhoto01 = null;
    public View _basePhoto02 = null;

    /**
     * Three photo slots, kept packed from the front: the delete handlers shift later photos
     * forward, and setSelectedPhotoIndex relies on that packing when it counts filled slots.
     */
    public ImageBean[] _imgBeanArr = new ImageBean[] {new ImageBean(), new ImageBean(), new ImageBean()};
    public SelectPhotoManager m_photoManger = null;

    /**
     * Set from the intent in getBundle, defaulting to -1 when the extra is absent, and sent as
     * text in the request, so a missing board number is sent as "-1".
     */
    public int _boardNo = 0;
    /**
     * Stays 0 until a reason is chosen; the confirm handler refuses to send while it is below 1.
     */
    public int _reasonCode = 0;
    public String _accuse_type = "B";
    public String _target_member_no = "";
    public String _artist_board_id = "";
    /**
     * Slot the next picked photo is written to; every pick path calls setSelectedPhotoIndex before
     * opening the gallery, so the increment in onSelectImageDone is replaced by a fresh count
     * before the next use.
     */
    public int _selectedPhotoIndex = 0;

    @Override
    public void findView() {
        _scrollView = (ScrollView)findViewById(R.id.scrollView);
        _baseReason = (RelativeLayout)findViewById(R.id.baseReason);
        _txtReason = (TextView)findViewById(R.id.txtReason);
        _edtContent = (EditText)findViewById(R.id.edtContent);
        _basePhone = (RelativeLayout)findViewById(R.id.basePhone);
        _btnFile = (Button)findViewById(R.id.btnFile);
        _img01 = (SquareImageView)findViewById(R.id.img01);
        _img02 = (SquareImageView)findViewById(R.id.img02);
        _img03 = (SquareImageView)findViewById(R.id.img03);
        _base_bottom = (RelativeLayout)findViewById(R.id.base_bottom);
        _btnConfirm = (Button)findViewById(R.id.btnConfirm);
        _basePhoto01 = (View)findViewById(R.id.basePhoto01);
        _basePhoto02 = (View)findViewById(R.id.basePhoto02);
    }

    /**
     * Returns false when the target member number or the report type is null or empty, so a true
     * result guarantees both are set; the board number and the artist board id are optional.
     */
    @Override
    public boolean getBundle() {
        _target_member_no = this.getIntent().getStringExtra("EXTRAS_MEMBER_NO");
        _accuse_type = this.getIntent().getStringExtra("EXTRAS_ACCUSE_TYPE");
        _boardNo = this.getIntent().getIntExtra("EXTRAS_BOARD_NO", -1);
        _artist_board_id = this.getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        if(FormatUtil.isNullorEmpty(_target_member_no)) {
            return false;
        }
        else if(FormatUtil.isNullorEmpty(_accuse_type)) {
            return false;
        }

        return true;
    }

    @Override
    public void init() {
        getIntent();
        // Uses _accuse_type unguarded, which depends on getBundle having reported it non-empty;
        // "M" gives the member title, any other type the gallery title, and a non-empty artist
        // board id replaces that with a third title.
        if(_accuse_type.equals("M")) _txtTopTitle.setText("회원 신고");
        else {
            _txtTopTitle.setText("갤러리 신고");
            if(!FormatUtil.isNullorEmpty(_artist_board_id)) {
                _txtTopTitle.setText("별방 신고");
            }
        }

        _baseTopBottom.setVisibility(View.GONE);

        // Created only once, with this activity as callback, so a repeated init keeps the same
        // manager and its temp files.
        if(m_photoManger == null) {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
        }

        // Binds each slot to its image view so ImageBean calls such as setImageBitmap and remove
        // update the visible thumbnail.
        _imgBeanArr[0].imgView = _img01;
        _imgBeanArr[1].imgView = _img02;
        _imgBeanArr[2].imgView = _img03;

        // Rounded background plus setClipToOutline clips the thumbnails to the drawable's shape.
        _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img01.setClipToOutline(true);
        _img02.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img02.setClipToOutline(true);
        _img03.setBackground(getDrawable(R.drawable._s_background_rounding));
        _img03.setClipToOutline(true);

        // For type "B" both photo containers are hidden.
        if(_accuse_type.equals("B")) {
            _basePhoto01.setVisibility(View.GONE);
            _basePhoto02.setVisibility(View.GONE);
        }
    }

    @Override
    public void setView() {
        setView(R.layout.atv_report);
    }

    /**
     * Wires the content field, the file button, the three thumbnails, the reason picker and the
     * confirm button.
     */
    @Override
    public void configureListener() {

        _edtContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.scrollToView(_edtContent, _scrollView, 0);
            }
        });

        _btnFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputes the target slot from how many slots are filled, so the picked photo
                // lands in the first empty slot, or in the last slot when all three are full.
                setSelectedPhotoIndex();
                m_photoManger.doPickFromGallery();
            }
        });

        _img01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty slot opens the gallery; a filled slot asks for confirmation to delete
                // it instead.
                if(!_imgBeanArr[0].isExistsData()) {
                    setSelectedPhotoIndex();
                    m_photoManger.doPickFromGallery();

                }
                else {

                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            // The alert reports which == 1 for the confirm button; any other value
                            // leaves the photos untouched.
                            if(which == 1) {

                                // After removing this slot, the two checks pull later photos
                                // forward. Example with photos A, B, C: deleting slot 0 copies B
                                // into 0 and C into 1 and clears 2, giving B, C, empty; the second
                                // check then sees slot 1 filled and does nothing.
                                _imgBeanArr[0].remove();
                                if(!_imgBeanArr[0].isExistsData()) {
                                    _imgBeanArr[0].setImageBitmap(_imgBeanArr[1].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[0].localUri = _imgBeanArr[1].localUri;
                                    _imgBeanArr[0].setFile(_imgBeanArr[1].file);
                                    _imgBeanArr[1].setImageBitmap(_imgBeanArr[2].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[1].localUri = _imgBeanArr[2].localUri;
                                    _imgBeanArr[1].setFile(_imgBeanArr[2].file);
                                    _imgBeanArr[2].remove();
                                }

                                if(!_imgBeanArr[1].isExistsData()) {
                                    _imgBeanArr[1].setImageBitmap(_imgBeanArr[2].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[1].localUri = _imgBeanArr[2].localUri;
                                    _imgBeanArr[1].setFile(_imgBeanArr[2].file);
                                    _imgBeanArr[2].remove();
                                }

                                // Re-counts filled slots so the next pick targets the first empty
                                // slot after the shift.
                                setSelectedPhotoIndex();
                            }
                        }
                    };
                    alert.showAlert(AtvReport.this, "삭제 하시겠습니까?", false, new String[]{"확인", "취소"});

                }
            }
        });

        _img02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!_imgBeanArr[1].isExistsData()) {
                    setSelectedPhotoIndex();
                    m_photoManger.doPickFromGallery();

                }
                else {

                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if(which == 1) {

                                // Same shifting as the first thumbnail. Example with A, B, C:
                                // deleting slot 1 leaves slot 0 filled, so only the second check
                                // runs, copying C into 1 and clearing 2, giving A, C, empty.
                                _imgBeanArr[1].remove();
                                if(!_imgBeanArr[0].isExistsData()) {
                                    _imgBeanArr[0].setImageBitmap(_imgBeanArr[1].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[0].localUri = _imgBeanArr[1].localUri;
                                    _imgBeanArr[0].setFile(_imgBeanArr[1].file);
                                    _imgBeanArr[1].setImageBitmap(_imgBeanArr[2].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[1].localUri = _imgBeanArr[2].localUri;
                                    _imgBeanArr[1].setFile(_imgBeanArr[2].file);
                                    _imgBeanArr[2].remove();
                                }

                                if(!_imgBeanArr[1].isExistsData()) {
                                    _imgBeanArr[1].setImageBitmap(_imgBeanArr[2].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[1].localUri = _imgBeanArr[2].localUri;
                                    _imgBeanArr[1].setFile(_imgBeanArr[2].file);
                                    _imgBeanArr[2].remove();
                                }

                                setSelectedPhotoIndex();
                            }
                        }
                    };
                    alert.showAlert(AtvReport.this, "삭제 하시겠습니까?", false, new String[]{"확인", "취소"});

                }
            }
        });

        _img03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!_imgBeanArr[2].isExistsData()) {
                    setSelectedPhotoIndex();
                    m_photoManger.doPickFromGallery();
                }
                else {

                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if(which == 1) {

                                // Deleting the last slot needs no shift when the first two are
                                // filled: A, B, C becomes A, B, empty and both checks are skipped.
                                _imgBeanArr[2].remove();
                                if(!_imgBeanArr[0].isExistsData()) {
                                    _imgBeanArr[0].setImageBitmap(_imgBeanArr[1].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[0].localUri = _imgBeanArr[1].localUri;
                                    _imgBeanArr[0].setFile(_imgBeanArr[1].file);
                                    _imgBeanArr[1].setImageBitmap(_imgBeanArr[2].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[1].localUri = _imgBeanArr[2].localUri;
                                    _imgBeanArr[1].setFile(_imgBeanArr[2].file);
                                    _imgBeanArr[2].remove();
                                }

                                if(!_imgBeanArr[1].isExistsData()) {
                                    _imgBeanArr[1].setImageBitmap(_imgBeanArr[2].bitmap, ImageView.ScaleType.CENTER_CROP);
                                    _imgBeanArr[1].localUri = _imgBeanArr[2].localUri;
                                    _imgBeanArr[1].setFile(_imgBeanArr[2].file);
                                    _imgBeanArr[2].remove();
                                }

                                setSelectedPhotoIndex();
                            }
                        }
                    };
                    alert.showAlert(AtvReport.this, "삭제 하시겠습니까?", false, new String[]{"확인", "취소"});

                }
            }
        });

        _baseReason.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AtvReport.this);

                // Dialog items are the code names of CodeUtil.codeReportBoardArr, in array order,
                // so the clicked position indexes that same array.
                String[] items = new String[CodeUtil.codeReportBoardArr.length];
                for(int i=0; i<CodeUtil.codeReportBoardArr.length;i++) {
                    items[i] = CodeUtil.codeReportBoardArr[i].codeName;
                }

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {

                        // The code comes from CodeUtil by position; the label lookup below is
                        // wrapped so a failure still shows "-" rather than crashing.
                        _reasonCode = CodeUtil.getReportBoardCode(position);

                        String reason = "-";
                        try {
                            reason = CodeUtil.codeReportBoardArr[position].codeName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        _txtReason.setText(reason);
                        // Switches the reason text to black, marking that a reason is now chosen.
                        _txtReason.setTextColor(getResources().getColor(R.color.black));
                    }
                });
                builder.show();

            }
        });

        _btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the reason is required; an empty description is replaced with a default
                // text in reqInsertReport.
                if(_reasonCode < 1) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvReport.this, "신고사유를 선택해 주세요.");
                    return;
                }

                _edtContent.getText().toString();
                File file01 = null;
                File file02 = null;
                File file03 = null;

                int i=0;
                // Maps the slots in order to the three file arguments, so slot 0 goes to pic1; a
                // slot without a file passes null.
                for(ImageBean imgBean : _imgBeanArr) {
                    i++;
                    if(i == 1) file01 = imgBean.file;
                    else if(i == 2) file02 = imgBean.file;
                    else if(i == 3) file03 = imgBean.file;
                }

                reqInsertReport(file01, file02, file03);

            }
        });

    }

    /**
     * Builds one text part per form field and an optional file part per photo, calls accuse_ins,
     * and shows a progress dialog until the response or failure arrives. The field order in the
     * call must match the APIInterface method signature.
     */
    private void reqInsertReport(File uploadFile01, File uploadFile02, File uploadFile03) {

        String fname = "accuse.ins";

        RequestBody funNoBody = RequestBody.create(MediaType.parse("text/plain"), fname);
        RequestBody memberNoBody = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(this));
        String strContent = _edtContent.getText().toString();
        // An empty description is sent as the fixed "quick report" text, so content is never
        // blank.
        if(FormatUtil.isNullorEmpty(strContent)) strContent = "빠른신고";
        RequestBody targetNoBody = RequestBody.create(MediaType.parse("text/plain"), _target_member_no);
        RequestBody accuseTypeNoBody = RequestBody.create(MediaType.parse("text/plain"), _accuse_type);
        RequestBody reasonCodeBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_reasonCode));
        RequestBody contentBody = RequestBody.create(MediaType.parse("text/plain"), strContent);
        RequestBody boadrCodeBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_boardNo));

        // Sends an empty string rather than null when there is no artist board id, so this part is
        // always present.
        RequestBody artist_board_idNoBody = RequestBody.create(MediaType.parse("text/plain"),  FormatUtil.isNullorEmpty(_artist_board_id) ? "" : _artist_board_id);

        // Each photo part is built only for a non-null file, under the field names pic1 to pic3
        // with the file's own name; otherwise null is passed for that part.
        MultipartBody.Part pic01 = null;
        if(uploadFile01 != null) {
            RequestBody itemBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile01);
            pic01 = MultipartBody.Part.createFormData("pic1", uploadFile01.getName(), itemBody1);
        }

        MultipartBody.Part pic02 = null;
        if(uploadFile02 != null) {
            RequestBody itemBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile02);
            pic02 = MultipartBody.Part.createFormData("pic2", uploadFile02.getName(), itemBody1);
        }

        MultipartBody.Part pic03 = null;
        if(uploadFile03 != null) {
            RequestBody itemBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile03);
            pic03 = MultipartBody.Part.createFormData("pic3", uploadFile03.getName(), itemBody1);
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.accuse_ins(funNoBody, memberNoBody, targetNoBody, accuseTypeNoBody, reasonCodeBody, contentBody, boadrCodeBody, pic01, pic02, pic03, artist_board_idNoBody);
        // The progress dialog is dismissed in both onFailure and onResponse, so it closes however
        // the call ends.
        Dialog dialog = ViewUtil.show(AtvReport.this, null);

        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 실패 시 처리
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String message, JSONObject json) {
                ViewUtil.dismiss(dialog);
                // A non-zero code is an error: the server message is shown and the screen stays
                // open so the user can retry.
                if(code != 0) {
                    new Alert().showAlert(AtvReport.this, message);
                }
                else {
                    // 성공
                    if (FormatUtil.isNullorEmpty(message)) message = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                    Alert alert = new Alert();
                    // The activity finishes only after the user closes the success alert.
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    alert.showAlert(AtvReport.this, message);
                }

            }

        });
    }

    /**
     * Checks a gallery result (request 2) before handing gallery and crop results (request 69) to
     * the photo manager, which reports back through onSelectImageDone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri imgUri = null;

        if (resultCode == RESULT_OK) {

            // 2: 갤러리 선택 결과
            if(requestCode == 2) {
                // With no data the error alert is shown but the code still falls through to the
                // photo manager call below.
                if (data.getData() == null) {
                    new Alert().showAlert(this, "사진을 가져오는 동안 오류가 발생하였습니다.");
                }
                else {
                    imgUri = data.getData();
                    _imgBeanArr[_selectedPhotoIndex].localUri = imgUri.toString();
                    String path = CommonUtil.getRealPathFromURI(this, data.getData());
                    String mime = CommonUtil.getMimeType(path);
                    // An empty MIME type passes; otherwise the type must end in jpeg, jpg or png.
                    // Example: "image/gif" is rejected and returns before the photo manager sees
                    // the result, while "image/png" passes.
                    if(!FormatUtil.isNullorEmpty(mime)&&!mime.toLowerCase().endsWith("jpeg")&&!mime.toLowerCase().endsWith("jpg")&&!mime.toLowerCase().endsWith("png")) {
                        new Alert().showAlert(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                        return;
                    }
                }
            }

        }

        // 69: 크롭 결과, 2: 갤러리 선택 결과
        if(requestCode == 69 || requestCode == 2) {
            // Recreates the manager if it is absent and reattaches this activity as callback
            // before forwarding the result.
            if(m_photoManger == null) m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        // Temp files made by the photo manager are removed before the base class teardown.
        if(m_photoManger!=null) m_photoManger.removeTempFile(this);
        super.onDestroy();
    }

    /**
     * Stores a picked photo in the slot chosen by _selectedPhotoIndex and advances the index; a
     * null bitmap or file clears that slot instead.
     */
    @Override
    public void onSelectImageDone(Bitmap bitmap, File file) {

        if(bitmap != null && file != null) {

            BitmapFactory.Options options02 = CommonUtil.getBitmapFactoryFromUri(this, Uri.fromFile(file));
            // Rejects an image unless both sides exceed 320 pixels: 320x800 is refused, 321x321 is
            // accepted. The dimensions come from the saved file, not from the bitmap.
            if (options02.outWidth <= 320 || options02.outHeight <= 320) {
                new Alert().showAlert(this, getString(R.string.please_photo_width_01));
                return;
            }

            _imgBeanArr[_selectedPhotoIndex].setImageBitmap(bitmap, ImageView.ScaleType.CENTER_CROP);
            _imgBeanArr[_selectedPhotoIndex].status = "MODY";
            _imgBeanArr[_selectedPhotoIndex].file = file;
            // May reach 3 after filling the last slot; every pick path recomputes the index before
            // the next write.
            _selectedPhotoIndex++;
        }
        else {
            _imgBeanArr[_selectedPhotoIndex].remove();
        }
    }

    @Override
    public void onFailedSelectImage(int reqCode, String message) {
    }

    @Override
    public void onPermissionUpdated(int resultCode, boolean isGranted) {

    }

    /**
     * Counts filled slots and uses the count as the next slot index, which assumes photos are
     * packed from slot 0. Example: two filled slots give index 2.
     */
    public final void setSelectedPhotoIndex() {
        int index = 0;
        for (ImageBean imgBean : _imgBeanArr) {
            if (imgBean.isExistsData()) index++;
        }
        _selectedPhotoIndex = index;
        // Clamps to the last slot: three filled slots give 3, reduced to 2, so a pick while full
        // replaces the third photo.
        if(index > _imgBeanArr.length - 1) _selectedPhotoIndex = _imgBeanArr.length - 1;
    }
}
