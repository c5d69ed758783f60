package com.solvira.mytrot_youngtak.atv.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The activity certificate, issued from More for an artist picked there, for today or yesterday. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CertificationJobsTest extends AppTestBase {
    private JsonObject me;

    private void today(String table, String... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("member_no", me.get("member_no").getAsString());
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        server.db.insert(table, o);
    }

    /** More's "인증서 발급": the artist picked in the list, then "오늘". */
    private AtvCertification certificate(String artist) {
        AtvMore more = launch(AtvMore.class);
        while (nextStarted() != null) ;
        click(more, R.id.baseCerti);
        ViewGroup list = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.list) != null) list = d.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(artist)) click(list.getChildAt(i));
        pick(0);
        return follow(AtvCertification.class);
    }

    /** J-ETC-02: the certificate shows the member's activity for the artist today, and counts as the day's mission. */
    @Test
    public void J_ETC_02_certificate() throws Exception {
        me = signIn();
        today("vote", "artist_no", "9", "vote_cnt", "7");
        today("donate", "artist_no", "9", "point", "300");
        today("event_fund_heart", "fund_no", "1", "heart", "20");
        today("vod_play", "vod_no", "1");
        today("board", "artist_no", "9", "category", "1", "artist_board_id", "", "cont", "응원해요");
        today("board", "artist_no", "9", "category", "1", "artist_board_id", "star9", "cont", "별방 글");
        today("board", "artist_no", "2", "category", "2", "artist_board_id", "", "cont", "다른 가수");
        today("vote", "artist_no", "2", "vote_cnt", "4");

        String t = texts(certificate("영탁"));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String s : new String[]{"활동 인증서\n영탁", me.get("nick").getAsString(), "투표\n7장", "기부\n300P", "하트\n20하트", "응원글\n1회", "갤러리 글\n0회", "별방 글\n1회", "발급일\n" + date})
            assertTrue(s, t.contains(s));
        assertEquals("today", requests("member.get_cert_info").get(0).str("period"));
        assertEquals("9", requests("member.get_cert_info").get(0).str("artist_no"));
        assertEquals("GET_CERTI", server.db.find("mission_log", "member_no", me.get("member_no").getAsString()).get("code").getAsString());
    }

    /** A refused certificate shows the server's message and asks for no mission. */
    @Test
    public void certificateRefused() throws Exception {
        me = signIn();
        launch(AtvCertification.class, new Intent(ctx, AtvCertification.class).putExtra("EXTRAS_TYPE", "today"));
        assertEquals("가수를 선택해 주세요.", String.valueOf(shadowOf(alert()).getMessage()));
        assertTrue(requests("memberMission.check_mission_get_cert").isEmpty());
    }

    /** J-ETC-03: the certificate is saved as a picture in the album and shared through the chooser, once storage may be written. */
    @Test
    public void J_ETC_03_saveAndShare() throws Exception {
        me = signIn();
        AtvCertification cert = certificate("영탁");
        click(cert, R.id.btnDownload);
        assertEquals("저장 권한이 없습니다.", String.valueOf(shadowOf(alert()).getMessage()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // the app makes DCIM/Mytrot through the public directory, which Robolectric keeps apart from the storage root,
        // so the picture can't be written until the folder is made there
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Mytrot");
        click(cert, R.id.btnDownload);
        assertEquals("저장 실패 했습니다.", lastToast());
        album.mkdirs();
        click(cert, R.id.btnDownload);
        assertEquals("저장 되었습니다.", lastToast());
        File[] saved = album.listFiles();
        assertTrue(saved[0].getName().startsWith("MYTROT_") && saved[0].length() > 0);

        while (nextStarted() != null) ;
        // the media store takes the picture (Robolectric's resolver numbers it and hands it this stream)
        ShadowContentResolver media = shadowOf(cert.getContentResolver());
        media.setNextDatabaseIdForInserts(1);
        Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        media.registerOutputStream(mediaUri, picture);
        click(cert, R.id.btnShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(mediaUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(picture.size() > 0);
        assertNull(nextStarted());
    }
}
