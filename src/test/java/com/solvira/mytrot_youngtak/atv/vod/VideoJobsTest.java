package com.solvira.mytrot_youngtak.atv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtist;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtistVod;
import com.solvira.mytrot_youngtak.atv.like.AtvLike;
import com.solvira.mytrot_youngtak.atv.main.AtvMain;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.frg.artist.FrgArtist;
import com.solvira.mytrot_youngtak.frg.artist.FrgTrot;
import com.solvira.mytrot_youngtak.frg.like.FrgLikeArtist;
import com.solvira.mytrot_youngtak.frg.like.FrgLikeVod;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.GListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.stream.Collectors;

import backend.Req;

/** Videos, artists and bookmarks: AtvMain, AtvArtist (FrgArtist, FrgTrot), AtvArtistVod, AtvVod, AtvLike. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends AppTestBase {

    /** The player's position and modes live in its companion for the whole process. */
    /** J-core-10: home tab 1 lists the artist's videos, sorts them, opens the player after the daily notice, reloads on return. */
    @Test
    public void J_core_10_homeVideosSortAndOpenThePlayer() throws Exception {
        JsonObject m = signIn();
        click(launch(AtvVote.class), R.id.baseMenu01);
        ActivityController<AtvMain> c = open(AtvMain.class);
        AtvMain main = c.get();
        assertTrue(texts(row(main._list, 0)).contains("영탁 음악방송 무대 모음"));
        click(main._txtSeqPlay);
        assertEquals("play", last("artistvod.listing").str("sort"));
        assertTrue(texts(row(main._list, 0)).startsWith("예능\n영탁 예능 출연 모음\n총 재생 : 2,310\nMy 재생 : 0\n08:15"));

        click(row(main._list, 0));
        assertTrue(alertTexts().contains("YouTube 영상 안내"));
        confirm();
        c.pause();
        AtvVod vod = follow(AtvVod.class);
        ready(vod);
        assertEquals("javascript:cueVideo('ytA9show003', 0.0)", js(vod));
        click(vod._btnPause);
        vod.onBackPressed();
        settle();
        assertTrue(vod.isFinishing());
        c.resume();
        settle();
        assertTrue(texts(row(main._list, 0)).contains("총 재생 : 2,311\nMy 재생 : 1"));
        assertEquals("3e", plays(m));

        int shown = ShadowDialog.getShownDialogs().size();
        click(row(main._list, 0));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(3, nextStarted().getIntExtra("EXTRAS_VOD_NO", -1));
    }

    /** J-core-11: the player cues the tapped video of the stored list, moves on, and reports each play. */
    @Test
    public void J_core_11_playerPlaysTheListAndReportsPlays() throws Exception {
        JsonObject m = signIn();
        AtvVod vod = openPlayer(1);
        YouTubePlayerBridge b = ready(vod);
        assertEquals("javascript:cueVideo('ytA9fan0004', 0.0)", js(vod));
        assertEquals(View.VISIBLE, vod._btnPause.getVisibility());
        assertEquals(vod.getResources().getColor(R.color.play_row),
                ((ColorDrawable) row(vod._list, 1).findViewById(R.id.baseRowVod).getBackground()).getColor());
        b.sendStateChange("CUED");
        settle();
        assertEquals("javascript:playVideo()", js(vod));

        click(vod._btnPlayNext);
        assertEquals("javascript:cueVideo('ytA9show003', 0.0)", js(vod));
        b.sendStateChange("ENDED");
        settle();
        assertEquals("javascript:cueVideo('ytA9conc002', 0.0)", js(vod));
        click(vod._btnPlayBefore);
        assertEquals("javascript:cueVideo('ytA9show003', 0.0)", js(vod));
        click(vod._btnPause);
        assertEquals("javascript:pauseVideo()", js(vod));
        assertEquals(View.VISIBLE, vod._btnPlay.getVisibility());
        assertEquals("4e 3e 2e 3", plays(m));
        assertEquals(641, server.db.find("vod", "no", 4).get("play_cnt").getAsInt());
    }

    /** Repeat one replays the video at its end, back from the first row goes to the last, shuffle says so, Back while playing asks first. */
    @Test
    public void playerRepeatShuffleAndBack() throws Exception {
        signIn();
        AtvVod vod = openPlayer(0);
        YouTubePlayerBridge b = ready(vod);
        click(vod._btnPlayAll);
        assertEquals("전체 음악을 반복합니다.", lastToast());
        click(vod._btnPlayAll);
        assertEquals("현재 음악을 반복합니다.", lastToast());
        b.sendStateChange("CUED");
        b.sendStateChange("ENDED");
        settle();
        assertEquals("javascript:cueVideo('ytA9stage05', 0.0)", js(vod));
        click(vod._btnPlayBefore);
        assertEquals("javascript:cueVideo('ytA9trot001', 0.0)", js(vod));
        click(vod._btnPlayRandom);
        assertEquals("셔플을 사용합니다.", lastToast());

        vod.onBackPressed();
        assertTrue(dialogTexts().startsWith("영상 재생을 마치고 나가시겠습니까?\n"));
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(vod.isFinishing());
        vod.onBackPressed();
        confirm();
        assertTrue(vod.isFinishing());
        assertEquals("1", last("artistvod.play_end").str("vod_no"));
    }

    /** With repeat and shuffle off, the end of the last video stops the list instead of starting it over. */
    @Test
    public void playerStopsAfterTheLastVideoWithRepeatOff() throws Exception {
        signIn();
        AtvVod vod = openPlayer(0);
        YouTubePlayerBridge b = ready(vod);
        click(vod._btnPlayBefore);
        assertEquals("javascript:cueVideo('ytA9trot001', 0.0)", js(vod));
        b.sendStateChange("ENDED");
        settle();
        assertEquals("javascript:cueVideo('ytA9trot001', 0.0)", js(vod));
        assertEquals(View.VISIBLE, vod._btnPlay.getVisibility());
    }

    /** The video point is asked for 15-29 s into a video only when the config turns it on. */
    @Test
    public void videoPointOnlyWhenConfigTurnsItOn() throws Exception {
        JsonObject m = signIn();
        int points = m.get("point").getAsInt();
        ready(openPlayer(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(0, requests("point.vod_point").size());

        server.db.rows("config").get(0).addProperty("use_ad_youtube", "Y");
        SPUtil.getInstance().setAppConfig(ctx, new JSONObject(server.db.rows("config").get(0).toString()));
        ready(openPlayer(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals("5", last("point.vod_point").str("vod_no"));
        assertEquals("포인트 1P가 적립되었습니다.", lastToast());
        assertEquals(points + 1, member(m).get("point").getAsInt());
    }

    /** J-frg-01: tab 2 lists the artists with their video counts; a row opens the artist's videos. */
    @Test
    public void J_frg_01_artistsWithVideoCountsOpenTheirVideos() throws Exception {
        signIn();
        click(launch(AtvVote.class), R.id.baseMenu02);
        AtvArtist a = follow(AtvArtist.class);
        FrgArtist f = (FrgArtist) a._adapter.mFragments.get(0);
        assertEquals(server.db.rows("artist").size(), f._list.getCountAll());
        assertEquals("영탁\n" + count(9, "TRO") + "\n" + count(9, "ENT") + "\n" + count(9, "ETC") + "\n", texts(row(f._list, 0)));

        click(row(f._list, 0));
        AtvArtistVod av = follow(AtvArtistVod.class);
        assertTrue(texts(av).startsWith("영탁\n"));
        assertEquals("9", last("artistvod.listing").str("artist_no"));
        assertEquals(count(9, "TRO") + count(9, "ENT") + count(9, "ETC"), av._list.getCountAll());
        assertTrue(texts(av).contains("영탁 음악방송 무대 모음"));
    }

    /** J-frg-02: the trot tab pages through all videos; a row of the first page plays in a list of every row shown. */
    @Test
    public void J_frg_02_allVideosPageAndPlayInTheWholeList() throws Exception {
        signIn();
        addVideos(25);
        FrgTrot f = trotTab();
        assertEquals(30, f._list.getCountAll());
        assertEquals("30", last("artistvod.listing").str("limit"));
        f._list.setSelection(f._list.getCount() - 1);
        settle();
        assertEquals(35, f._list.getCountAll());
        click(f._txtSeqName);
        assertEquals("title", last("artistvod.listing").str("sort"));
        f._list.setSelection(f._list.getCount() - 1);
        settle();
        assertEquals(35, f._list.getCountAll());

        View r = row(f._list, 2);
        String title = f._list.getItem(2).getString("title");
        click(r);
        confirm();
        AtvVod vod = follow(AtvVod.class);
        assertEquals(35, vod._jsonVodList.length());
        ready(vod);
        assertEquals("javascript:cueVideo('" + f._list.getItem(2).getString("youtube_id") + "', 0.0)", js(vod));
        assertTrue(texts(row(vod._list, 2)).contains(title));
    }

    /** A bottom scroll while the next page is on its way asks for it once, so no row shows twice. */
    @Test
    public void bottomScrollWhileAPageLoadsAsksOnce() throws Exception {
        signIn();
        addVideos(25);
        FrgTrot f = trotTab();
        String cursor = f._last_no;
        synchronized (server.db) {  // the server answers nothing meanwhile
            f._list.setSelection(f._list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            f._list.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
        assertEquals(1, requests("artistvod.listing").stream().filter(q -> q.str("last_no").equals(cursor)).count());
        assertEquals(35, f._list.getCountAll());
    }

    /** J-core-09's result screen: the videos matching the searched keyword, or the no-data text. */
    @Test
    public void J_core_09_searchResultsListTheMatchingVideos() throws Exception {
        signIn();
        AtvMain main = launch(AtvMain.class);
        click(main._btnTopRight);
        ((EditText) dialog().findViewById(R.id.edtKeyword)).setText("콘서트");
        click(dialog().findViewById(R.id.btnSearch));
        AtvArtistVod av = follow(AtvArtistVod.class);
        assertEquals("-1", last("artistvod.listing").str("artist_no"));
        assertEquals(2, av._list.getCountAll());
        assertTrue(texts(av).startsWith("콘서트\n"));
        assertTrue(texts(av).contains("영탁 콘서트 현장 풀버전"));
        assertTrue(texts(av).contains("박바다 콘서트 하이라이트"));

        click(av._btnTopRight);
        ((EditText) dialog().findViewById(R.id.edtKeyword)).setText("없는영상");
        click(dialog().findViewById(R.id.btnSearch));
        assertTrue(texts(follow(AtvArtistVod.class)).contains("영상이 없습니다."));
    }

    /** J-util-11: a row's heart stores the bookmark on the server, a second tap removes it; its YouTube button opens the video's link. */
    @Test
    public void J_util_11_bookmarkHeartOnAndOff() throws Exception {
        JsonObject m = signIn();
        AtvMain main = launch(AtvMain.class);
        View heart = row(main._list, 1).findViewById(R.id.btnHeart);
        assertFalse(heart.isSelected());
        click(heart);
        assertTrue(row(main._list, 1).findViewById(R.id.btnHeart).isSelected());
        assertEquals("4", bookmarks(m));
        click(row(main._list, 1).findViewById(R.id.btnHeart));
        assertFalse(row(main._list, 1).findViewById(R.id.btnHeart).isSelected());
        assertEquals("", bookmarks(m));
        click(row(main._list, 1).findViewById(R.id.btnYoutube));
        assertEquals("http://youtu.be/ytA9fan0004", nextStarted().getDataString());
    }

    /** A bookmark is refused with an alert when signed out (nothing sent) and when the server refuses. */
    @Test
    public void bookmarkRefusedSignedOutOrByTheServer() throws Exception {
        JsonObject m = signIn();
        AtvMain main = launch(AtvMain.class);
        server.db.delete("vod", v -> v.get("no").getAsInt() == 5);
        click(row(main._list, 0).findViewById(R.id.btnHeart));
        assertTrue(dialogTexts().contains("영상을 찾을 수 없습니다."));

        SPUtil.getInstance().setIsLogin(ctx, false);
        click(row(main._list, 1).findViewById(R.id.btnHeart));
        assertTrue(dialogTexts().contains("로그인 이후에 이용할 수 있습니다."));
        assertEquals(1, requests("memberBookmark.set").size());
        assertEquals("", bookmarks(m));
    }

    /** J-core-18: More's "영상 보관함" opens the saved videos with a singers tab and a videos tab. */
    @Test
    public void J_core_18_savedVideosFromMore() throws Exception {
        JsonObject m = signIn();
        bookmark(m, 5, 4, 6);
        click(launch(AtvVote.class), R.id.baseMenu05);
        click(follow(AtvMore.class), R.id.baseFavorite);
        AtvLike like = follow(AtvLike.class);
        assertTrue(texts(like).startsWith("영상 보관함\n가수\n트롯트\n"));
        FrgLikeArtist artists = (FrgLikeArtist) like._adapter.mFragments.get(0);
        assertEquals("김하늘\n1\n", texts(row(artists._list, 0)));
        assertEquals("영탁\n2\n", texts(row(artists._list, 1)));

        bookmark(m, 3);
        click(((ViewGroup) like._slideTab.getChildAt(0)).getChildAt(1));
        assertEquals(1, like._pager.getCurrentItem());
        FrgLikeVod vods = (FrgLikeVod) like._adapter.mFragments.get(1);
        assertEquals(4, vods._list.getCountAll());
        assertTrue(texts(row(vods._list, 0)).contains("영탁 예능 출연 모음"));
    }

    /** J-frg-11: a saved singer plays that singer's saved videos. */
    @Test
    public void J_frg_11_savedSingerPlaysTheirSavedVideos() throws Exception {
        JsonObject m = signIn();
        bookmark(m, 5, 6, 4);
        AtvLike like = launch(AtvLike.class);
        FrgLikeArtist artists = (FrgLikeArtist) like._adapter.mFragments.get(0);
        click(row(artists._list, 0));
        assertEquals("9", last("memberBookmark.get_all").str("artist_no"));
        AtvVod vod = follow(AtvVod.class);
        assertEquals(2, vod._list.getCountAll());
        assertTrue(texts(vod).contains("영탁 팬미팅 비하인드"));
        assertTrue(texts(vod).contains("영탁 음악방송 무대 모음"));
        ready(vod);
        assertEquals("javascript:cueVideo('ytA9fan0004', 0.0)", js(vod));
    }

    /** J-frg-12: a saved video plays from the saved list, starting at it. */
    @Test
    public void J_frg_12_savedVideoPlaysFromTheSavedList() throws Exception {
        JsonObject m = signIn();
        bookmark(m, 5, 6, 4);
        AtvLike like = launch(AtvLike.class);
        FrgLikeVod vods = (FrgLikeVod) like._adapter.mFragments.get(1);
        assertTrue(texts(row(vods._list, 1)).contains("김하늘 트로트 신곡 무대"));
        click(row(vods._list, 1));
        AtvVod vod = follow(AtvVod.class);
        assertEquals(3, vod._list.getCountAll());
        ready(vod);
        assertEquals("javascript:cueVideo('ytA1trot006', 0.0)", js(vod));
        assertEquals("6", last("artistvod.play_start").str("vod_no"));
    }

    // ---- helpers

    /** The screen the app started last, launched with the app's intent, with its controller. */
    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        settle();
        return c;
    }

    /** The row view of the data position, scrolled into view. */
    private View row(GListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private void confirm() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Home tab 1, a row tapped (the YouTube notice confirmed, the first time of the day): the player. */
    private AtvVod openPlayer(int position) {
        AtvMain main = launch(AtvMain.class);
        click(row(main._list, position));
        Intent next = nextStarted();
        if (next == null) {
            confirm();
            next = nextStarted();
        }
        return launch(AtvVod.class, next);
    }

    /**
     * The player library as on a device: the network is up, its page's script reports the API and
     * the player ready through the library's bridge.
     */
    private YouTubePlayerBridge ready(AtvVod vod) {
        ctx.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle();
        YouTubePlayerBridge b = (YouTubePlayerBridge) shadowOf(web(vod._youtube2)).getJavascriptInterface("YouTubePlayerBridge");
        b.sendYouTubeIFrameAPIReady();
        b.sendReady();
        settle();
        return b;
    }

    /** The last script the app had the player run. */
    private static String js(AtvVod vod) {
        return shadowOf(web(vod._youtube2)).getLastLoadedUrl();
    }

    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    private FrgTrot trotTab() {
        click(launch(AtvVote.class), R.id.baseMenu02);
        AtvArtist a = follow(AtvArtist.class);
        click(((ViewGroup) a._slideTab.getChildAt(0)).getChildAt(1));
        return (FrgTrot) a._adapter.mFragments.get(1);
    }

    /** More videos on the server, older than the seeded ones. */
    private void addVideos(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject v = server.db.rows("vod").get(i % 10).deepCopy();
            v.remove("no");
            v.addProperty("title", "추가 영상 " + (100 + i));
            v.addProperty("youtube_id", "ytExtra" + i);
            v.addProperty("reg_dttm", "2024-01-01 00:00:" + (10 + i));
            server.db.insert("vod", v);
        }
    }

    private void bookmark(JsonObject m, int... vodNos) {
        for (int no : vodNos) {
            JsonObject b = new JsonObject();
            b.addProperty("member_no", m.get("member_no").getAsString());
            b.addProperty("artist_no", server.db.find("vod", "no", no).get("artist_no").getAsInt());
            b.addProperty("vod_no", no);
            server.db.insert("bookmark", b);
        }
    }

    /** The member's bookmarked video numbers on the server. */
    private String bookmarks(JsonObject m) {
        return server.db.where("bookmark", b -> b.get("member_no").getAsString().equals(m.get("member_no").getAsString()))
                .stream().map(b -> b.get("vod_no").getAsString()).collect(Collectors.joining(" "));
    }

    /** The member's plays on the server in order: the video number, "e" once it was reported ended. */
    private String plays(JsonObject m) {
        return server.db.where("vod_play", p -> p.get("member_no").getAsString().equals(m.get("member_no").getAsString()))
                .stream().map(p -> p.get("vod_no").getAsString() + (p.get("end_dttm").getAsString().isEmpty() ? "" : "e"))
                .collect(Collectors.joining(" "));
    }

    private int count(int artistNo, String gb) {
        return server.db.where("vod", v -> v.get("artist_no").getAsInt() == artistNo && v.get("gb").getAsString().equals(gb)).size();
    }

    private Req last(String command) {
        java.util.List<Req> r = requests(command);
        return r.get(r.size() - 1);
    }
}
