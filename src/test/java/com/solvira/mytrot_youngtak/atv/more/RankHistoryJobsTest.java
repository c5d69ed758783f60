package com.solvira.mytrot_youngtak.atv.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_youngtak.frg.etc.FrgVoteHistory;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Call;

/** The More tab's histories, rankings, level ranking and puzzle ranking (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class RankHistoryJobsTest extends AppTestBase {

    /** Runs a command as the app sends it and requires it to succeed. */
    private static void ok(Call<JsonObject> call) throws Exception {
        JsonObject answer = call.execute().body();
        assertEquals(answer.toString(), 0, answer.get("res_code").getAsInt());
    }

    private static APIInterface api() {
        return APIClient.getClient().create(APIInterface.class);
    }

    private static String uno(JsonObject m) {
        return m.get("member_no").getAsString();
    }

    /** Opens the More tab and taps the entry, returning the screen it starts. */
    private <T extends Activity> T open(int entry, Class<T> cls) {
        click(launch(AtvMore.class), entry);
        return follow(cls);
    }

    /** The texts of page i of the screen's pager. */
    private static String page(MyFragmentPagerAdapter adapter, int i) {
        return texts(adapter.mFragments.get(i).getView());
    }

    private static View tab(SlideTabView tabs, int i) {
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }

    /** "yyyy-MM-dd HH:mm" of the history row with the subject, as the rows show it. */
    private String date(String table, String subject) {
        return server.db.find(table, "subject", subject).get("reg_dttm").getAsString().substring(0, 16);
    }

    private static boolean highlighted(View row) {
        CharSequence nick = ((TextView) row.findViewById(R.id.txtNick)).getText();
        return ((Spanned) nick).getSpans(0, nick.length(), ForegroundColorSpan.class).length > 0;
    }

    /** J-frg-06: tickets got (free tickets, an ad) and used (a vote), under 적립 and 사용. */
    @Test
    public void J_frg_06_ticketHistory() throws Exception {
        JsonObject m = signIn();
        ok(api().vote_put_ticket_init(uno(m)));
        ok(api().vote_put_ticket_ad_point(uno(m), "", "N", "", 0, 0));
        ok(api().vote_do_vote(uno(m), 1, 3));

        AtvMoreVote atv = open(R.id.baseVoteHistory, AtvMoreVote.class);
        String t = "history_vote_cnt";
        assertEquals("투표권 내역", atv._txtTopTitle.getText().toString());
        assertEquals("2 장\n광고 시청 보상\n" + date(t, "광고 시청 보상") + "\n5 장\n오늘의 무료 투표권\n"
                + date(t, "오늘의 무료 투표권") + "\n", page(atv._adapter, 0));
        click(tab(atv._slideTab, 1));
        assertEquals(1, atv._pager.getCurrentItem());
        assertEquals("3 장\n김하늘 투표\n" + date(t, "김하늘 투표") + "\n", page(atv._adapter, 1));
        assertEquals(4, member(m).get("vote_cnt").getAsInt());
        assertEquals("USE", requests("vote.get_all_history").get(requests("vote.get_all_history").size() - 1).params.get("type"));
    }

    /** J-frg-08 / J-more-62: hearts got by a point trade and given to an ad fund. */
    @Test
    public void J_frg_08_heartHistory() throws Exception {
        JsonObject m = signIn();
        server.db.change(m, "point", 100, "출석 체크");
        ok(api().point_buy_heart(uno(m), 50));
        ok(api().eventFund_put_heart(uno(m), 1, 2));

        AtvMoreHeart atv = open(R.id.baseHeartHistory, AtvMoreHeart.class);
        String t = "history_heart";
        assertEquals("5.0 개\n포인트 교환\n" + date(t, "포인트 교환") + "\n", page(atv._adapter, 0));
        click(tab(atv._slideTab, 1));
        String fund = "광고펀딩 - 영탁 생일 축하 지하철 광고";
        assertEquals("2.0 개\n" + fund + "\n" + date(t, fund) + "\n", page(atv._adapter, 1));
        assertEquals(3, member(m).get("heart").getAsInt());
    }

    /** J-frg-13 / J-more-63: points from an ad and a video (labelled), spent on a donation. */
    @Test
    public void J_frg_13_pointHistory() throws Exception {
        JsonObject m = signIn();
        ok(api().vote_put_ticket_ad_point(uno(m), "", "N", "", 0, 0));
        int vod = server.db.rows("vod").get(0).get("no").getAsInt();
        ok(api().point_vod_point(uno(m), vod));
        JsonObject goal = server.db.where("donate_goal", g -> "S".equals(g.get("state").getAsString())).get(0);
        ok(api().donate_do_donate(uno(m), goal.get("artist_no").getAsInt(), goal.get("donate_nth").getAsInt(), 1));

        AtvMorePoint atv = open(R.id.basePointHistory, AtvMorePoint.class);
        String t = "history_point";
        JsonObject vodRow = server.db.where(t, o -> o.has("vod_name")).get(0), gift = server.db.where(t, o -> "USE".equals(o.get("type").getAsString())).get(0);
        String vodGot = vodRow.get("artist_name").getAsString() + " - " + vodRow.get("vod_name").getAsString();
        assertEquals(vodRow.get("amount").getAsDouble() + " P\n" + vodGot + "\n재생 적립\n" + vodRow.get("reg_dttm").getAsString().substring(0, 16)
                + "\n0.5 P\n광고 시청 보상\n광고 시청\n" + date(t, "광고 시청 보상") + "\n", page(atv._adapter, 0));
        click(tab(atv._slideTab, 1));
        assertEquals("1.0 P\n" + gift.get("artist_name").getAsString() + "\n기부\n" + gift.get("reg_dttm").getAsString().substring(0, 16) + "\n",
                page(atv._adapter, 1));
    }

    /** J-frg-07: members ranked by the tickets they used, own rank in the header, week and month. */
    @Test
    public void J_frg_07_voteRanking() throws Exception {
        JsonObject m = signIn(), other = backend.MemberCommands.add(server.db, "other", "A", "");
        server.db.change(m, "vote_cnt", 10, "광고 시청 보상");
        server.db.change(other, "vote_cnt", 50, "광고 시청 보상");
        ok(api().vote_do_vote(uno(m), 1, 3));
        ok(api().vote_do_vote(uno(other), 2, 20));

        AtvMoreRankVote atv = open(R.id.baseVoteRank, AtvMoreRankVote.class);
        View frg = atv._adapter.mFragments.get(0).getView();
        String shown = texts(frg);
        assertTrue(shown, shown.startsWith("주간\n월간\n최근 업데이트 : "));
        assertTrue(shown, shown.endsWith(m.get("nick").getAsString() + " 2위\n1\n" + other.get("nick").getAsString()
                + " Lv.1\n20장\n2\n" + m.get("nick").getAsString() + " Lv.1\n3장\n"));
        GListView list = frg.findViewById(R.id.list);
        assertTrue(highlighted(list.getChildAt(2)) && !highlighted(list.getChildAt(1)));
        click(frg.findViewById(R.id.txtSeqMonth));
        backend.Req last = requests("vote.ranking_get_all").get(requests("vote.ranking_get_all").size() - 1);
        assertEquals("month USE " + uno(m), last.params.get("term") + " " + last.params.get("type") + " " + last.params.get("member_no"));
        assertTrue(texts(frg).endsWith(" Lv.1\n3장\n"));
    }

    /** J-frg-09: members ranked by the hearts they gave. */
    @Test
    public void J_frg_09_heartRanking() throws Exception {
        JsonObject m = signIn();
        server.db.change(m, "heart", 12, "포인트 교환");
        ok(api().eventFund_put_heart(uno(m), 1, 7));

        AtvMoreRankHeart atv = open(R.id.baseHeartRank, AtvMoreRankHeart.class);
        assertTrue(texts(atv).endsWith(m.get("nick").getAsString() + " 1위\n1\n" + m.get("nick").getAsString() + " Lv.1\n7 개\n"));
        assertEquals(5, member(m).get("heart").getAsInt());
    }

    /** J-frg-14: members ranked by the points they used. */
    @Test
    public void J_frg_14_pointRanking() throws Exception {
        JsonObject m = signIn();
        server.db.change(m, "point", 2000, "출석 체크");
        ok(api().point_buy_heart(uno(m), 1500));

        AtvMoreRank atv = open(R.id.basePointRank, AtvMoreRank.class);
        assertEquals("포인트 순위", atv._txtTopTitle.getText().toString());
        assertTrue(texts(atv).endsWith(m.get("nick").getAsString() + " 1위\n1\n" + m.get("nick").getAsString() + " Lv.1\n1,500.0 P\n"));
    }

    /** J-frg-10 / J-more-64: members by level and experience, own rank in the header. */
    @Test
    public void J_frg_10_levelRanking() throws Exception {
        JsonObject m = signIn(), top = backend.MemberCommands.add(server.db, "top", "A", "");
        m.addProperty("lv", 3);
        m.addProperty("lv_pnt", 1200);
        top.addProperty("lv", 3);
        top.addProperty("lv_pnt", 1500);

        AtvMoreLevel atv = open(R.id.baseLevel, AtvMoreLevel.class);
        String nick = m.get("nick").getAsString();
        assertEquals("레벨 경험치 순위\n" + nick + " 2위\n1\n" + top.get("nick").getAsString() + " Lv.3\n1,500점\n2\n" + nick + " Lv.3\n1,200점\n",
                texts(atv));
    }

    /** J-frg-15 / J-ETC-11: the best time of each member (own artist and row marked) and one's own records. */
    @Test
    public void J_frg_15_puzzleRanking() throws Exception {
        JsonObject m = signIn();
        m.addProperty("artist_name", "김하늘");
        storeSession(m);
        for (int seconds : new int[]{75, 30}) {
            JsonObject rec = new JsonObject();
            rec.addProperty("puzzle_type", 3);
            rec.addProperty("member_no", uno(m));
            rec.addProperty("member_nick", m.get("nick").getAsString());
            rec.addProperty("member_lv", 1);
            rec.addProperty("artist_name", "김하늘");
            rec.addProperty("duration", seconds);
            rec.addProperty("reg_date", "2024-05-03");
            server.db.insert("slidePuzzle", rec);
        }

        AtvPuzzleRank atv = open(R.id.basePuzzleRank, AtvPuzzleRank.class);
        String me = "김하늘 | " + m.get("nick").getAsString() + " Lv.1\n";
        assertEquals("1\n" + me + "30초\n2\n영탁 | 트롯사랑 Lv.5\n42초\n3\n김하늘 | 노래가좋아 Lv.3\n57초\n", page(atv._adapter, 0));
        GListView all = atv._adapter.mFragments.get(0).getView().findViewById(R.id.list);
        assertTrue(highlighted(all.getChildAt(0)) && !highlighted(all.getChildAt(1)));
        click(tab(atv._slideTab, 1));
        assertEquals("1\n" + me + "30초\n2\n" + me + "75초\n", page(atv._adapter, 1));
        GListView mine = atv._adapter.mFragments.get(1).getView().findViewById(R.id.list);
        assertTrue(!highlighted(mine.getChildAt(0)));
    }

    /**
     * frg §3.10 and §3.9: scroll events at the bottom ask for the next page once, and coming back
     * to the screen shows the first page again.
     */
    @Test
    public void historyPagesOnceAndReloadsFromTheTop() throws Exception {
        JsonObject m = signIn();
        for (int i = 1; i <= 35; i++) server.db.change(m, "vote_cnt", i, "보상 " + i);
        ActivityController<AtvMoreVote> c = Robolectric.buildActivity(AtvMoreVote.class).setup();
        settle();
        FrgVoteHistory frg = (FrgVoteHistory) c.get()._adapter.mFragments.get(0);
        assertEquals(30, frg._list.getCountAll());

        // two scroll frames with the last row in view, before the next page has come
        android.widget.AbsListView.OnScrollListener l = shadowOf(frg._list).getOnScrollListener();
        l.onScroll(frg._list, 22, 8, 30);
        l.onScroll(frg._list, 22, 8, 30);
        settle();
        assertEquals(35, frg._list.getCountAll());
        assertEquals("보상 1", frg._list.getItem(34).optString("subject"));
        // the end of the list asks once for what follows, and stops at the empty answer
        frg._list.setSelection(34);
        settle();
        String end = String.valueOf(frg._list.getItem(34).optInt("no"));
        assertEquals(1, requests("vote.get_all_history").stream().filter(r -> r.params.get("last_no").equals(end)).count());

        frg._list.setSelection(0);
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals(30, frg._list.getCountAll());
        assertEquals("보상 35", frg._list.getItem(0).optString("subject"));
    }

    /**
     * A term the config turns off has no tab; frg §3.9 for the rankings: coming back shows the
     * first 100 ranks again, not what follows them.
     */
    @Test
    public void rankingTermOffAndReloadFromTheFirstRank() throws Exception {
        server.db.rows("config").get(0).getAsJsonObject("btn_info").addProperty("btn_week", "N");
        signIn();
        for (int i = 1; i <= 101; i++) {
            JsonObject fan = backend.MemberCommands.add(server.db, "fan" + i, "A", "");
            server.db.change(fan, "heart", i, "포인트 교환");
            server.db.change(fan, "heart", -i, "광고펀딩 - 영탁 생일 축하 지하철 광고");
        }
        Intent intent = new Intent(ctx, AtvMoreRankHeart.class).putExtra("EXTRAS_TYPE", "use");
        ActivityController<AtvMoreRankHeart> c = Robolectric.buildActivity(AtvMoreRankHeart.class, intent).setup();
        settle();
        c.pause().stop().restart().start().resume();
        settle();
        View frg = c.get()._adapter.mFragments.get(0).getView();
        assertTrue(texts(frg).startsWith("월간\n최근 업데이트 : "));
        GListView list = frg.findViewById(R.id.list);
        assertEquals(100, list.getCountAll());
        assertEquals("1", list.getItem(0).optString("rank"));
    }

    /** A history with nothing in it says so; a server refusal is shown as an alert. */
    @Test
    public void historyEmptyAndRefused() throws Exception {
        signIn();
        AtvMorePoint atv = launch(AtvMorePoint.class);
        assertEquals("내역이 없습니다.\n", page(atv._adapter, 0));

        SPUtil.getInstance().writeString(ctx, "spu.pn.sys", "SPU_K_USER_NO_ENC", "gone");
        click(tab(atv._slideTab, 1));
        assertEquals("로그인이 필요합니다.", dialogTexts().trim().split("\n")[0]);
    }
}
