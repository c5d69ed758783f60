package com.solvira.mytrot_youngtak.atv.star_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtist;
import com.solvira.mytrot_youngtak.atv.etc.AtvReport;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.star.AtvStar;
import com.solvira.mytrot_youngtak.atv.star.AtvStarWrite;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Req;

/**
 * The star rooms, reached from More's "내 별방" (the member's favourite artist, here 영탁 no 9,
 * whose room the seed data fills: open posts 7 and 6, secret post 8, two keywords, two pictures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StarRoomJobsTest extends AppTestBase {
    private JsonObject me;
    private AtvStarRoom room;

    /** The signed-in member, a fan of the artist (star room) for 100 hours. */
    private JsonObject fan(int artist) throws Exception {
        me = signIn();
        me.addProperty("artist_no", artist);
        me.addProperty("artist_name", server.db.find("artist", "no", artist).get("name").getAsString());
        me.addProperty("artist_board_id", "star" + artist);
        me.addProperty("artist_reg_hours", 100);
        storeSession(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return me;
    }

    private String my() {
        return me.get("member_no").getAsString();
    }

    private JsonObject row(String table, String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return server.db.insert(table, o);
    }

    private JsonObject post(String memberNo, String category, String cont) {
        return row("board", "member_no", memberNo, "nick", "노을빛", "artist_no", "9", "category", category,
                "artist_board_id", "star9", "cont", cont, "img01", "");
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** The star room's open board, reached from its main screen. */
    private AtvStarRoom openRoom() {
        click(launch(AtvStarRoomMain.class), R.id.baseStarRoom);
        return room = follow(AtvStarRoom.class);
    }

    /** The post at the position of the open board, opened by a tap on its row. */
    private AtvStarRoomInfo openPost(int position) {
        if (room == null) openRoom();
        click(row(room._list, position));
        return follow(AtvStarRoomInfo.class);
    }

    /** The row shown for the data row at the position (headers skipped), scrolled into view. */
    private static View row(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Types the reason into the report dialog and sends it. */
    private void report(String reason) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edtInput)).setText(reason);
        click(d.findViewById(R.id.btnConfirm));
    }

    private void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** J-SR-01: More's "내 별방" opens the favourite artist's room with the server's summary, Top3 and recent posts. */
    @Test
    public void J_SR_01_starRoomMainFromMore() throws Exception {
        fan(9);
        AtvMore more = launch(AtvMore.class);
        click(more, R.id.baseStarRoom);
        AtvStarRoomMain main = follow(AtvStarRoomMain.class);

        String t = texts(main);
        for (String s : new String[]{"영탁 별방", "막걸리 한잔", "월간 프로필 사진(2)", "월간 키워드(2)", "오늘 방송 본 사람?",
                "누적 : 3건, 이번달 : 3건", "1위 바다소리 Lv.4", "1위 트롯사랑 Lv.1"})
            assertTrue(s, t.contains(s));
        assertEquals("9", requests("boardStar.get_starroom_main_data").get(0).str("artist_no"));
    }

    /** More opens no star room before a favourite artist is chosen. */
    @Test
    public void starRoomNeedsAFavouriteArtist() throws Exception {
        signIn();
        AtvMore more = launch(AtvMore.class);
        while (nextStarted() != null) ;
        click(more, R.id.baseStarRoom);
        assertNull(nextStarted());
        assertEquals(ctx.getString(R.string.txt_set_artist), alertText());
    }

    /** J-SR-02: the tip explains the main picture with the likes and comments the server asks for. */
    @Test
    public void J_SR_02_mainPictureTip() throws Exception {
        fan(9);
        AtvStarRoomMain main = launch(AtvStarRoomMain.class);
        click(main, R.id.txtTip);
        assertTrue(alertText().contains("좋아요 10개, 댓글 5개가 등록되면 메인 사진 후보에 등록됩니다."));
    }

    /** J-SR-03: the hub's buttons open the room's screens with the artist, and the app's boards. */
    @Test
    public void J_SR_03_hubOpensTheScreens() throws Exception {
        fan(9);
        AtvStarRoomMain main = launch(AtvStarRoomMain.class);
        int[] ids = {R.id.txtMore, R.id.txtMore2, R.id.item_rank_05, R.id.item_rank_06, R.id.item_rank_01, R.id.item_rank_02,
                R.id.item_rank_03, R.id.item_rank_04, R.id.btn01, R.id.btn01_2, R.id.btn05};
        Class<?>[] screens = {AtvStarRoomPic.class, AtvStarRoomKeyword.class, AtvStarRoomRank.class, AtvStarRoomRank.class,
                AtvStarRoomRank.class, AtvStarRoomRank.class, AtvStarRoomRank.class, AtvStarRoomRank.class,
                AtvStarRoomVoteMonthRank.class, AtvStarRoomVoteMonthRank.class, AtvStarRoom.class};
        String[] types = {null, null, "cheerup", "gallery", "starroom", "vod", "vote", "donate", "month", "week", "1"};
        Intent it = null;
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            it = nextStarted();
            assertEquals(screens[i].getName(), it.getComponent().getClassName());
            assertEquals(9, it.getIntExtra("EXTRAS_ARTIST_NO", -1));
            if (types[i] != null) assertEquals(types[i], String.valueOf(it.getExtras().get("EXTRAS_TYPE")));
        }
        // "별방" opens the open board
        assertTrue(texts(launch(AtvStarRoom.class, it)).contains("별방 오픈 이야기"));
        assertEquals("1", requests("boardStar.listing").get(0).str("category"));

        click(main._baseStarRoomBody.getChildAt(0));
        assertTrue(nextStarted().getStringExtra("EXTRAS_JSON_STRING").contains("오늘 방송 본 사람?"));

        Object[][] boards = {{R.id.btn02, AtvVote.class, 1}, {R.id.btn03, AtvVote.class, 2}, {R.id.btn04, AtvStar.class, -1}, {R.id.btn06, AtvArtist.class, -1}};
        for (Object[] b : boards) {
            click(main, (Integer) b[0]);
            it = nextStarted();
            assertEquals(((Class<?>) b[1]).getName(), it.getComponent().getClassName());
            assertEquals(b[2], it.getIntExtra("EXTRAS_FRG_INDEX", -1));
        }
        assertTrue(main.isFinishing());
    }

    /** J-SR-04: the secret board opens from level 2 and 48 hours in the room; before, an alert tells the member where they stand. */
    @Test
    public void J_SR_04_secretRoomGate() throws Exception {
        fan(9);
        me.addProperty("lv", 2);
        me.addProperty("artist_reg_hours", 47);
        storeSession(me);
        AtvStarRoomMain main = launch(AtvStarRoomMain.class);
        click(main, R.id.baseStarRoomSecret);
        assertNull(nextStarted());
        assertTrue(alertText().contains("현재 레벨 : Lv.2\n별방 가입 : 47시간 경과"));

        me.addProperty("artist_reg_hours", 48);
        storeSession(me);
        click(main, R.id.baseStarRoomSecret);
        String t = texts(follow(AtvStarRoom.class));
        assertTrue(t.contains("별방 비밀 이야기") && t.contains("비밀 이야기방 첫 글입니다"));
        assertFalse(t.contains("오늘 방송 본 사람?"));
        assertEquals("99", requests("boardStar.listing").get(0).str("category"));

        me.addProperty("lv", 1);
        storeSession(me);
        click(main, R.id.baseStarRoomSecret);
        assertNull(nextStarted());
        assertTrue(alertText().contains("현재 레벨 : Lv.1"));
    }

    /** The secret room's entry is hidden when the artist's data says the room has none. */
    @Test
    public void secretRoomEntryFollowsServer() throws Exception {
        fan(9);
        server.db.find("artist", "no", 9).addProperty("starroom_secret_yn", "N");
        assertEquals(View.GONE, launch(AtvStarRoomMain.class).findViewById(R.id.baseStarRoomSecret).getVisibility());
    }

    /** J-SR-05: the open board pages by 30 from the server's cursor and stops after an empty page. */
    @Test
    public void J_SR_05_boardPages() throws Exception {
        fan(9);
        for (int i = 1; i <= 35; i++) post("seedfan2", "1", "이야기 " + i);
        openRoom();
        assertEquals(30, room._list.getCountAll());
        assertTrue(texts(row(room._list, 0)).contains("노을빛 Lv.1\n이야기 35"));

        scrollToEnd(room._list);
        assertEquals(37, room._list.getCountAll());
        scrollToEnd(room._list);
        room._list.setSelection(0);
        settle();
        scrollToEnd(room._list);
        List<Req> pages = requests("boardStar.listing");
        assertEquals(3, pages.size());
        assertEquals("-1", pages.get(0).str("last_no"));
        assertEquals(String.valueOf(server.db.find("board", "cont", "이야기 6").get("no").getAsInt()), pages.get(1).str("last_no"));
        assertEquals("star9", pages.get(2).str("artist_board_id"));
    }

    /** J-SR-06: the heart of a row likes the post on the server and takes the like back. */
    @Test
    public void J_SR_06_likeToggles() throws Exception {
        fan(9);
        openRoom();
        click(row(room._list, 0).findViewById(R.id.txtLike));
        assertEquals(1, server.db.where("board_like", l -> l.get("board_no").getAsInt() == 7 && str(l, "member_no").equals(my())).size());
        assertTrue(texts(row(room._list, 0)).contains("좋아요 2"));

        click(row(room._list, 0).findViewById(R.id.txtLike));
        assertEquals(1, server.db.where("board_like", l -> l.get("board_no").getAsInt() == 7).size());
        assertTrue(texts(row(room._list, 0)).contains("좋아요 1"));
    }

    /** J-SR-07: "글쓰기" (here the second one, which shows an ad first: S2) writes a post to the room's board, which shows it. */
    @Test
    public void J_SR_07_writePost() throws Exception {
        fan(9);
        SPUtil.getInstance().writeBoolean(ctx, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_BOARD_ENTER_COUNT", 1);
        openRoom();
        click(room, R.id.btnWrite);
        AtvStarWrite write = follow(AtvStarWrite.class);
        ((EditText) write.findViewById(R.id.edtContent)).setText("별방 첫 글이에요");
        click(write, R.id.btnWrite);
        press(AlertDialog.BUTTON_POSITIVE);
        returnTo(room, write);

        JsonObject p = server.db.find("board", "cont", "별방 첫 글이에요");
        assertEquals("star9", str(p, "artist_board_id"));
        assertEquals(1, p.get("category").getAsInt());
        assertEquals(my(), str(p, "member_no"));
        assertTrue(texts(row(room._list, 0)).contains("별방 첫 글이에요"));
    }

    /** J-SR-08: a row opens the post with its comments; back on the board the row has the post's new counts. */
    @Test
    public void J_SR_08_viewPost() throws Exception {
        fan(9);
        AtvStarRoomInfo info = openPost(0);
        String t = texts(info);
        for (String s : new String[]{"별방 오픈 이야기", "트롯사랑", "오늘 방송 본 사람?", "저요! 노래 최고", "저도 봤어요~"})
            assertTrue(s, t.contains(s));
        assertEquals(10, server.db.find("board", "no", 7).get("read_cnt").getAsInt());

        click(info._txtLike);
        info.onBackPressed();
        returnTo(room, info);
        assertEquals(2, server.db.where("board_like", l -> l.get("board_no").getAsInt() == 7).size());
        assertTrue(texts(row(room._list, 0)).contains("좋아요 2"));

        // a post without comments invites the first one, and that row opens no thread (S9)
        AtvStarRoomInfo empty = openPost(1);
        assertTrue(texts(empty).contains("첫 번째 댓글을 남겨주세요~"));
        click(row(empty._list, 0));
        assertNull(nextStarted());
    }

    /** J-SR-09: a comment is stored and shown; an empty one is refused on the device. */
    @Test
    public void J_SR_09_addComment() throws Exception {
        fan(9);
        AtvStarRoomInfo info = openPost(1);
        click(info, R.id.btnSend);
        assertEquals("내용을 입력해 주세요.", alertText());
        assertTrue(requests("boardStar.cmt_ins").isEmpty());

        info._edtReply.setText("별방 축하해요");
        click(info, R.id.btnSend);
        JsonObject c = server.db.find("board_comment", "cont", "별방 축하해요");
        assertEquals(6, c.get("board_no").getAsInt());
        assertEquals(my(), str(c, "member_no"));
        String t = texts(info);
        assertTrue(t.contains("별방 축하해요") && !t.contains("첫 번째 댓글을 남겨주세요~"));
    }

    /** J-SR-10: one's own comment has the delete menu; others' have none. */
    @Test
    public void J_SR_10_deleteOwnComment() throws Exception {
        fan(9);
        JsonObject c = row("board_comment", "board_no", "7", "member_no", my(), "cont", "제 댓글");
        c.addProperty("g0", c.get("no").getAsInt());
        AtvStarRoomInfo info = openPost(0);
        assertEquals(View.GONE, row(info._list, 1).findViewById(R.id.btnOption).getVisibility());

        click(row(info._list, 0).findViewById(R.id.btnOption));
        pick(0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(server.db.find("board_comment", "cont", "제 댓글"));
        assertFalse(texts(info).contains("제 댓글"));
    }

    /** J-SR-11: another's comment is reported with the typed reason. */
    @Test
    public void J_SR_11_reportComment() throws Exception {
        fan(9);
        AtvStarRoomInfo info = openPost(0);
        click(row(info._list, 0).findViewById(R.id.btnReportComment));
        report("욕설이 있어요");
        JsonObject a = server.db.rows("accuse").get(0);
        assertEquals("C", str(a, "accuse_type"));
        assertEquals("3", str(a, "comment_no"));
        assertEquals("seedfan1", str(a, "target_member_no"));
        assertEquals("욕설이 있어요", str(a, "content"));
        assertTrue(alertText().startsWith("신고 접수가 완료 되었습니다."));
    }

    /** J-SR-12: the writer deletes their post from the menu and it leaves the board. */
    @Test
    public void J_SR_12_deleteOwnPost() throws Exception {
        fan(9);
        post(my(), "1", "지울 글");
        AtvStarRoomInfo info = openPost(0);
        assertEquals(View.GONE, info._baseReport.getVisibility());
        click(info._btnTopRight);
        pick(0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(server.db.find("board", "cont", "지울 글"));
        assertTrue(info.isFinishing());
        returnTo(room, info);
        assertFalse(texts(room).contains("지울 글"));
    }

    /** J-SR-12, U2: on another's post the menu reports the post or blocks the writer, whose posts then leave the board. */
    @Test
    public void postMenuOfOthersReportsAndBlocks() throws Exception {
        fan(9);
        AtvStarRoomInfo info = openPost(0);
        click(info._btnTopRight);
        pick(0);
        Intent r = nextStarted();
        assertEquals(AtvReport.class.getName(), r.getComponent().getClassName());
        assertEquals("B", r.getStringExtra("EXTRAS_ACCUSE_TYPE"));
        assertEquals("seedfan1", r.getStringExtra("EXTRAS_MEMBER_NO"));

        click(info._btnTopRight);
        pick(1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("seedfan1", str(server.db.find("member_block", "member_no", my()), "target_member_no"));
        returnTo(room, info);
        assertFalse(texts(room).contains("오늘 방송 본 사람?"));
    }

    /** J-SR-13: the header's report reports the post's writer. */
    @Test
    public void J_SR_13_reportWriter() throws Exception {
        fan(9);
        AtvStarRoomInfo info = openPost(0);
        click(info._baseReport);
        report("도배해요");
        JsonObject a = server.db.rows("accuse").get(0);
        assertEquals("M", str(a, "accuse_type"));
        assertEquals("seedfan1", str(a, "target_member_no"));
        assertEquals("7", str(a, "board_no"));
    }

    /**
     * The app's album DCIM/Mytrot in the storage root. The app makes it through the public
     * directory, which Robolectric keeps apart from the root, so it is made here.
     */
    static File album() {
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Mytrot");
        album.mkdirs();
        return album;
    }

    /** J-SR-14 (U3): a post's picture is saved to the gallery once storage may be written; the server counts it. */
    @Test
    public void J_SR_14_downloadPicture() throws Exception {
        server.db.rows("config").get(0).addProperty("use_ad_full_screen", "Y");
        fan(9);
        server.db.find("board", "no", 7).addProperty("img01", server.img("starroom1"));
        assertEquals(View.GONE, openPost(1)._txtDownload.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtvStarRoomInfo info = openPost(0);
        click(info._txtDownload);
        assertEquals("저장 권한이 없습니다.", alertText());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(AlertDialog.BUTTON_POSITIVE);
        File album = album();
        click(info._txtDownload);
        waitFor(() -> "갤러리에 다운로드 되었습니다.".equals(lastToast()));
        File[] saved = album.listFiles();
        assertTrue(saved[0].getName().startsWith("MYTROT_") && saved[0].length() > 0);
        assertEquals(1, server.db.find("board", "no", 7).get("download_cnt").getAsInt());
    }

    /** J-SR-15: a comment's thread takes a reply; a reply is reported with the post's writer (S7) or deleted by its writer. */
    @Test
    public void J_SR_15_replyThread() throws Exception {
        fan(9);
        AtvStarRoomInfo info = openPost(0);
        click(row(info._list, 0));
        AtvStarRoomComment thread = follow(AtvStarRoomComment.class);
        String t = texts(thread);
        assertTrue(t.contains("대댓글 작성") && t.contains("저요! 노래 최고") && t.contains("저도 봤어요~"));
        thread._edtReply.setText("저도 봤어요!");
        click(thread, R.id.btnSend);
        JsonObject reply = server.db.find("board_comment", "cont", "저도 봤어요!");
        assertEquals(3, reply.get("g0").getAsInt());
        assertTrue(thread.isFinishing());
        returnTo(info, thread);
        assertTrue(texts(row(info._list, 2)).contains("저도 봤어요!"));

        click(row(info._list, 0));
        thread = follow(AtvStarRoomComment.class);
        click(row(thread._list, 1).findViewById(R.id.btnReportComment));
        report("광고예요");
        JsonObject a = server.db.rows("accuse").get(0);
        assertEquals("seedfan1", str(a, "target_member_no"));
        assertEquals("4", str(a, "comment_no"));

        click(row(thread._list, 2).findViewById(R.id.btnOption));
        pick(0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(server.db.find("board_comment", "cont", "저도 봤어요!"));
        assertTrue(thread.isFinishing());
    }

    /** A reply to a comment deleted meanwhile is refused: the thread stays open and keeps the reply. */
    @Test
    public void replyToADeletedCommentIsKept() throws Exception {
        fan(9);
        click(row(openPost(0)._list, 0));
        AtvStarRoomComment thread = follow(AtvStarRoomComment.class);
        server.db.delete("board_comment", c -> c.get("no").getAsInt() == 3);
        thread._edtReply.setText("저도 봤어요!");
        click(thread, R.id.btnSend);
        assertEquals("삭제된 댓글입니다.", alertText());
        assertFalse(thread.isFinishing());
        assertEquals("저도 봤어요!", thread._edtReply.getText().toString());
    }

    private AtvStarRoomKeyword openKeywords() {
        row("artist_keyword", "member_no", "seedfan2", "nick", "노을빛", "artist_no", "9", "keyword", "새 키워드");
        click(launch(AtvStarRoomMain.class), R.id.txtMore2);
        return follow(AtvStarRoomKeyword.class);
    }

    /** J-SR-16: the month's keywords, newest first or by likes. */
    @Test
    public void J_SR_16_keywords() throws Exception {
        fan(9);
        AtvStarRoomKeyword kw = openKeywords();
        assertTrue(texts(kw).contains("영탁 월간 키워드"));
        assertTrue(texts(row(kw._list, 0)).contains("새 키워드"));
        assertEquals("막걸리 한잔\n바다소리 Lv.4\n+1\n", texts(row(kw._list, 1)));

        click(kw._txtSeqLike);
        assertTrue(texts(row(kw._list, 0)).contains("막걸리 한잔"));
        assertEquals("9", requests("artistKeyword.list_pop").get(0).str("artist_no"));
    }

    /** J-SR-17: the dialog adds a keyword (AlertPop.KeywordConfirm); an empty one stays in the dialog, cancel sends nothing (AlertPop.KeywordCancel). */
    @Test
    public void J_SR_17_addKeyword() throws Exception {
        fan(9);
        AtvStarRoomKeyword kw = openKeywords();
        click(kw._btnWrite);
        Dialog d = dialog();
        click(d.findViewById(R.id.btnConfirm));
        assertEquals("키워드를 입력해주세요.", lastToast());
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.edtEtc)).setText("국민 사위");
        click(d.findViewById(R.id.btnConfirm));
        JsonObject k = server.db.find("artist_keyword", "keyword", "국민 사위");
        assertEquals(my(), str(k, "member_no"));
        assertEquals(9, k.get("artist_no").getAsInt());
        assertEquals("등록되었습니다.", lastToast());
        assertFalse(d.isShowing());
        assertTrue(texts(row(kw._list, 0)).contains("국민 사위"));

        click(kw._btnWrite);
        click(dialog().findViewById(R.id.btnCancel));
        assertFalse(dialog().isShowing());
        assertEquals(1, requests("artistKeyword.add").size());
    }

    /** J-SR-18: a tap likes a keyword on the server, the next takes the like back. */
    @Test
    public void J_SR_18_likeKeyword() throws Exception {
        fan(9);
        AtvStarRoomKeyword kw = openKeywords();
        int no = server.db.find("artist_keyword", "keyword", "트롯 신사").get("no").getAsInt();
        click(row(kw._list, 2));
        assertEquals(1, server.db.where("artist_keyword_like", l -> l.get("keyword_no").getAsInt() == no && str(l, "member_no").equals(my())).size());
        assertTrue(texts(row(kw._list, 2)).contains("+1"));
        assertTrue(row(kw._list, 2).findViewById(R.id.txtLikeCount).isSelected());

        click(row(kw._list, 2));
        assertTrue(server.db.where("artist_keyword_like", l -> l.get("keyword_no").getAsInt() == no).isEmpty());
        assertTrue(texts(row(kw._list, 2)).contains("+0"));
    }

    private AtvStarRoomPic openPics() {
        click(launch(AtvStarRoomMain.class), R.id.txtMore);
        return follow(AtvStarRoomPic.class);
    }

    /** J-SR-19: the profile-photo candidates, three to a row, the most liked marked main; "인기순" asks for them by likes. */
    @Test
    public void J_SR_19_profilePhotos() throws Exception {
        fan(9);
        AtvStarRoomPic pic = openPics();
        assertTrue(texts(pic).contains("영탁 프로필 사진"));
        assertEquals("0\n메인  1\n", texts(row(pic._multiList, 0)));
        click(pic._txtSeqLike);
        assertEquals("메인  1\n0\n", texts(row(pic._multiList, 0)));
        assertEquals("9", requests("artist.artist_pic_list_like").get(0).str("artist_no"));
    }

    /** A PNG of the size written to a file, as the gallery holds it. */
    private File image(String name, int width, int height) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Picks the file in the gallery; when the crop screen opens, crops it as it is. */
    private void pickPhoto(AtvStarRoomPic pic, File file) throws Exception {
        click(pic._btnWrite);
        Intent gallery = nextStarted();
        shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        Intent crop = nextStarted();
        if (crop == null) return;
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        settle();
    }

    /** J-SR-20: a picked, cropped photo becomes a candidate; small or non-jpg/png photos are refused on the device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void J_SR_20_uploadPhoto() throws Exception {
        fan(9);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtvStarRoomPic pic = openPics();
        pickPhoto(pic, image("gif.gif", 400, 400));
        assertEquals("사진은 jpg, png 형태의 파일만 등록하실 수 있습니다.", alertText());
        pickPhoto(pic, image("small.png", 320, 600));
        assertEquals(ctx.getString(R.string.please_photo_width_01), alertText());
        assertTrue(requests("artist.artist_pic_ins").isEmpty());

        pickPhoto(pic, image("big.png", 400, 400));
        assertEquals("등록 되었습니다.", alertText());
        JsonObject p = server.db.find("artist_pic", "member_no", my());
        assertEquals(9, p.get("artist_no").getAsInt());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, requests("artist.artist_pic_list_recent").size());
        assertEquals(3, pic._artist_pic_list.length());
    }

    /** J-SR-21: a tap on a candidate likes it; a member likes one picture of the artist only. */
    @Test
    public void J_SR_21_likePhoto() throws Exception {
        fan(9);
        AtvStarRoomPic pic = openPics();
        click(row(pic._multiList, 0).findViewById(R.id.img01));
        assertEquals(2, server.db.find("artist_pic_like", "member_no", my()).get("pic_no").getAsInt());
        assertEquals("1\n메인  1\n", texts(row(pic._multiList, 0)));

        click(row(pic._multiList, 0).findViewById(R.id.img02));
        assertEquals("좋아요는 1인 1회만 가능합니다.", lastToast());
        assertEquals(1, server.db.where("artist_pic_like", l -> str(l, "member_no").equals(my())).size());
    }

    /** J-SR-22: a Top3 block opens the month's ranking of its kind, with the member's own place; an empty one says so. */
    @Test
    public void J_SR_22_ranking() throws Exception {
        fan(9);
        row("vote", "member_no", my(), "artist_no", "9", "vote_cnt", "5");
        row("vote", "member_no", "seedfan1", "nick", "트롯사랑", "artist_no", "9", "vote_cnt", "9");
        AtvStarRoomMain main = launch(AtvStarRoomMain.class);
        click(main, R.id.item_rank_03);
        AtvStarRoomRank rank = follow(AtvStarRoomRank.class);
        String nick = str(me, "nick");
        assertEquals("1\n트롯사랑 Lv.1\n9장\n", texts(row(rank._list, 0)));
        assertEquals("2\n" + nick + " Lv.1\n5장\n", texts(row(rank._list, 1)));
        String t = texts(rank);
        assertTrue(t.contains("투표 랭킹") && t.contains(nick + " 2위") && t.contains("최근 업데이트 : "));
        assertEquals("9", requests("vote.ranking_get_all").get(0).str("artist_no"));

        click(main, R.id.item_rank_02);
        rank = follow(AtvStarRoomRank.class);
        assertTrue(texts(rank).contains("영상 재생 랭킹") && texts(rank).contains(nick + " 등록된 순위가 없습니다."));
    }

    /** J-SR-23: the artists by votes of a month or week, filtered by gender, for another period. */
    @Test
    public void J_SR_23_voteRankingByMonthAndWeek() throws Exception {
        fan(9);
        row("vote", "member_no", my(), "artist_no", "9", "vote_cnt", "5");
        row("vote", "member_no", my(), "artist_no", "2", "vote_cnt", "8");
        row("vote", "member_no", my(), "artist_no", "1", "vote_cnt", "3");
        AtvStarRoomMain main = launch(AtvStarRoomMain.class);
        click(main, R.id.btn01);
        Intent month = nextStarted();
        AtvStarRoomVoteMonthRank rank = launch(AtvStarRoomVoteMonthRank.class, month);
        String ym = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
        assertTrue(texts(rank).contains("월별 투표 랭킹\n" + ym.substring(0, 4) + "년 " + ym.substring(4) + "월"));
        assertEquals("1. 박바다\n8\n", texts(row(rank._list, 0)));
        assertEquals("2. 영탁\n5\n", texts(row(rank._list, 1)));
        click(rank._txtSeqF);
        assertEquals("1. 김하늘\n3\n", texts(row(rank._list, 0)));
        click(rank._txtFilter);
        pick(0);
        assertEquals(ym, requests("vote.ranking_get_artist").get(1).str("ym"));
        assertEquals("1. 김하늘\n3\n", texts(row(rank._list, 0)));

        click(main, R.id.btn01_2);
        rank = follow(AtvStarRoomVoteMonthRank.class);
        assertTrue(texts(rank).contains("주별 투표 랭킹"));
        assertEquals("week", requests("vote.ranking_get_artist").get(2).str("term"));
        assertEquals("1. 박바다\n8\n", texts(row(rank._list, 0)));
    }

    /** S10: before the ranking has come (here it cannot), the gender tabs and the period picker do nothing. */
    @Test
    public void rankingTabsWaitForTheData() throws Exception {
        fan(9);
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        Intent month = new Intent(ctx, AtvStarRoomVoteMonthRank.class).putExtra("EXTRAS_TYPE", "month");
        AtvStarRoomVoteMonthRank rank = launch(AtvStarRoomVoteMonthRank.class, month);
        click(rank._txtSeqM);
        click(rank._txtFilter);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, rank._list.getCountAll());
    }
}
