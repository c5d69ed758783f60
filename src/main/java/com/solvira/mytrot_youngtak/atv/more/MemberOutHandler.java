/*
 * Handles the reply to a request after which the local account state is wiped. On failure it only
 * dismisses the progress dialog. Any reply dismisses the dialog and shows the server message in an
 * alert with one button. When that alert closes, the stored user and system preference entries are
 * deleted and every activity in the task is closed with finishAffinity.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class MemberOutHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;

    public MemberOutHandler(final AtvMore atv, final Context context, final String s, final Dialog dialog) {
        super(context, s);
        atvMore = atv;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(final Call<JsonObject> call, final Throwable t) {
        ViewUtil.dismiss(dialog);
    }

    @Override
    public void onResponse(final int n, final String s, final JSONObject jsonObject) {
        ViewUtil.dismiss(dialog);
        // The result code n is not checked here, so a reply with any code leads to the same alert
        // and the same wipe once the alert is closed.
        final Alert alert = new Alert();
        alert._closeListener = new InterfaceSet.OnCloseListener() {
            public void onClose(final DialogInterface dialogInterface, final int n) {
                // Clear the stored user session data and close the app
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.user", "SPU_K_USER_INFO");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.user", "SPU_K_USER_INFO");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_USER_NUMBER");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_USER_NO_ENC");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_USER_ID");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_IS_LOGIN");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_NEW_COUNT");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_NEW_COUNT_ALRIM");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_AUTH_TOKEN");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_DATE_EVENT_REGIST_7");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_MSG_ROOM_NO");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_MAIN_TOAST_DATE");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM");
                SPUtil.getInstance().deleteData(atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM");
                // finishAffinity runs only after all deletions have been issued, and the index of
                // the button that closed the alert is ignored.
                atvMore.finishAffinity();
            }
        };
        alert.showAlert(atvMore, s, false, new String[]{"\ud655\uc778"});
    }
}
