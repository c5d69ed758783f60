/*
 * Tests the vote tab (page 0 of the home screen): ranking sort, gender filter and favourite
 * toggle; voting through the amount popup or a confirm; the refusal paths; the daily free tickets;
 * the ad text and its sync; and the banner pager. votes seeds vote rows and myVotes sums them back
 * from the server, so each check compares the on-screen text with server totals. Sort and gender
 * are chosen by tapping their label and then pick with a list index.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import android.app.AlertDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtistVod;
import com.solvira.mytrot_youngtak.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_youngtak.atv.etc.AtvEventFundDetail;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreCharge;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreNotice;
import com.solvira.mytrot_youngtak.atv.vote.HomeTestBase;
import com.solvira.mytrot_youngtak.frg.banner.FrgBanner;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VoteJobsTest extends HomeTestBase {

    /** J-frg-26: the ranking by this month's votes, then all time, one gender, and the favourite artist on top. */
    @Test
    public void J_frg_26_rankingSortGenderFavourite() throws Exception {
        JsonObject m = signIn();
        // Seven votes this month from another member make artist 2 lead the monthly ranking with
        // 7.
        votes("fan", 2, 7);
        FrgVote vote = page(home(), 0);
        assertTrue(texts(vote._list).contains("월간\n전체성별\n최애 가수 위로\n1. 박바다\n7\n"));

        click(vote._txtSeq);
        // The second sort choice switches to all-time counts and is persisted as vote_cnt under
        // SPU_K_RANK_SEQ.
        pick(2);
        String t = texts(vote._list);
        assertTrue(t, t.contains("누적\n전체성별\n최애 가수 위로\n1. 영탁\n260\n"));
        assertTrue(t, t.contains("2. 박바다\n67\n"));
        assertEquals("vote_cnt", SPUtil.getInstance().readString(ctx, "spu.pn.sys", "SPU_K_RANK_SEQ", ""));

        // Gender choice 2 keeps only that gender, so artist 2 drops out.
        click(vote._txtGender);
        pick(2);
        t = texts(vote._list);
        assertTrue(t, t.contains("누적\n여자\n최애 가수 위로\n1. 김하늘\n50\n0\n2. 이노을\n30\n"));
        assertFalse(t, t.contains("박바다"));

        // With artist 3 as favourite, its row is added above the ranking with its rank kept: rank
        // 2 shows first and again in its place.
        m.addProperty("artist_no", 3);
        storeSession(m);
        click(vote._btnCheckFavorite);
        assertTrue(texts(vote._list).contains("최애 가수 위로\n2. 이노을\n30\n0\n1. 김하늘\n50\n0\n2. 이노을\n"));
    }

    /** J-frg-27 (J-util-06): two tickets through the amount popup, then the last one through the confirm. */
    @Test
    public void J_frg_27_voteSeveralThenOneTicket() throws Exception {
        JsonObject m = signIn();
        // Three tickets: enough for the popup vote of two, then one left for the confirm path.
        m.addProperty("vote_cnt", 3);
        storeSession(m);
        FrgVote vote = page(home(), 0);

        click(row(vote._list, "박바다"));
        assertTrue(shown("박바다 님에게 투표\n"));
        // 3 − 2 leaves 1 ticket, and the server's rows for artist 2 total 2.
        amount("2");
        assertTrue(shown("투표 완료\n박바다 님에게 투표권 2장이 투표 되었습니다."));
        assertEquals(1, member(m).get("vote_cnt").getAsInt());
        assertEquals(2, myVotes(m, 2));
        assertTrue(texts(vote._list), texts(vote._list).startsWith("투표권 : 1장 | 포인트 : 0 P"));
        // The row shows the new total and the member's own votes.
        assertTrue(texts(vote._list).contains("2. 박바다\n2\n2\n"));

        // With one ticket left the tap asks a yes/no confirm instead of the popup, and the vote
        // brings the total to 2 + 1 = 3.
        click(row(vote._list, "박바다"));
        assertTrue(alertTexts().contains("박바다 님에게 투표하시겠습니까?"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shown("투표 완료\n박바다 님에게 투표권 1장이 투표 되었습니다."));
        assertEquals(3, myVotes(m, 2));
        assertTrue(texts(vote._list).contains("2. 박바다\n3\n3\n"));
    }

    /** The amount popup refuses 0 and more than the member holds; the server refuses more than it holds. */
    @Test
    public void votePopupRefusesZeroAndMoreThanHeld() throws Exception {
        JsonObject m = signIn();
        m.addProperty("vote_cnt", 3);
        storeSession(m);
        FrgVote vote = page(home(), 0);
        click(row(vote._list, "박바다"));

        // 0 is refused by the app itself with a toast.
        amount("0");
        assertEquals("1 이상 입력해주세요.", lastToast());
        // 4 is more than the 3 held, so the app refuses it, the popup stays, and no do_vote
        // request is sent.
        amount("4");
        assertEquals("보유한 투표권이 부족합니다.", lastToast());
        assertTrue(dialog().isShowing());
        assertTrue(requests("vote.do_vote").isEmpty());

        // The server's balance drops to 1 while the app still holds 3, so a vote of 3 passes the
        // app check and the server refuses it.
        member(m).addProperty("vote_cnt", 1);
        amount("3");
        assertTrue(alertTexts().startsWith("투표권이 부족합니다.\n"));
        assertEquals(0, myVotes(m, 2));
        assertEquals(1, member(m).get("vote_cnt").getAsInt());

        // a refusal without a message is no vote either
        refuse("vote.do_vote", 1, "");
        // After the refusal set up above, a vote of 2 shows no success, and the header still reads
        // 3 tickets.
        click(row(vote._list, "박바다"));
        amount("2");
        assertFalse(shown("투표 완료"));
        assertTrue(texts(vote._list), texts(vote._list).startsWith("투표권 : 3장"));
    }

    /** J-frg-28: a member without tickets gets the daily free tickets once a day. */
    @Test
    public void J_frg_28_dailyFreeTickets() throws Exception {
        JsonObject m = signIn();
        FrgVote vote = page(home(), 0);
        // A new member starts with 5 tickets and 5 points.
        assertTrue(texts(vote._list).startsWith("투표권 : 5장 | 포인트 : 5 P"));
        assertEquals(5, member(m).get("vote_cnt").getAsInt());

        // The server balance is set to 0 and home is opened again; three seconds of looper time
        // let the daily step run.
        member(m).addProperty("vote_cnt", 0);
        vote = page(home(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertTrue(texts(vote._list).startsWith("투표권 : 0장 | 포인트 : 5 P"));
        assertEquals(0, member(m).get("vote_cnt").getAsInt());
        // Exactly one history_vote_cnt row means the reopening granted nothing more that day.
        assertEquals(1, server.db.where("history_vote_cnt", h -> h.get("member_no").equals(m.get("member_no"))).size());
    }

    /** J-frg-29: the ad text, its countdown since the last ad, and the sync after an ad elsewhere. */
    @Test
    public void J_frg_29_adTextAndSync() throws Exception {
        JsonObject config = server.db.rows("config").get(0);
        for (String k : new String[]{"cauly", "wad", "max", "max_reward", "vungle", "facebook", "unityAds"})
            config.addProperty("use_" + k + "_yn", "N");
        // ad_view_gap is 3600 seconds, and the last ad click 10 seconds ago is stored in the user
        // prefs, so the text counts seconds since then.
        config.addProperty("ad_view_gap", 3600);
        server.db.rows("banner").clear();
        signIn();
        // commit writes the value before the screen reads it.
        getSharedPreferencesUser().edit().putLong("SPU_K_CLICK_AD_VIEW", System.currentTimeMillis() - 10_000).commit();
        FrgVote vote = page(home(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The regex takes any seconds value, since the looper clock has moved on by 2 s.
        assertTrue(vote._txtAdDesc01.getText().toString(), vote._txtAdDesc01.getText().toString().matches("동영상 광고, \\d+초 전"));
        assertEquals("동영상 광고를 시청하고 투표권 2장과 포인트 0.5P를 받으세요", vote._txtAdDesc02.getText().toString());

        config.addProperty("amount_ticket_ad", 3);
        // adLoadDo with g_reward stands for an ad finished elsewhere: tickets go 5 + 3 = 8 and
        // points 5 + 0.5 = 5.5, and the text follows the new amount_ticket_ad.
        AtvBase._adFullOrgManager.adLoadDo("g_reward");
        settle();
        assertTrue(texts(vote._list).startsWith("투표권 : 8장 | 포인트 : 5.5 P"));
        assertEquals("동영상 광고를 시청하고 투표권 3장과 포인트 0.5P를 받으세요", vote._txtAdDesc02.getText().toString());

        // The third ad line opens the charge screen and passes the ticket and point amounts as
        // extras.
        click(vote._txtAdDesc03);
        Intent charge = nextStarted();
        assertEquals(AtvMoreCharge.class.getName(), charge.getComponent().getClassName());
        assertEquals(3, charge.getIntExtra("EXTRAS_AD_TICKET", 0));
        assertEquals(0.5, charge.getDoubleExtra("EXTRAS_AD_POINT", 0), 0);
    }

    /** J-frg-05: each banner is counted and opens its target; reloading the ranking keeps one page per banner. */
    @Test
    public void J_frg_05_bannersOpenTheirTargets() throws Exception {
        signIn();
        FrgVote vote = page(home(), 0);
        // One target per banner page; for the null entry the check is the intent's data address
        // instead.
        String[] targets = {AtvDonateDetail.class.getName(), AtvEventFundDetail.class.getName(), AtvArtistVod.class.getName(),
                AtvMoreNotice.class.getName(), null};
        for (int i = 0; i < 5; i++) {
            // settle after setCurrentItem lets the page's fragment be created before its button is
            // clicked.
            vote._pager.setCurrentItem(i);
            settle();
            click(((FrgBanner) vote._adapter.mFragments.get(i))._btn_go);
            Intent next = nextStarted();
            if (targets[i] != null) assertEquals(targets[i], next.getComponent().getClassName());
            else assertEquals("https://www.service.example/event", next.getDataString());
            // The intent opens the detail screen on the banner's own round.
            if (i == 0) assertTrue(texts(launch(AtvDonateDetail.class, next)).contains("영탁 님의 2차 기부 회원"));
            if (i == 1) assertTrue(texts(launch(AtvEventFundDetail.class, next)).contains("트롯사랑\n1500 하트"));
            if (i == 3) assertEquals(1, next.getIntExtra("EXTRAS_NO", 0));
            // Banners are numbered i + 1, and each one's click_cnt goes to 1.
            assertEquals(1, server.db.find("banner", "no", i + 1).get("click_cnt").getAsInt());
        }

        click(vote._txtSeq);
        pick(2);
        // The reload keeps 5 pages, one per banner, not a second set.
        assertEquals(5, vote._pager.getAdapter().getCount());

        // With banners 3 to 5 removed, the next reload leaves the second dot visible and hides the
        // third.
        server.db.rows("banner").subList(2, 5).clear();
        click(vote._txtSeq);
        pick(2);
        assertEquals(View.VISIBLE, vote._dot_list.get(1).getVisibility());
        assertEquals(View.GONE, vote._dot_list.get(2).getVisibility());
    }

    private android.content.SharedPreferences getSharedPreferencesUser() {
        // Mode 0 is the private mode for the user prefs file.
        return ctx.getSharedPreferences("spu.pn.user", 0);
    }

    /** This month's votes of a member for the artist. */
    private void votes(String memberNo, int artistNo, int n) {
        JsonObject v = new JsonObject();
        v.addProperty("member_no", memberNo);
        v.addProperty("artist_no", artistNo);
        v.addProperty("vote_cnt", n);
        server.db.insert("vote", v);
    }

    /** The tickets the member gave the artist, as the server holds them. */
    private int myVotes(JsonObject m, int artistNo) {
        // Sums vote_cnt over all of the member's rows for the artist, however many there are.
        return server.db.where("vote", v -> v.get("member_no").equals(m.get("member_no")) && v.get("artist_no").getAsInt() == artistNo)
                .stream().mapToInt(v -> v.get("vote_cnt").getAsInt()).sum();
    }
}
