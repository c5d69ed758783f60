/*
 * Shows a user's activity certificate for one artist and lets the user save or share it as an
 * image. init asks the server for the certificate figures, using the artist number and period
 * taken from the launch intent. If the reply succeeds, it binds the figures into the text views
 * and then sends a second, fire-and-forget mission request. Both buttons read the shared
 * _have_permission flag, which the storage-permission callbacks set. Request_Capture draws the
 * _base_certi view into a JPEG under DCIM and returns its path. The share button then puts that
 * file into the media store to get a Uri it can send.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.MediaScanner;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvCertification extends AtvBase {
    public View _base_certi = null;
    public CircleImageView _imgProfile = null;
    public TextView _txtArtist = null;
    public TextView _txtMyNick = null;
    public TextView _txtPlayCount = null;
    public TextView _txtVoteCount = null;
    public TextView _txtDonateCount = null;
    public TextView _txtBoardCount01 = null;
    public TextView _txtBoardCount02 = null;
    public TextView _txtStarRoomCount = null;
    public TextView _txtHeartCount = null;
    public TextView _txtDate = null;
    public TextView _txtDate2 = null;
    public Button _btnDownload = null;
    public Button _btnShare = null;

    /**
     * Overwritten in getBundle, which stores -1 when the intent has no artist number extra.
     */
    public int _artist_no = 7;
    public String _artist_name = "";
    public String _url = "";
    public String _period = "today";

    /**
     * Computed once when the activity instance is built, so every save or share in that instance
     * writes the same file name and overwrites the earlier capture.
     */
    public String _fileName = "MYTROT_" + FormatUtil.getCurrentDateHms();
    /**
     * Written only by the permission callbacks in init_check_permission and read by both button
     * handlers before any capture.
     */
    public boolean _have_permission = false;

    @Override
    public void setView() {
        setView(R.layout.atv_certification);
    }

    @Override
    public void findView() {
        _base_certi = findViewById(R.id.base_certi);

        _imgProfile = (CircleImageView) findViewById(R.id.imgProfile);
        _txtArtist = (TextView) findViewById(R.id.txtArtist);
        _txtMyNick = (TextView) findViewById(R.id.txtMyNick);
        _txtPlayCount = (TextView) findViewById(R.id.txtPlayCount);
        _txtVoteCount = (TextView) findViewById(R.id.txtVoteCount);
        _txtDonateCount = (TextView) findViewById(R.id.txtDonateCount);
        _txtBoardCount01 = (TextView) findViewById(R.id.txtBoardCount01);
        _txtBoardCount02 = (TextView) findViewById(R.id.txtBoardCount02);
        _txtStarRoomCount = (TextView) findViewById(R.id.txtStarRoomCount);
        _txtHeartCount = (TextView) findViewById(R.id.txtHeartCount);
        _txtDate = (TextView) findViewById(R.id.txtDate);
        _txtDate2 = (TextView) findViewById(R.id.txtDate2);
        _btnDownload = (Button) findViewById(R.id.btnDownload);
        _btnShare = (Button) findViewById(R.id.btnShare);
    }

    @Override
    public boolean getBundle() {
        // The intent values read here are used later: _artist_no and _period in the init request,
        // _url for the profile image and _artist_name in setDataBinding.
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _url = getIntent().getStringExtra("EXTRAS_URL");
        _period = getIntent().getStringExtra("EXTRAS_TYPE");

        return true;
    }

    @Override
    public void init() {
        // Relies on findView having already filled the view fields, since init and setDataBinding
        // dereference them.
        _txtTopTitle.setText("활동 인증서");
        _baseTopTitle.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        // enqueue runs the request asynchronously, so the setDataBinding(null) call at the end of
        // init runs before either callback below.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_get_cert_info(SPUtil.getInstance().getUserNoEnc(this),_artist_no,_period);
        Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()){
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable e) {
                // On a transport failure only the progress dialog closes, and the views keep the
                // values bound by setDataBinding(null).
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject obj) {
                ViewUtil.dismiss(dialog);
                // Any non-zero code is treated as an error: the server message is shown, and
                // neither the rebinding nor the mission request happens.
                if(code != 0){
                    new Alert().showAlert(AtvCertification.this, msg);
                    return;
                }

                JSONObject data = ViewUtil.getJSONObject(obj, "data");
                setDataBinding(data);

                // Sent only after a successful certificate fetch, so a failed fetch never triggers
                // the mission request.
                mission_check_mission_get_cert();
            }
        });


        Picasso.with(this).load(_url).fit().placeholder(R.drawable.img_noimg).into(_imgProfile);

        init_check_permission();

        // Binds immediately with no server data so the views show the getters' fallback values and
        // today's date until the response rebinds them.
        setDataBinding(null);
    }
    /**
     * Reports the certificate view to the server's mission endpoint. Both callbacks are empty, so
     * neither the result nor a failure reaches the user.
     */
    private void mission_check_mission_get_cert(){
        Call<JsonObject> call4check = APIClient.getClient().create(APIInterface.class).memberMission_check_mission_get_cert(SPUtil.getInstance().getUserNoEnc(this));
        call4check.enqueue(new CustomJsonHttpResponseHandler(this, call4check.toString()){
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable e) {
            }

            @Override
            public void onResponse(int code, String msg, JSONObject obj) {

            }
        });

    }
    @Override
    public void configureListener() {
        _btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission no file is written. Closing the alert re-runs the permission
                // request so the user can grant it and tap again.
                if(!_have_permission){
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            init_check_permission();
                        }
                    };
                    alert.showAlert(AtvCertification.this,"저장 권한이 없습니다.");
                    return;
                }

                String result = Request_Capture(_base_certi, _fileName);
                // Only an empty path counts as failure; Request_Capture returns "" when the view is
                // null or the image cannot be written.
                if(FormatUtil.isNullorEmpty(result)){
                    Alert.toast(AtvCertification.this,"저장 실패 했습니다.",2);
                    return;
                }

                Alert.toast(AtvCertification.this, "저장 되었습니다.", 2);
            }
        });

        _btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!_have_permission){
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            init_check_permission();
                        }
                    };
                    alert.showAlert(AtvCertification.this,"저장 권한이 없습니다.");
                    return;
                }

                // Share writes the capture to disk as well, because it needs a file path to decode
                // the bitmap from.
                String path = Request_Capture(_base_certi, _fileName);
                if(FormatUtil.isNullorEmpty(path)){
                    Alert.toast(AtvCertification.this,"저장 실패 했습니다.",2);
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Intent share=new Intent(Intent.ACTION_SEND);

                // 이미지를 MediaStore 에 등록하고 공유용 Uri 를 얻는다.
                Uri bmpUri;
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // The returned content Uri is what the share intent sends. Any exception in
                    // this block leaves bmpUri null and leads to the failure alert below instead
                    // of the chooser.
                    bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null));
                } catch (Exception e) {
                    e.printStackTrace();
                    bmpUri = null;
                }
                if(bmpUri != null) {
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    startActivity(Intent.createChooser(share, "친구에게 공유하기"));
                }else{
                    Alert alert = new Alert();
                    alert.showAlert(AtvCertification.this,"공유하기 실패 했습니다.");
                }
            }
        });
    }

    /**
     * Renders the view's drawing cache to a JPEG at quality 80 and returns its absolute path, or
     * "" if the view is null or writing throws. For a filename F, the result is the external
     * storage root + "/DCIM/Mytrot/" + F + ".jpg". A media scan then runs so galleries pick up the
     * file, and a scan failure does not change the returned path.
     */
    public String Request_Capture(View view, String filename) {
        if(view == null){
            System.out.println("::::ERROR:::: view == NULL");
            return "";
        }

        view.buildDrawingCache();
        Bitmap captureView = view.getDrawingCache();
        FileOutputStream fos = null;

        // 캡쳐한 이미지를 저장할 경로
        File file = Environment.getExternalStoragePublicDirectory("/DCIM/Mytrot/");

        // mkdir creates only the last directory level, so this depends on DCIM already existing.
        if (!file.exists()) {
            /// 파일이 존재하지 않을경우 디렉토리를 생성
            file.mkdir();
        }

        // 기본 경로
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/DCIM/Mytrot/";

        // Built from getExternalStorageDirectory, not from the File above, so the written path is
        // the string concatenation shown here.
        String strFile = path + filename + ".jpg";
        try {
            fos = new FileOutputStream(strFile);
            // 캡쳐한 비트맵이미지를 JPEG파일로 만든다.
            captureView.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 저장한 파일을 미디어 스캔하여 갤러리에 반영
        Context context = getApplicationContext();
        MediaScanner mediaScanner = new MediaScanner(context);
        try {
            String file_path = path + filename + ".jpg";
            // Creates the scanner connection and client here if the MediaScanner constructor left
            // them unset, so that connect() below has an object to call.
            if (mediaScanner.mMediaScanner == null) {
                mediaScanner.mMediaScannerClient = new MediaScanner.ScanClient(mediaScanner);
                mediaScanner.mMediaScanner = new MediaScannerConnection(mediaScanner.ctxt, mediaScanner.mMediaScannerClient);
            }
            // The target path is assigned before connect() is called, so it is already set when
            // the connection starts.
            mediaScanner.file_Path = file_path;
            mediaScanner.mMediaScanner.connect();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("::::ERROR:::: " + e);
        }

        // Returned even if the media scan failed, because the JPEG itself was written.
        return strFile;
    }
    /**
     * Requests WRITE_EXTERNAL_STORAGE through TedPermission and records the outcome in
     * _have_permission. Called once from init and again each time a no-permission alert is closed.
     */
    public final void init_check_permission(){
        TedPermission.Builder builder = TedPermission.with(this);
        builder.setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                _have_permission = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Even in the denied callback, the flag becomes true if the system reports the
                // permission as granted, so only the actual permission state decides it.
                if(ContextCompat.checkSelfPermission(AtvCertification.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    _have_permission = true;
                }else{
                    _have_permission = false;
                }
            }
        });
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }

    public final void setDataBinding(JSONObject data){
        // The nickname comes from the stored user info rather than from the server reply, so it
        // shows even in the null-data binding.
        JSONObject obj = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");

        // Each count is the integer from data, or 0 when the getter falls back, followed by a unit
        // suffix. For example, pnt_play 12 displays as "12회".
        _txtPlayCount.setText(ViewUtil.getInteger(data, "pnt_play", 0)+ "회");
        _txtVoteCount.setText(ViewUtil.getInteger(data, "pnt_vote", 0)+ "장");
        _txtDonateCount.setText(ViewUtil.getInteger(data, "pnt_donate", 0)+ "P");
        _txtHeartCount.setText(ViewUtil.getInteger(data, "heart_donate", 0)+ "하트");

        _txtBoardCount01.setText(ViewUtil.getInteger(data, "pnt_board1", 0)+ "회");
        _txtBoardCount02.setText(ViewUtil.getInteger(data, "pnt_board2", 0)+ "회");
        _txtStarRoomCount.setText(ViewUtil.getInteger(data, "pnt_starroom", 0)+ "회");

        _txtArtist.setText(_artist_name);
        _txtMyNick.setText(ViewUtil.getString(obj, "nick"));

        String date = ViewUtil.getString(data,"date_st");
        // With no date_st in the reply, or with data null, both date views show the current date
        // instead.
        if(FormatUtil.isNullorEmpty(date)) date = FormatUtil.getCurrentDate();

        _txtDate.setText(date);
        _txtDate2.setText(date);
    }
}
