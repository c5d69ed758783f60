/*
 * Tests the home screen's cheer-post tab against the fake server. Each test seeds or clears board
 * rows in server.db, opens the tab through openBoard, taps the fragment's views, and then checks
 * both the rendered texts and the server's tables. The server database and the signed-in session
 * are shared by the whole flow, so each test sets the rows it reads before the screen is launched.
 * Results from the post detail screen are checked only after returnTo hands control back to the
 * home screen.
 */
package com.solvira.mytrot_youngtak.frg.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.atv.star.BoardTestBase;
import com.solvira.mytrot_youngtak.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest extends BoardTestBase {

    /** J-frg-16: the cheer tab lists posts newest first, by likes, of one artist, and the artists' counts. */
    @Test
    public void J_frg_16_postsSortFilterAndStats() throws Exception {
        // The member_no of the signed-in member keys the likes and the post written below.
        JsonObject me = signIn();
        // Clearing the table first keeps fixture posts out, so the order checks see only the three
        // posts seeded here.
        server.db.rows("board").clear();
        // The two numbers are the artist (2 here, 9 for the next two posts) and the category, so
        // the filter and the per-artist stats can tell the posts apart.
        post(server, "fan-a", 2, 1, "바다 응원해요");
        JsonObject liked = post(server, "fan-b", 9, 1, "영탁 최고");
        // Two likes, one of them the member's, make this post rank first under the likes sort and
        // feed the own-likes count in the stats row.
        like(server.db, liked, "fan-a");
        like(server.db, liked, me.get("member_no").getAsString());
        // Seeded last, the member's own post is the newest and heads the default order.
        post(server, me.get("member_no").getAsString(), 9, 1, "내 응원글");
        FrgBoard b = openBoard();

        String t = texts(b.getView());
        // indexOf positions in the joined texts stand for row order: own post, then the liked
        // post, then the oldest.
        assertTrue(t, t.indexOf("내 응원글") < t.indexOf("영탁 최고") && t.indexOf("영탁 최고") < t.indexOf("바다 응원해요"));
        // After this tap the twice-liked post comes before the own post, which has no likes.
        click(b._txtSeqPlay);
        t = texts(b.getView());
        assertTrue(t, t.indexOf("영탁 최고") < t.indexOf("내 응원글"));
        assertTrue(t, t.contains("좋아요 2"));

        // The filter opens a list popup, and picking artist 2 narrows the posts and sets the label
        // to the name plus " X".
        click(b._txtFilter);
        click(row(shownList(), "박바다"));
        assertEquals("박바다 X", b._txtFilter.getText().toString());
        t = texts(b.getView());
        assertTrue(t, t.contains("바다 응원해요") && !t.contains("영탁 최고"));
        // A tap while a filter is set clears it back to the all label instead of reopening the
        // list.
        click(b._txtFilter);
        assertEquals("전체", b._txtFilter.getText().toString());

        click(b._txtST);
        View star = row(b._list, "영탁");
        String s = texts(star);
        // The row starts with rank 1, so artist 9, with two posts, tops the stats.
        assertTrue(s, s.startsWith("1\n영탁\n"));
        // Artist 9 has two posts (one of them the member's) and two likes on them (one given by
        // the member).
        assertTrue(s, s.contains("2\n1\n2\n1\n"));   // posts, mine, likes, mine
        click(star);
        t = texts(b.getView());
        assertTrue(t, t.contains("영탁 최고") && t.contains("내 응원글") && !t.contains("바다 응원해요"));
        // The newest listing request carries artist_no 9, so tapping a stats row reloads posts
        // filtered by the server.
        assertEquals("9", requests("board.listing").get(requests("board.listing").size() - 1).str("artist_no"));
    }

    /** J-frg-17: a row's heart likes the post on the server; the detail screen's result updates the row, or removes a deleted post. */
    @Test
    public void J_frg_17_likeAndDetailResult() throws Exception {
        JsonObject me = signIn();
        String my = me.get("member_no").getAsString();
        server.db.rows("board").clear();
        JsonObject other = post(server, "fan-a", 9, 1, "남의 응원글");
        post(server, my, 9, 1, "지울 내 글");
        FrgBoard b = openBoard();
        AtvVote home = (AtvVote) b.getActivity();

        // Tapping the heart inside the row, not the row itself, sends the like; exactly one
        // board_like row for this member must follow.
        click(row(b._list, "남의 응원글").findViewById(R.id.txtLike));
        assertTrue(texts(row(b._list, "남의 응원글")).contains("좋아요 1"));
        assertEquals(1, server.db.where("board_like", l -> l.get("member_no").getAsString().equals(my)).size());

        // A tap on the row body opens the post's detail screen instead.
        click(row(b._list, "남의 응원글"));
        AtvStarInfo info = follow(AtvStarInfo.class);
        ((EditText) info.findViewById(R.id.edtReply)).setText("좋은 글이네요");
        // The reply is sent on the detail screen, and the row shows one reply only once the result
        // comes back to home.
        click(info, R.id.btnSend);
        click(info._btnTopBack);
        returnTo(home, info);
        assertTrue(texts(row(b._list, "남의 응원글")).contains("댓글 1"));

        click(row(b._list, "지울 내 글"));
        info = follow(AtvStarInfo.class);
        // On the member's own post the top-right menu's first item deletes the post, and then a
        // confirm follows.
        click(info._btnTopRight);
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the delete request and its callbacks finish before the result is handed
        // back.
        settle();
        returnTo(home, info);
        // The post leaves both the list and the server, and the one row left is the other member's
        // post.
        assertFalse(texts(b._list).contains("지울 내 글"));
        assertEquals(1, server.db.rows("board").size());
        assertEquals(other, server.db.rows("board").get(0));
    }

    /** J-frg-18: the write dialog (nick and favourite artist preset) sends the post, which then tops the list. */
    @Test
    public void J_frg_18_writeCheerPost() throws Exception {
        // favour makes artist 9 the member's favourite, which the write dialog presets along with
        // the nick.
        JsonObject me = favour(signIn(), 9);
        FrgBoard b = openBoard();
        click(b.getView().findViewById(R.id.btnWrite));
        Dialog d = shown(R.id.edtContents);
        assertEquals(me.get("nick").getAsString(), ((EditText) d.findViewById(R.id.edtNick)).getText().toString());
        assertEquals("영탁", ((TextView) d.findViewById(R.id.txtArtist)).getText().toString());
        ((EditText) d.findViewById(R.id.edtContents)).setText("오늘도 영탁 응원합니다");
        click(d.findViewById(R.id.btnConfirm));

        // A successful send closes the dialog.
        assertFalse(d.isShowing());
        JsonObject p = server.db.find("board", "cont", "오늘도 영탁 응원합니다");
        assertEquals(me.get("member_no").getAsString(), p.get("member_no").getAsString());
        assertEquals(9, p.get("artist_no").getAsInt());
        assertEquals(1, p.get("category").getAsInt());
        // Exactly one mission_log row with the cheer-writing code follows the post.
        assertEquals(1, server.db.where("mission_log", l -> l.get("code").getAsString().equals("CHEERUP_WRTE")).size());
        String t = texts(b._list);
        // The new post lists ahead of the fixture's post.
        assertTrue(t, t.indexOf("오늘도 영탁 응원합니다") < t.indexOf("이노을님 신곡 응원합니다~"));
    }

    /** The dialog stays open on empty contents (nothing sent) and on a refusal (no artist), and sends a picked artist. */
    @Test
    public void writeDialogRefusalsAndArtistPick() throws Exception {
        signIn();
        FrgBoard b = openBoard();
        click(b.getView().findViewById(R.id.btnWrite));
        Dialog d = shown(R.id.edtContents);
        // With empty contents the confirm does nothing: the dialog stays and no board.ins request
        // is made.
        click(d.findViewById(R.id.btnConfirm));
        assertTrue(d.isShowing());
        assertEquals(0, requests("board.ins").size());

        ((EditText) d.findViewById(R.id.edtContents)).setText("가수 없이 쓴 글");
        // With text but no artist chosen the send is refused with an alert, and no row is stored.
        click(d.findViewById(R.id.btnConfirm));
        assertTrue(d.isShowing());
        assertTrue(dialogTexts().contains("가수를 선택해 주세요."));
        assertEquals(null, server.db.find("board", "cont", "가수 없이 쓴 글"));

        // The alert is dismissed first so that the artist picker in the dialog can take the tap.
        dialog().dismiss();
        click(d.findViewById(R.id.baseArtist));
        click(row(shownList(), "이노을"));
        click(d.findViewById(R.id.btnConfirm));
        assertFalse(d.isShowing());
        // Picking that artist's row stores artist_no 3 on the post.
        assertEquals(3, server.db.find("board", "cont", "가수 없이 쓴 글").get("artist_no").getAsInt());
    }

    /** J-frg-19: the tip opens the favourite artist's star room (without one, the More screen); the house ad row logs the tap and opens its address. */
    @Test
    public void J_frg_19_tipAndHouseAd() throws Exception {
        JsonObject config = server.db.rows("config").get(0);
        // The full-screen ad flag and the one-entry banner_list make the list insert a house-ad
        // row.
        config.addProperty("use_ad_full_screen", "Y");
        config.add("banner_list", com.google.gson.JsonParser.parseString(
                "[{\"no\": 7, \"img_url\": \"" + server.img("house") + "\", \"click_url\": \"https://ad.example/seven\"}]"));
        JsonObject me = favour(signIn(), 9);
        SPUtil.getInstance().writeString(ctx, "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate());
        // Three posts fill the list past the slot where the ad row sits.
        for (int i = 0; i < 3; i++) post(server, "fan-" + i, 9, 1, "글 " + i);
        FrgBoard b = openBoard();

        // The ad is looked for in the third row after the headers (index header count + 2), so it
        // must sit after two posts.
        View ad = b._list.getChildAt(b._list.getHeaderViewsCount() + 2).findViewById(R.id.imgAd);
        assertEquals(View.VISIBLE, ((View) ad.getParent()).getVisibility());
        click(ad);
        // The logged cmd is built from the banner's no, 7.
        assertEquals("AH_ROW_7", server.db.find("log_click", "member_no", me.get("member_no").getAsString()).get("cmd").getAsString());
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://ad.example/seven", web.getDataString());

        click(b._txtTip);
        Intent room = nextStarted();
        assertEquals(AtvStarRoomMain.class.getName(), room.getComponent().getClassName());
        assertEquals(9, room.getIntExtra("EXTRAS_ARTIST_NO", -1));
        assertEquals("영탁", room.getStringExtra("EXTRAS_ARTIST_NAME"));
        assertEquals("star9", room.getStringExtra("EXTRAS_ARTIST_BOARD_ID"));

        // A favourite of 0 in the stored session makes the next tip tap ask the member to set one.
        me.addProperty("artist_no", 0);
        storeSession(me);
        click(b._txtTip);
        assertTrue(dialogTexts().contains(ctx.getString(R.string.txt_set_artist)));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming opens the More screen and finishes the home screen.
        assertEquals(AtvMore.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(b.getActivity().isFinishing());
    }

    /** AtvVote's cheer tab (tab 2) and its fragment once loaded. */
    private FrgBoard openBoard() {
        AtvVote home = launch(AtvVote.class);
        // The cheer tab is the third child of the tab strip, and its fragment is at the same index
        // in the adapter.
        click(((ViewGroup) home._slideTab.getChildAt(0)).getChildAt(2));
        return (FrgBoard) home._adapter.mFragments.get(2);
    }


}
