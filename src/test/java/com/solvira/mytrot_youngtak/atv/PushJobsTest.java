package com.solvira.mytrot_youngtak.atv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.atv.push.AtvPush;
import com.solvira.mytrot_youngtak.atv.push.PushService;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppTestBase {

    /** follow() once the app has started a screen (the start's calls follow one another). */
    private <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(cls);
    }

    /** J-core-01: a push about a post -> notification -> tap -> AtvPush -> AtvIntro -> AtvVote -> the post. */
    @Test
    public void J_core_01_pushOpensThePost() {
        PushService service = Robolectric.setupService(PushService.class);
        service.onNewToken("token-1");
        Bundle data = new Bundle();
        data.putString("subject", "마이트롯");
        data.putString("content", "팬1님이 회원님의 글에 댓글을 남겼습니다.");
        data.putString("type", "40");
        data.putString("board_no", "3");
        data.putString("other_member_no", "");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("팬1님이 회원님의 글에 댓글을 남겼습니다.", shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        AtvPush push = launch(AtvPush.class, tap);
        assertTrue(push.isFinishing());
        next(AtvIntro.class);
        next(AtvVote.class);
        AtvStarInfo post = next(AtvStarInfo.class);

        assertTrue(texts(post).contains("무대 사진 공유해요"));
        assertEquals("token-1", SPUtil.getInstance().getRegistPushKey(ctx));
        assertEquals(1, requests("board.view").size());
        assertEquals("token-1", server.db.find("member", "email", SPUtil.getInstance().getAndroidID(ctx)).get("push_key").getAsString());
    }
}
