package com.solvira.mytrot_youngtak.atv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.atv.main.AtvMain;
import com.solvira.mytrot_youngtak.atv.push.AtvPush;
import com.solvira.mytrot_youngtak.atv.push.PushService;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestBase {

    /** follow() once the app has started a screen: the start's calls run one after another. */
    private <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(cls);
    }

    /** J-core-01 and J-core-15: a push about a post -> notification -> tap -> AtvPush -> AtvIntro -> AtvVote -> the post. */
    @Test
    public void J_core_01_pushOpensThePost() {
        Bundle data = new Bundle();
        data.putString("subject", "마이트롯");
        data.putString("content", "팬1님이 회원님의 글에 댓글을 남겼습니다.");
        data.putString("type", "40");
        data.putString("board_no", "3");
        data.putString("other_member_no", "");
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("팬1님이 회원님의 글에 댓글을 남겼습니다.", shadowOf(n).getContentText().toString());
        AtvPush push = launch(AtvPush.class, shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(push.isFinishing());
        next(AtvIntro.class);
        next(AtvVote.class);
        AtvStarInfo post = next(AtvStarInfo.class);

        assertTrue(texts(post).contains("무대 사진 공유해요"));
        assertEquals(31, server.db.find("board", "no", 3).get("read_cnt").getAsInt());
    }

    /** J-core-02: first launch stores the config, registers the device account, signs in, shows home; a second launch signs the same account in. */
    @Test
    public void J_core_02_firstLaunchRegistersAndSignsIn() {
        server.db.rows("config").get(0).addProperty("is_view_seq_ad", "Y");
        launch(AtvIntro.class);
        AtvVote home = next(AtvVote.class);

        assertTrue(Constants.IS_VIEW_SEQ_AD);
        String id = SPUtil.getInstance().getAndroidID(ctx);
        JsonObject m = server.db.find("member", "email", id);
        assertEquals(m.get("member_no").getAsString(), SPUtil.getInstance().getUserNoEnc(ctx));
        assertTrue(SPUtil.getInstance().getIsLogin(ctx));
        assertTrue(texts(home).contains("투표"));

        launch(AtvIntro.class);
        next(AtvVote.class);
        assertEquals(1, requests("member.add").size());
        assertEquals(2, requests("member.login").size());
        assertEquals(1, server.db.where("member", r -> r.get("email").getAsString().equals(id)).size());
    }

    /** J-core-03: AtvMain without a session signs the device up itself (member.insert), or takes the known member's keys. */
    @Test
    public void J_core_03_mainSignsTheDeviceUp() {
        AtvMain main = launch(AtvMain.class);
        waitFor(() -> SPUtil.getInstance().getIsLogin(ctx));
        JsonObject m = server.db.find("member", "email", SPUtil.getInstance().getAndroidID(ctx));
        assertEquals(m.get("member_no").getAsString(), SPUtil.getInstance().getUserNoEnc(ctx));
        assertEquals(m.get("token").getAsString(), SPUtil.getInstance().readString(ctx, "spu.pn.sys", "SPU_K_AUTH_TOKEN", ""));
        assertTrue(texts(main).contains("영탁 음악방송 무대 모음"));

        SPUtil.getInstance().setIsLogin(ctx, false);
        SPUtil.getInstance().setMemberNoEnc(ctx, "");
        launch(AtvMain.class);
        waitFor(() -> SPUtil.getInstance().getIsLogin(ctx));
        assertEquals(m.get("member_no").getAsString(), SPUtil.getInstance().getUserNoEnc(ctx));
        assertEquals(1, requests("member.insert").size());
    }

    /** J-core-04: a refused login (a paused member) shows the server's message and stays off home. */
    @Test
    public void J_core_04_refusedLoginShowsTheServersMessage() {
        String id = SPUtil.getInstance().getAndroidID(ctx);
        backend.MemberCommands.add(server.db, id, "A", id).addProperty("pause_yn", "Y");
        launch(AtvIntro.class);
        waitFor(() -> dialogTexts().contains("이용이 정지된 회원입니다."));

        assertNull(nextStarted());
        assertFalse(SPUtil.getInstance().getIsLogin(ctx));
        assertEquals(0, requests("member.add").size());
    }

    /** J-core-05: registration (AtvBase.CheckMemberHandler) sends the device account and the push token; the login stores the member. */
    @Test
    public void J_core_05_registrationSendsThePushToken() throws Exception {
        Robolectric.setupService(PushService.class).onNewToken("token-1");
        launch(AtvIntro.class);
        next(AtvVote.class);

        String id = SPUtil.getInstance().getAndroidID(ctx);
        JsonObject m = server.db.find("member", "email", id);
        assertEquals("token-1", m.get("push_key").getAsString());
        assertEquals(id, m.get("sns_id").getAsString());
        assertEquals("A", m.get("login_type").getAsString());
        assertEquals(m.get("no").getAsInt(), SPUtil.getInstance().getUserNo(ctx));
        assertEquals(m.get("nick").getAsString(), SPUtil.getInstance().readJSONObject(ctx, "spu.pn.user", "SPU_K_USER_INFO").getString("nick"));
    }

    /** J-core-23: screens prepare the ad manager the config chose, also after the process restarts. */
    @Test
    public void J_core_23_screensPrepareTheConfigsAdManager() {
        server.db.rows("config").get(0).addProperty("is_view_seq_ad", "Y");
        launch(AtvIntro.class);
        AtvVote home = next(AtvVote.class);
        assertSame(home, AtvBase._adFullManager._activity);

        // a new process: the statics are gone and the system brings the home screen back itself
        Constants.IS_VIEW_SEQ_AD = false;
        AtvBase._adFullManager = null;
        AtvBase._adFullOrgManager = null;
        AtvVote restored = launch(AtvVote.class);
        assertSame(restored, AtvBase._adFullManager._activity);
        assertNull(AtvBase._adFullOrgManager);
        assertEquals(1, requests("common.check_app_version").size());
    }
}
