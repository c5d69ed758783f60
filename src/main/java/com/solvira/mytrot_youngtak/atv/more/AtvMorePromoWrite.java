/*
 * Runs a form screen that collects a community name, a short text, an optional link and up to
 * three photos, then posts them as one multipart request. Each photo slot tap records the slot in
 * _selectedPhotoIndex and opens a menu. PhotoSourceClickListener starts the album pick,
 * onActivityResult screens the result's MIME type and keeps its address in _pendingLocalUri, and
 * SelectPhotoManager reports back through onSelectImageDone, which fills the ImageBean for that
 * slot. The write button checks the fields in a fixed order before building the request, and
 * PromoWriteHandler closes the screen after a successful post. StarSelectCloseListener opens a
 * detail screen for an entry chosen from the stored example list.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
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
import com.solvira.mytrot_youngtak.bean.ImageBean;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.AlertAgree;
import com.solvira.mytrot_youngtak.util.AlertPop;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.util.SPUtilBase;
import com.solvira.mytrot_youngtak.util.SelectPhotoManager;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SquareImageView;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as the SelectPhotoManager callback, so onSelectImageDone and onFailedSelectImage are the
 * only way a picked photo reaches the slots.
 */
public class AtvMorePromoWrite extends AtvBase implements SelectPhotoManager.PhotoSelectCallback
{
    /**
     * Slot the photo flow is working on. It is -1 until a slot is tapped, then 0, 1 or 2 as set by
     * the three slot listeners. PhotoSourceClickListener, onActivityResult and onSelectImageDone
     * read it later to know which ImageBean to change.
     */
    public int _selectedPhotoIndex = -1;
    /**
     * Three photo slots in screen order. init binds index 0 to _imgAttach01, 1 to _imgAttach02 and
     * 2 to _imgAttach03, and the write button sends them as pic1, pic2 and pic3.
     */
    public ImageBean[] _imgBeanArr = {new ImageBean(), new ImageBean(), new ImageBean()};

    /**
     * Address of the album pick in progress. It is copied to the slot only once the photo is accepted.
     */
    private String _pendingLocalUri = null;

    public ScrollView _scrollView = null;
    public EditText _edtTitle = null;
    public Button _btnTitle = null;
    public TextView _txtExample = null;
    public TextView _txtExample02 = null;
    public TextView _txtTip03 = null;
    public ImageButton _btnCheck = null;

    public SquareImageView _imgAttach01 = null;
    public SquareImageView _imgAttach02 = null;
    public SquareImageView _imgAttach03 = null;
    public TextView _txtAttach01 = null;
    public EditText _edtContent = null;
    public EditText _edtUrl = null;
    public Button _btnWrite = null;

    /**
     * Row number of the community chosen from the list popup. It stays -1 when the name is only
     * typed, and it is sent as text, so a typed-only name posts "-1".
     */
    public int _sns_no = -1;

    /**
     * Created on demand by init, by each slot listener or by onActivityResult, whichever runs
     * first; each of them points its callback at this activity.
     */
    public SelectPhotoManager m_photoManger = null;

    @Override
    public void setView()
    {
        setView(R.layout.atv_more_promo_write);
    }

    /**
     * Wires every control using the fields set by findView, so it must run after findView; each
     * setOnClickListener call is made on one of those fields.
     */
    @Override
    public void configureListener()
    {
        // Opens a list popup of communities. Choosing a row copies its name into both the button
        // and the title field, and position -10 opens a request form for an unlisted community.
        _btnTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertPop alertPop = new AlertPop();
                alertPop._jsonListener = new InterfaceSet.OnClickJsonListener()
                {
                    @Override
                    public void onClick(View v, int pos, JSONObject item)
                    {
                        // Rows report their index from 0 up. -10 is the only negative position
                        // handled, so any other negative value leaves the form unchanged.
                        if(pos >= 0)
                        {
                            String title = ViewUtil.getString(item, "sns_name");
                            _btnTitle.setText(title);
                            _edtTitle.setText(title);
                            // Keeping the row number ties the post to the chosen community; later
                            // typing in the title field does not reset it.
                            _sns_no = ViewUtil.getInteger(item, "no");
                        }
                        else if(pos == -10)
                        {
                            // Builds the request form directly. Its cancel and confirm buttons are
                            // handled by AlertPop's nested listeners, which receive this AlertPop
                            // and the dialog they act on.
                            AlertPop alertPop1 = new AlertPop();
                            alertPop1._closeListener = new InterfaceSet.OnCloseListener()
                            {
                                @Override
                                public void onClose(DialogInterface dialog, int which)
                                {

                                }
                            };

                            // SNS 등록 요청 팝업
                            alertPop1.mContext = AtvMorePromoWrite.this;
                            Dialog dialog = new Dialog(alertPop1.mContext, android.R.style.Theme_Translucent_NoTitleBar);
                            dialog.setContentView(R.layout.alert_req_sns);
                            EditText edtSns = dialog.findViewById(R.id.edtSns);
                            EditText edtUrl = dialog.findViewById(R.id.edtUrl);
                            Button btnCancel = dialog.findViewById(R.id.btnCancel);
                            Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
                            btnCancel.setOnClickListener(new AlertPop.SnsRequestCancel(alertPop1, dialog));
                            btnConfirm.setOnClickListener(new AlertPop.SnsRequestConfirm(alertPop1, edtSns, edtUrl, dialog));
                            // Not cancelable, so the back key does not dismiss the form; only its
                            // own buttons act on it.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                };

                // SNS 커뮤니티 목록 팝업
                alertPop.mContext = AtvMorePromoWrite.this;
                // The dialog and its views are stored on alertPop because the AlertPop.Sns*
                // listeners below receive alertPop, not this activity.
                alertPop._dialogVoteArtist = new Dialog(alertPop.mContext, android.R.style.Theme_Translucent_NoTitleBar);
                alertPop._dialogVoteArtist.setContentView(R.layout.alert_sns_list);
                ImageButton btnClose = alertPop._dialogVoteArtist.findViewById(R.id.btnClose);
                TextView txtTopTitle = alertPop._dialogVoteArtist.findViewById(R.id.txtTopTitle);
                GListView list = alertPop._dialogVoteArtist.findViewById(R.id.list);
                alertPop._baseNoData = alertPop._dialogVoteArtist.findViewById(R.id.baseNoData);
                Button btnWrite = alertPop._dialogVoteArtist.findViewById(R.id.btnWrite);

                View header = ViewUtil.inflate(alertPop.mContext, R.layout.header_sns_list_popup, null);
                TextView txtSeq = header.findViewById(R.id.txtSeq);
                TextView txtSeqName = header.findViewById(R.id.txtSeqName);
                TextView txtSeqFavorite = header.findViewById(R.id.txtSeqFavorite);
                EditText edtTitle = header.findViewById(R.id.edtTitle);
                Button btnSearch = header.findViewById(R.id.btnSearch);

                txtSeq.setBackground(alertPop.mContext.getDrawable(R.drawable.bg_typebox_ent));
                list.addHeaderView(header);
                list.setViewMaker(R.layout.row_sns, new AlertPop.SnsRowMaker(alertPop));

                // The first load sorts by name, so the name tab keeps the highlight and the other
                // two tabs are cleared. The tab listeners below each receive all three tabs, the
                // search field and the list.
                alertPop._sort = "sns_name";
                txtSeq.setBackground(null);
                txtSeqName.setBackground(alertPop.mContext.getDrawable(R.drawable.bg_typebox_ent));
                txtSeqFavorite.setBackground(null);
                // Initial load with empty search terms.
                alertPop.callApi_snsList_get_list(list, "", alertPop._sort, "");

                btnSearch.setOnClickListener(new AlertPop.SnsSearch(alertPop, edtTitle, list));
                btnClose.setOnClickListener(new AlertPop.SnsClose(alertPop));
                txtSeq.setOnClickListener(new AlertPop.SnsRecentTab(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list));
                txtSeqName.setOnClickListener(new AlertPop.SnsNameTab(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list));
                txtSeqFavorite.setOnClickListener(new AlertPop.SnsFavoriteTab(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list));
                btnWrite.setOnClickListener(new AlertPop.SnsRequestOpen(alertPop));

                // Not cancelable, so the back key does not dismiss the list; SnsClose is wired to
                // its close button.
                alertPop._dialogVoteArtist.setCancelable(false);
                alertPop._dialogVoteArtist.show();
            }
        });

        // Shows the stored example entries as a pick list; picking one opens its detail screen
        // through StarSelectCloseListener.
        _txtExample.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SPUtilBase spUtil = SPUtil.getInstance();
                JSONArray jsonArray = new JSONArray();
                try
                {
                    // A failed read is only logged and leaves the empty array. A null result is
                    // caught by the check below, so in both cases nothing is shown.
                    jsonArray = spUtil.readJSONArray(AtvMorePromoWrite.this, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if(jsonArray != null && jsonArray.length() > 0)
                {
                    Alert alert = new Alert();

                    // Titles are taken in array order, so a picked position is also the index into
                    // jsonArray that StarSelectCloseListener reads.
                    String[] list_title = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject object = ViewUtil.getJSONObject(jsonArray, i);
                        list_title[i] = ViewUtil.getString(object, "title");
                    }
                    alert._closeListener = new StarSelectCloseListener(AtvMorePromoWrite.this, jsonArray);
                    alert.showSeletItem(AtvMorePromoWrite.this, list_title);
                }
            }
        });

        _imgAttach01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Slot index fixed per listener: 0 here, 1 and 2 in the next two.
                int _photoNoInAlbum = 0;

                _selectedPhotoIndex = _photoNoInAlbum;

                System.out.println("onPhotoSelected");

                // Created here as well, so the menu's album choice has a manager to call no matter
                // which path made it first.
                if (m_photoManger == null)
                {
                    m_photoManger = new SelectPhotoManager(AtvMorePromoWrite.this);
                    m_photoManger.mCallback = AtvMorePromoWrite.this;
                }

                // PhotoSourceClickListener acts on the tapped position, not the label: 0 picks
                // from the album and 1 deletes a held photo. The label order must stay in step
                // with it.
                String[] items = {"앨범에서 선택", "취소"};
                // A slot that holds a photo gets the extra delete entry, which puts delete at
                // position 1. An empty slot has cancel at that position instead, which is why
                // PhotoSourceClickListener also checks isExistsData.
                if(_imgBeanArr[_photoNoInAlbum].isExistsData())
                {
                    items = new String[]{"앨범에서 선택", "삭제", "취소"};
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AtvMorePromoWrite.this);
                // The listener reads _selectedPhotoIndex at click time, which is why the index is
                // set above before the menu opens.
                alertDialog.setItems(items, new PhotoSourceClickListener(AtvMorePromoWrite.this));
                alertDialog.show();
            }
        });

        // Same flow as the first slot, for slot 1.
        _imgAttach02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int _photoNoInAlbum = 1;

                _selectedPhotoIndex = _photoNoInAlbum;

                System.out.println("onPhotoSelected");

                if (m_photoManger == null)
                {
                    m_photoManger = new SelectPhotoManager(AtvMorePromoWrite.this);
                    m_photoManger.mCallback = AtvMorePromoWrite.this;
                }

                String[] items = {"앨범에서 선택", "취소"};
                if(_imgBeanArr[_photoNoInAlbum].isExistsData())
                {
                    items = new String[]{"앨범에서 선택", "삭제", "취소"};
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AtvMorePromoWrite.this);
                alertDialog.setItems(items, new PhotoSourceClickListener(AtvMorePromoWrite.this));
                alertDialog.show();
            }
        });

        // Same flow again, for slot 2.
        _imgAttach03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int _photoNoInAlbum = 2;

                _selectedPhotoIndex = _photoNoInAlbum;

                System.out.println("onPhotoSelected");

                if (m_photoManger == null)
                {
                    m_photoManger = new SelectPhotoManager(AtvMorePromoWrite.this);
                    m_photoManger.mCallback = AtvMorePromoWrite.this;
                }

                String[] items = {"앨범에서 선택", "취소"};
                if(_imgBeanArr[_photoNoInAlbum].isExistsData())
                {
                    items = new String[]{"앨범에서 선택", "삭제", "취소"};
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AtvMorePromoWrite.this);
                alertDialog.setItems(items, new PhotoSourceClickListener(AtvMorePromoWrite.this));
                alertDialog.show();
            }
        });

        // Tapping the box does not toggle it directly; the agreement dialog decides. Any close
        // value other than 1 unchecks it, even if it was checked before.
        _btnCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertAgree alertAgree = new AlertAgree();
                alertAgree.showAgree(AtvMorePromoWrite.this, AlertAgree.enum_agree_type.agree_ugc);
                alertAgree._closeListener = new InterfaceSet.OnCloseListener()
                {
                    @Override
                    public void onClose(DialogInterface dialog, int which)
                    {
                        if(which == 1)
                        {
                            _btnCheck.setSelected(true);
                        }
                        else
                        {
                            _btnCheck.setSelected(false);
                        }
                    }
                };
            }
        });

        // The tip text opens the same agreement dialog and drives the same checkbox.
        _txtTip03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertAgree alertAgree = new AlertAgree();
                alertAgree.showAgree(AtvMorePromoWrite.this, AlertAgree.enum_agree_type.agree_ugc);
                alertAgree._closeListener = new InterfaceSet.OnCloseListener()
                {
                    @Override
                    public void onClose(DialogInterface dialog, int which)
                    {
                        if(which == 1)
                        {
                            _btnCheck.setSelected(true);
                        }
                        else
                        {
                            _btnCheck.setSelected(false);
                        }
                    }
                };
            }
        });

        _edtContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Scrolls the content field into view inside _scrollView when it is tapped.
                CommonUtil.scrollToView(_edtContent, _scrollView, 0);
            }
        });

        // The top back button goes through the same unsaved-text check as the system back key.
        _btnTopBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackCheck();
            }
        });

        // Checks title, content, agreement, first photo and duplicate photos in that order, and
        // stops at the first failure with its own message. The request is built and sent only
        // after all of them pass.
        _btnWrite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // valid check
                String title = _edtTitle.getText().toString();
                String content = _edtContent.getText().toString();

                // The title needs at least 3 characters: "ab" is rejected here and "abc" passes.
                // The length counts characters, so three Korean syllables also pass.
                if (FormatUtil.isNullorEmpty(title))
                {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromoWrite.this, "마이트롯을 인증해주신 SNS 커뮤니티 이름을 입력해 주세요.");
                    return;
                }
                else if(title.length() < 3)
                {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromoWrite.this, "마이트롯을 인증해주신 SNS 커뮤니티 이름을 최소 3자 이상 입력해 주세요.");
                    return;
                }

                // The content needs at least 5 characters, so "good" (4) fails and "great" (5)
                // passes.
                if (FormatUtil.isNullorEmpty(content))
                {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromoWrite.this, "마이트롯을 인증해주신 내용을 간략히 입력해 주세요.");
                    return;
                }
                else if(content.length() < 5)
                {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromoWrite.this, "마이트롯을 인증해주신 내용을 간략히(5자 이상) 입력해 주세요.");
                    return;
                }

                // Only the checkbox state is checked here. It is set either by the agreement
                // dialog or by the stored agreement flag in init.
                if(!_btnCheck.isSelected())
                {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromoWrite.this, "사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.");
                    return;
                }

                // Copies each slot's file into fileArr at the same index. The counter runs 1, 2, 3
                // while beans 0, 1, 2 are visited, so bean 0 lands in fileArr[0].
                int i = 0;
                File[] fileArr = {null, null, null};
                for(ImageBean bean : _imgBeanArr)
                {
                    i ++;
                    if(i == 1)
                    {
                        fileArr[0] = bean.file;
                    }
                    else if(i == 2)
                    {
                        fileArr[1] = bean.file;
                    }
                    else if(i == 3)
                    {
                        fileArr[2] = bean.file;
                    }
                }

                // Only the first slot is required. Slots 1 and 2 may be empty, which leaves null
                // entries in fileArr.
                if(!_imgBeanArr[0].isExistsData())
                {
                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromoWrite.this, "첫번째 사진을 등록해 주세요.");
                    return;
                }

                // 중복 사진이 있을경우는 넘어가지 않도록 처리
                List<String> list = new ArrayList<>();
                // Compares the album addresses saved when the photos were picked. For example, if
                // slots 0 and 2 hold the same address, the alert fires when slot 2 is reached.
                // Slots without a file or without an address are skipped, so empty slots never
                // count as duplicates of each other.
                for(ImageBean bean : _imgBeanArr)
                {
                    if(bean.file != null && !FormatUtil.isNullorEmpty(bean.localUri))
                    {
                        if(list.contains(bean.localUri))
                        {
                            Alert alert = new Alert();
                            alert.showAlert(AtvMorePromoWrite.this, "중복되는 사진이 있습니다.\n동일한 사진은 1장만 등록해 주세요.");
                            return;
                        }
                        else
                        {
                            list.add(bean.localUri);
                        }
                    }
                }

                // The nickname is read from the stored user record and sent as its own text part.
                JSONObject userInfo = SPUtil.getInstance().readJSONObject(AtvMorePromoWrite.this, "spu.pn.user", "SPU_K_USER_INFO");
                String nick = ViewUtil.getString(userInfo, "nick");

                String temp_1 = _edtTitle.getText().toString();
                String temp_2 = _edtContent.getText().toString();
                String temp_3 = _edtUrl.getText().toString();

                String _sns_name = temp_1;
                String _title = temp_1;
                // Falls back to the title when the content text is empty at this point.
                String _content = FormatUtil.isNullorEmpty(temp_2) ? temp_1 : temp_2;
                String _url = temp_3;
                // Local copy of the field, so the text part below uses the value current at tap
                // time.
                int _sns_no = AtvMorePromoWrite.this._sns_no;

                // Every form field travels as its own text/plain part. The first part carries the
                // command name "boardPromo.ins", and the rest follow in the order boardPromo_ins
                // takes them.
                String json1 = "boardPromo.ins";
                String json2 = SPUtil.getInstance().getUserNoEnc(AtvMorePromoWrite.this);
                String json3 = nick;
                String json4 = _sns_name;
                String json5 = _title;
                String json6 = _content;
                String json7 = _url;
                String json8 = String.valueOf(_sns_no);

                RequestBody RequestBody_1 = RequestBody.create(MediaType.parse("text/plain"), json1);
                RequestBody RequestBody_2 = RequestBody.create(MediaType.parse("text/plain"), json2);
                RequestBody RequestBody_3 = RequestBody.create(MediaType.parse("text/plain"), json3);
                RequestBody RequestBody_4 = RequestBody.create(MediaType.parse("text/plain"), json4);
                RequestBody RequestBody_5 = RequestBody.create(MediaType.parse("text/plain"), json5);
                RequestBody RequestBody_6 = RequestBody.create(MediaType.parse("text/plain"), json6);
                RequestBody RequestBody_7 = RequestBody.create(MediaType.parse("text/plain"), json7);
                RequestBody RequestBody_8 = RequestBody.create(MediaType.parse("text/plain"), json8);


                String paramField_1 = "pic1";
                String paramField_2 = "pic2";
                String paramField_3 = "pic3";

                // create part for file (photo)
                MultipartBody.Part part_1 = null;

                // Each photo part is made only when its slot has a file; otherwise it stays null
                // and is passed as null to boardPromo_ins. The parts are named pic1 to pic3 and
                // each carries its file's own name.
                if (fileArr[0] != null)
                {
                    String filePath = fileArr[0].getAbsolutePath();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileArr[0]);
                    part_1 = MultipartBody.Part.createFormData(paramField_1, fileArr[0].getName(), requestFile);
                }

                // create part for file (photo)
                MultipartBody.Part part_2 = null;

                if (fileArr[1] != null)
                {
                    String filePath = fileArr[1].getAbsolutePath();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileArr[1]);
                    part_2 = MultipartBody.Part.createFormData(paramField_2, fileArr[1].getName(), requestFile);
                }

                // create part for file (photo)
                MultipartBody.Part part_3 = null;

                if (fileArr[2] != null)
                {
                    String filePath = fileArr[2].getAbsolutePath();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileArr[2]);
                    part_3 = MultipartBody.Part.createFormData(paramField_3, fileArr[2].getName(), requestFile);
                }

                // The call runs asynchronously through enqueue, and PromoWriteHandler receives the
                // outcome.
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> call = apiInterface.boardPromo_ins(RequestBody_1, RequestBody_2, RequestBody_3, RequestBody_4, RequestBody_5, RequestBody_6, RequestBody_7, RequestBody_8, part_1, part_2, part_3);
                // The progress dialog shown here is handed to PromoWriteHandler, which dismisses
                // it in both onFailure and onResponse.
                final Dialog dialog = ViewUtil.show(AtvMorePromoWrite.this, null, false);
                call.enqueue(new PromoWriteHandler(AtvMorePromoWrite.this, AtvMorePromoWrite.this, call.toString(), dialog));
            }
        });
    }

    @Override
    public void init()
    {
        _menuIndex = 1;

        _txtTopTitle.setText("인증샷 등록");

        _baseTopBottom.setVisibility(View.GONE);

        // A rounded background plus outline clipping makes a photo drawn inside each slot follow
        // the rounded corners.
        _imgAttach01.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach01.setClipToOutline(true);

        _imgAttach02.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach02.setClipToOutline(true);

        _imgAttach03.setBackground(getDrawable(R.drawable._s_background_rounding));
        _imgAttach03.setClipToOutline(true);

        // Each bean is given its slot view here, before any photo can be set on it.
        _imgBeanArr[0].imgView = _imgAttach01;
        _imgBeanArr[1].imgView = _imgAttach02;
        _imgBeanArr[2].imgView = _imgAttach03;
        // Creates the photo manager up front and routes its results to this activity.
        if (m_photoManger == null)
        {
            m_photoManger = new SelectPhotoManager(this);
            m_photoManger.mCallback = AtvMorePromoWrite.this;
        }

        // Html.fromHtml renders the underline and color markup in the notice texts.
        _txtExample.setText(Html.fromHtml("- <u><font color='#FF6300'>스크린샷 예시를 반드시 확인</font></u>해주시고, 업로드 바랍니다."));
        _txtExample02.setText(Html.fromHtml("- <u><font color='#FF6300'>마이트롯 활동 인증서를 반드시 포함해서 인증해주세요.</font></u> 스크린샷에 포함되어 있어야 보상이 지급됩니다."));

        // 날짜가 바뀌면 하루에 한 번 스크린샷 예시 확인 얼럿창
        String dateStr = FormatUtil.getCurrentDate();
        // Asks about the examples at most once per date. The stored date is compared with today's,
        // and the new date is written right after the question is shown, whatever the answer. If
        // the example list is empty nothing is written, so the check runs again the next time the
        // screen opens.
        if(!dateStr.equals(SPUtil.getInstance().readString(this, "spu.pn.sys", "SPU_K_MARKETING_ALERT_DATE", "")))
        {
            SPUtilBase spUtil = SPUtil.getInstance();
            JSONArray jsonArray = new JSONArray();
            try
            {
                jsonArray = spUtil.readJSONArray(this, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(jsonArray != null && jsonArray.length() > 0)
            {
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener()
                {
                    @Override
                    public void onClose(DialogInterface dialog, int which)
                    {
                        // Only a close value of 1 opens the example list. The list is read again
                        // here rather than reusing the outer array.
                        if(which == 1)
                        {
                            SPUtilBase spUtil = SPUtil.getInstance();
                            JSONArray jsonArray = new JSONArray();
                            try
                            {
                                jsonArray = spUtil.readJSONArray(AtvMorePromoWrite.this, "spu.pn.sys", "SPU_K_MARKETING_EX_JSON_ARRAY");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            if(jsonArray != null && jsonArray.length() > 0)
                            {
                                Alert alert = new Alert();

                                String[] list_title = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject object = ViewUtil.getJSONObject(jsonArray, i);
                                    list_title[i] = ViewUtil.getString(object, "title");
                                }

                                alert._closeListener = new StarSelectCloseListener(AtvMorePromoWrite.this, jsonArray);
                                alert.showSeletItem(AtvMorePromoWrite.this, list_title);
                            }
                        }
                    }
                };
                // Two button labels are passed, and the listener above acts only when it gets 1.
                alert.showAlert(this, "스크린샷 예시를 확인해보시겠습니까?", true, new String[]{"확인", "취소"});
                SPUtil.getInstance().writeString(this, "spu.pn.sys", "SPU_K_MARKETING_ALERT_DATE", dateStr);
            }
        }

        // A stored agreement flag pre-checks the box, so the agreement check at write time passes
        // without opening the dialog.
        if(SPUtil.getInstance().getIsAgreeWriteBoard(this))
        {
            _btnCheck.setSelected(true);
        }
    }

    @Override
    public void findView()
    {
        // Must run before configureListener and init, which use these fields without null checks.
        _scrollView = findViewById(R.id.scrollView);
        _edtTitle = findViewById(R.id.edtTitle);
        _btnTitle = findViewById(R.id.btnTitle);
        _imgAttach01 = findViewById(R.id.imgAttach01);
        _imgAttach02 = findViewById(R.id.imgAttach02);
        _imgAttach03 = findViewById(R.id.imgAttach03);
        _edtContent = findViewById(R.id.edtContent);
        _edtUrl = findViewById(R.id.edtUrl);
        _btnWrite = findViewById(R.id.btnWrite);
        _txtExample = findViewById(R.id.txtExample);
        _txtExample02 = findViewById(R.id.txtExample02);
        _txtAttach01 = findViewById(R.id.txtAttach01);
        _txtTip03 = findViewById(R.id.txtTip03);
        _btnCheck = findViewById(R.id.btnCheck);
    }

    /**
     * No permission handling is done on this screen.
     */
    @Override
    public void onPermissionUpdated(int requestCode, boolean granted)
    {
    }

    /**
     * Handles album results in two stages. For request code 2 with RESULT_OK it checks the
     * returned address, the chosen slot and the MIME type, and it may stop there. Codes 2 and 69
     * are then handed to SelectPhotoManager, which finishes the pick and calls back
     * onSelectImageDone or onFailedSelectImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String log = "onActivityResult, data : " + data;

        if (resultCode == Activity.RESULT_OK && requestCode == 2)
        {
            // 앨범에서 사진 선택할 때
            if (data.getData() == null)
            {
                // A result with no address cannot be read, but it is still handed to the manager
                // below.
                Alert alert = new Alert();
                alert.showAlert(this, "사진을 가져오는 동안 오류가 발생하였습니다. 앱을 재시작 후에 다시 시도해주세요.");
            }
            else
            {
                // Returning here keeps the result away from the manager, so no slot is changed
                // when no slot was chosen.
                if (_selectedPhotoIndex < 0)
                {
                    Alert alert = new Alert();
                    alert.showAlert(this, "사진을 다시 선택해주세요.");
                    return;
                }

                // jpg, png만 허용
                String uriStr = data.getData().toString();
                // The MIME type comes from the file path resolved from the returned address.
                String absolutePath = CommonUtil.getRealPathFromURI(this, data.getData());
                String dispName = CommonUtil.getMimeType(absolutePath);
                // Rejects only a known type that does not end in jpeg, jpg or png: "image/gif" is
                // refused, while "image/jpeg", "image/png" and an empty or null type pass. The
                // return skips the manager, so the slot keeps its old photo.
                if (!FormatUtil.isNullorEmpty(dispName) && (!dispName.toLowerCase().endsWith("jpeg") && !dispName.toLowerCase().endsWith("jpg") && !dispName.toLowerCase().endsWith("png") ))
                {
                    Alert alert = new Alert();
                    alert.showAlert(this, "사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.");
                    return;
                }
                // Stored now, and copied to the slot in onSelectImageDone only if the image there
                // also passes the size check.
                _pendingLocalUri = uriStr;
            }
        }

        // 앨범에서 사진을 가져오거나 Crop완료시
        if (requestCode == 69 || (requestCode == 2))
        {
            // The manager is rebuilt if absent and its callback is reset before forwarding, so
            // results reach this activity either way. Non-OK results for these codes are forwarded
            // too.
            if(m_photoManger == null)
            {
                m_photoManger = new SelectPhotoManager(this);
            }
            m_photoManger.mCallback = AtvMorePromoWrite.this;
            m_photoManger.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the content field decides. With any content text, the user must confirm before leaving;
     * an empty content field closes the screen at once, even if a title or photos were entered.
     */
    public final void onBackCheck()
    {
        String content = _edtContent.getText().toString();
        if(!FormatUtil.isNullorEmpty(content))
        {
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener()
            {
                @Override
                public void onClose(DialogInterface dialog, int which)
                {
                    // Close value 1 leaves the screen; any other value keeps the form open.
                    if(which == 1)
                    {
                        finish();
                    }
                }
            };
            alert.showAlert(this, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[]{"확인", "아니오, 계속 입력합니다."});
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        onBackCheck();
    }

    @Override
    public void onDestroy()
    {
        // Temp files made by the photo manager are removed before the activity goes away.
        if(m_photoManger != null)
        {
            m_photoManger.removeTempFile(this);
        }

        super.onDestroy();
    }

    /**
     * Called by SelectPhotoManager with the decoded image and its file. A null image or file is
     * treated as clearing the slot in _selectedPhotoIndex.
     */
    @Override
    public void onSelectImageDone(Bitmap bmp, File file)
    {
        if (bmp != null && file != null)
        {
            // 화질이 너무 구릴경우를 처리해 주기 위해
            BitmapFactory.Options bitmapOptions = CommonUtil.getBitmapFactoryFromUri(this, Uri.fromFile(file));
            // Reads the size from the saved file rather than from bmp, so the check applies to the
            // stored image.
            int _width = bitmapOptions.outWidth;
            int _height = bitmapOptions.outHeight;

            // Both sides must exceed 320 pixels: 320x1000 and 1000x300 are refused, while 321x321
            // is accepted. A refused image leaves the slot and the hint label as they were.
            if(_width <= 320 || _height <= 320)
            {
                Alert alert = new Alert();
                alert.showAlert(this, getString(R.string.please_photo_width_01));
                return;
            }

            // Sets the image, the status "MODY", the file and the pending address together, so the
            // upload file and the duplicate check describe the same photo for this slot.
            _imgBeanArr[_selectedPhotoIndex].setImageBitmap(bmp, ImageView.ScaleType.CENTER_INSIDE);
            _imgBeanArr[_selectedPhotoIndex].status = "MODY";
            _imgBeanArr[_selectedPhotoIndex].file = file;
            _imgBeanArr[_selectedPhotoIndex].localUri = _pendingLocalUri;
            // One hint label serves all three slots, so filling any slot hides it.
            _txtAttach01.setVisibility(View.GONE);
        }
        else
        {
            // Clearing a slot shows the hint label again, even if other slots still hold photos.
            _imgBeanArr[_selectedPhotoIndex].remove();
            _txtAttach01.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailedSelectImage(int resultCode, String err)
    {
        // A failed pick leaves the slot unchanged and only shows the hint label.
        _txtAttach01.setVisibility(View.VISIBLE);
    }
}
