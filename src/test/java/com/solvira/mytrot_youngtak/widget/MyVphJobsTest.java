package com.solvira.mytrot_youngtak.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.vote.HomeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The strip of the member's tickets, points and hearts, and its quick use for the favourite artist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyVphJobsTest extends HomeTestBase {

    /** J-util-13: tickets voted, points donated and hearts given to the favourite artist from the strip. */
    @Test
    public void J_util_13_quickVoteDonateFund() throws Exception {
        JsonObject m = signIn();
        m.addProperty("vote_cnt", 3);
        m.addProperty("point", 100);
        m.addProperty("heart", 20);
        m.addProperty("artist_no", 9);
        m.addProperty("artist_name", "영탁");
        storeSession(m);
        ItemMyVph vph = launch(AtvMore.class).findViewById(R.id.item_my_vph);
        assertTrue(texts(vph), texts(vph).contains("3.0장\n"));

        click(vph._base_vph_vote);
        amount("2");
        assertTrue(shown("투표 완료\n영탁 님에게 투표권 2장이 투표 되었습니다."));
        assertEquals(1, member(m).get("vote_cnt").getAsInt());
        assertEquals(2, server.db.where("vote", v -> v.get("member_no").equals(m.get("member_no"))).get(0).get("vote_cnt").getAsInt());

        click(vph._base_vph_point);
        amount("40");
        assertEquals(60, member(m).get("point").getAsInt());
        assertEquals(3540, server.db.find("donate_goal", "no", 2).get("donate_cur_point").getAsInt());

        click(vph._base_vph_heart);
        amount("5");
        assertEquals(15, member(m).get("heart").getAsInt());
        assertEquals(2305, server.db.find("event_fund", "no", 1).get("heart_cur").getAsInt());
        assertTrue(texts(vph), texts(vph).contains("1.0장\n") && texts(vph).contains("60.0P\n") && texts(vph).contains("15.0개\n"));
    }

    /** A vote the server refuses with no message is not shown as cast, and the tickets stay. */
    @Test
    public void refusedQuickVoteKeepsTickets() throws Exception {
        JsonObject m = signIn();
        m.addProperty("vote_cnt", 3);
        m.addProperty("artist_no", 9);
        m.addProperty("artist_name", "영탁");
        storeSession(m);
        ItemMyVph vph = launch(AtvMore.class).findViewById(R.id.item_my_vph);
        refuse("vote.do_vote", 1, "");
        click(vph._base_vph_vote);
        amount("2");
        assertFalse(shown("투표 완료"));
        assertTrue(texts(vph), texts(vph).contains("3.0장\n"));
    }

    /** Without a favourite artist the strip only asks for one. */
    @Test
    public void myVphNeedsFavouriteArtist() throws Exception {
        signIn();
        ItemMyVph vph = launch(AtvMore.class).findViewById(R.id.item_my_vph);
        click(vph._base_vph_heart);
        assertTrue(alertTexts().startsWith(ctx.getString(R.string.txt_set_artist)));
        assertTrue(requests("eventFund.get_list").isEmpty());
    }
}
