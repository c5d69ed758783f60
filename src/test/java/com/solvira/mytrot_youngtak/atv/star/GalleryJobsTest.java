package com.solvira.mytrot_youngtak.atv.star;

import static com.solvira.mytrot_youngtak.frg.vote.BoardJobsTest.post;
import static com.solvira.mytrot_youngtak.frg.vote.BoardJobsTest.returnTo;
import static com.solvira.mytrot_youngtak.frg.vote.BoardJobsTest.row;
import static com.solvira.mytrot_youngtak.frg.vote.BoardJobsTest.shown;
import static com.solvira.mytrot_youngtak.frg.vote.BoardJobsTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GalleryJobsTest extends AppTestBase {

    /** J-core-20: the gallery (tab 4) shows tiles page by page, by sort and artist, and takes back the counts of a visit. */
    @Test
    public void J_core_20_galleryTiles() throws Exception {
        signIn();
        server.db.rows("board").clear();
        JsonObject first = post(server, "fan-a", 2, 2, "첫 사진");
        first.addProperty("read_cnt", 777);
        JsonObject talked = post(server, "fan-c", 9, 2, "댓글 많은 사진");
        for (int i = 0; i < 2; i++) comment(talked, "fan-a", "댓글" + i);
        for (int i = 0; i < 30; i++) post(server, "fan-b", 9, 2, "사진 " + i);
        AtvVote home = launch(AtvVote.class);
        click(home, R.id.baseMenu04);
        AtvStar g = follow(AtvStar.class);

        assertTrue(texts(g).contains("갤러리"));
        assertTrue(texts(g._multiList).contains("인기순\n좋아요 0 | 댓글 0 | 조회 0\n"));
        assertFalse(texts(g._multiList).contains("조회 777"));
        scrollToBottom(g._multiList);
        assertEquals(2, requests("board.listing").size());
        scrollToBottom(g._multiList);
        assertTrue(texts(g._multiList).contains("조회 777"));

        click(g._txtSeqComment);
        assertTrue(texts(g._multiList).contains("인기순\n좋아요 0 | 댓글 2 | 조회 0\n"));
        click(g._txtFilter);
        click(row(shownList(), "박바다"));
        assertEquals("박바다 X", g._txtFilter.getText().toString());
        assertTrue(texts(g._multiList).endsWith("인기순\n좋아요 0 | 댓글 0 | 조회 777\n"));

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
        AtvStarInfo info = open(launch(AtvStar.class), "댓글 2");
        ListView list = info.findViewById(R.id.list);
        assertTrue(texts(info), texts(info).contains("무대 사진 공유"));

        ((EditText) info.findViewById(R.id.edtReply)).setText("새로 단 댓글");
        click(info, R.id.btnSend);
        assertTrue(texts(list).contains("새로 단 댓글"));
        assertEquals(my, server.db.find("board_comment", "cont", "새로 단 댓글").get("member_no").getAsString());

        click(row(list, "내 댓글").findViewById(R.id.btnOption));
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(texts(list).contains("내 댓글"));
        assertEquals(null, server.db.find("board_comment", "cont", "내 댓글"));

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
        AtvStarInfo info = open(launch(AtvStar.class), "댓글 0");
        click(info, R.id.btnSend);
        assertTrue(dialogTexts().contains("내용을 입력해 주세요."));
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
        post(server, my, 9, 2, "내 사진").addProperty("read_cnt", 5);
        post(server, "fan-a", 9, 2, "남의 사진").addProperty("read_cnt", 7);
        post(server, "fan-a", 9, 2, "남의 다른 사진").addProperty("read_cnt", 8);
        AtvStar g = launch(AtvStar.class);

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
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Mytrot");
        saved.mkdirs();   // the device's folder
        click(info.findViewById(R.id.txtDownload));
        assertTrue(dialogTexts().contains("저장 권한이 없습니다."));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        click(info.findViewById(R.id.txtDownload));
        waitFor(() -> "갤러리에 다운로드 되었습니다.".equals(lastToast()));
        assertEquals(1, saved.listFiles().length);
        assertTrue(saved.listFiles()[0].getName().startsWith("MYTROT_") && saved.listFiles()[0].length() > 0);
        assertEquals(1, server.db.find("board", "cont", "남의 사진").get("download_cnt").getAsInt());

        click(info._btnTopRight);
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("fan-a", server.db.find("member_block", "member_no", my).get("target_member_no").getAsString());
        returnTo(g, info);
        settle();
        assertFalse(texts(g._multiList).contains("조회"));
    }

    /** Taps the gallery tile whose counts hold the text and opens the post. */
    AtvStarInfo open(AtvStar g, String tileText) {
        View row = row(g._multiList, tileText);
        boolean left = texts(row.findViewById(R.id.txtInfo01)).contains(tileText);
        click(row.findViewById(left ? R.id.img01 : R.id.img02));
        return follow(AtvStarInfo.class);
    }

    // ----- helpers shared by the star and report tests -----

    /** A comment of the member on the post, as the server stores one. */
    JsonObject comment(JsonObject post, String memberNo, String cont) {
        JsonObject c = new JsonObject();
        c.addProperty("board_no", post.get("no").getAsInt());
        c.addProperty("member_no", memberNo);
        c.addProperty("nick", "닉" + memberNo);
        c.addProperty("cont", cont);
        server.db.insert("board_comment", c);
        c.addProperty("g0", c.get("no").getAsInt());
        return c;
    }

    /** Scrolls the list to its last row and lets the screen react. */
    void scrollToBottom(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** A real JPEG picture of w x h pixels in the app's files. */
    File picture(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        File f = new File(ctx.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Taps the view that opens the photo picker (storage permission granted), answers the gallery
     * pick with the picture as Android does, then answers the crop screen the screen starts with the
     * square crop uCrop would write.
     */
    void pickPhoto(Activity screen, View opener, File picked, int cropSide) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(opener);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        Intent crop = nextStarted();
        if (crop == null) return;
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap b = Bitmap.createBitmap(cropSide, cropSide, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        settle();
    }
}
