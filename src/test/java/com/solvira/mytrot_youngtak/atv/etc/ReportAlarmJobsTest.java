/*
 * Drives the report and alarm screens end to end, as a user would, against the test server that
 * BoardTestBase provides. The report test opens another member's post, picks a reason, types a
 * text and attaches a photo, then checks the stored "accuse" row and the uploaded file. A second
 * report test sends with no reason and checks that no request goes out. The alarm test seeds 36
 * rows, pages through them from the bell on the home screen, and opens a comment alarm's post.
 * Each test signs a member in first; the tests that count rows clear the table they read.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.star.AtvStar;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.atv.star.BoardTestBase;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportAlarmJobsTest extends BoardTestBase {

    /** J-ETC-12: reporting another member's post through its menu: a reason, a text and a photo are stored on the server. */
    @Test
    public void J_ETC_12_reportPostWithPhoto() throws Exception {
        // The signed-in member's number is kept so the stored report can be checked as coming from
        // this member.
        String my = signIn().get("member_no").getAsString();
        // With the board emptied, the seeded post is the only row, so the post opened from the
        // list is the one just created.
        server.db.rows("board").clear();
        // The post belongs to "fan-a", not to the signed-in member, so its menu offers a report.
        JsonObject p = post(server, "fan-a", 9, 2, "신고할 사진");
        AtvStarInfo info = open(launch(AtvStar.class), "조회 0");
        click(info._btnTopRight);
        // Menu item 0 leads to the report screen, which follow() then takes as the started
        // activity.
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        settle();
        AtvReport r = follow(AtvReport.class);
        assertTrue(texts(r).contains("갤러리 신고"));

        click(r._baseReason);
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        settle();
        assertEquals("광고/홍보", r._txtReason.getText().toString());
        r._edtContent.setText("광고 글입니다");
        pickPhoto(r, r._btnFile, picture("proof.jpg", 800, 600), 600);
        assertTrue(r._img01.getDrawable() != null);
        click(r._btnConfirm);

        JsonObject a = server.db.rows("accuse").get(0);
        assertEquals(my, a.get("member_no").getAsString());
        assertEquals("fan-a", a.get("target_member_no").getAsString());
        // "B" is the same report type that reportNeedsReason passes in by extra for a board post.
        assertEquals("B", a.get("accuse_type").getAsString());
        assertEquals("3", a.get("reason_code").getAsString());
        assertEquals("광고 글입니다", a.get("content").getAsString());
        assertEquals(p.get("no").getAsString(), a.get("board_no").getAsString());
        // The photo travels as the multipart file "pic1" of the first "accuse.ins" request, not as
        // a field of the stored row.
        byte[] photo = requests("accuse.ins").get(0).files.get("pic1").bytes;
        assertEquals(600, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
        assertTrue(dialogTexts().contains("신고 접수가 완료 되었습니다."));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(r.isFinishing());
    }

    /** A report is not sent without a reason. */
    @Test
    public void reportNeedsReason() throws Exception {
        signIn();
        // Launched straight with the extras the post menu would supply, so only the send check is
        // tested.
        AtvReport r = launch(AtvReport.class, new Intent(ctx, AtvReport.class).putExtra("EXTRAS_MEMBER_NO", "fan-a")
                .putExtra("EXTRAS_BOARD_NO", 1).putExtra("EXTRAS_ACCUSE_TYPE", "B"));
        click(r._btnConfirm);
        assertTrue(dialogTexts().contains("신고사유를 선택해 주세요."));
        // Zero "accuse.ins" requests proves the check runs before any network call.
        assertEquals(0, requests("accuse.ins").size());
        assertFalse(r.isFinishing());
    }

    /** J-ETC-01: the bell opens the alarms, paged 30 at a time with no row twice; a comment alarm opens its post. */
    @Test
    public void J_ETC_01_alarmsPageAndOpenPost() throws Exception {
        String my = signIn().get("member_no").getAsString();
        // Emptying the table makes the expected counts exact: 35 notice alarms plus 1 comment
        // alarm gives 36 rows.
        server.db.rows("alram").clear();
        JsonObject p = post(server, my, 9, 1, "알림 받은 응원글");
        for (int i = 0; i < 35; i++) alarm(my, 1, 0, "공지 알림 " + i);
        // The last alarm carries the post's number, which is what lets tapping it open that post.
        alarm(my, 40, p.get("no").getAsInt(), "팬a님이 회원님의 글에 댓글을 남겼습니다.");
        AtvVote home = launch(AtvVote.class);
        // The new-alarm badge shows while unread alarms exist, and tapping the top-left button
        // (which opens the alarms) hides it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtAlrimNew).getVisibility());
        click(home._btnTopBack);
        assertEquals(View.GONE, home.findViewById(R.id.txtAlrimNew).getVisibility());
        AtvAlrim a = follow(AtvAlrim.class);
        assertTrue(texts(a).contains("알림"));
        // Only the first page of 30 of the 36 rows is loaded at first.
        assertEquals(30, a._list.getCountAll());

        // the list reports its bottom on each layout pass; two passes come before the next page arrives
        a._list.setSelection(a._list.getCount() - 1);
        for (int i = 0; i < 2; i++) {
            a._list.requestLayout();
            // Measuring with EXACTLY and the list's current size keeps its size unchanged while
            // forcing a new layout pass.
            a._list.measure(View.MeasureSpec.makeMeasureSpec(a._list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(a._list.getHeight(), View.MeasureSpec.EXACTLY));
            a._list.layout(a._list.getLeft(), a._list.getTop(), a._list.getRight(), a._list.getBottom());
        }
        settle();
        // 30 + 6 = 36, so the second page adds the 6 remaining rows and none of the first 30
        // again.
        assertEquals(36, a._list.getCountAll());
        scrollToBottom(a._list);
        scrollToBottom(a._list);
        // The notice inserted first is reachable once the list is scrolled to its end.
        assertTrue(texts(a._list).contains("공지 알림 0"));
        // Three listings: the first page, the second page, and one more asked for by the scroll to
        // the end.
        assertEquals(3, requests("alram.listing").size());

        // Back at the top, row() finds the comment alarm, which was inserted last, among the
        // laid-out children.
        a._list.setSelection(0);
        settle();
        click(row(a._list, "댓글을 남겼습니다"));
        AtvStarInfo info = follow(AtvStarInfo.class);
        assertTrue(texts(info).contains("알림 받은 응원글"));
        assertTrue(texts(info).contains("응원글"));
    }

    /** An alarm to the member, as the server stores one. */
    private void alarm(String memberNo, int type, int boardNo, String cont) {
        // Builds a row with the fields the alarm list reads; the message-room number, the other
        // member's number and the info object are left empty.
        JsonObject a = new JsonObject();
        a.addProperty("member_no", memberNo);
        a.addProperty("type", type);
        a.addProperty("board_no", boardNo);
        a.addProperty("msg_room_no", 0);
        a.addProperty("cont", cont);
        a.addProperty("other_member_no", "");
        a.add("other_member_info", new JsonObject());
        // Inserted straight into the server table, so the app sees it on its next "alram.listing"
        // request.
        server.db.insert("alram", a);
    }
}
