/*
 * Robolectric tests of navigation: the bottom tabs, home tab indexes, Back on the home screen, the
 * store and review rows, and the keyword search popup. Each test signs in a new member on the test
 * server through AppTestBase and launches a screen. It then drives the screen with taps and
 * onBackPressed and checks the started intents, the shown texts, toasts and dialogs, and the
 * requests and rows the server recorded. A level 0 member is made by changing the member row and
 * storing it again as the session before launching.
 */
package com.solvira.mytrot_youngtak.atv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtist;
import com.solvira.mytrot_youngtak.atv.artist.AtvArtistVod;
import com.solvira.mytrot_youngtak.atv.main.AtvMain;
import com.solvira.mytrot_youngtak.atv.more.AtvMore;
import com.solvira.mytrot_youngtak.atv.star.AtvStar;
import com.solvira.mytrot_youngtak.atv.vote.AtvVote;
import com.solvira.mytrot_youngtak.frg.vote.FrgEventFund;
import com.solvira.mytrot_youngtak.frg.vote.FrgMission;
import com.solvira.mytrot_youngtak.frg.vote.FrgVote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavJobsTest extends AppTestBase {

    /**
     * The data string the version row, the review row and the review dialog's store button are all
     * expected to open.
     */
    private static final String STORE = "market://details?id=com.solvira.mytrot_youngtak";

    /** J-core-06: each bottom tab opens its screen; the gallery tab is hidden below the board level. */
    @Test
    public void J_core_06_bottomTabsOpenTheirScreens() throws Exception {
        JsonObject m = signIn();
        AtvVote home = launch(AtvVote.class);
        // The two arrays are aligned by index: tapping tabs[i] must start screens[i]. This
        // includes the home screen's own tab, which starts AtvVote again.
        int[] tabs = {R.id.baseMenu01, R.id.baseMenu02, R.id.baseMenu03, R.id.baseMenu04, R.id.baseMenu05};
        Class<?>[] screens = {AtvMain.class, AtvArtist.class, AtvVote.class, AtvStar.class, AtvMore.class};
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            // nextStarted takes each intent off the list, so every pass reads only the start
            // caused by its own tap.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Tapping a tab finishes the home screen.
        assertTrue(home.isFinishing());
        click(home, R.id.baseMenu01);
        AtvMain main = follow(AtvMain.class);
        assertTrue(texts(main).contains("영탁 음악방송 무대 모음"));
        // The first video listing the main screen asks for is requested with artist_no 9.
        assertEquals("9", requests("artistvod.listing").get(0).params.get("artist_no"));

        // The member row is set to level 0 and written again as the session, so the next launch
        // sees a level below the board level and hides the fourth tab.
        m.addProperty("lv", 0);
        storeSession(m);
        assertEquals(View.GONE, launch(AtvMain.class).findViewById(R.id.baseMenu04).getVisibility());
    }

    /** §3.20: with the board tabs left out, the callers' six-tab indexes still reach their tab. */
    @Test
    public void homeTabIndexWithoutTheBoardTabs() throws Exception {
        JsonObject m = signIn();
        m.addProperty("lv", 0);
        storeSession(m);
        Class<?>[] expected = {FrgVote.class, FrgMission.class, FrgEventFund.class};
        // These indexes use the six-tab numbering. With the board tabs left out, they must still
        // land on FrgVote, FrgMission and FrgEventFund.
        int[] index = {2, 4, 5};
        for (int i = 0; i < index.length; i++) {
            AtvVote home = launch(AtvVote.class, new Intent(ctx, AtvVote.class).putExtra("EXTRAS_FRG_INDEX", index[i]));
            // The fragment shown is the one at the pager's current item, not the one at the passed
            // index.
            assertEquals(expected[i], home._adapter.mFragments.get(home._pager.getCurrentItem()).getClass());
        }
    }

    /** J-core-07: Back on home shows the quit dialog, then the review dialog, then the press-twice toast; Back on another root goes home. */
    @Test
    public void J_core_07_backOnHomeQuitsInTurn() throws Exception {
        // use_review_reward "Y" makes the quit dialog show the review hint.
        server.db.rows("config").get(0).addProperty("use_review_reward", "Y");
        signIn();
        AtvVote home = launch(AtvVote.class);
        home.onBackPressed();
        assertTrue(dialogTexts().contains("앱을 종료하시겠습니까?"));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.txtHintReview).getVisibility());
        click(dialog().findViewById(R.id.btnConfirm));
        assertTrue(home.isFinishing());
        // Confirming quit clears the static full-screen ad manager.
        assertNull(AtvBase._adFullOrgManager);
        // Confirming quit also logs a REVIEW action on the server.
        assertEquals("REVIEW", requests("logClick.my_action_info").get(0).params.get("action_info"));

        // On a new home screen the next Back shows the review dialog, so the turn carries over
        // between screens.
        home = launch(AtvVote.class);
        home.onBackPressed();
        assertTrue(dialogTexts().contains("리뷰로 응원해 주세요."));
        click(dialog().findViewById(R.id.btnStore));
        assertEquals(STORE, nextStarted().getDataString());

        // The third turn shows a toast, and a second Back while it is up finishes the screen.
        home.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르면 종료됩니다.", lastToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // after the toast's two seconds the turn is the quit dialog again; its install button opens the promoted app's page
        home = launch(AtvVote.class);
        // Advancing the looper clock 3 s moves past the toast's two-second window, so the next
        // Back starts the turns again with the quit dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        click(dialog().findViewById(R.id.btnInstall));
        assertEquals("http://www.promo-host.example/ad.php?from=chimaegame", nextStarted().getDataString());
        assertTrue(home.isFinishing());

        // Back on a root screen other than home starts AtvVote.
        launch(AtvMain.class).onBackPressed();
        assertEquals(AtvVote.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** J-core-08: the version row opens the store page; the review row asks for the in-app review when the config says "native", and the stand-in Play Store is missing, so the store page opens. */
    @Test
    public void J_core_08_storePageAndInAppReview() throws Exception {
        server.db.rows("config").get(0).addProperty("review_type", "native");
        signIn();
        AtvMore more = launch(AtvMore.class);
        click(more, R.id.baseVersion);
        assertEquals(STORE, nextStarted().getDataString());

        click(more, R.id.baseReview);
        assertEquals(STORE, nextStarted().getDataString());
        // The review row must also leave a REVIEW_01 click row in the server's log_click table.
        assertFalse(server.db.where("log_click", l -> l.get("cmd").getAsString().equals("REVIEW_01")).isEmpty());
    }

    /** J-core-09: the search popup lists the config's keywords; a keyword opens its videos; an empty search is refused. */
    @Test
    public void J_core_09_searchOpensTheKeywordsVideos() throws Exception {
        signIn();
        AtvMain main = launch(AtvMain.class);
        click(main, R.id.btnTopRight);
        Dialog search = dialog();
        // An empty query only toasts, and the popup stays open.
        click(search, R.id.btnSearch);
        assertEquals("검색어를 입력해주세요.", lastToast());
        assertTrue(search.isShowing());

        ListView list = search.findViewById(R.id.list);
        // The config's keywords are listed in order, so child 2 is "콘서트".
        assertTrue(texts(list).contains("영탁\n트로트\n콘서트"));
        click(list.getChildAt(2));
        assertFalse(search.isShowing());
        AtvArtistVod result = follow(AtvArtistVod.class);
        String shown = texts(result);
        // The result screen shows the keyword as a line. It lists videos whose titles contain the
        // keyword, from either artist, and leaves out a title without it.
        assertTrue(shown.contains("콘서트\n"));
        assertTrue(shown.contains("영탁 콘서트 현장 풀버전"));
        assertTrue(shown.contains("박바다 콘서트 하이라이트"));
        assertFalse(shown.contains("영탁 예능 출연 모음"));
        // Index 1 is the search request; index 0 came from the main screen's own listing.
        assertEquals("콘서트", requests("artistvod.listing").get(1).params.get("keyword"));
    }

    /**
     * Looks the view up in the dialog's window, since findViewById on the activity cannot reach
     * views of a dialog.
     */
    private void click(Dialog d, int id) {
        click(d.findViewById(id));
    }
}
