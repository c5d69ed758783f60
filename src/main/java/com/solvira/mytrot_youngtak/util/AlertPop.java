package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.view.GListView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * The app's popups: vote amount, donation, event-fund hearts, artist picker, YouTube notice, phone
 * number, nickname, recommender code and the SNS list. The nested classes are the listeners of
 * the dialogs that screens build with this class's fields. Results go to the inherited listeners:
 * _stringListener (1 and the text on confirm, -1 on cancel), _closeListener (1 after a sent
 * request, -1 on cancel) and _jsonListener (the picked row).
 */
public class AlertPop extends Alert {

    public Context mContext;

    // State of FrgBoard's write dialog, which that screen builds and reads itself.
    public TextView _txtArtist;
    public TextView _txtTip03;
    public ImageButton _btnCheck;
    public int _artist_no = -1;

    /** The list dialog on screen: the artist picker, or the SNS list that AtvMorePromoWrite builds. */
    public Dialog _dialogVoteArtist;
    public View _baseNoData;
    /** Sort key of the SNS list: "recent", "sns_name" or "favorite". */
    public String _sort = "";

    /** Drops emoji (surrogate pairs and other symbols) from typed text. */
    public InputFilter filterEmoji = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    changed = true;
                } else {
                    sb.append(c);
                }
            }
            return changed ? sb.toString() : null;
        }
    };

    public static final int NICK_MAX_LENGTH = 10;

    /** Keeps a typed nickname within NICK_MAX_LENGTH characters and without spaces. */
    public class NicknameTextWatcher implements TextWatcher {
        public EditText _edt;

        public NicknameTextWatcher(EditText edt) {
            _edt = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            String fixed = text.replace(" ", "");
            if (fixed.length() > NICK_MAX_LENGTH) {
                fixed = fixed.substring(0, NICK_MAX_LENGTH);
            }
            if (!fixed.equals(text)) {
                _edt.setText(fixed);
                _edt.setSelection(fixed.length());
            }
        }
    }

    public AlertPop() {
    }

    /**
     * Ticket amount for a vote. Starts at all the tickets the stored user info holds; confirm hands
     * the amount back as text, the caller sends the vote.
     */
    public void showVote(Context context, int artistNo, String artistName, String artistPic, int voteCntMonth, int myVoteCnt) {
        mContext = context;
        final int owned = ViewUtil.getInteger(SPUtil.getInstance().getUserInfo(context), "vote_cnt", 0);
        final Dialog dialog = amountDialog(context, artistName + " 님에게 투표", artistPic,
                "이번 달 " + FormatUtil.toPriceFormat(voteCntMonth) + "표 · 내 투표 " + FormatUtil.toPriceFormat(myVoteCnt) + "표",
                "보유 투표권 " + FormatUtil.toPriceFormat(owned) + "장");
        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);
        edtAmount.setText(String.valueOf(owned));

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = readAmount(edtAmount, owned, "투표권이");
                if (count < 1) {
                    return;
                }
                dialog.dismiss();
                if (_stringListener != null) {
                    _stringListener.onClose(dialog, 1, String.valueOf(count));
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (_stringListener != null) {
                    _stringListener.onClose(dialog, -1, "");
                }
            }
        });
        dialog.show();
    }

    /** Points for the artist's running donation round (donateNth); the popup sends the donation. */
    public void showDonate(final Context context, final int artistNo, final String artistName, String pic, final int donateNth, int goalPoint, int curPoint) {
        mContext = context;
        final int owned = (int) ViewUtil.getDouble(SPUtil.getInstance().getUserInfo(context), "point", 0);
        final Dialog dialog = amountDialog(context, artistName + " " + donateNth + "차 기부펀딩", pic,
                "목표 " + FormatUtil.toPriceFormat(goalPoint) + "P · 현재 " + FormatUtil.toPriceFormat(curPoint) + "P",
                "보유 포인트 " + FormatUtil.toPriceFormat(owned) + "P");
        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int point = readAmount(edtAmount, owned, "포인트가");
                if (point < 1) {
                    return;
                }
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).donate_do_donate(SPUtil.getInstance().getUserNoEnc(context), artistNo, donateNth, point);
                sendAndClose(call, dialog, "point", point,
                        artistName + " 님에게 " + FormatUtil.toPriceFormat(point) + "P를 기부했습니다.");
            }
        });
        setCancelClose(dialog);
        dialog.show();
    }

    /** Hearts for an event fund (fundNo); the popup sends them. */
    public void showEventFund(final Context context, final int fundNo, int artistNo, String subject, String pic, int heartGoal, int heartCur) {
        mContext = context;
        final int owned = (int) ViewUtil.getDouble(SPUtil.getInstance().getUserInfo(context), "heart", 0);
        final Dialog dialog = amountDialog(context, subject, pic,
                "목표 하트 " + FormatUtil.toPriceFormat(heartGoal) + "개 · 현재 " + FormatUtil.toPriceFormat(heartCur) + "개",
                "보유 하트 " + FormatUtil.toPriceFormat(owned) + "개");
        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int heart = readAmount(edtAmount, owned, "하트가");
                if (heart < 1) {
                    return;
                }
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).eventFund_put_heart(SPUtil.getInstance().getUserNoEnc(context), fundNo, heart);
                sendAndClose(call, dialog, "heart", heart,
                        "하트 " + FormatUtil.toPriceFormat(heart) + "개로 펀딩에 참여했습니다.");
            }
        });
        setCancelClose(dialog);
        dialog.show();
    }

    public void showVoteArtist(Context context) {
        showVoteArtist(context, false, "", true);
    }

    /**
     * Artist picker over artist_vote_listing. A tap hands the row to _jsonListener with "no"/"name"
     * and also "artist_no"/"artist_name", the keys the callers read; closing hands nothing. An
     * empty title shows the default one. The two flags change nothing here: every caller gets the
     * same list and the same row.
     */
    public void showVoteArtist(Context context, boolean option1, String title, boolean option2) {
        mContext = context;
        _dialogVoteArtist = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        _dialogVoteArtist.setContentView(R.layout.alert_pop_artist);
        ((TextView) _dialogVoteArtist.findViewById(R.id.txtTitle)).setText(FormatUtil.isNullorEmpty(title) ? "가수를 선택해주세요" : title);
        _baseNoData = _dialogVoteArtist.findViewById(R.id.baseNoData);
        final GListView list = (GListView) _dialogVoteArtist.findViewById(R.id.list);
        list.setViewMaker(R.layout.row_pop_artist, new GListView.IMakeView() {
            @Override
            public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
                final JSONObject item = adapter.getItem(position);
                ((TextView) convertView.findViewById(R.id.txtName)).setText(ViewUtil.getString(item, "name"));
                loadImage(ViewUtil.getStringUrl(item, "pic"), (ImageView) convertView.findViewById(R.id.imgArtist));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject artist = ViewUtil.createObject(item.toString());
                        ViewUtil.puts(artist, "artist_no", ViewUtil.getInteger(item, "no"));
                        ViewUtil.puts(artist, "artist_name", ViewUtil.getString(item, "name"));
                        ViewUtil.dismiss(_dialogVoteArtist);
                        if (_jsonListener != null) {
                            _jsonListener.onClick(view, position, artist);
                        }
                    }
                });
                return convertView;
            }
        });
        _dialogVoteArtist.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dialogVoteArtist.dismiss();
            }
        });
        _dialogVoteArtist.setCancelable(true);
        _dialogVoteArtist.show();

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).artist_vote_listing(SPUtil.getInstance().getUserNoEnc(context), 99999, -1, "vote_cnt_month", "", "N", "", "");
        final Dialog progress = ViewUtil.show(context, null);
        call.enqueue(new CustomJsonHttpResponseHandler(context, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(progress);
                _baseNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject root) {
                ViewUtil.dismiss(progress);
                list.removeAll();
                if (code == 0) {
                    list.addItems(ViewUtil.getJSONArray(ViewUtil.getJSONObject(root, "data"), "list_data"));
                }
                _baseNoData.setVisibility(list.getCountAll() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The notice shown before the first YouTube play of a day; its confirm reports 1. */
    public void showYoutudePolicy(Context context) {
        mContext = context;
        showAlert(context, "YouTube 영상 안내",
                "이 앱의 영상은 YouTube에서 재생됩니다.\n재생하면 YouTube 서비스 약관과 Google 개인정보처리방침이 적용됩니다.",
                false, "확인");
    }

    /** Registers the member's phone number (member.update_phone); the caller reloads the member. */
    public void showAuthPhone(final Context context) {
        mContext = context;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_pop_input);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText("핸드폰 번호 인증");
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText("핸드폰 번호를 '-' 없이 입력해주세요.");
        final EditText edtPhone = (EditText) dialog.findViewById(R.id.edtInput);
        edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edtPhone.getText().toString().replace("-", "").trim();
                if (!phone.matches("01[0-9]{8,9}")) {
                    toast(context, "핸드폰 번호를 확인해주세요.", 1);
                    return;
                }
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_update_phone(SPUtil.getInstance().getUserNoEnc(context), phone);
                sendAndClose(call, dialog, null, 0, "핸드폰 번호가 인증되었습니다.");
            }
        });
        setCancelClose(dialog);
        dialog.show();
    }

    /** Confirm of AtvMore's nickname dialog: sends the nick and stores it in the user info. */
    public void callApi_member_update_nick(EditText edtNick, Dialog dialog) {
        final String nick = edtNick.getText().toString().trim();
        if (nick.length() < 2 || nick.length() > NICK_MAX_LENGTH) {
            toast(mContext, "닉네임은 2~" + NICK_MAX_LENGTH + "자로 입력해주세요.", 1);
            return;
        }
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_update_nick(SPUtil.getInstance().getUserNoEnc(mContext), nick);
        sendAndClose(call, dialog, "nick", nick, "닉네임이 변경되었습니다.");
    }

    /** Confirm of AtvMore's recommender dialog; the caller reloads the member. */
    public void callApi_member_put_rcmd_code(EditText edtRcmd, Dialog dialog) {
        String code = edtRcmd.getText().toString().trim();
        if (code.length() == 0) {
            toast(mContext, "추천인 코드를 입력해주세요.", 1);
            return;
        }
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_put_rcmd_code(SPUtil.getInstance().getUserNoEnc(mContext), code);
        sendAndClose(call, dialog, null, 0, "추천인 코드가 등록되었습니다.");
    }

    /** Fills the SNS list (AtvMorePromoWrite's dialog) and shows _baseNoData when it is empty. */
    public void callApi_snsList_get_list(final GListView list, String keyword, String sort, final String lastNo) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).snsList_get_list(SPUtil.getInstance().getUserNoEnc(mContext), keyword, sort, lastNo);
        final Dialog progress = ViewUtil.show(mContext, null);
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(progress);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject root) {
                ViewUtil.dismiss(progress);
                if (code != 0) {
                    new Alert().showAlert(mContext, FormatUtil.isNullorEmpty(msg) ? "목록을 불러오지 못했습니다." : msg);
                    return;
                }
                if (FormatUtil.isNullorEmpty(lastNo)) {
                    list.removeAll();
                }
                list.addItems(ViewUtil.getJSONArray(ViewUtil.getJSONObject(root, "data"), "list_data"));
                if (_baseNoData != null) {
                    _baseNoData.setVisibility(list.getCountAll() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /** SnsRequestConfirm: the SNS registration request. */
    public void callApi_snsList_request(EditText edtSns, EditText edtUrl, Dialog dialog) {
        String sns = edtSns.getText().toString().trim();
        String url = edtUrl.getText().toString().trim();
        if (sns.length() == 0 || url.length() == 0) {
            toast(mContext, "SNS 이름과 주소를 입력해주세요.", 1);
            return;
        }
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).snsList_request(SPUtil.getInstance().getUserNoEnc(mContext), sns, url);
        sendAndClose(call, dialog, null, 0, "등록 요청이 접수되었습니다.");
    }

    // The amount layout with its texts and picture filled; the buttons are left to the caller.
    private Dialog amountDialog(Context context, String title, String pic, String info, String mine) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_pop_amount);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.txtInfo)).setText(info);
        ((TextView) dialog.findViewById(R.id.txtMine)).setText(mine);
        loadImage(pic, (ImageView) dialog.findViewById(R.id.imgArtist));
        dialog.setCancelable(false);
        return dialog;
    }

    // The typed amount, or 0 (after a toast) when it is empty, below 1 or above what is owned.
    private int readAmount(EditText edt, int owned, String what) {
        int amount;
        try {
            amount = Integer.parseInt(edt.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount < 1) {
            toast(mContext, "1 이상 입력해주세요.", 1);
            return 0;
        }
        if (amount > owned) {
            toast(mContext, "보유한 " + what + " 부족합니다.", 1);
            return 0;
        }
        return amount;
    }

    private void setCancelClose(final Dialog dialog) {
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, -1);
                }
            }
        });
    }

    /**
     * Sends call. A refusal shows the server's message and keeps the dialog; success updates the
     * stored user info (a number key is lowered by value, "nick" set to it), closes the dialog,
     * shows the server's message or doneMsg and reports 1 to _closeListener.
     */
    private void sendAndClose(Call<JsonObject> call, final Dialog dialog, final String userKey, final Object value, final String doneMsg) {
        final Dialog progress = ViewUtil.show(mContext, null, false);
        call.enqueue(new CustomJsonHttpResponseHandler(mContext, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(progress);
                toast(mContext, "통신이 원활하지 않습니다. 잠시 후 다시 시도해주세요.", 1);
            }

            @Override
            public void onResponse(int code, String msg, JSONObject root) {
                ViewUtil.dismiss(progress);
                if (code != 0) {
                    new Alert().showAlert(mContext, FormatUtil.isNullorEmpty(msg) ? "처리하지 못했습니다." : msg);
                    return;
                }
                if (userKey != null) {
                    JSONObject user = SPUtil.getInstance().getUserInfo(mContext);
                    if (value instanceof Integer) {
                        ViewUtil.puts(user, userKey, ViewUtil.getDouble(user, userKey, 0) - (Integer) value);
                    } else {
                        ViewUtil.puts(user, userKey, value);
                    }
                    SPUtil.getInstance().setUserInfo(mContext, user);
                }
                ViewUtil.dismiss(dialog);
                new Alert().showAlert(mContext, FormatUtil.isNullorEmpty(msg) ? doneMsg : msg);
                if (_closeListener != null) {
                    _closeListener.onClose(dialog, 1);
                }
            }
        });
    }

    private void loadImage(String url, ImageView img) {
        if (!FormatUtil.isNullorEmpty(url)) {
            Picasso.with(img.getContext()).load(url).placeholder(R.drawable.img_noimg).into(img);
        } else {
            Picasso.with(img.getContext()).cancelRequest(img);
            img.setImageResource(R.drawable.img_noimg);
        }
    }

    /**
     * Confirm of AtvStarRoomKeyword's keyword dialog: hands the typed keyword to _stringListener with
     * 1 (the listener sends it and closes the dialog). An empty keyword only shows a toast.
     */
    public static class KeywordConfirm implements View.OnClickListener {
        public final AlertPop alertPop;
        public final EditText edtEtc;
        public final Dialog dialog;

        public KeywordConfirm(AlertPop alertPop, EditText edtEtc, Dialog dialog) {
            this.alertPop = alertPop;
            this.edtEtc = edtEtc;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            String keyword = edtEtc.getText().toString().trim();
            if (keyword.length() == 0) {
                Alert.toast(view.getContext(), "키워드를 입력해주세요.", 1);
                return;
            }
            if (alertPop._stringListener != null) {
                alertPop._stringListener.onClose(dialog, 1, keyword);
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Cancel of AtvStarRoomKeyword's keyword dialog: closes it and reports -1 to _stringListener.
     */
    public static class KeywordCancel implements View.OnClickListener {
        public final AlertPop alertPop;
        public final Dialog dialog;

        public KeywordCancel(AlertPop alertPop, Dialog dialog) {
            this.alertPop = alertPop;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (alertPop._stringListener != null) {
                alertPop._stringListener.onClose(dialog, -1, "");
            }
        }
    }

    /**
     * Row of the SNS list (row_sns): shows sns_name in txtTitle; a tap closes the list and hands the
     * row to _jsonListener.
     */
    public static class SnsRowMaker implements GListView.IMakeView {
        public final AlertPop alertPop;

        public SnsRowMaker(AlertPop alertPop) {
            this.alertPop = alertPop;
        }

        @Override
        public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
            final JSONObject item = adapter.getItem(position);
            ((TextView) convertView.findViewById(R.id.txtTitle)).setText(ViewUtil.getString(item, "sns_name"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtil.dismiss(alertPop._dialogVoteArtist);
                    if (alertPop._jsonListener != null) {
                        alertPop._jsonListener.onClick(view, position, item);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Search button of the SNS list: reloads it with the typed keyword in the current sort.
     */
    public static class SnsSearch implements View.OnClickListener {
        public final AlertPop alertPop;
        public final EditText edtTitle;
        public final GListView list;

        public SnsSearch(AlertPop alertPop, EditText edtTitle, GListView list) {
            this.alertPop = alertPop;
            this.edtTitle = edtTitle;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            alertPop.callApi_snsList_get_list(list, edtTitle.getText().toString().trim(), alertPop._sort, "");
        }
    }

    /**
     * Close button of the SNS list.
     */
    public static class SnsClose implements View.OnClickListener {
        public final AlertPop alertPop;

        public SnsClose(AlertPop alertPop) {
            this.alertPop = alertPop;
        }

        @Override
        public void onClick(View view) {
            ViewUtil.dismiss(alertPop._dialogVoteArtist);
        }
    }

    /**
     * Sort tab txtSeq of the SNS list: sort "recent" (newest first); marks this tab and reloads with the typed
     * keyword.
     */
    public static class SnsRecentTab implements View.OnClickListener {
        public final AlertPop alertPop;
        public final TextView txtSeq;
        public final TextView txtSeqName;
        public final TextView txtSeqFavorite;
        public final EditText edtTitle;
        public final GListView list;

        public SnsRecentTab(AlertPop alertPop, TextView txtSeq, TextView txtSeqName, TextView txtSeqFavorite, EditText edtTitle, GListView list) {
            this.alertPop = alertPop;
            this.txtSeq = txtSeq;
            this.txtSeqName = txtSeqName;
            this.txtSeqFavorite = txtSeqFavorite;
            this.edtTitle = edtTitle;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            select("recent", txtSeq);
        }

        /** Sorts by sort, marks the tab (the other two unmarked) and reloads with the typed keyword. */
        protected void select(String sort, TextView tab) {
            alertPop._sort = sort;
            txtSeq.setBackground(null);
            txtSeqName.setBackground(null);
            txtSeqFavorite.setBackground(null);
            tab.setBackground(alertPop.mContext.getDrawable(R.drawable.bg_typebox_ent));
            alertPop.callApi_snsList_get_list(list, edtTitle.getText().toString().trim(), alertPop._sort, "");
        }
    }

    /**
     * Sort tab txtSeqName of the SNS list: sort "sns_name" (by name); marks this tab and reloads with the typed keyword.
     */
    public static class SnsNameTab extends SnsRecentTab {

        public SnsNameTab(AlertPop alertPop, TextView txtSeq, TextView txtSeqName, TextView txtSeqFavorite, EditText edtTitle, GListView list) {
            super(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list);
        }

        @Override
        public void onClick(View view) {
            select("sns_name", txtSeqName);
        }
    }

    /**
     * Sort tab txtSeqFavorite of the SNS list: sort "favorite" (most used first); marks this tab and reloads with the typed keyword.
     */
    public static class SnsFavoriteTab extends SnsRecentTab {

        public SnsFavoriteTab(AlertPop alertPop, TextView txtSeq, TextView txtSeqName, TextView txtSeqFavorite, EditText edtTitle, GListView list) {
            super(alertPop, txtSeq, txtSeqName, txtSeqFavorite, edtTitle, list);
        }

        @Override
        public void onClick(View view) {
            select("favorite", txtSeqFavorite);
        }
    }

    /**
     * "Request registration" button of the SNS list: position -10 with no row tells the listener to
     * open the request form.
     */
    public static class SnsRequestOpen implements View.OnClickListener {
        public final AlertPop alertPop;

        public SnsRequestOpen(AlertPop alertPop) {
            this.alertPop = alertPop;
        }

        @Override
        public void onClick(View view) {
            if (alertPop._jsonListener != null) {
                alertPop._jsonListener.onClick(view, -10, null);
            }
        }
    }

    /**
     * Cancel of the SNS registration request form.
     */
    public static class SnsRequestCancel implements View.OnClickListener {
        public final AlertPop alertPop;
        public final Dialog dialog;

        public SnsRequestCancel(AlertPop alertPop, Dialog dialog) {
            this.alertPop = alertPop;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    /**
     * Confirm of the SNS registration request form: sends the SNS name and address
     * (snsList.request), then closes the form and reports 1 to _closeListener.
     */
    public static class SnsRequestConfirm implements View.OnClickListener {
        public final AlertPop alertPop;
        public final EditText edtSns;
        public final EditText edtUrl;
        public final Dialog dialog;

        public SnsRequestConfirm(AlertPop alertPop, EditText edtSns, EditText edtUrl, Dialog dialog) {
            this.alertPop = alertPop;
            this.edtSns = edtSns;
            this.edtUrl = edtUrl;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            alertPop.callApi_snsList_request(edtSns, edtUrl, dialog);
        }
    }
}
