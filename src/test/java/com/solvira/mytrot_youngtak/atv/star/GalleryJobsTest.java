/*
 * Robolectric tests that drive the gallery screens the way a member does and check both what the
 * screens show and what the fake server stored. Each test signs in, seeds the server's tables
 * directly (usually after emptying the board table so only its own posts appear), then launches a
 * screen, taps views and answers dialogs. Results are checked in three places: the texts of the
 * tile or comment lists, rows found in `server.db`, and the requests the server recorded. Posts,
 * comments, photo picks and row lookups come from BoardTestBase.
 */
package com.solvira.mytrot_youngtak.atv.star;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Runs every test under Robolectric; the tall-screen qualifier inherited from BoardTestBase lets
 * the lists lay out more rows at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest extends BoardTestBase {

    /** J-core-20: the gallery (tab 4) shows tiles page by page, by sort and artist, and takes back the counts of a visit. */
    @Test
    public void J_core_20_galleryTiles() throws Exception {
        signIn();
        // Emptying the board table first means the only tiles are the posts inserted below.
        server.db.rows("board").clear();
        JsonObject first = post(server, "fan-a", 2, 2, "첫 사진");
        // The read count is set after the insert; the later check for "조회 777" expects the stored
        // row to carry it.
        first.addProperty("read_cnt", 777);
        JsonObject talked = post(server, "fan-c", 9, 2, "댓글 많은 사진");
        for (int i = 0; i < 2; i++) comment(talked, "fan-a", "댓글" + i);
        // Thirty more posts push the total to 32, so the post with 777 views is missing from the
        // first page.
        for (int i = 0; i < 30; i++) post(server, "fan-b", 9, 2, "사진 " + i);
        AtvVote home = launch(AtvVote.class);
        click(home, R.id.baseMenu04);
        AtvStar g = follow(AtvStar.class);

        assertTrue(texts(g).contains("갤러리"));
        // Every seeded post starts with no likes, comments or views, so the first tile shows all
        // zeros.
        assertTrue(texts(g._multiList).contains("인기순\n좋아요 0 | 댓글 0 | 조회 0\n"));
        assertFalse(texts(g._multiList).contains("조회 777"));
        scrollToBottom(g._multiList);
        // Two listing requests: the first page when the screen opens and one more when the list
        // reaches its last row.
        assertEquals(2, requests("board.listing").size());
        scrollToBottom(g._multiList);
        assertTrue(texts(g._multiList).contains("조회 777"));

        // Sorting by comments brings the post with two comments into view.
        click(g._txtSeqComment);
        assertTrue(texts(g._multiList).contains("인기순\n좋아요 0 | 댓글 2 | 조회 0\n"));
        click(g._txtFilter);
        // Choosing an artist narrows the tiles to that artist, so the list ends with the 777 post
        // and the filter label gains an " X".
        click(row(shownList(), "박바다"));
        assertEquals("박바다 X", g._txtFilter.getText().toString());
        assertTrue(texts(g._multiList).endsWith("인기순\n좋아요 0 | 댓글 0 | 조회 777\n"));

        // The visit adds a view (777 to 778) and the heart adds a like (0 to 1); handing the
        // result back to the gallery updates that tile in place.
        AtvStarInfo info = open(g, "조회 777");
        click(info.findViewById(R.id.imgHeart));
        click(info._btnTopBack);
        returnTo(g, info);
        assertTrue(texts(g._multiList).endsWith("인기순\n좋아요 1 | 댓글 0 | 조회 778\n"));
    }

    /** J-core-21: a post with its comments: one adds a comment, deletes one's own, reports another's. */
    @Test
    public void J_core_21_postAndComments() throws Exception {
        String my = signIn().get("member_no").getAsString();
        server.db.rows("board").clear();
        JsonObject p = post(server, "fan-a", 9, 2, "무대 사진 공유");
        comment(p, my, "내 댓글");
        JsonObject theirs = comment(p, "fan-b", "남의 댓글");
        // The only post with two comments is the one seeded just above.
        AtvStarInfo info = open(launch(AtvStar.class), "댓글 2");
        ListView list = info.findViewById(R.id.list);
        assertTrue(texts(info), texts(info).contains("무대 사진 공유"));

        ((EditText) info.findViewById(R.id.edtReply)).setText("새로 단 댓글");
        // Sending adds the comment to the list, and the server stores it under the signed-in
        // member.
        click(info, R.id.btnSend);
        assertTrue(texts(list).contains("새로 단 댓글"));
        assertEquals(my, server.db.find("board_comment", "cont", "새로 단 댓글").get("member_no").getAsString());

        // The first item of the option menu, then the confirm button, deletes one's own comment
        // from the list and from the server.
        click(row(list, "내 댓글").findViewById(R.id.btnOption));
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(texts(list).contains("내 댓글"));
        assertEquals(null, server.db.find("board_comment", "cont", "내 댓글"));

        // The report is stored with accuse type "C", the number of the reported comment and the
        // typed reason, and a completion alert follows.
        click(row(list, "남의 댓글").findViewById(R.id.btnReportComment));
        ((EditText) shown(R.id.edtInput).findViewById(R.id.edtInput)).setText("욕설이 있어요");
        click(shown(R.id.edtInput).findViewById(R.id.btnConfirm));
        JsonObject a = server.db.rows("accuse").get(0);
        assertEquals("C", a.get("accuse_type").getAsString());
        assertEquals(theirs.get("no").getAsString(), a.get("comment_no").getAsString());
        assertEquals("욕설이 있어요", a.get("content").getAsString());
        assertTrue(dialogTexts().contains("신고 접수가 완료 되었습니다."));
    }

    /** Sending refuses an empty comment on the device and shows the server's refusal of a comment on a deleted post. */
    @Test
    public void commentRefusals() throws Exception {
        signIn();
        server.db.rows("board").clear();
        post(server, "fan-a", 9, 2, "곧 지워질 사진");
        // The opened tile has no comments, so sending with the reply field still empty is refused
        // on the device before any request.
        AtvStarInfo info = open(launch(AtvStar.class), "댓글 0");
        click(info, R.id.btnSend);
        assertTrue(dialogTexts().contains("내용을 입력해 주세요."));
        // Clearing the board after the post is open makes the server refuse the next comment; its
        // refusal is shown as a toast and nothing is stored.
        server.db.rows("board").clear();
        ((EditText) info.findViewById(R.id.edtReply)).setText("늦은 댓글");
        click(info, R.id.btnSend);
        assertEquals("삭제된 글입니다.", lastToast());
        assertEquals(0, server.db.rows("board_comment").stream().filter(c -> c.get("cont").getAsString().equals("늦은 댓글")).count());
    }

    /** The top-right menu: the writer deletes the post, another member blocks the writer (both leave the gallery); the picture downloads. */
    @Test
    public void postMenusAndDownload() throws Exception {
        server.db.rows("config").get(0).addProperty("use_ad_full_screen", "Y");
        String my = signIn().get("member_no").getAsString();
        server.db.rows("board").clear();
        // The different read counts (5, 7, 8) let open() pick each tile by its "조회" text.
        post(server, my, 9, 2, "내 사진").addProperty("read_cnt", 5);
        post(server, "fan-a", 9, 2, "남의 사진").addProperty("read_cnt", 7);
        post(server, "fan-a", 9, 2, "남의 다른 사진").addProperty("read_cnt", 8);
        AtvStar g = launch(AtvStar.class);

        // On one's own post, the first menu item plus confirm deletes it and closes the screen;
        // back in the gallery the tile is gone.
        AtvStarInfo info = open(g, "조회 5");
        click(info._btnTopRight);
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        returnTo(g, info);
        settle();
        assertFalse(texts(g._multiList).contains("조회 5"));
        assertEquals(null, server.db.find("board", "cont", "내 사진"));

        info = open(g, "조회 7");
        // The download folder is made beforehand, so the first tap without the storage permission
        // only shows an alert.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Mytrot");
        saved.mkdirs();   // the device's folder
        click(info.findViewById(R.id.txtDownload));
        assertTrue(dialogTexts().contains("저장 권한이 없습니다."));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        click(info.findViewById(R.id.txtDownload));
        // The save completes after the tap returns, so the test waits for the toast instead of
        // checking it at once.
        waitFor(() -> "갤러리에 다운로드 되었습니다.".equals(lastToast()));
        // Exactly one file is saved, named with the "MYTROT_" prefix and not empty, and the post's
        // download count rises to 1.
        assertEquals(1, saved.listFiles().length);
        assertTrue(saved.listFiles()[0].getName().startsWith("MYTROT_") && saved.listFiles()[0].length() > 0);
        assertEquals(1, server.db.find("board", "cont", "남의 사진").get("download_cnt").getAsInt());

        // The second menu item blocks the writer, fan-a; both remaining posts are fan-a's, so no
        // tile with a view count is left.
        click(info._btnTopRight);
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("fan-a", server.db.find("member_block", "member_no", my).get("target_member_no").getAsString());
        returnTo(g, info);
        settle();
        assertFalse(texts(g._multiList).contains("조회"));
    }

    /** J-core-22 with J-util-10 (photo pick, crop) and J-util-09 (UGC agreement): a gallery post with a picked and cropped photo, the favourite artist, the UGC agreement and a text is stored and tops the gallery. */
    @Test
    public void J_core_22_writeGalleryPost() throws Exception {
        JsonObject me = signIn();
        // Artist 9 becomes the favourite, so the write screen preselects it and shows "영탁".
        storeSession(favourite(server, me, 9));
        server.db.rows("board").clear();
        AtvStar g = launch(AtvStar.class);
        click(g, R.id.btnWrite);
        AtvStarWrite w = follow(AtvStarWrite.class);
        assertEquals("영탁", w._txtArtist.getText().toString());

        // A 1000 x 800 picture is picked and answered with a 640-pixel square crop, which the
        // preview then shows.
        pickPhoto(w, w._imgAttach, picture("stage.jpg", 1000, 800), 640);
        assertEquals(640, ((BitmapDrawable) w._imgAttach.getDrawable()).getBitmap().getWidth());
        click(w._btnCheck);
        // Tapping the check box opens the UGC agreement page; confirming it is what selects the
        // box.
        click(shown(R.id.webView).findViewById(R.id.btnConfirm));
        assertTrue(w._btnCheck.isSelected());
        w._edtContent.setText("무대 사진입니다");
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("등록 되었습니다."));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        returnTo(g, w);
        settle();

        JsonObject p = server.db.find("board", "cont", "무대 사진입니다");
        assertEquals(me.get("member_no").getAsString(), p.get("member_no").getAsString());
        assertEquals(9, p.get("artist_no").getAsInt());
        assertEquals(2, p.get("category").getAsInt());
        // The upload's "pic1" part decodes to the 640-pixel crop, and the stored img01 address
        // serves exactly those bytes.
        byte[] sent = requests("board.ins").get(0).files.get("pic1").bytes;
        assertEquals(640, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        try (InputStream in = new URL(p.get("img01").getAsString()).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
        assertTrue(texts(g._multiList).endsWith("인기순\n좋아요 0 | 댓글 0 | 조회 0\n"));
        // Confirming the agreement is remembered on the device as well.
        assertTrue(SPUtil.getInstance().getIsAgreeWriteBoard(ctx));
    }

    /** Writing refuses, one by one: no photo, a photo of another type or too small, no artist, no agreement, under 3 characters. */
    @Test
    public void writeRefusals() throws Exception {
        signIn();
        // EXTRAS_TYPE 2 opens the write screen for a gallery post, which requires a photo.
        AtvStarWrite w = launch(AtvStarWrite.class, new Intent(ctx, AtvStarWrite.class).putExtra("EXTRAS_TYPE", 2));
        w._edtContent.setText("ab");
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("이미지를 선택해 주세요."));

        // The gif mapping gives the picked file an image/gif type so the screen can recognise it
        // and refuse it for not being jpg or png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        pickPhoto(w, w._imgAttach, picture("anim.gif", 500, 500), 500);
        assertTrue(dialogTexts().contains("jpg, png"));
        pickPhoto(w, w._imgAttach, picture("small.jpg", 300, 300), 300);
        assertTrue(dialogTexts().contains(ctx.getString(R.string.please_photo_width_01)));
        // After the too-small photo is refused, writing still asks for an image, so a refused
        // photo is not kept.
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("이미지를 선택해 주세요."));

        pickPhoto(w, w._imgAttach, picture("fine.jpg", 500, 500), 500);
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("가수를 선택해 주세요."));
        click(w._baseArtist);
        click(row(shownList(), "김하늘"));
        click(w._btnCheck);
        // Cancelling the agreement page leaves the box unselected, so the next write stops at the
        // UGC message.
        click(shown(R.id.webView).findViewById(R.id.btnCancel));
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("UGC"));
        click(w._txtTip03);
        click(shown(R.id.webView).findViewById(R.id.btnConfirm));
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("최소 3자"));
        // Each step was refused on the device, so no write request ever reached the server.
        assertEquals(0, requests("board.ins").size());
    }

    /** A star room's write (its board and artist passed) goes to boardStar.ins with the room's artist, not the favourite one, and needs no photo. */
    @Test
    public void starRoomPostCarriesTheRoomsArtist() throws Exception {
        storeSession(favourite(server, signIn(), 9));
        // Storing the agreement in advance skips the UGC step, and a star-room write needs no
        // photo, so one tap posts it.
        SPUtil.getInstance().writeBoolean(ctx, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);
        // The room's board id "star3" and artist 3 are passed in, and the stored post takes them
        // in place of favourite artist 9.
        AtvStarWrite w = launch(AtvStarWrite.class, new Intent(ctx, AtvStarWrite.class).putExtra("EXTRAS_TYPE", 1)
                .putExtra("EXTRAS_ARTIST_BOARD_ID", "star3").putExtra("EXTRAS_ARTIST_NO", 3));
        w._edtContent.setText("별방 첫 글이에요");
        click(w._btnWrite);
        JsonObject p = server.db.find("board", "cont", "별방 첫 글이에요");
        assertEquals("boardStar.ins", requests("boardStar.ins").get(0).command);
        assertEquals(3, p.get("artist_no").getAsInt());
        assertEquals("star3", p.get("artist_board_id").getAsString());
    }


}
