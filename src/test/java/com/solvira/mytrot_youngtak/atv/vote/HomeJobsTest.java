/*
 * Robolectric tests that drive the home screen AtvVote through the HomeTestBase helpers against a
 * fake server whose tables each test seeds and then reads back. Each test signs in first, and sets
 * server rows or SPUtil values before launching the screen that uses them. The checks cover shown
 * texts, pager positions, toasts, the intents the app starts and the requests the server received.
 * Every test runs with a screen height qualifier of 2000dp.
 */
package com.solvira.mytrot_youngtak.atv.vote;

import android.app.AlertDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.atv.attend.AtvAttend;
import com.solvira.mytrot_youngtak.atv.etc.AtvAlrim;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreNotice;
import com.solvira.mytrot_youngtak.atv.star.AtvVsInfo;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.frg.vote.FrgVs;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The home screen itself: its tabs, prompts, attendance and the VS tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeJobsTest extends HomeTestBase {

    /** J-core-12: six tabs at the board level, four below it (a tab index still finds its tab); the alarm badge. */
    @Test
    public void J_core_12_tabsByLevel() throws Exception {
        JsonObject m = signIn();
        // An unread alarm row for this member, inserted before the home opens, is what turns the
        // badge on; opening the alarm screen turns it off.
        JsonObject alarm = new JsonObject();
        alarm.addProperty("member_no", m.get("member_no").getAsString());
        alarm.addProperty("read_yn", "N");
        server.db.insert("alram", alarm);
        AtvVote home = home();
        // At the default level all six tabs show, so "광고펀딩" sits at pager index 5.
        assertEquals("투표\n기부펀딩\n응원\nVS\n미션\n광고펀딩\n", texts(home._slideTab));
        assertEquals(View.VISIBLE, home._txtAlrimNew.getVisibility());
        tab(home._slideTab, "광고펀딩");
        assertEquals(5, home._pager.getCurrentItem());
        click(home._btnTopBack);
        assertEquals(AtvAlrim.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, home._txtAlrimNew.getVisibility());

        // At board level 5 the 응원 and VS tabs drop out. The pairs map a requested tab index to the
        // pager position: 5 (광고펀딩) lands on 3 and 4 (미션) on 2 of the four tabs, while 2, whose tab
        // is hidden, falls back to 0.
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_AVAILABEL_BOARD_LEVEL", 5);
        int[][] index = {{5, 3}, {4, 2}, {2, 0}, {1, 1}};
        for (int[] i : index) {
            AtvVote low = launch(AtvVote.class, new Intent(ctx, AtvVote.class).putExtra("EXTRAS_FRG_INDEX", i[0]));
            assertEquals("투표\n기부펀딩\n미션\n광고펀딩\n", texts(low._slideTab));
            assertEquals(i[1], low._pager.getCurrentItem());
        }
    }

    /** J-core-13: "출석부" plays an ad and attends (once a day), or goes straight to the attendance screen. */
    @Test
    public void J_core_13_attendance() throws Exception {
        JsonObject m = signIn();
        AtvVote home = home();
        click(home._txtTopRight);
        assertTrue(alertTexts().startsWith("광고 시청 후, 출석 처리됩니다."));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home._isViewAttendAd);
        assertEquals("출석체크 완료! 포인트 1P가 적립되었습니다.", lastToast());
        // Six points is the member's seeded balance plus the 1P the toast reports.
        assertEquals(6, member(m).get("point").getAsInt());
        assertTrue(texts(follow(AtvAttend.class)).contains("현재 1일 연속 출석 기록중입니다.\n10일 연속 출석하시면 5P를 보너스 지급합니다.\n출석체크 (1일 연속)\n"));

        // A second try on the same day only shows a toast and adds no attendance row.
        click(home._txtTopRight);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("오늘은 이미 출석하셨습니다.", lastToast());
        assertEquals(1, server.db.rows("attendance").size());
        // This consumes the intent started by the second try, so the next check reads only the one
        // started by the negative button.
        nextStarted();

        click(home._txtTopRight);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AtvAttend.class.getName(), nextStarted().getComponent().getClassName());
        // Only the two positive presses send an attendance request; the negative press sends none.
        assertEquals(2, requests("attendance.attendance").size());
    }

    /** With full-screen ads on, the first entry of the day offers the attendance; the next entry does not. */
    @Test
    public void attendancePromptOncePerDay() throws Exception {
        server.db.rows("config").get(0).addProperty("use_ad_full_screen", "Y");
        signIn();
        launch(AtvVote.class);
        later();
        assertTrue(alertTexts().startsWith("출석 체크를 바로 할까요?"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, server.db.rows("attendance").size());
        assertEquals(1, requests("common.check_app_version").size());
        follow(AtvAttend.class);

        // A second entry on the same day runs no new version check and shows no attendance prompt.
        // Both facts are held in one assertion.
        launch(AtvVote.class);
        later();
        settle();
        assertTrue(requests("common.check_app_version").size() == 1 && !shown("출석 체크를 바로 할까요?"));
    }

    /** J-core-14: the entries' prompts: the missions (1st of 20), a new notice (5th), and the mission reward when due. */
    @Test
    public void J_core_14_prompts() throws Exception {
        JsonObject m = signIn();
        AtvVote home = launch(AtvVote.class);
        later();
        assertTrue(alertTexts().startsWith("오늘의 미션을 확인해보시겠습니까?"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, home._pager.getCurrentItem());

        // An entry count of 5 and a stored notice number of 3 set up the entry on which the
        // new-notice prompt is expected.
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", 5);
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO", 3);
        launch(AtvVote.class);
        later();
        assertTrue(alertTexts().startsWith("새로 등록된 공지사항이 있습니다."));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent notice = nextStarted();
        assertEquals(AtvMoreNotice.class.getName(), notice.getComponent().getClassName());
        assertEquals("notice", notice.getStringExtra("EXTRAS_TYPE"));

        // One mission_log row per mission, each holding that mission's full cnt, completes every
        // mission. The next entry then shows the reward prompt straight away, without calling
        // later().
        for (JsonObject mi : server.db.rows("mission")) {
            JsonObject log = new JsonObject();
            log.addProperty("member_no", m.get("member_no").getAsString());
            log.addProperty("code", mi.get("code").getAsString());
            log.addProperty("cnt", mi.get("cnt").getAsInt());
            server.db.insert("mission_log", log);
        }
        home = launch(AtvVote.class);
        assertTrue(alertTexts().startsWith("미션 100% 달성하였습니다.\n\n미션 보상을 받으세요."));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, home._pager.getCurrentItem());
    }

    /** J-core-16: back on the home screen while the hot-issue reader is on, the reader opens again. */
    @Test
    public void J_core_16_newspicReopens() throws Exception {
        signIn();
        // The static flag is set before the home screen opens. After about 1.1 seconds of idling,
        // the home starts AtvWeb with the READ_NEWSPIC_X type.
        AtvWeb._newspic_x = true;
        home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent web = nextStarted();
        assertEquals(AtvWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("READ_NEWSPIC_X", web.getStringExtra("EXTRAS_TYPE"));
    }

    /** J-frg-30: the VS items newest first or by comments, and an item's detail. */
    @Test
    public void J_frg_30_vs() throws Exception {
        signIn();
        AtvVote home = home();
        tab(home._slideTab, "VS");
        FrgVs vs = page(home, 3);
        // The list text is passed as the failure message, so a mismatch shows what was listed.
        assertTrue(texts(vs._list), texts(vs._list).contains("콘서트 오프닝 곡 대결\n투표 210명 | 댓글 7 | 조회수 1,020\n"));
        // In the default order 콘서트 오프닝 comes first. After _txtSeq3, which sorts by comments, 예능
        // 명장면 with 25 comments moves ahead of the one with 7.
        assertTrue(texts(vs._list).indexOf("콘서트 오프닝") < texts(vs._list).indexOf("예능 명장면"));

        click(vs._txtSeq3);
        assertTrue(texts(vs._list).indexOf("예능 명장면") < texts(vs._list).indexOf("콘서트 오프닝"));
        click(row(vs._list, "예능 명장면 대결"));
        String t = texts(follow(AtvVsInfo.class));
        assertTrue(t, t.contains("예능 명장면 대결\nVS\n투표 98명 | 댓글 25 | 조회수 610\n"));
    }
}
