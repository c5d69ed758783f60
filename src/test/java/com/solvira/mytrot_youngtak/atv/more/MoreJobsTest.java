/*
 * Exercises the More tab and every screen its rows open, against the test server from AppTestBase.
 * Most tests build a fresh member with more(), which writes extra fields into the signed-in
 * member's object, stores the session and launches AtvMore. Each test then taps a row and checks
 * three things: the server rows it changed (member, logs, requests), the shared preferences it
 * wrote, and the intent started next. Dialogs are found by a view they contain (shown) or by their
 * message text (alertWith), and list rows by row(), which lays the list out first. The last tests
 * open the notice, FAQ and alarm-setting screens directly with their extras.
 */
package com.solvira.mytrot_youngtak.atv.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.etc.AtvCertification;
import com.solvira.mytrot_youngtak.atv.etc.AtvPayment;
import com.solvira.mytrot_youngtak.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_youngtak.atv.etc.AtvTrade;
import com.solvira.mytrot_youngtak.atv.like.AtvLike;
import com.solvira.mytrot_youngtak.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The More tab (AtvMore): its profile, rewards, member settings and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends AppTestBase {
    /**
     * The member of the current test, as returned by signIn; member(m) reads its server copy, so
     * local edits and server state are compared through it.
     */
    private JsonObject m;

    /** A new member signed in, with the text fields of its server row set, on the More tab. */
    private AtvMore more(String... fields) throws Exception {
        // Signs in a new member each call, so a test that calls more() twice works with two
        // different members.
        m = signIn();
        // Fields come in key and value pairs; an odd count fails on fields[i + 1] with an index
        // error.
        for (int i = 0; i < fields.length; i += 2) m.addProperty(fields[i], fields[i + 1]);
        // The session is stored after the edits, so the launched screen starts from the edited
        // fields.
        storeSession(m);
        return launch(AtvMore.class);
    }

    public static void assertShows(String texts, String... parts) {
        // Each part is checked separately, and the failure message prints the whole text so the
        // missing part can be located.
        for (String p : parts) assertTrue("no \"" + p + "\" in:\n" + texts, texts.contains(p));
    }

    /** The shown alert whose message has the text. */
    static AlertDialog alertWith(String text) {
        // Scans every dialog shown so far, not only the top one, and returns the first AlertDialog
        // whose message contains the text; String.valueOf turns a null message into "null" instead
        // of throwing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) return (AlertDialog) d;
        throw new AssertionError("no alert with " + text);
    }

    /** The artist picker's row of the artist. */
    static View pickerRow(String name) {
        // The picker is the dialog holding R.id.list; its rows are compared by exact artist name.
        ListView list = shown(R.id.list).findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no artist " + name);
    }

    /** The row at pos of a list in a dialog or screen, as laid out. */
    static View row(ListView list, int pos) {
        // The list is measured unconstrained and laid out 1080 by 10000 pixels so that many rows
        // exist as children before one is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        // Adapter positions become child indexes by adding header views and subtracting the first
        // visible position: with one header and the top row visible, pos 30 is child 31. A
        // position outside the laid-out rows gives null.
        return list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The screen the app started last must be cls; its intent. */
    Intent opened(Class<?> cls) {
        Intent i = nextStarted();
        // A null cls only checks that something was started, for intents that open the store or a
        // chooser instead of an app screen.
        assertNotNull("nothing started", i);
        if (cls != null) assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * One play from 10:00:00 to 11:02:05 shows as "1회" and "01시간 02분", the seconds dropped; the
     * ticket changes +30 and −12 show as 18.0 tickets.
     */
    @Test
    public void J_more_01_profileAndCounts() throws Exception {
        m = signIn();
        m.addProperty("lv", 3);
        m.addProperty("lv_pnt", 1200);
        m.addProperty("phone", "01012345678");
        JsonObject play = new JsonObject();
        play.add("member_no", m.get("member_no"));
        play.addProperty("reg_dttm", "2026-01-01 10:00:00");
        play.addProperty("end_dttm", "2026-01-01 11:02:05");
        server.db.insert("vod_play", play);
        server.db.change(m, "vote_cnt", 30, "충전");
        server.db.change(m, "vote_cnt", -12, "투표");
        storeSession(m);
        // The nick is changed after storeSession, yet the screen shows it and writes it to the
        // stored user info, so the screen takes the nick from the server answer.
        m.addProperty("nick", "하늘사랑");
        AtvMore more = launch(AtvMore.class);

        assertShows(texts(more), "하늘사랑", "Lv.3", "1,200", "01012345678", "1회", "01시간 02분", "18.0장");
        assertEquals("하늘사랑", SPUtil.getInstance().getUserInfo(ctx).optString("nick"));
        // The member already holds tickets, so no daily free tickets are requested.
        assertEquals(0, requests("vote.put_ticket_init").size());
    }

    /**
     * A new member opening the tab with no tickets is given 5 tickets and 5 points once, leaving
     * one history row and one ticket-info request.
     */
    @Test
    public void J_more_02_dailyFreeTickets() throws Exception {
        AtvMore more = more();
        assertEquals(5, member(m).get("vote_cnt").getAsInt());
        assertEquals(5, member(m).get("point").getAsInt());
        assertEquals(1, server.db.where("history_vote_cnt", h -> h.get("member_no").equals(m.get("member_no"))).size());
        assertEquals(1, requests("vote.my_vote_ticket_info").size());
        assertShows(texts(more), "5.0장", "5.0P");
    }

    @Test
    public void J_more_03_changeNickname() throws Exception {
        AtvMore more = more();
        click(more._btnChangeNick);
        // shown() returns the dialog that contains the nickname field; the field starts with the
        // current nick.
        Dialog d = shown(R.id.edtNick);
        EditText edt = d.findViewById(R.id.edtNick);
        assertEquals(m.get("nick").getAsString(), edt.getText().toString());
        edt.setText("트롯사랑");
        click(d.findViewById(R.id.btnConfirm));

        assertEquals("트롯사랑", member(m).get("nick").getAsString());
        assertShows(alertText(), "닉네임이 변경되었습니다.");
        assertShows(texts(more), "트롯사랑");
    }

    @Test
    public void nicknameDialog_dropsSpacesCutsLengthRefusesShort() throws Exception {
        AtvMore more = more();
        click(more._btnChangeNick);
        Dialog d = shown(R.id.edtNick);
        EditText edt = d.findViewById(R.id.edtNick);
        // Eleven syllables separated by spaces become the first ten with no spaces, so the field
        // both removes spaces and cuts the length at 10.
        edt.setText("가 나 다 라 마 바 사 아 자 차 카");
        assertEquals("가나다라마바사아자차", edt.getText().toString());
        edt.setText("가");
        // A one-character nick is refused by a toast before any "member.update_nick" request, and
        // the dialog stays open.
        click(d.findViewById(R.id.btnConfirm));
        assertEquals("닉네임은 2~10자로 입력해주세요.", lastToast());
        assertEquals(0, requests("member.update_nick").size());
        assertTrue(d.isShowing());
    }

    /**
     * A phone number is set because without it the picker is refused (see the next test).
     */
    @Test
    public void J_more_04_favouriteArtistSetAndReset() throws Exception {
        AtvMore more = more("phone", "01012345678");
        click(more._btnArtist);
        click(pickerRow("박바다"));
        assertEquals(2, member(m).get("artist_no").getAsInt());
        assertShows(texts(more), "박바다", "박바다 별방 입장");
        // Choosing an artist also sets the favourite-vote flag in the "spu.pn.sys" preferences.
        assertTrue(ctx.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_CHECKED_FAVORITE_VOTE", false));

        // A second tap with an artist already set offers a reset instead of the picker; confirming
        // it stores artist number 0.
        click(more._btnArtist);
        assertShows(alertText(), "최애 가수를 초기화 하시겠습니까?");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, member(m).get("artist_no").getAsInt());
        assertShows(texts(more), "최애 가수를 선택해주세요.");
    }

    @Test
    public void favouriteArtist_deviceAccountNeedsPhone() throws Exception {
        AtvMore more = more();
        click(more._btnArtist);
        assertEquals("핸드폰 인증 혹은 네이버/카카오톡 연결 후에 이용해주세요.", alertText());
        // The refusal comes before the artist list is requested.
        assertEquals(0, requests("artist.vote_listing").size());
    }

    @Test
    public void J_more_05_phoneVerification() throws Exception {
        AtvMore more = more();
        // A member with no phone is asked to verify it on opening the tab.
        assertShows(alertText(), "핸드폰 번호를 인증 하시겠습니까?");
        press(AlertDialog.BUTTON_POSITIVE);
        Dialog d = shown(R.id.edtInput);
        ((EditText) d.findViewById(R.id.edtInput)).setText("010-9876-5432");
        click(d.findViewById(R.id.btnConfirm));

        // The dashes typed are stripped before the number is stored and shown.
        assertEquals("01098765432", member(m).get("phone").getAsString());
        assertShows(texts(more), "01098765432");
    }

    @Test
    public void phone_promptedOnEveryTenthVisitOnly_badNumberRefused() throws Exception {
        more();
        AtvMore more = launch(AtvMore.class);
        // Two visits by the same member show only one AlertDialog, so the phone prompt does not
        // come on every visit.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        click(more, R.id.btnAuth);
        Dialog d = shown(R.id.edtInput);
        ((EditText) d.findViewById(R.id.edtInput)).setText("12345");
        click(d.findViewById(R.id.btnConfirm));
        assertEquals("핸드폰 번호를 확인해주세요.", lastToast());
        assertEquals(0, requests("member.update_phone").size());
    }

    @Test
    public void J_more_06_recommenderCode() throws Exception {
        // A second member is added straight to the server table so that its recommender code
        // exists.
        JsonObject friend = backend.MemberCommands.add(server.db, "friend-device", "A", "");
        AtvMore more = more("phone", "01012345678");
        assertShows(alertText(), "추천인 코드를 입력하지 않았습니다.");
        press(AlertDialog.BUTTON_POSITIVE);
        Dialog d = shown(R.id.edtNick);
        ((EditText) d.findViewById(R.id.edtNick)).setText(friend.get("rcmd_code").getAsString());
        click(d.findViewById(R.id.btnConfirm));

        assertEquals(friend.get("rcmd_code").getAsString(), member(m).get("put_rcmd_code").getAsString());
        // Registering the code credits the referrer's row with 500 points.
        assertEquals(500, friend.get("point").getAsInt());
        assertShows(alertText(), "추천인 코드가 등록되었습니다.");
        // Once a code is registered, its entry row is hidden.
        assertEquals(View.GONE, more._baseInputRcmd.getVisibility());
    }

    @Test
    public void recommenderCode_needsPhoneAndAKnownCode() throws Exception {
        AtvMore more = more();
        click(more._baseInputRcmd);
        // With no phone, the entry is refused by an alert before the code dialog opens.
        assertEquals("핸드폰 인증 혹은 SNS 계정 연결 후에 이용 하실 수 있습니다.", alertText());

        m.addProperty("phone", "01012345678");
        storeSession(m);
        click(more._baseInputRcmd);
        Dialog d = shown(R.id.edtNick);
        ((EditText) d.findViewById(R.id.edtNick)).setText("MT99999");
        click(d.findViewById(R.id.btnConfirm));
        // An unknown code is refused, the dialog stays open, and the member's stored code stays
        // "".
        assertEquals("추천인 코드를 확인해주세요.", alertText());
        assertTrue(d.isShowing());
        assertEquals("", member(m).get("put_rcmd_code").getAsString());
    }

    @Test
    public void J_more_07_inviteShare() throws Exception {
        // The reward for sharing and reviewing is paid only while this config flag is "Y".
        server.db.rows("config").get(0).addProperty("use_review_reward", "Y");
        AtvMore more = more();
        click(more._baseShare);
        String code = m.get("rcmd_code").getAsString();
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertShows(clip.getPrimaryClip().getItemAt(0).getText().toString(), "추천인코드 : " + code, "300P", "500P");
        assertShows(alertText(), "응원/공유에 감사드립니다.", "투표권 1장, 포인트 10P");
        // 5 daily tickets + 1 for sharing = 6.
        assertEquals(6, member(m).get("vote_cnt").getAsInt());
        assertEquals(1, server.db.where("log_click", l -> l.get("cmd").getAsString().equals("SHARE_000")).size());

        // Two alerts are up at once, the thanks and the invite prompt, so the invite is picked by
        // its message; its positive button opens the share chooser.
        click(alertWith("(친구 : 300P, 본인 : 500P)").getButton(AlertDialog.BUTTON_POSITIVE));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertShows(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT), code);
    }

    @Test
    public void J_more_08_review() throws Exception {
        server.db.rows("config").get(0).addProperty("use_review_reward", "Y");
        AtvMore more = more();
        click(more._baseReview);
        assertShows(alertText(), "리뷰후기에 감사드립니다.", "투표권 3장, 포인트 30P");
        // 5 daily tickets + 3 for the review = 8.
        assertEquals(8, member(m).get("vote_cnt").getAsInt());
        assertEquals(1, server.db.where("log_click", l -> l.get("cmd").getAsString().equals("REVIEW_01")).size());
        assertEquals("market://details?id=com.solvira.mytrot_youngtak", opened(null).getDataString());
    }

    /**
     * A second review by the same member gives no second reward; with the flag "N", a new member's
     * review and share send no reward request and the hint is hidden.
     */
    @Test
    public void reviewAndShareRewards_onlyWithTheFlagAndWithinTheLimit() throws Exception {
        server.db.rows("config").get(0).addProperty("use_review_reward", "Y");
        AtvMore more = more();
        click(more._baseReview);
        click(more._baseReview);
        assertEquals(1, requests("vote.put_ticket_ad").size());

        server.db.rows("config").get(0).addProperty("use_review_reward", "N");
        more = more();
        click(more._baseReview);
        click(more._baseShare);
        assertEquals(1, requests("vote.put_ticket_ad").size());
        assertEquals(View.GONE, more._txtHintReview.getVisibility());
    }

    @Test
    public void J_more_13_moreToggle() throws Exception {
        AtvMore more = more();
        // The toggle shows the extra block, whose counts are 0 for a new member, and changes its
        // own label; a second tap hides the block and restores "더보기".
        click(more._txtMore);
        assertEquals(View.VISIBLE, more._baseMore.getVisibility());
        assertShows(texts(more), "닫기", "0장", "0P");
        click(more._txtMore);
        assertEquals(View.GONE, more._baseMore.getVisibility());
        assertEquals("더보기", more._txtMore.getText().toString());
    }

    @Test
    public void J_more_09_certificateEntry() throws Exception {
        AtvMore more = more();
        click(more._baseCerti);
        click(pickerRow("김하늘"));
        // Choice 1 of the follow-up list starts the certificate screen with type "yesterday", and
        // the artist's number, name and image URL as extras.
        shadowOf(alert()).clickOnItem(1);
        Intent i = opened(AtvCertification.class);
        assertEquals(1, i.getIntExtra("EXTRAS_ARTIST_NO", -1));
        assertEquals("김하늘", i.getStringExtra("EXTRAS_ARTIST_NAME"));
        assertEquals(server.img("artist1"), i.getStringExtra("EXTRAS_URL"));
        assertEquals("yesterday", i.getStringExtra("EXTRAS_TYPE"));

        // With "GET_CERTI" in the intent, the artist picker opens as soon as the tab starts.
        launch(AtvMore.class, new Intent(ctx, AtvMore.class).putExtra("EXTRAS_TYPE", "GET_CERTI"));
        assertShows(texts(shown(R.id.list).getWindow().getDecorView()), "인증서를 발급할 가수를 선택해주세요", "김하늘");
    }

    @Test
    public void J_more_10_starRoomEntry() throws Exception {
        AtvMore more = more();
        click(more._baseStarRoom);
        // With no favourite artist, the star room is refused by the set-artist alert and nothing
        // starts.
        assertEquals(ctx.getString(R.string.txt_set_artist), alertText());
        assertEquals(null, nextStarted());

        more = more("artist_no", "3", "artist_name", "이노을", "artist_board_id", "star3");
        click(more._baseStarRoom);
        Intent i = opened(AtvStarRoomMain.class);
        assertEquals(3, i.getIntExtra("EXTRAS_ARTIST_NO", -1));
        assertEquals("이노을", i.getStringExtra("EXTRAS_ARTIST_NAME"));
        assertEquals("star3", i.getStringExtra("EXTRAS_ARTIST_BOARD_ID"));
    }

    @Test
    public void J_more_11_chargeStationEntry() throws Exception {
        AtvMore more = more();
        click(more, R.id.baseCharge);
        Intent i = opened(AtvMoreCharge.class);
        // The charge screen receives the ad ticket amount and point amount the More screen holds.
        assertEquals(more._amount_ticket_ad, i.getIntExtra("EXTRAS_AD_TICKET", -1));
        assertEquals(more._point_amount, i.getDoubleExtra("EXTRAS_AD_POINT", -1), 0);
    }

    @Test
    public void J_more_12_blog() throws Exception {
        AtvMore more = more();
        click(more._baseBlog);
        AtvWeb web = follow(AtvWeb.class);
        assertEquals("https://blog.service.example/", shadowOf(web._webView).getLastLoadedUrl());
        assertShows(texts(web), "블로그");
        // Opening the blog also writes a "READ_BLOG" mission log.
        assertEquals(1, server.db.where("mission_log", l -> l.get("code").getAsString().equals("READ_BLOG")).size());
    }

    @Test
    public void J_more_14_withdraw() throws Exception {
        AtvMore more = more();
        // The first confirmation is cancelled to show that nothing happens; the real withdrawal
        // takes two confirmations.
        click(more._txtWidraw);
        press(AlertDialog.BUTTON_NEGATIVE);
        click(more._txtWidraw);
        press(AlertDialog.BUTTON_POSITIVE);
        assertShows(alertText(), "정말 탈퇴하시겠습니까?");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("정상적으로 탈퇴되었습니다.\n\n감사합니다.", alertText());
        // The member row is deleted on the server before the final alert is dismissed.
        assertEquals(null, server.db.member(m.get("member_no").getAsString()));

        // Dismissing the last alert closes the tab, clears the login flag and the encoded member
        // number, and leaves exactly one "member.out" request.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(more.isFinishing());
        assertEquals(false, SPUtil.getInstance().getIsLogin(ctx));
        assertEquals("", SPUtil.getInstance().getUserNoEnc(ctx));
        assertEquals(1, requests("member.out").size());
    }

    @Test
    public void J_more_15_paymentAndTradeEntries() throws Exception {
        AtvMore more = more();
        click(more._basePay);
        opened(AtvPayment.class);
        click(more._baseTrade);
        opened(AtvTrade.class);
    }

    @Test
    public void J_more_16_videoRequestAndInquiry() throws Exception {
        AtvMore more = more();
        click(more._baseReqVod);
        shadowOf(alert()).clickOnItem(0);
        // The request screen is started for a result with request code 9922.
        assertEquals(9922, shadowOf(more).getNextStartedActivityForResult().requestCode);
        AtvMoreReq req = follow(AtvMoreReq.class);
        assertShows(texts(req), "영상 추가 요청");
        req._edtContent.setText("가수 김하늘 - 새 노래");
        click(req._btnConfirm);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(req).getResultCode());
        JsonObject row = server.db.rows("member_req").get(0);
        assertEquals("1", row.get("type").getAsString());
        assertEquals("가수 김하늘 - 새 노래", row.get("content").getAsString());
        // On RESULT_OK the More tab opens the dialog with the keyword field.
        shadowOf(more).receiveResult(new Intent(ctx, AtvMoreReq.class), android.app.Activity.RESULT_OK, null);
        shown(R.id.edtKeyword);

        click(more._baseReqVod);
        shadowOf(alert()).clickOnItem(1);
        assertEquals("2", follow(AtvMoreReq.class)._type);
    }

    @Test
    public void videoRequest_needsLoginAndContent() throws Exception {
        AtvMore more = more();
        // Turning the login flag off in preferences is enough for the tab to refuse the request.
        SPUtil.getInstance().writeBoolean(ctx, "spu.pn.sys", "SPU_K_IS_LOGIN", false);
        click(more._baseReqVod);
        assertEquals("로그인 후에 이용 하실 수 있습니다.", alertText());

        AtvMoreReq req = launch(AtvMoreReq.class, new Intent(ctx, AtvMoreReq.class).putExtra("EXTRAS_TYPE", "2"));
        click(req._btnConfirm);
        // Empty content is refused before any "memberReq.ins" request.
        assertEquals("내용을 입력해주세요.", alertText());
        assertEquals(0, requests("memberReq.ins").size());
    }

    @Test
    public void J_more_17_noticesFaqAndNewBadge() throws Exception {
        AtvMore more = more();
        // The new-notice badge shows until the notice list has been opened; a later launch of the
        // tab hides it.
        assertEquals(View.VISIBLE, more._txtNoticeNew.getVisibility());
        click(more, R.id.baseNotice);
        follow(AtvMoreNotice.class);
        assertEquals(View.GONE, launch(AtvMore.class)._txtNoticeNew.getVisibility());

        click(more, R.id.baseFaq);
        // The FAQ row opens the same notice screen with type "faq".
        assertEquals("faq", opened(AtvMoreNotice.class).getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void J_more_18_otherApps() throws Exception {
        AtvMore more = more();
        click(more, R.id.baseMoreApp);
        Intent i = opened(null);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertShows(i.getDataString(), "play.google.com/store/search");
        // The other-apps row opens a store search and logs a "MORE_APP" click.
        assertEquals(1, server.db.where("log_click", l -> l.get("cmd").getAsString().equals("MORE_APP")).size());
    }

    @Test
    public void J_more_19_likes() throws Exception {
        click(more(), R.id.baseFavorite);
        opened(AtvLike.class);
    }

    @Test
    public void J_more_20_terms() throws Exception {
        click(more(), R.id.baseAgree);
        AtvWeb web = follow(AtvWeb.class);
        assertEquals("https://www.appsite.example/agree/agree_policy.html", shadowOf(web._webView).getLastLoadedUrl());
        assertShows(texts(web), "이용약관");
    }

    @Test
    public void J_more_21_levelRanking() throws Exception {
        click(more(), R.id.baseLevel);
        opened(AtvMoreLevel.class);
    }

    @Test
    public void J_more_22_voteTicketHistory() throws Exception {
        click(more(), R.id.baseVoteHistory);
        assertEquals("get", opened(AtvMoreVote.class).getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void J_more_23_pointHistory() throws Exception {
        click(more(), R.id.basePointHistory);
        opened(AtvMorePoint.class);
    }

    @Test
    public void J_more_24_voteRanking() throws Exception {
        click(more(), R.id.baseVoteRank);
        assertEquals("use", opened(AtvMoreRankVote.class).getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void J_more_25_pointRanking() throws Exception {
        click(more(), R.id.basePointRank);
        assertEquals("use", opened(AtvMoreRank.class).getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void J_more_26_heartHistory() throws Exception {
        click(more(), R.id.baseHeartHistory);
        opened(AtvMoreHeart.class);
    }

    @Test
    public void J_more_27_heartRanking() throws Exception {
        click(more(), R.id.baseHeartRank);
        assertEquals("use", opened(AtvMoreRankHeart.class).getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void J_more_28_promoBoard() throws Exception {
        JsonObject config = server.db.rows("config").get(0);
        config.addProperty("use_ad_full_screen", "Y");
        AtvMore more = more();
        // Without board_promo_info in the config the promo row is hidden; with it, the row shows
        // its rewards of 3 tickets and 30 points.
        assertEquals(View.GONE, more.findViewById(R.id.basePromo).getVisibility());

        JsonObject promo = new JsonObject();
        promo.addProperty("reward_vote", 3);
        promo.addProperty("reward_point", 30);
        config.add("board_promo_info", promo);
        more = more();
        assertShows(texts(more), "인증샷을 등록하시면", "투표권 3장, 포인트 30P를 드려요");
        click(more, R.id.basePromo);
        opened(AtvMorePromo.class);
    }

    @Test
    public void J_more_29_version() throws Exception {
        AtvMore more = more();
        assertEquals("1.0.0", more._txtVersion.getText().toString());
        click(more, R.id.baseVersion);
        assertEquals("market://details?id=com.solvira.mytrot_youngtak", opened(null).getDataString());
    }

    @Test
    public void J_more_30_alarmSettingsEntry() throws Exception {
        click(more(), R.id.baseSettingAlram);
        opened(AtvMoreAlramSet.class);
    }

    @Test
    public void J_more_31_puzzleAdFirstEverySecondTime() throws Exception {
        AtvMore more = more();
        click(more, R.id.basePuzzle);
        // With no favourite artist, the puzzle is refused before any ad or page.
        assertEquals(ctx.getString(R.string.txt_set_artist), alertText());

        more = more("artist_no", "3", "artist_name", "이노을");
        // The shared ad manager of AtvBase is prepared, so an ad is available when the second tap
        // asks for one.
        AtvBase._adFullOrgManager.initAd(Constants.enum_ad.none, true);
        settle();
        more.findViewById(R.id.basePuzzle).performClick();
        AtvWeb web = follow(AtvWeb.class);
        // The puzzle page URL carries the member number and the artist number.
        assertEquals("https://www.appsite.example/puzzle/?member_no=" + m.get("member_no").getAsString() + "&artist_no=3",
                shadowOf(web._webView).getLastLoadedUrl());
        more.findViewById(R.id.basePuzzle).performClick();
        // The second tap starts nothing at once; the puzzle page opens only after the looper runs,
        // after the ad.
        assertEquals(null, nextStarted());  // the ad plays first
        settle();
        assertEquals("puzzle", opened(AtvWeb.class).getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void J_more_32_puzzleRankingAdFirstEverySecondTime() throws Exception {
        AtvMore more = more();
        AtvBase._adFullOrgManager.initAd(Constants.enum_ad.none, true);
        settle();
        // The puzzle ranking follows the same pattern: it opens at once on the first tap, and
        // after the ad on the second.
        more.findViewById(R.id.basePuzzleRank).performClick();
        opened(AtvPuzzleRank.class);
        more.findViewById(R.id.basePuzzleRank).performClick();
        assertEquals(null, nextStarted());
        settle();
        opened(AtvPuzzleRank.class);
    }

    @Test
    public void J_more_33_ownedItemsBannersAndUpsell() throws Exception {
        m = signIn();
        for (String sku : new String[]{"remove_ad", "booster_30"}) {
            JsonObject item = new JsonObject();
            item.add("member_no", m.get("member_no"));
            item.addProperty("sku", sku);
            // A far expiry date keeps both items valid.
            item.addProperty("expired_dttm", "2999-01-01 00:00:00");
            server.db.insert("memberItem", item);
        }
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_ENTER_MORE_COUNT", 14);
        AtvMore more = launch(AtvMore.class);
        // Owning the ad-removal item hides both ad views, and both owned items are written as
        // flags in preferences.
        assertEquals(View.GONE, more._baseAdView.getVisibility());
        assertEquals(View.GONE, more._adViewCauly.getVisibility());
        assertTrue(SPUtil.getInstance().getIsHaveAdRemoveItem(ctx));
        assertTrue(ctx.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", false));
        assertShows(texts(more), "초대하기 (추천인 코드 : " + m.get("rcmd_code").getAsString() + ")");
        assertShows(alertText(), "투표권을 200장씩");
        press(AlertDialog.BUTTON_POSITIVE);
        opened(AtvPayment.class);

        // A new member with no items sees the ad view again, and the ad-removal flag is cleared,
        // so the flag follows the signed-in member.
        more = more();
        assertEquals(View.VISIBLE, more._baseAdView.getVisibility());
        assertEquals(false, SPUtil.getInstance().getIsHaveAdRemoveItem(ctx));
    }

    @Test
    public void J_more_34_coupangAndCaulyBannersTakeTurns() throws Exception {
        server.db.rows("config").get(0).addProperty("use_coupang_yn", "Y");
        AtvMore more = more();
        // With the config flag on, the web banner and the Cauly banner take turns: the first visit
        // shows the web view, the next shows Cauly.
        assertEquals(View.VISIBLE, more._webView.getVisibility());
        assertEquals(View.GONE, more._adViewCauly.getVisibility());
        more = launch(AtvMore.class);
        assertEquals(View.GONE, more._webView.getVisibility());
        assertEquals(View.VISIBLE, more._adViewCauly.getVisibility());
    }

    @Test
    public void J_more_35_newspicAutoReaderReopens() throws Exception {
        AtvMore more = more();
        assertEquals(null, nextStarted());
        // When the static auto-reader flag is set, opening the tab restarts the reader two seconds
        // later with notice number −1.
        AtvWeb._newspic_x = true;
        launch(AtvMore.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent i = opened(AtvWeb.class);
        assertEquals("READ_NEWSPIC_X", i.getStringExtra("EXTRAS_TYPE"));
        assertEquals(-1, i.getIntExtra("EXTRAS_NO", 0));
    }

    /** The notice screen of the type ("notice", "faq"), optionally opened at a notice number. */
    private AtvMoreNotice notices(String type, int no) throws Exception {
        signIn();
        // EXTRAS_NO −1 opens the list with no notice expanded.
        return launch(AtvMoreNotice.class, new Intent(ctx, AtvMoreNotice.class).putExtra("EXTRAS_TYPE", type).putExtra("EXTRAS_NO", no));
    }

    /** The row of the list whose title is the text. */
    static View rowTitled(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Titles are compared exactly, one row at a time through row(), so each row is laid
            // out before it is read.
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void J_more_59_noticesPagedAndRead() throws Exception {
        // Thirty notices of category 1 are added to those already on the server.
        for (int i = 1; i <= 30; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("category", 1);
            n.addProperty("subject", "안내 " + i);
            n.addProperty("cont", "내용 " + i);
            server.db.insert("notice", n);
        }
        AtvMoreNotice notice = notices("notice", -1);
        assertShows(texts(notice), "공지사항", "[블로그] 이달의 팬 활동 모음", "안내 30");
        // Opening the list stores the highest notice number shown, 33, as the last one viewed,
        // which is what clears the badge on the More tab.
        assertEquals(33, ctx.getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0));
        assertEquals(31, notice._list.getCountAll());
        // Laying out the list down to row 30, the end of the first page of 31, asks for the next
        // page: 34 rows after 2 listing requests.
        row(notice._list, 30);
        settle();
        assertEquals(34, notice._list.getCountAll());
        assertEquals(2, requests("notice.listing").size());

        View row = rowTitled(notice._list, "서버 점검 안내");
        // the title starts at the left of a full-width row, not beside the arrow
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        assertEquals(row.findViewById(R.id.baseTitle).getPaddingLeft(), row.findViewById(R.id.txtTitle).getLeft());
        click(row.findViewById(R.id.baseTitle));
        row = rowTitled(notice._list, "서버 점검 안내");
        assertEquals(View.VISIBLE, row.findViewById(R.id.baseDetail).getVisibility());
        assertShows(texts(row), "새벽 2시부터 4시까지 점검이 있습니다.");
        // Expanding a notice increases its read count on the server.
        assertEquals(1, server.db.find("notice", "no", 3).get("read_cnt").getAsInt());

        // A blog notice opens its link in the web screen instead of expanding.
        click(rowTitled(notice._list, "[블로그] 이달의 팬 활동 모음").findViewById(R.id.baseTitle));
        AtvWeb web = follow(AtvWeb.class);
        assertEquals("https://blog.service.example/1", shadowOf(web._webView).getLastLoadedUrl());
    }

    @Test
    public void notices_categoryTabAndOpenedByNumber() throws Exception {
        // Opened by number 2, the notice comes up expanded and is counted as read without a tap.
        AtvMoreNotice notice = notices("notice", 2);
        View row = rowTitled(notice._list, "이벤트 당첨자 발표");
        assertEquals(View.VISIBLE, row.findViewById(R.id.baseDetail).getVisibility());
        assertEquals(1, server.db.find("notice", "no", 2).get("read_cnt").getAsInt());

        click(notice._txtSeq03);
        String shown = texts(notice._list);
        assertShows(shown, "서버 점검 안내");
        assertTrue(!shown.contains("이벤트 당첨자 발표") && !shown.contains("마이트롯 이용 안내"));
        List<backend.Req> listings = requests("notice.listing");
        // The tab sends its category (3) with the listing, and only that category's notices are
        // shown.
        assertEquals(3, listings.get(listings.size() - 1).num("category", -1));
        assertEquals(View.GONE, notice._baseNoData.getVisibility());

        click(notice._txtSeq04);
        // A tab with no notices shows the no-data view.
        assertEquals(View.VISIBLE, notice._baseNoData.getVisibility());
    }

    @Test
    public void J_more_60_faqListAndRead() throws Exception {
        // The viewed-notice number is preset so the test can show that reading the FAQ leaves it
        // unchanged.
        ctx.getSharedPreferences("spu.pn.sys", 0).edit().putInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 1).commit();
        AtvMoreNotice faq = notices("faq", -1);
        assertShows(texts(faq), "FAQ", "투표권은 어떻게 받나요?", "별방은 무엇인가요?");
        // The FAQ list has no header, unlike the notice list.
        assertEquals(null, faq._header);
        click(rowTitled(faq._list, "별방은 무엇인가요?").findViewById(R.id.baseTitle));
        assertShows(texts(rowTitled(faq._list, "별방은 무엇인가요?")), "최애 가수 팬들끼리 이야기하는 공간입니다.");
        assertEquals(1, server.db.find("faq", "no", 2).get("read_cnt").getAsInt());
        assertEquals(1, ctx.getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0));
    }

    @Test
    public void J_more_61_alarmSettingsLoadAndSave() throws Exception {
        m = signIn();
        AtvMoreAlramSet set = launch(AtvMoreAlramSet.class);
        // A new member starts with every alarm selected; deselecting one turns "all" off.
        assertTrue(set._btnAll.isSelected() && set._btnArtist.isSelected() && set._btnEtc.isSelected());
        click(set._btnBoard);
        assertEquals(false, set._btnAll.isSelected());
        click(set._btnEvent);
        click(set._btnConfirm);
        assertEquals("저장 되었습니다.", alertText());
        // The saved row keeps the two deselected kinds as "N" and the untouched favourite kind as
        // "Y".
        JsonObject saved = server.db.find("member_alram", "member_no", m.get("member_no").getAsString());
        assertEquals("N", saved.get("community_yn").getAsString());
        assertEquals("N", saved.get("event_yn").getAsString());
        assertEquals("Y", saved.get("favorite_yn").getAsString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(set.isFinishing());

        // Reopening loads the saved choices; tapping "all" selects every kind again.
        set = launch(AtvMoreAlramSet.class);
        assertEquals(false, set._btnBoard.isSelected() || set._btnEvent.isSelected() || set._btnAll.isSelected());
        assertTrue(set._btnArtist.isSelected());
        click(set._btnAll);
        assertTrue(set._btnBoard.isSelected() && set._btnEvent.isSelected() && set._btnEtc.isSelected());
    }
}
