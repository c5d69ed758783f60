package com.solvira.mytrot_youngtak.atv.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvIntro;
import com.solvira.mytrot_youngtak.atv.event.AtvEventPP;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.widget.ItemNewspic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The free charge station (AtvMoreCharge) and the ad layer behind it. */
@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest extends ChargeTestBase {

    static JsonArray array(String names) {
        JsonArray a = new JsonArray();
        for (String n : names.split(",")) if (!n.isEmpty()) a.add(n);
        return a;
    }

    /** The sequence manager: the config names the ads; watching the full-screen ads needs no wait. */
    void sequenceAds(String full, String reward, int repeatSpecial) {
        cfg.addProperty("is_view_seq_ad", "Y");
        cfg.add("ad_full_seq", array(full));
        cfg.add("ad_reward_seq", array(reward));
        cfg.addProperty("repeat_ppobkki_ad", repeatSpecial);
        noCooldown();
    }

    /** Taps the ad area; the ad ends a second after the last one did, as a real one would. */
    void watchAd(AtvMoreCharge c) throws InterruptedException {
        Thread.sleep(1000);
        click(c._baseAd);
    }

    void noCooldown() {
        cfg.addProperty("use_ad_full_screen", "Y");
        cfg.addProperty("ad_view_limit_yn", "N");
    }

    /**
     * J-more-40 (J-util-02): a video ad watched through AdFullOrgManager raises the member's tickets,
     * points and heart ticket on the server, in the stored member and on screen. The tnk network was
     * asked and answered "no ad" (AdFullOrgManager$11.onError dropped it), and the AdMob rewarded
     * load failed: the next ready network's ad is shown.
     */
    @Test
    public void J_more_40_watchVideoAdForTicketsAndPoints() throws Exception {
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        assertTrue(c._adFullOrgManager._loadTime.containsKey(Constants.enum_ad.tnk_full));
        // the tnk request runs on its own thread
        for (int i = 0; i < 100 && c._adFullOrgManager._interstitialAdTnk != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(c._adFullOrgManager._interstitialAdTnk);
        assertTrue(texts(c).contains("5.0장"));

        click(c._baseAd);

        backend.Req report = requests("vote.put_ticket_ad_point").get(0);
        assertNotEquals("tnk_full", report.str("ad_type"));
        assertNotEquals("g_reward", report.str("ad_type"));
        assertEquals(7, member(m).get("vote_cnt").getAsInt());
        assertEquals(5.5, member(m).get("point").getAsDouble(), 0);
        assertEquals(20, member(m).get("heart_per").getAsInt());
        assertEquals("투표권 2장, 포인트 0.5P가 적립되었습니다.", lastToast());
        assertEquals(7, SPUtil.getInstance().getUserInfo(ctx).getInt("vote_cnt"));
        String shown = texts(c);
        assertTrue(shown, shown.contains("7.0장") && shown.contains("20%"));
    }

    /** J-util-01: the same through AdFullManager and the configured sequence; the failed AdMob reward load leaves the next reward ad. */
    @Test
    public void J_util_01_watchAdWithSequenceManager() throws Exception {
        sequenceAds("g_full_screen", "g_reward,max_reward", 30);
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        assertEquals(1, c._adFullManager._ad_base_queue.size());
        assertEquals(Constants.enum_ad.max_reward, c._adFullManager._ad_base_reward_queue.peek()._enum_ad);

        click(c._baseAd);

        assertEquals("max_reward", requests("vote.put_ticket_ad_point").get(0).str("ad_type"));
        assertEquals(7, member(m).get("vote_cnt").getAsInt());
        assertEquals(7, SPUtil.getInstance().getUserInfo(ctx).getInt("vote_cnt"));
        assertTrue(texts(c).contains("7.0장"));
    }

    /** J-util-03: a watched sequence refills itself, so the next tap shows an ad again. */
    @Test
    public void J_util_03_sequenceRefillsAfterTheLastAd() throws Exception {
        sequenceAds("g_full_screen", "", 30);
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        watchAd(c);
        watchAd(c);
        assertEquals(2, requests("vote.put_ticket_ad_point").size());
        assertEquals(9, member(m).get("vote_cnt").getAsInt());
    }

    /** J-util-05: every n-th tap opens the special ad instead; closing it rewards nothing and keeps the counts. */
    @Test
    public void J_util_05_specialAdEveryNthTap() throws Exception {
        sequenceAds("g_full_screen,max_full", "", 2);
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        watchAd(c);
        click(c._baseAd);
        assertEquals(1, requests("vote.put_ticket_ad_point").size());
        click(dialog().findViewById(R.id.btnClose));
        assertEquals(7, member(m).get("vote_cnt").getAsInt());
        assertTrue(texts(c).contains("7.0장"));
        watchAd(c);
        assertEquals(2, requests("vote.put_ticket_ad_point").size());
    }

    /** J-more-41: a limited member waits between two ads: the second tap is refused, and the text counts down. */
    @Test
    public void J_more_41_adCooldownAndCountdown() throws Exception {
        AtvMoreCharge c = openCharge();
        click(c._baseAd);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(c), texts(c).matches("(?s).*동영상 광고, 2\\d초 전.*"));
        click(c._baseAd);
        assertEquals("동영상 광고는 30초 이내 연속으로 시청할 수 없습니다.", lastToast());
        assertEquals(1, requests("vote.put_ticket_ad_point").size());
    }

    /**
     * J-more-42, J-core-19 and J-util-04: the memory draw. After the ad (whose end opens the draw
     * instead of a reward) AtvEventPP shows the board; a free slot drawn gives its prize, and the
     * charge screen reloads the panel on return.
     */
    @Test
    public void J_more_42_memoryDrawAfterAnAd() throws Exception {
        cfg.addProperty("use_ad_full_screen", "Y");
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        assertTrue(texts(c).contains("총 20장, 지금 20장 남았어요."));
        click(c._baseEventPP);
        assertTrue(dialogTexts().contains("동영상 광고 시청 후 뽑기 화면으로 이동됩니다."));
        confirm();
        assertTrue(requests("vote.put_ticket_ad_point").isEmpty());
        AtvEventPP pp = open(AtvEventPP.class);
        assertTrue(texts(pp).contains("투표권 100장"));
        JsonObject before = member(m).deepCopy();

        click(pp._multiList.getChildAt(1).findViewById(R.id.btnPP01));
        JsonObject slot = server.db.find("ppobkki", "no", requests("ppobkki.play_v2").get(0).num("ppobkki_no", -1));
        assertEquals("Y", slot.get("use_yn").getAsString());
        JsonObject prize = server.db.find("ppobkki_bonus", "rank", slot.get("bonus_num").getAsInt());
        assertTrue(dialogTexts().contains(prize.get("rank").getAsInt() + "등 " + prize.get("title").getAsString() + "에 당첨되었습니다."));
        String key = prize.get("key").getAsString();
        assertEquals(before.get(key).getAsDouble() + prize.get("amount").getAsDouble(), member(m).get(key).getAsDouble(), 0);
        click(dialog().findViewById(R.id.btnConfirm));
        assertTrue(pp.isFinishing());

        returnTo(c, Activity.RESULT_CANCELED);
        assertTrue(texts(c).contains("총 20장, 지금 19장 남았어요."));
    }

    /**
     * The draw's rules: with no ad at hand the draw opens at once; a slot another member took is
     * refused; after a draw the panel asks to wait, and an extra draw ticket offers itself instead.
     */
    @Test
    public void memoryDrawRules() throws Exception {
        sequenceAds("", "", 30);
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        server.db.rows("ppobkki").get(0).addProperty("use_yn", "Y");
        click(c._baseEventPP);
        confirm();
        assertEquals("수신된 광고가 없는 관계로,\n바로 뽑기 화면으로 이동합니다.", lastToast());
        AtvEventPP pp = open(AtvEventPP.class);
        click(pp._multiList.getChildAt(1).findViewById(R.id.btnPP01));
        assertTrue(requests("ppobkki.play_v2").isEmpty());
        assertTrue(dialogTexts().contains("다른 분이 이미 뽑았습니다."));

        pp = launch(AtvEventPP.class);
        click(pp._multiList.getChildAt(1).findViewById(R.id.btnPP02));
        returnTo(c, Activity.RESULT_CANCELED);
        click(c._baseEventPP);
        assertTrue(dialogTexts(), dialogTexts().matches("(?s)03시간 59분 \\d\\d초 후에\n뽑기를 선택할 수 있습니다.*"));

        member(m).addProperty("ppobkki_cnt", 1);
        returnTo(c, Activity.RESULT_CANCELED);
        click(c._baseEventPP);
        assertTrue(dialogTexts().startsWith("추억의뽑기권이 1장이 있습니다."));
    }

    /** J-more-43: a member waiting for the draw watches an ad to draw two hours earlier. */
    @Test
    public void J_more_43_drawTwoHoursEarlier() throws Exception {
        cfg.addProperty("use_ad_full_screen", "Y");
        JsonObject m = signIn();
        String drawn = hoursAgo(1);
        m.addProperty("ppobkki_dttm", drawn);
        AtvMoreCharge c = openCharge();
        assertTrue(dialogTexts().contains("광고를 시청하면\n2시간 앞당길 수 있습니다."));
        confirm();
        assertEquals("Y", member(m).get("ppobkki_cheat_yn").getAsString());
        assertEquals(time(at(drawn) - 2 * 3600000L), member(m).get("ppobkki_dttm").getAsString());
        // the panel comes again a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(2, requests("ppobkki.get_list").size());
        assertTrue(texts(c), texts(c).matches("(?s).*\n00:59:\\d\\d\n.*"));
    }

    /** The server refusing the earlier draw (already used in this wait) is shown, and the panel stays as it was. */
    @Test
    public void drawEarlierRefusedIsShown() throws Exception {
        cfg.addProperty("use_ad_full_screen", "Y");
        JsonObject m = signIn();
        m.addProperty("ppobkki_dttm", hoursAgo(1));
        AtvMoreCharge c = openCharge();
        member(m).addProperty("ppobkki_cheat_yn", "Y");
        confirm();
        assertEquals("지금은 뽑기 시간을 앞당길 수 없습니다.", dialogTexts().trim().split("\n")[0]);
        assertEquals(1, requests("ppobkki.get_list").size());
    }

    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static String time(long ms) {
        return FORMAT.format(new Date(ms));
    }

    static long at(String time) throws Exception {
        return FORMAT.parse(time).getTime();
    }

    static String hoursAgo(int h) {
        return time(System.currentTimeMillis() - h * 3600000L);
    }

    /** J-more-44 and J-util-07: a full heart ticket opened: the hearts light up, the count is told, and the ticket empties. */
    @Test
    public void J_more_44_heartDrawTicket() throws Exception {
        JsonObject m = signIn();
        m.addProperty("heart_per", 100);
        storeSession(m);
        AtvMoreCharge c = openCharge();
        assertTrue(texts(c).contains("하트뽑기권을 사용해 주세요."));
        click(c._base_heart_ppobki);
        confirm();
        int hearts = member(m).get("heart").getAsInt();
        assertTrue(hearts >= 1 && hearts <= 10);
        assertEquals(0, member(m).get("heart_per").getAsInt());
        assertEquals(hearts, SPUtil.getInstance().getUserInfo(ctx).getInt("heart"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("하트 " + hearts + "개가 적립 되었습니다.", ((TextView) dialog().findViewById(R.id.txtMessage)).getText().toString());
        click(dialog().findViewById(R.id.btnConfirm));
        assertTrue(texts(c).contains("0%"));
        // seven hearts or more reload the panel, whose winner line then names the member
        assertEquals(hearts >= 7 ? 2 : 1, requests("ppobkki.get_list").size());
    }

    /** Below 100 % the heart ticket only says how to charge it. */
    @Test
    public void heartTicketNeedsAFullCharge() throws Exception {
        AtvMoreCharge c = openCharge();
        click(c._base_heart_ppobki);
        assertTrue(dialogTexts().startsWith("하트 뽑기권을 100% 충전 후에 사용할 수 있습니다."));
        assertTrue(requests("heart.open_heart_ticket").isEmpty());
    }

    /** J-more-45: "what are hearts for" leads to the ad funding tab of the home screen. */
    @Test
    public void J_more_45_heartsExplained() throws Exception {
        AtvMoreCharge c = openCharge();
        click(c._txtHearHow);
        assertTrue(dialogTexts().contains("광고펀딩 화면으로 이동하시겠습니까?"));
        confirm();
        Intent home = nextStarted();
        assertEquals(AtvVote.class.getName(), home.getComponent().getClassName());
        assertEquals(5, home.getIntExtra("EXTRAS_FRG_INDEX", -1));
        assertTrue(c.isFinishing());
    }

    /** J-more-46: the heart winners take turns every 10 seconds. */
    @Test
    public void J_more_46_heartWinnerTicker() throws Exception {
        for (String nick : new String[]{"트롯사랑", "노을빛"}) {
            JsonObject win = new JsonObject();
            win.addProperty("nick", nick);
            win.addProperty("heart_amount", nick.length() + 3);
            win.addProperty("reg_dttm", time(System.currentTimeMillis() - 180_000));
            server.db.insert("heart_ticket", win);
        }
        AtvMoreCharge c = openCharge();
        assertEquals("3분전, '노을빛'님이 하트 6개 당첨되셨습니다.", c._txtHeartGetUser.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3분전, '트롯사랑'님이 하트 7개 당첨되셨습니다.", c._txtHeartGetUser.getText().toString());
    }

    /**
     * J-more-47: a hot-issue article opens in the reader, which notes it as read; its row goes away,
     * and once all are read the list comes anew.
     */
    @Test
    public void J_more_47_hotIssueRead() throws Exception {
        AtvMoreCharge c = openCharge();
        for (int i = 0; i < 3; i++) {
            ItemNewspic item = c._itemNewspicList.get(i);
            click(item);
            AtvWeb web = open(AtvWeb.class);
            assertEquals("READ_NEWSPIC_B", started.getStringExtra("EXTRAS_TYPE"));
            assertEquals(item.getNewsNo(), AtvWeb._newspic_no);
            JsonObject article = server.db.find("newspic", "no", item.getNewsNo());
            assertEquals(article.get("url").getAsString(), shadowOf(web._webView).getLastLoadedUrl());
            comeBack();
            if (i < 2) assertFalse(texts(c).contains(article.get("title").getAsString()));
        }
        assertEquals(2, requests("ppobkki.get_list").size());
        assertTrue(texts(c).contains("신곡 음원 차트 1위 등극"));
    }

    /** J-more-48: a long tap on the ad area starts the auto reader, which reads, closes and comes again. */
    @Test
    public void J_more_48_autoReadNewspic() throws Exception {
        cfg.addProperty("auto_view_newspick_yn", "Y");
        AtvMoreCharge c = openCharge();
        c._baseAd.performLongClick();
        assertTrue(dialogTexts().contains("자동으로 오늘의핫이슈를 구독하시겠습니까?"));
        confirm();
        assertTrue((c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AtvWeb web = open(AtvWeb.class);
        assertEquals("READ_NEWSPIC_X", started.getStringExtra("EXTRAS_TYPE"));
        assertTrue(AtvWeb._newspic_x);
        assertEquals(server.db.find("newspic", "no", AtvWeb._newspic_no).get("url").getAsString(), shadowOf(web._webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(web.isFinishing());
        comeBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("READ_NEWSPIC_X", open(AtvWeb.class).getIntent().getStringExtra("EXTRAS_TYPE"));
    }

    /** A config banner list of one house banner. */
    JsonArray banner(int no) {
        JsonObject banner = new JsonObject();
        banner.addProperty("no", no);
        banner.addProperty("img_url", server.img("house" + no));
        banner.addProperty("click_url", "https://shop.service.example/" + no);
        JsonArray banners = new JsonArray();
        banners.add(banner);
        return banners;
    }

    /** J-more-49: the house banner shows in the ad area; a tap logs it and opens its page. */
    @Test
    public void J_more_49_houseBanner() throws Exception {
        cfg.addProperty("use_ad_full_screen", "Y");
        cfg.add("banner_list", banner(7));
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        assertEquals(View.VISIBLE, c._adViewBody.getVisibility());
        click(c, R.id.imgAd);
        assertEquals("AH_ROW_7", server.db.where("log_click", l -> l.get("member_no").equals(m.get("member_no"))).get(0).get("cmd").getAsString());
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://shop.service.example/7", page.getDataString());
    }

    /** J-more-52: while ads remain, Back asks first; "취소" stays, "확인" leaves. */
    @Test
    public void J_more_52_backPressGuard() throws Exception {
        AtvMoreCharge c = openCharge();
        c.onBackPressed();
        assertTrue(dialogTexts().contains("무료충전소를 종료하시겠습니까?"));
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(c.isFinishing());
        c.onBackPressed();
        confirm();
        assertTrue(c.isFinishing());
    }

    /**
     * J-more-54: a member with no ticket left and no wait gets the day's free tickets on opening
     * the station, and the counts are fetched again; the second look (on resume, from the stored
     * member) gives nothing more.
     */
    @Test
    public void J_more_54_freeTicketsGrantedOnce() throws Exception {
        JsonObject m = signIn();
        m.addProperty("vote_cnt", 0);
        storeSession(m);
        launch(AtvMoreCharge.class);
        assertEquals(5, member(m).get("vote_cnt").getAsInt());
        assertEquals(2, requests("vote.put_ticket_init").size());
        assertEquals(2, requests("vote.my_vote_ticket_info").size());
    }

    /** J-more-53: the native ad is loaded into the template with every third load of the panel (here: back from the draw twice). */
    @Test
    public void J_more_53_nativeAdEveryThirdLoad() throws Exception {
        cfg.addProperty("use_ad_full_screen", "Y");
        AtvMoreCharge c = openCharge();
        for (int load = 2; load <= 3; load++) {
            assertEquals(View.GONE, c._itemNativeAd._adNativeView.getVisibility());
            assertNull(c._itemNativeAd._adNativeView.getNativeAd());
            Thread.sleep(1000);
            click(c._baseEventPP);
            confirm();
            open(AtvEventPP.class);
            returnTo(c, Activity.RESULT_CANCELED);
        }
        assertEquals(3, requests("ppobkki.get_list").size() - requests("ppobkki.get_list").stream().filter(r -> r.str("is_test").equals("N")).count());
        assertEquals(View.VISIBLE, c._itemNativeAd._adNativeView.getVisibility());
        assertNotNull(c._itemNativeAd._adNativeView.getNativeAd());
    }

    /** J-util-08: with the intro ad on, the start shows the full-screen house banner; a tap logs it, opens its page and goes home. */
    @Test
    public void J_util_08_introHouseAd() throws Exception {
        cfg.addProperty("use_intro_yn", "Y");
        cfg.add("banner_full_list", banner(3));
        launch(AtvIntro.class);
        assertNull(nextStarted());
        click(dialog().findViewById(R.id.imgAd));
        assertEquals("AH_FUL_3", requests("logClick.add_log").get(0).str("cmd"));
        assertEquals(AtvVote.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("https://shop.service.example/3", nextStarted().getDataString());
    }
}
