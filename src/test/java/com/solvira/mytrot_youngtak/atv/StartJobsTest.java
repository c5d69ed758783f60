package com.solvira.mytrot_youngtak.atv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestBase {

    /** J-core-02: first launch stores the config, registers the device account, signs in, shows home; a second launch signs the same account in. */
    @Test
    public void J_core_02_firstLaunchRegistersAndSignsIn() {
        server.db.rows("config").get(0).addProperty("is_view_seq_ad", "Y");
        launch(AtvIntro.class);
        AtvVote home = follow(AtvVote.class);

        assertTrue(Constants.IS_VIEW_SEQ_AD);
        String id = SPUtil.getInstance().getAndroidID(ctx);
        JsonObject m = server.db.find("member", "email", id);
        assertEquals(m.get("member_no").getAsString(), SPUtil.getInstance().getUserNoEnc(ctx));
        assertTrue(SPUtil.getInstance().getIsLogin(ctx));
        assertTrue(texts(home).contains("투표"));

        launch(AtvIntro.class);
        follow(AtvVote.class);
        assertEquals(1, requests("member.add").size());
        assertEquals(2, requests("member.login").size());
        assertEquals(1, server.db.where("member", r -> r.get("email").getAsString().equals(id)).size());
    }
}
