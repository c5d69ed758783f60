/*
 * Drives the donation tab (page 1) and the ad-funding tab (page 5) of the home screen, checks the
 * texts their lists render from the fake server's fixture rows, and follows row taps into the
 * detail screens. Gifts go through the amount popup, after which the member's balance and the
 * round totals on the server are checked along with the re-rendered list. The h2000dp qualifier
 * gives a tall screen, so the list lays out enough rows for row and texts to find the lower ones.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_youngtak.atv.etc.AtvEventFundDetail;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.atv.vote.HomeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The donation and ad-funding tabs of the home screen and their detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FundJobsTest extends HomeTestBase {

    /** J-frg-20: the ongoing, done and per-artist donation lists, and the favourite artist on top. */
    @Test
    public void J_frg_20_donationLists() throws Exception {
        JsonObject m = signIn();
        // Artist 1 as favourite drives the favourite-on-top toggle below.
        m.addProperty("artist_no", 1);
        storeSession(m);
        AtvVote home = home();
        tab(home._slideTab, "기부펀딩");
        FrgDonate donate = page(home, 1);
        String t = texts(donate._list);
        assertTrue(t, t.contains("투표권 : 5장 | 포인트 : 5 P\n진행중\n완료\n가수별\n최애 가수 위로\n15,000원 (2회)\n"));
        // Each percentage is current over goal: 3,500 of 10,000 gives 35.00%, and 1,200 of 5,000
        // gives 24.00%.
        assertTrue(t, t.contains("영탁\n3,500 P\n0 P\n2차 목표 10,000 P\n35.00%\n김하늘\n1,200 P\n0 P\n1차 목표 5,000 P\n24.00%\n박바다\n"));

        // One second passes on the looper, so the toggle tap comes as a separate tap.
        later();
        // With the favourite on top, that artist's row comes before artist 9's.
        click(donate._btnCheckFavorite);
        assertTrue(texts(donate._list), texts(donate._list).contains("15,000원 (2회)\n김하늘\n1,200 P\n0 P\n1차 목표 5,000 P\n24.00%\n영탁\n"));

        // The done tab shows each finished round with its collection period in place of a goal.
        click(donate._txtSeqDone);
        t = texts(donate._list);
        assertTrue(t, t.contains("박바다\n5,000 P\n0 P\n1차 모금 기간\n2025-01-05 ~ 2025-02-01\n영탁\n10,000 P\n0 P\n1차 모금 기간\n2025-01-01 ~ 2025-01-20\n"));

        // The per-artist tab sums each artist's finished rounds into a count of completed
        // donations.
        click(donate._txtSeqST);
        assertTrue(texts(donate._list).contains("영탁\n10,000 P\n0 P\n총 1회 기부 완료\n2025-01-01 ~ 2025-01-20\n"));
    }

    /** A tap on 기부펀딩 right after its rows came (within the 600 ms guard) loads them again. */
    @Test
    public void donationTabTappedAgainQuickly() throws Exception {
        signIn();
        AtvVote home = home();
        tab(home._slideTab, "기부펀딩");
        FrgDonate donate = page(home, 1);
        ViewGroup strip = (ViewGroup) home._slideTab.getChildAt(0);
        View tab = strip.getChildAt(1);
        assertEquals("기부펀딩\n", texts(tab));
        // performClick skips the click helper, so the reload starts while the looper is not yet
        // idled.
        tab.performClick();
        // the rows come back without the clock moving on
        for (int i = 0; i < 2000 && donate._list.getCountAll() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second tap inside the guard must still leave the rows loaded.
        click(tab);
        assertTrue(texts(donate._list).contains("영탁\n3,500 P"));
    }

    /** J-ETC-04: a finished round's donors, most given first. */
    @Test
    public void J_ETC_04_donors() throws Exception {
        signIn();
        AtvVote home = home();
        tab(home._slideTab, "기부펀딩");
        FrgDonate donate = page(home, 1);
        click(donate._txtSeqDone);
        click(row(donate._list, "영탁"));
        String t = texts(follow(AtvDonateDetail.class));
        assertTrue(t, t.contains("영탁 님의 1차 기부 회원"));
        // Donors are listed by amount, largest first: 6000, 3000, 1000.
        assertTrue(t, t.contains("총 3명의 트별님들이 참여해주셨습니다.\n1\n트롯사랑\n6000 P\n2\n노래하는별\n3000 P\n3\n응원단장\n1000 P\n"));
    }

    /** J-frg-21: points given through the donation popup reach the round, and the bar moves. */
    @Test
    public void J_frg_21_donatePoints() throws Exception {
        JsonObject m = signIn();
        m.addProperty("point", 1000);
        storeSession(m);
        AtvVote home = home();
        tab(home._slideTab, "기부펀딩");
        FrgDonate donate = page(home, 1);
        click(row(donate._list, "김하늘"));
        assertTrue(shown("김하늘 1차 기부펀딩\n"));
        amount("300");

        // The balance ends at 705, and round 3 grows from 1,200 by 300 to 1,500.
        assertEquals(705, member(m).get("point").getAsInt());
        assertEquals(1500, server.db.find("donate_goal", "no", 3).get("donate_cur_point").getAsInt());
        assertTrue(shown("김하늘 님에게 300P를 기부했습니다."));
        assertTrue(texts(donate._list).contains("포인트 : 705 P"));
        // 1,500 of 5,000 is 30.00%, and 300 P is shown as the member's own share.
        assertTrue(texts(donate._list).contains("김하늘\n1,500 P\n300 P\n1차 목표 5,000 P\n30.00%\n"));
    }

    /** A gift that reaches the goal ends the round and the next one starts; a gift to an ended round is refused. */
    @Test
    public void donationRoundEndsAtGoal() throws Exception {
        JsonObject m = signIn();
        m.addProperty("point", 5000);
        storeSession(m);
        AtvVote home = home();
        tab(home._slideTab, "기부펀딩");
        FrgDonate donate = page(home, 1);
        click(row(donate._list, "김하늘"));
        // 1,200 + 3,800 reaches the 5,000 goal, so round 3 is marked E and the artist's next round
        // shows 0 P against a level 2 goal.
        amount("3800");
        assertEquals("E", server.db.find("donate_goal", "no", 3).get("state").getAsString());
        assertTrue(texts(donate._list).contains("김하늘\n0 P\n0 P\n2차 목표 5,000 P\n0.00%\n"));

        click(row(donate._list, "박바다"));
        // The round is ended on the server after the popup opened, so the gift sent next is
        // refused.
        server.db.find("donate_goal", "no", 5).addProperty("state", "E");
        amount("100");
        assertTrue(shown("기부펀딩 모금이 종료되었습니다."));
        // The balance is the one left after the first gift, 5,000 − 3,800 = 1,200 plus the same 5,
        // so the refused gift took nothing.
        assertEquals(1205, member(m).get("point").getAsInt());
    }

    /** J-frg-22: ongoing and ended ad funds, and hearts given through the popup. */
    @Test
    public void J_frg_22_adFunding() throws Exception {
        JsonObject m = signIn();
        m.addProperty("heart", 100);
        storeSession(m);
        AtvVote home = home();
        tab(home._slideTab, "광고펀딩");
        FrgEventFund fund = page(home, 5);
        String t = texts(fund._list);
        // 800 of 3,000 hearts shows 26.67%.
        assertTrue(t, t.contains("김하늘\n김하늘 데뷔 기념 전광판 광고\n하트 3,000개 목표\n26.67%\n현재 하트 800개\n영탁\n영탁 생일 축하 지하철 광고\n"));

        click(row(fund._list, "김하늘"));
        amount("50");
        // 100 − 50 leaves 50 hearts, and the fund goes to 800 + 50 = 850, which is 28.33% of
        // 3,000.
        assertEquals(50, member(m).get("heart").getAsInt());
        assertTrue(shown("하트 50개로 광고펀딩에 참여했습니다."));
        assertTrue(texts(fund._list).contains("김하늘 데뷔 기념 전광판 광고\n하트 3,000개 목표\n28.33%\n현재 하트 850개\n"));

        click(fund._txtSeqDone);
        t = texts(fund._list);
        // Ended funds show their achieved heart count and either an ad period or a pending note.
        assertTrue(t, t.contains("박바다\n박바다 앨범 발매 카페 광고\n광고 시작일 협의중\n하트 2,000개 달성\n영탁\n영탁 컴백 기념 버스 광고\n광고 기간 : 02/01 ~ 02/14\n하트 3,000개 달성\n"));
    }

    /** The ad-funding tab's header shows only while the server's data says so. */
    @Test
    public void adFundingHeaderFollowsServer() throws Exception {
        signIn();
        // is_view_header N on the config row is what hides the tab's header.
        server.db.rows("config").get(0).addProperty("is_view_header", "N");
        AtvVote home = home();
        tab(home._slideTab, "광고펀딩");
        assertEquals(View.GONE, ((FrgEventFund) page(home, 5))._base_header_tab.getVisibility());
    }

    /** J-ETC-05: an ended fund's participants, with its video and share buttons. */
    @Test
    public void J_ETC_05_participants() throws Exception {
        signIn();
        AtvVote home = home();
        tab(home._slideTab, "광고펀딩");
        FrgEventFund fund = page(home, 5);
        click(fund._txtSeqDone);
        // The row is matched by part of its title.
        click(row(fund._list, "버스 광고"));
        AtvEventFundDetail detail = follow(AtvEventFundDetail.class);
        String t = texts(detail);
        assertTrue(t, t.contains("영탁 컴백 기념 버스 광고"));
        assertTrue(t, t.contains("총 3명의 트별님들이 참여해주셨습니다.\n"));
        assertTrue(t, t.contains("1\n트롯사랑\n2000 하트\n2\n노래하는별\n700 하트\n3\n응원단장\n300 하트\n"));
        click(detail._btnYoutube);
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video button starts a view intent with the fund's video address.
        assertEquals("https://youtu.be/ytFund00003", video.getDataString());
    }
}
