/*
 * Robolectric tests drive the charge station's offerwall, the proof-photo board and its write
 * form. They work against the fake server, `cfg` settings and context inherited from
 * ChargeTestBase. Each test seeds `cfg` or `server.db`, opens screens through the base helpers,
 * taps views, then checks screen texts, dialog texts, stored rows and recorded requests.
 * `picture`, `photo` and `openWrite` are shared steps: `picture` writes an image file, `photo`
 * drives a slot's menu and the gallery result, and `openWrite` grants storage permission before
 * opening the form.
 */
package com.solvira.mytrot_youngtak.atv.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

/** The offerwall (AtvMorePointClick) and the proof-photo board (AtvMorePromo, AtvMorePromoWrite). */
@RunWith(RobolectricTestRunner.class)
public class PromoJobsTest extends ChargeTestBase {

    /**
     * J-more-50 and J-more-55: the offerwall entry of the charge station opens the offers; a tap is
     * checked, the offer's page opens, and back on the list the label shows the points it earned.
     */
    @Test
    public void J_more_55_offerwall() throws Exception {
        // The flag goes into `cfg` before `signIn` and `openCharge`, so the charge screen is built
        // with it already set.
        cfg.addProperty("is_view_baseCharge2_yn", "Y");
        JsonObject m = signIn();
        AtvMoreCharge c = openCharge();
        assertTrue(texts(c), texts(c).contains("미션 3개, 최대 45P까지 적립 가능합니다."));
        click(c, R.id.baseCharge2);
        started = nextStarted();
        assertEquals(AtvMorePointClick.class.getName(), started.getComponent().getClassName());
        ActivityController<AtvMorePointClick> wall = Robolectric.buildActivity(AtvMorePointClick.class, started).setup();
        settle();
        AtvMorePointClick w = wall.get();
        assertTrue(texts(w).contains("쇼핑앱 설치하기\n설치 후 실행하면 적립\n30P"));
        // The balance is read before the tap, so the checks below are relative to whatever
        // `signIn` seeded.
        double before = member(m).get("point").getAsDouble();

        // Row 0 is the 30P shopping offer; one tap both credits the member on the server and
        // starts a view intent for the offer page.
        click(w._list.getChildAt(0));
        // A delta of 0 makes the double comparison exact.
        assertEquals(before + 30, member(m).get("point").getAsDouble(), 0);
        Intent landing = nextStarted();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("https://offer.service.example/1", landing.getDataString());
        // Pausing and resuming stands for coming back from the browser; the label must show the
        // new balance afterwards.
        wall.pause().resume();
        settle();
        // The expected text is built by double-to-string concatenation, so a starting balance of
        // 100.0 gives "130.0P".
        assertEquals((before + 30) + "P", w._txtTopRight.getText().toString());

        // A second tap on the same offer must only show the already-joined dialog and leave the
        // balance unchanged.
        click(w._list.getChildAt(0));
        assertTrue(dialogTexts().contains("이미 참여한 광고입니다."));
        assertEquals(before + 30, member(m).get("point").getAsDouble(), 0);
        click(w._txtTopRight);
        assertEquals(AtvMorePoint.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * J-more-51 and J-more-56: the proof board opened from the charge station pages 30 posts at a
     * time; a post opened, liked and left updates its row.
     */
    @Test
    public void J_more_56_proofBoard() throws Exception {
        cfg.addProperty("use_ad_full_screen", "Y");
        JsonObject reward = new JsonObject();
        reward.addProperty("reward_vote", 10);
        reward.addProperty("reward_point", 100);
        // The reward values set here are the ones the charge screen must show as "투표권 10장, 포인트
        // 100P".
        cfg.add("board_promo_info", reward);
        // Exactly 30 posts are seeded, one page's worth; the newest one, "인증 30", is expected at
        // the top.
        for (int i = 1; i <= 30; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("category", 3);
            p.addProperty("member_no", "seedfan3");
            p.addProperty("nick", "바다소리");
            p.addProperty("title", "인증 " + i);
            server.db.insert("board", p);
        }
        AtvMoreCharge c = openCharge();
        assertTrue(texts(c).contains("투표권 10장, 포인트 100P를 드려요"));
        click(c, R.id.basePromo);
        AtvMorePromo board = open(AtvMorePromo.class);
        assertEquals(30, board._list.getCountAll());
        assertTrue(texts(board).startsWith("마이트롯 인증샷 게시판\n인증 30\n바다소리\n"));
        // Scrolling to the last of the 30 rows triggers a further load. The count reaches 31
        // although only 30 posts exist, so the extra row is not a post.
        board._list.setSelection(29);
        settle();
        assertEquals(31, board._list.getCountAll());
        // `num` falls back to 0 when the field is absent, so the expected -1 must come from the
        // first listing request itself.
        assertEquals(-1, requests("boardPromo.listing").get(0).num("last_no", 0));

        board._list.setSelection(0);
        settle();
        click(board._list.getChildAt(0));
        AtvStarInfo post = open(AtvStarInfo.class);
        click(post, R.id.imgHeart);
        post.onBackPressed();
        // Activities built this way don't pass results to each other, so the post's result code
        // and intent are handed to the board by hand.
        shadowOf(board).receiveResult(started, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        settle();
        assertTrue(texts(board), texts(board).contains("좋아요 1 | 댓글 0 | 조회 0"));
    }

    /** A picture of the gallery (a w x w PNG file) as the picker hands it back. */
    Uri picture(String name, int w) throws Exception {
        // The file is keyed by `name`, so calling this twice with one name overwrites the same
        // file.
        File f = new File(ctx.getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps the photo slot, takes the menu item, and (for "앨범에서 선택") picks the picture in the gallery. */
    void photo(AtvMorePromoWrite w, View slot, int item, Uri picture) {
        click(slot);
        // `item` is an index into the slot's menu dialog.
        shadowOf((AlertDialog) dialog()).clickOnItem(item);
        settle();
        // With a null picture no picker result is delivered, and the helper stops once the menu
        // choice has settled.
        if (picture == null) return;
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    AtvMorePromoWrite openWrite(AtvMorePromo board) {
        // The permission is granted before the tap, and the form is then expected to open straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(board._btnWrite);
        return open(AtvMorePromoWrite.class);
    }

    /**
     * J-more-57: a proof post: a new SNS requested, then one picked from the list, a text, the UGC
     * agreement and a photo; the post is stored, and the board shows it on return.
     */
    @Test
    public void J_more_57_writeProofPost() throws Exception {
        JsonObject m = signIn();
        AtvMorePromo board = launch(AtvMorePromo.class);
        AtvMorePromoWrite w = openWrite(board);
        click(w._btnTitle);
        // The dialog's own write button opens the request fields for an SNS that is not listed.
        click(dialog().findViewById(R.id.btnWrite));
        ((EditText) dialog().findViewById(R.id.edtSns)).setText("트롯카페");
        ((EditText) dialog().findViewById(R.id.edtUrl)).setText("https://cafe.service.example/trot");
        click(dialog().findViewById(R.id.btnConfirm));
        // The request is stored in `snsRequest` under the signed-in member's number.
        assertEquals("트롯카페", server.db.find("snsRequest", "member_no", m.get("member_no").getAsString()).get("sns_name").getAsString());

        click(w._btnTitle);
        ListView list = dialog().findViewById(R.id.list);
        assertTrue(texts(list).contains("네이버 블로그\n유튜브\n"));
        // Child 2 is expected to be the 유튜브 row, as the button-text check after the tap confirms.
        click(list.getChildAt(2));
        assertEquals("유튜브", w._btnTitle.getText().toString());
        w._edtContent.setText("스트리밍 인증합니다");
        w._edtUrl.setText("https://www.youtube.com/post/1");
        click(w._btnCheck);
        // Confirming the agreement dialog sets the UGC agreement that the form requires.
        click(dialog().findViewById(R.id.btnConfirm));
        photo(w, w._imgAttach01, 0, picture("proof", 400));
        click(w._btnWrite);

        JsonObject post = server.db.find("board", "member_no", m.get("member_no").getAsString());
        assertEquals("유튜브", post.get("title").getAsString());
        assertEquals("스트리밍 인증합니다", post.get("cont").getAsString());
        // The post stores the SNS row's `no` from `snsList`, not its name.
        assertEquals(server.db.find("snsList", "sns_name", "유튜브").get("no").getAsString(), post.get("sns_no").getAsString());
        assertTrue(post.get("img01").getAsString().endsWith(".png"));
        assertTrue(dialogTexts().contains("관리자 확인 후, 투표권과 포인트를 적립해 드리겠습니다."));
        confirm();
        assertTrue(w.isFinishing());
        // The write screen's result code is passed back to the board, which must then list the new
        // post first.
        returnTo(board, shadowOf(w).getResultCode());
        assertTrue(texts(board).contains("유튜브\n팬1\n"));
    }

    /**
     * The form's checks, in order: the SNS name (given, 3 characters), the text (5 characters), the
     * agreement, the first photo, no photo twice; "취소" on an empty slot's menu keeps the others.
     */
    @Test
    public void proofPostRules() throws Exception {
        signIn();
        AtvMorePromoWrite w = openWrite(launch(AtvMorePromo.class));
        click(w._btnCheck);
        // Cancelling leaves the agreement unset, so the fourth step below reaches the agreement
        // message.
        click(dialog().findViewById(R.id.btnCancel));
        // Each step gives a title, a content and the expected message. Checks run in order, so
        // each step passes the earlier ones: "ab" has 2 characters, under 3, and "짧은글" has 3,
        // under 5.
        String[][] steps = {{"", "", "SNS 커뮤니티 이름을 입력해 주세요."}, {"ab", "", "최소 3자 이상"},
                {"트롯카페", "짧은글", "간략히(5자 이상)"}, {"트롯카페", "인증 내용입니다", "(UGC) 약관에 동의해주세요."}};
        for (String[] step : steps) {
            w._edtTitle.setText(step[0]);
            w._edtContent.setText(step[1]);
            click(w._btnWrite);
            assertTrue(dialogTexts(), dialogTexts().contains(step[2]));
        }
        click(w._btnCheck);
        click(dialog().findViewById(R.id.btnConfirm));
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("첫번째 사진을 등록해 주세요."));

        Uri same = picture("same", 400);
        photo(w, w._imgAttach01, 0, same);
        // Menu item 1 on the empty third slot, with no picture, must leave the first slot's photo
        // in place.
        photo(w, w._imgAttach03, 1, null);
        assertEquals(View.GONE, w._txtAttach01.getVisibility());
        assertTrue(w._imgBeanArr[0].isExistsData());
        // The same Uri in the second slot gives a duplicate photo, which must block sending.
        photo(w, w._imgAttach02, 0, same);
        click(w._btnWrite);
        assertTrue(dialogTexts().contains("중복되는 사진이 있습니다."));
        // The blocked post must send no `boardPromo.ins` request.
        assertTrue(requests("boardPromo.ins").isEmpty());

        // a gallery photo taken sideways (EXIF: turn 90°) comes as a content address and is turned upright
        File sideways = new File(ctx.getCacheDir(), "sideways.jpg");
        try (FileOutputStream out = new FileOutputStream(sideways)) {
            // The bitmap is 600 wide and 400 tall, wider than high.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(sideways.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The content Uri is served through the shadow content resolver, which opens the JPEG file
        // on each read.
        Uri content = Uri.parse("content://media/external/images/media/7");
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(content, () -> {
            try {
                return new FileInputStream(sideways);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // This replaces the duplicate in the second slot with the sideways photo.
        photo(w, w._imgAttach02, 0, content);
        // After the 90° turn the sides swap, so the 600x400 image becomes 400 wide and 600 high.
        assertEquals(400, w._imgBeanArr[1].bitmap.getWidth());
        assertEquals(600, w._imgBeanArr[1].bitmap.getHeight());
    }

    /** J-more-58: once a day the form offers the screenshot examples; the one chosen opens as a post. */
    @Test
    public void J_more_58_screenshotExamples() throws Exception {
        JsonObject example = new JsonObject();
        example.addProperty("no", 5);
        example.addProperty("title", "유튜브 인증 예시");
        example.addProperty("category", 3);
        com.google.gson.JsonArray examples = new com.google.gson.JsonArray();
        examples.add(example);
        // One example with `no` 5 is enough for the form to offer examples when it opens.
        cfg.add("marketing_ex_list", examples);
        signIn();
        AtvMorePromo board = launch(AtvMorePromo.class);
        openWrite(board);
        assertTrue(dialogTexts().contains("스크린샷 예시를 확인해보시겠습니까?"));
        confirm();
        // Item 0 is the only example; choosing it opens that post's detail screen.
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        settle();
        AtvStarInfo info = open(AtvStarInfo.class);
        assertTrue(texts(info).startsWith("인증샷 상세\n노을빛\n"));

        // The dialog count is taken before the second open; an equal count afterwards means no
        // example offer was shown again.
        int shown = ShadowDialog.getShownDialogs().size();
        AtvMorePromoWrite again = openWrite(board);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Tapping `_txtExample` still brings up the example list on demand.
        click(again._txtExample);
        assertTrue(dialogTexts().contains("유튜브 인증 예시"));
    }
}
