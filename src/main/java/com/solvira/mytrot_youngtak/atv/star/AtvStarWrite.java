/*
 * A screen for writing an image post: the user picks an artist, attaches a gallery photo through
 * SelectPhotoManager, agrees to the UGC terms and submits a multipart request built with Retrofit
 * and OkHttp. Intent extras supply the category, an optional board id and an optional artist. A
 * non-empty board id makes the image and artist optional, hides the artist picker and switches the
 * request type. onActivityResult screens gallery results and forwards them to the photo manager,
 * which calls back onSelectImageDone. That callback stores the accepted file in _file for the
 * submit handler. The back button and the back key both go through onBackCheck, which asks for
 * confirmation before discarding typed text.
 */
package com.solvira.mytrot_youngtak.atv.star;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAgree;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.SelectPhotoManager;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the photo manager's callback so chosen images come back to onSelectImageDone; init
 * creates the manager with this activity as its callback.
 */
public class AtvStarWrite extends AtvBase implements SelectPhotoManager.PhotoSelectCallback {

    public ScrollView _scrollView = null;
    public ImageView _imgAttach = null;
    public EditText _edtContent = null;
    public View _baseArtist = null;
    public TextView _txtArtist = null;
    public TextView _txtTip01 = null;
    public Button _btnWrite = null;
    public TextView _txtTip03 = null;
    public ImageButton _btnCheck = null;

    //이미지 첨부
    public SelectPhotoManager m_photoManger = null;
    /**
     * Holds the last image that passed the size check. It stays null until then, which blocks
     * submission when there is no board id and leaves the pic1 part out otherwise.
     */
    public File _file = null;
    /**
     * -1 means no artist is chosen; submit treats any value below 1 as unselected, yet still sends
     * the number as text on the board id path, where that check is skipped.
     */
    public int _artist_no = -1;
    /**
     * Overwritten by getBundle from EXTRAS_TYPE, so this 1 is only the value before that runs.
     */
    public int _category = 1;
    /**
     * Empty or null means a plain post; init replaces it with the EXTRAS_ARTIST_BOARD_ID extra,
     * which may be null.
     */
    public String _artist_board_id = "";


    @Override
    public void setView() {
        setView(R.layout.atv_star_write);
    }

    @Override
    public void findView() {
        _scrollView = findViewById(R.id.scrollView);
        _imgAttach = findViewById(R.id.imgAttach);
        _edtContent = findViewById(R.id.edtContent);
        _baseArtist = findViewById(R.id.baseArtist);
        _txtArtist = findViewById(R.id.txtArtist);
        _btnWrite = findViewById(R.id.btnWrite);
        _txtTip01 = findViewById(R.id.txtTip01);
        _txtTip03 = findViewById(R.id.txtTip03);
        _btnCheck = findViewById(R.id.btnCheck);
    }

    @Override
    public boolean getBundle() {
        Intent it = getIntent();
        // A missing extra yields -1, so the check below returns false for it as well as for 0 or
        // negative values.
        _category = it.getIntExtra("EXTRAS_TYPE", -1);
        if (_category < 1) {
            return false;
        }
        return true;
    }

    @Override
    public void configureListener() {
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackCheck();
            }
        });

        _baseArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertPop pop = new AlertPop();
                // The popup reports the chosen artist as JSON; a null object leaves the previous
                // choice in place.
                pop._jsonListener = new InterfaceSet.OnClickJsonListener() {
                    @Override
                    public void onClick(View vw, int type, JSONObject oj) {
                        if (oj != null) {
                            _artist_no = ViewUtil.getInteger(oj, "no");
                            String name = ViewUtil.getString(oj, "name");
                            _txtArtist.setText(name);
                        }
                    }
                };
                pop.showVoteArtist(AtvStarWrite.this, false, "", true);
            }
        });

        _edtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.scrollToView(_edtContent, _scrollView, 0);
            }
        });

        _imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_photoManger.doPickFromGallery();
            }
        });

        _btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox follows the dialog result: action 1 selects it, and any other
                // action clears it even if it was selected before.
                AlertAgree dlg = new AlertAgree();
                dlg.showAgree(AtvStarWrite.this, AlertAgree.enum_agree_type.agree_ugc);
                dlg._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface di, int whichAction) {
                        if (whichAction == 1) {
                            _btnCheck.setSelected(true);
                        } else {
                            _btnCheck.setSelected(false);
                        }
                    }
                };
            }
        });

        // Tapping the tip text opens the same agreement dialog, with the same effect on the
        // checkbox.
        _txtTip03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertAgree dlg = new AlertAgree();
                dlg.showAgree(AtvStarWrite.this, AlertAgree.enum_agree_type.agree_ugc);
                dlg._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface di, int whichAction) {
                        if (whichAction == 1) {
                            _btnCheck.setSelected(true);
                        } else {
                            _btnCheck.setSelected(false);
                        }
                    }
                };
            }
        });


        _edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // After 500 ms the view scrolls to y=2000; ScrollView clamps that to its scroll
                // range, so it lands at the bottom when the content is shorter. Any exception is
                // ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _scrollView.scrollTo(0, 2000);
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            }
        });

        // A view holds one click listener, so this replaces the one set earlier on the same field,
        // and taps run this delayed scroll.
        _edtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _scrollView.scrollTo(0, 2000);
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            }
        });

        _btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = _edtContent.getText().toString();

                // Image and artist are required only for a plain post. The image is checked first,
                // so a user missing both sees only the image prompt.
                if ( FormatUtil.isNullorEmpty(_artist_board_id)) {
                    if (_file == null) {
                        Alert alt = new Alert();
                        alt.showAlert(AtvStarWrite.this, "이미지를 선택해 주세요.");
                        return;
                    }
                    else if (_artist_no < 1) {
                        Alert alt = new Alert();
                        alt.showAlert(AtvStarWrite.this, "가수를 선택해 주세요.");
                        return;
                    }
                }
                // The agreement check comes before the text checks, so an empty post without
                // agreement gets the agreement prompt.
                if (_btnCheck.isSelected() == false) {
                    Alert alt = new Alert();
                    alt.showAlert(AtvStarWrite.this, "사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.");
                    return;
                }
                if (FormatUtil.isNullorEmpty(text)) {
                    Alert alt = new Alert();
                    alt.showAlert(AtvStarWrite.this, "내용을 입력해 주세요.");
                    return;
                }
                else if (text.length() < 3) {
                    Alert alt = new Alert();
                    alt.showAlert(AtvStarWrite.this, "내용을 최소 3자 이상 입력해 주세요.");
                    return;
                }

                // Agreement is saved only after every check passes; init reads it back through
                // getIsAgreeWriteBoard to preselect the checkbox next time.
                SPUtil.getInstance().writeBoolean(AtvStarWrite.this, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);

                JSONObject user = SPUtil.getInstance().readJSONObject(AtvStarWrite.this, "spu.pn.user", "SPU_K_USER_INFO");
                String nickname = ViewUtil.getString(user, "nick");
                String content = _edtContent.getText().toString();

                // 게시판 아이디가 존재하면 해당 아이디 아니면 빈값(빈값일 경우 등록 API)
                _artist_board_id = !FormatUtil.isNullorEmpty(_artist_board_id) ? _artist_board_id : "";

                // Normalizing a null id to an empty string above matters here, because OkHttp
                // builds a text part from the string's bytes and would fail on null.
                Call<JsonObject> call;
                // Starts as board.ins and is replaced below with boardStar.ins when a board id is
                // present.
                RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "board.ins");
                RequestBody artist_board_id = RequestBody.create(MediaType.parse("text/plain"), _artist_board_id);

                RequestBody user_no = RequestBody.create(MediaType.parse("text/plain"), SPUtil.getInstance().getUserNoEnc(AtvStarWrite.this));
                RequestBody rb_nickname = RequestBody.create(MediaType.parse("text/plain"), nickname);
                RequestBody rb_content = RequestBody.create(MediaType.parse("text/plain"), content);
                RequestBody rb_category = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_category));

                // Sent even when it is -1, which can happen only on the board id path.
                RequestBody artist_no = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(_artist_no));
                MultipartBody.Part pic = null;
                // pic stays null when no image was chosen, which the checks above allow only when
                // a board id is set.
                if (_file != null) {
                    // create RequestBody instance from file
                    RequestBody pic1Body = RequestBody.create(MediaType.parse("multipart/form-data"), _file);
                    // Uploaded under the form field pic1 with the file's own name.
                    pic = MultipartBody.Part.createFormData("pic1", _file.getName(), pic1Body);
                }

                // artist_board_id 값이 있으면 boardStar.ins 로 요청
                if ( !FormatUtil.isNullorEmpty(_artist_board_id)) {
                    type = RequestBody.create(MediaType.parse("text/plain"), "boardStar.ins");
                }

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                call = apiInterface.board_ins(type, user_no, artist_no, rb_category, rb_nickname, rb_content, pic, artist_board_id);

                // Modal progress dialog, dismissed in both the failure and the response callback.
                final Dialog dialog = ViewUtil.show(AtvStarWrite.this, null, false);
                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarWrite.this, call.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ViewUtil.dismiss(dialog);
                        Alert alt = new Alert();
                        alt.showAlert(AtvStarWrite.this, "등록하지 못했습니다. 네트워크 상태를 확인한 후 다시 시도해 주세요.");
                    }

                    @Override
                    public void onResponse(int statusCode, String message, JSONObject oj) {
                        ViewUtil.dismiss(dialog);

                        // A nonzero status shows the server message and keeps the screen open, so
                        // the user can edit and resubmit.
                        if (statusCode != 0) {
                            Alert alt = new Alert();
                            alt.showAlert(AtvStarWrite.this, message);
                        }
                        else {
                            // A status of 0 means success; an empty server message falls back to a
                            // default confirmation.
                            if (FormatUtil.isNullorEmpty(message)) {
                                message = "등록 되었습니다.";
                            }
                            Alert alt = new Alert();
                            alt._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface di, int whichAction) {
                                    // Result and finish run only when the confirmation closes, so
                                    // the caller sees RESULT_OK after the user has read the
                                    // message.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            alt.showAlert(AtvStarWrite.this, message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        Intent it = getIntent();
        // May be null when the extra is absent; every later use goes through isNullorEmpty.
        _artist_board_id = it.getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        _menuIndex = 1;
        _txtTopTitle.setText("갤러리 작성");
        _baseTopBottom.setVisibility(View.GONE);

        // Clipping to the rounded background's outline makes the attached image follow its rounded
        // corners.
        _imgAttach.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach.setClipToOutline(true);

        // 저장된 사용자 정보의 가수를 기본 선택
        JSONObject user = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        int artistNo = ViewUtil.getInteger(user, "artist_no");
        String artist_name = ViewUtil.getString(user, "artist_name");
        // The stored artist is used only when both its number (at least 1) and its name are
        // present; otherwise the field keeps -1.
        if (artistNo < 1 || FormatUtil.isNullorEmpty(artist_name)){
        }
        else {
            _artist_no = artistNo;
            _txtArtist.setText(artist_name);
        }
        // A star room passes its own artist, which its posts carry instead.
        if (it.getIntExtra("EXTRAS_ARTIST_NO", -1) > 0) {
            _artist_no = it.getIntExtra("EXTRAS_ARTIST_NO", -1);
        }

        // The guard keeps one manager per activity if init runs again.
        if (m_photoManger == null) {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = this;
        }

        // With a board id, the tip text says the image is optional and the whole artist section is
        // hidden.
        if (FormatUtil.isNullorEmpty(_artist_board_id) == false) {
            _txtTip01.setText("* 별방에서의 이미지는 필수가 아닌 선택입니다.");
            findViewById(R.id.baseArtistBody).setVisibility(View.GONE);
        }

        // Only ever selects the box; a false stored value leaves the layout's default state.
        boolean is_agree_ugc = SPUtil.getInstance().getIsAgreeWriteBoard(this);
        if (is_agree_ugc) {
            _btnCheck.setSelected(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 갤러리 선택 결과
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data.getData() == null) {
                Alert alt = new Alert();
                alt.showAlert(this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
            }
            else {
                String str_uri = data.getData().toString();

                String mimeType = CommonUtil.getMimeType(CommonUtil.getRealPathFromURI(this, data.getData()));
                // A null or empty MIME type passes. A known type that does not end in jpeg, jpg or
                // png returns early, so the manager never receives it: image/gif is rejected,
                // image/png passes.
                if (!FormatUtil.isNullorEmpty(mimeType)) {
                    if (!mimeType.toLowerCase().endsWith("jpeg") && !mimeType.toLowerCase().endsWith("jpg") && !mimeType.toLowerCase().endsWith("png")) {
                        Alert alt = new Alert();
                        alt.showAlert(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                        return;
                    }
                }
            }
        }
        // Code 2 results, including the null-URI case above after its alert, and code 69 results
        // are forwarded to the manager. Other codes are handled only by the superclass.
        if (requestCode == 69 || requestCode == 2) {
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void onBackCheck() {
        // 작성 중인 내용이 있으면 나가기 전에 확인
        String text = _edtContent.getText().toString();
        // Any non-empty text, even a single space, triggers the confirmation; empty text leaves at
        // once.
        if(FormatUtil.isNullorEmpty(text) == false){
            Alert alt = new Alert();
            alt._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int whichAction) {
                    if (whichAction == 1) {
                        finish();
                    }
                }
            };
            // Action 1 is the first button and finishes the screen; the second button keeps the
            // user editing.
            alt.showAlert(this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[]{"확인", "아니오, 계속 입력합니다."});
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackCheck();
    }

    @Override
    public void onDestroy() {
        // Temp files made by the photo manager are removed before the superclass teardown; the
        // null check covers an init that never ran.
        if (m_photoManger != null) {
            m_photoManger.removeTempFile(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSelectImageDone(Bitmap bmp, File selectedImageFile) {
        // Either value missing means nothing was picked; the previous attachment is kept.
        if (bmp == null || selectedImageFile == null) {
            return;
        }

        BitmapFactory.Options options = CommonUtil.getBitmapFactoryFromUri(this, Uri.fromFile( selectedImageFile ));
        int width = options.outWidth;
        int height = options.outHeight;
        // Both sides must exceed 320 pixels, read from the file's decoded bounds: 1024x480 is
        // accepted, while 1024x320 or 300x900 is rejected.
        if (width > 320 && height > 320) {
            _imgAttach.setScaleType(ImageView.ScaleType.CENTER_CROP);
            _imgAttach.setImageBitmap(bmp);
            _file = selectedImageFile;
        }
        else {
            Alert alt = new Alert();
            // A rejected image is not shown or stored, so _file keeps any earlier accepted image.
            alt.showAlert(AtvStarWrite.this, getString(R.string.please_photo_width_01));
        }
    }

    @Override
    public void onFailedSelectImage(int errorCode, String message) {
    }

    @Override
    public void onPermissionUpdated(int requestCode, boolean isGranted) {
    }
}
