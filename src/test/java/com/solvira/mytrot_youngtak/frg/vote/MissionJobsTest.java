/*
 * Covers the mission tab (page 4 of the home screen) and the lucky-number screen it opens. done
 * writes progress straight into the server's mission_log table, and missionCount reads that table
 * back, so each check is made against server state as well as the list text. Ad-gated and shortcut
 * rows are judged by the intent they start and by the mission logs they add.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreCharge;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.atv.vote.HomeTestBase;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mission tab of the home screen and the lucky numbers it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MissionJobsTest extends HomeTestBase {

    /** J-frg-23: the missions with progress; the bonus refused before 100 %, given once at 100 %. */
    @Test
    public void J_frg_23_missionsAndBonus() throws Exception {
        JsonObject m = signIn();
        FrgMission mission = missions(home());
        assertTrue(texts(mission._list).contains("오늘의 미션 모두를 100% 달성 시\n투표권 10장과 포인트 30P를 선물로 드려요~\n"
                + "출석체크 - 1회\n0 / 1\n투표하기 - 5장\n0 / 5\n"));
        // Before every mission is done, the receive button only shows a refusal.
        click(mission._btnReceive);
        assertTrue(shown("오늘의 미션을 모두 달성하면 보상을 받을 수 있습니다."));

        // One log per fixture mission, carrying its full required count, makes each mission read
        // as done.
        for (JsonObject mi : server.db.rows("mission")) done(m, mi.get("code").getAsString(), mi.get("cnt").getAsInt());
        // refresh followed by settle reloads the list so the seeded logs show as done.
        mission.refresh();
        settle();
        assertTrue(texts(mission._list).contains("출석체크 - 1회\n완료\n투표하기 - 5장\n완료\n"));
        // The ticket count is read before the claim so the +10 is measured from it.
        int tickets = member(m).get("vote_cnt").getAsInt();
        click(mission._btnReceive);
        assertTrue(shown("미션 100% 달성\n미션 보상으로 투표권 10장과 포인트 30P를 드렸습니다."));
        assertEquals(tickets + 10, member(m).get("vote_cnt").getAsInt());
        // After the claim the button text changes and the list counts one recipient today.
        assertEquals("미션 보상 받기 완료", mission._btnReceive.getText().toString());
        assertTrue(texts(mission._list).contains("오늘 1명이 미션 달성 보상을 받았습니다."));

        // A second claim is refused and the ticket count stays at the first claim's total.
        click(mission._btnReceive);
        assertTrue(shown("오늘의 미션 보상을 이미 받았습니다."));
        assertEquals(tickets + 10, member(m).get("vote_cnt").getAsInt());
    }

    /** J-frg-24: an ad-gated mission shows an ad, and its closing checks the mission or opens its page. */
    @Test
    public void J_frg_24_adGatedMissions() throws Exception {
        JsonObject m = signIn();
        FrgMission mission = missions(home());
        click(row(mission._list, "광고 영상 보기"));
        // later and settle let the ad run and close, and its closing marks the mission done
        // without a ticket-ad reward request.
        later();
        settle();
        assertTrue(texts(mission._list).contains("광고 영상 보기 - 1회\n완료\n"));
        assertTrue(requests("vote.put_ticket_ad_point").isEmpty());

        // Over a second of real time passes before each next tap, so it is not taken as a quick
        // repeat of the previous one.
        Thread.sleep(1100);
        click(row(mission._list, "오늘의 소식 읽기"));
        Intent web = nextStarted();
        assertEquals(AtvWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("READ_PODONG", web.getStringExtra("EXTRAS_TYPE"));
        // The news address carries the member's no as uid.
        assertEquals("https://news.service.example/podong?uid=" + m.get("no").getAsInt(), web.getStringExtra("EXTRAS_URL"));
        // Opening this page logs READ_PODONG exactly once.
        assertEquals(1, missionCount(m, "READ_PODONG"));

        Thread.sleep(1100);
        click(row(mission._list, "행운의 번호 보기"));
        assertEquals(AtvLuckyNumber.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** With no ad to show, a tap only tells so; the second tap does the mission anyway. */
    @Test
    public void adGatedMissionWithoutAd() throws Exception {
        JsonObject config = server.db.rows("config").get(0);
        // Every ad network flag set to N leaves no ad to show.
        for (String k : new String[]{"cauly", "wad", "max", "max_reward", "vungle", "facebook", "unityAds"})
            config.addProperty("use_" + k + "_yn", "N");
        JsonObject m = signIn();
        FrgMission mission = missions(home());
        click(row(mission._list, "광고 영상 보기"));
        // The first tap only shows the no-fill toast and logs nothing.
        assertEquals(ctx.getString(R.string.alert_ad_no_fill), lastToast());
        assertEquals(0, missionCount(m, "READ_AD_MOVIE"));

        // The second tap logs the mission without showing an ad.
        click(row(mission._list, "광고 영상 보기"));
        assertEquals(1, missionCount(m, "READ_AD_MOVIE"));
    }

    /** J-frg-25: each shortcut row opens its screen (the blog one also counts the mission). */
    @Test
    public void J_frg_25_shortcutRows() throws Exception {
        JsonObject m = signIn();
        AtvVote home = home();
        FrgMission mission = missions(home);
        // Each entry holds the row text, the activity expected to start, and the expected
        // EXTRAS_FRG_INDEX, where -1 is the default that reads as no extra.
        String[][] rows = {{"블로그 방문", AtvWeb.class.getName(), "-1"}, {"추억의 뽑기", AtvMoreCharge.class.getName(), "-1"},
                {"투표하기", AtvVote.class.getName(), "-1"}, {"무료충전소 광고 보기", AtvVote.class.getName(), "-1"},
                {"기부펀딩 참여", AtvVote.class.getName(), "1"}, {"응원글 쓰기", AtvVote.class.getName(), "2"},
                {"출석체크", AtvVote.class.getName(), "-1"}, {"활동 인증서 받기", AtvMore.class.getName(), "-1"}};
        for (String[] r : rows) {
            click(row(mission._list, r[0]));
            Intent next = nextStarted();
            // The row text is the assertion message, so a failure names the row.
            assertEquals(r[0], r[1], next.getComponent().getClassName());
            assertEquals(r[0], Integer.parseInt(r[2]), next.getIntExtra("EXTRAS_FRG_INDEX", -1));
        }
        assertEquals(1, missionCount(m, "READ_BLOG"));
        // Opening these rows finishes the home screen.
        assertTrue(home.isFinishing());

        // Launching with EXTRAS_FRG_INDEX 2 opens the pager on page 2.
        AtvVote board = launch(AtvVote.class, new Intent(ctx, AtvVote.class).putExtra("EXTRAS_FRG_INDEX", 2));
        assertEquals(2, board._pager.getCurrentItem());
    }

    /** J-ETC-06 (J-util-12): the daily numbers, and as balls the twelve seen most with their counts. */
    @Test
    public void J_ETC_06_luckyNumbers() throws Exception {
        JsonObject m = signIn();
        // The first fixture row is copied, its no is dropped so the insert is a new row, and its
        // date is set to today.
        JsonObject today = server.db.rows("lucky_number").get(0).deepCopy();
        today.remove("no");
        today.addProperty("dates", backend.Db.today());
        server.db.insert("lucky_number", today);
        String t = texts(launch(AtvLuckyNumber.class));
        // The twelve numbers seen most show as a ball followed by X and a count, counts falling
        // from 4 to 2.
        assertTrue(t, t.contains("7\nX4\n23\nX4\n31\nX4\n12\nX3\n15\nX3\n19\nX3\n40\nX3\n42\nX3\n45\nX3\n3\nX2\n28\nX2\n36\nX2\n"));
        // Daily rows run newest first, each with its weekday, and each one lists its drawn
        // numbers.
        assertTrue(t, t.contains("2025-02-11(화)\n1\n7\n9\n15\n18\n23\n27\n31\n33\n40\n41\n44\n2025-02-10(월)\n"));
        // Opening the screen logs READ_LUCKY once.
        assertEquals(1, missionCount(m, "READ_LUCKY"));
    }

    /**
     * Switches to the mission tab and returns page 4 of the adapter.
     */
    private FrgMission missions(AtvVote home) {
        tab(home._slideTab, "미션");
        return page(home, 4);
    }

    /** Today's progress of the member in a mission, as the server counts it. */
    private void done(JsonObject m, String code, int n) {
        // A single row carrying cnt n stands for n completions of the mission.
        JsonObject log = new JsonObject();
        log.addProperty("member_no", m.get("member_no").getAsString());
        log.addProperty("code", code);
        log.addProperty("cnt", n);
        server.db.insert("mission_log", log);
    }

    private int missionCount(JsonObject m, String code) {
        // Counts the matching rows, not their cnt, and compares member_no as JSON values.
        return server.db.where("mission_log", l -> l.get("member_no").equals(m.get("member_no")) && l.get("code").getAsString().equals(code)).size();
    }
}
