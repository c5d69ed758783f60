/*
 * Checks that SPUtil.setAppConfig copies a config object into preferences and into the static
 * Constants flags. The first test edits the server's stored config row, fetches it through
 * common_check_app_version, and feeds data.config_info to setAppConfig before reading the values
 * back through the getters. The second passes a hand-built object without login_naver_yn and
 * expects nothing to change.
 */
package com.solvira.mytrot_youngtak.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.ServerTestBase;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class SPUtilConfigTest extends ServerTestBase {

    @Test
    public void J_util_14_configFromTheServerReadsBackThroughTheGetters() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Editing the first config row before the request makes the server return these values, so
        // the getters below can be matched to them.
        JsonObject config = server.db.rows("config").get(0);
        config.addProperty("is_view_seq_ad", "Y");
        config.addProperty("amount_ticket_ad", 3);
        config.addProperty("available_board_level", 4);
        config.addProperty("use_ad_full_screen", "Y");

        AtomicReference<JSONObject> root = new AtomicReference<>();
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).common_check_app_version("", "1", "1.0.0", "MYTROT_YOUNGTAK");
        call.enqueue(new CustomJsonHttpResponseHandler(ctx, call.toString()) {
            @Override
            public void onResponse(int code, String msg, JSONObject r) {
                root.set(r);
            }
        });
        waitFor(() -> root.get() != null);
        // Unwraps root.data.config_info, which is the object setAppConfig is given.
        SPUtil.getInstance().setAppConfig(ctx, JsonUtil.getJSONObject(JsonUtil.getJSONObject(root.get(), "data"), "config_info"));

        assertTrue(Constants.IS_VIEW_SEQ_AD);
        assertEquals(3, SPUtil.getInstance().getAmountTicketAd(ctx));
        assertEquals(4, SPUtil.getInstance().getAvailableBoardLevel(ctx));
        assertEquals("Y", SPUtil.getInstance().getAdFullScreen(ctx));
        assertEquals(30L, SPUtil.getInstance().getClickAdViewGap(ctx));
        assertEquals(3, SPUtil.getInstance().readJSONArray(ctx, "spu.pn.user", "SPU_K_KEYWORD_LIST").length());
    }

    @Test
    public void configWithoutLoginNaverYnIsIgnored() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Resets the static flag first, since an earlier test may have left it true, so the
        // assertion below shows that the Y was not applied.
        Constants.IS_VIEW_SEQ_AD = false;
        SPUtil.getInstance().setAppConfig(ctx, new JSONObject("{\"is_view_seq_ad\":\"Y\",\"available_board_level\":9}"));

        assertFalse(Constants.IS_VIEW_SEQ_AD);
        // The level stays at 5 rather than taking the object's 9.
        assertEquals(5, SPUtil.getInstance().getAvailableBoardLevel(ctx));
    }
}
