/*
 * Processes the list of the user's owned items for AtvMore and then drives several follow-ups.
 * Each "sku" in the reply's "data" array is appended to atvMore._myItemList, which hasMyItem then
 * checks for the ad-removal, booster and auto-ticket items. The results are saved as system
 * preferences and switch the ad views. A purchase prompt may open AtvPayment on some visits, and
 * the recommend-code request is chained with its own dialog while either heart value is negative.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.atv.etc.AtvPayment;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class MyItemListHandler extends CustomJsonHttpResponseHandler {
    public final AtvMore atvMore;
    public final Dialog dialog;

    public MyItemListHandler(final AtvMore atv, final Context context, final String s, final Dialog dialog) {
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
        final JSONArray jsonArray = ViewUtil.getJSONArray(jsonObject, "data");
        // When getJSONArray yields null, filling is skipped, so the item checks below run against
        // whatever the list already held.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                // Items are appended without clearing or de-duplicating the list first.
                atvMore._myItemList.add(ViewUtil.getString(ViewUtil.getJSONObject(jsonArray, i), "sku"));
            }
        }
        // hasMyItem is only called after the list above is filled for this response.
        if (atvMore.hasMyItem("remove_ad")) {
            final SPUtil instance = SPUtil.getInstance();
            // In both branches the cached field is reset to -1 together with writing the new
            // stored value.
            instance._isHaveAdRemoveItem = -1;
            instance.writeBoolean(atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", true);
            // With the item owned, both ad views are hidden and no ad is requested; without it,
            // only _baseAdView is shown and _adView loads a fresh AdRequest.
            atvMore._baseAdView.setVisibility(View.GONE);
            atvMore._adViewCauly.setVisibility(View.GONE);
        }
        else {
            final SPUtil instance = SPUtil.getInstance();
            instance._isHaveAdRemoveItem = -1;
            instance.writeBoolean(atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", false);
            atvMore._baseAdView.setVisibility(View.VISIBLE);
            atvMore._adView.loadAd(new AdRequest.Builder().build());
        }
        final SPUtil boosterInstance = SPUtil.getInstance();
        final boolean haveBooster = atvMore.hasMyItem("booster");
        // The booster flag follows the same pattern: the field is reset to -1 and the preference
        // stores the hasMyItem result, so a list containing "booster" writes true.
        boosterInstance._isHaveBoosterItem = -1;
        boosterInstance.writeBoolean(atvMore, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM", haveBooster);
        // Periodically suggest the auto ticket product, depending on how often this screen was entered
        if (atvMore.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_ENTER_MORE_COUNT", 1) % 20 == 15
                && !atvMore.hasMyItem("auto_ticket")) {
            // The entry count (default 1) modulo 20 equals 15 on counts 15, 35, 55 and so on, so
            // the prompt appears only on those visits and only when "auto_ticket" is not owned.
            final Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                public void onClose(final DialogInterface dialogInterface, final int n) {
                    // Closing with index 1 opens AtvPayment; any other index only closes the
                    // alert.
                    if (n == 1) {
                        final Intent intent = new Intent();
                        intent.setClass(atvMore, AtvPayment.class);
                        atvMore.startActivity(intent);
                    }
                }
            };
            alert.showAlert(atvMore, "1\uc2dc\uac04 \ub9c8\ub2e4 \ud22c\ud45c\uad8c\uc744 200\uc7a5\uc529 \ucda9\uc804\ud574\uc8fc\ub294 \uc0c1\ud488\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\n\ud655\uc778\ud574\ubcf4\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", false, new String[]{"\ud655\uc778", "\ucde8\uc18c"});
        }
        SPUtil.getInstance().readString(atvMore, "spu.pn.sys", "SPU_K_RCMD_CODE", "");
        // The recommend code is requested only while either heart value is still negative.
        // AtvMoreRecommendHandler gets a new progress dialog of its own.
        if (atvMore._heart_recommend < 0 || atvMore._heart_recommend_rcv < 0) {
            final Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                    .member_get_rcmd_code(SPUtil.getInstance().getUserNoEnc(atvMore));
            final Dialog dialog = ViewUtil.show(atvMore, null);
            // The call is enqueued, so the recommend handler runs later and this method returns
            // before the code arrives.
            call.enqueue(new AtvMoreRecommendHandler(atvMore, atvMore, call.toString(), dialog));
        }
    }
}
