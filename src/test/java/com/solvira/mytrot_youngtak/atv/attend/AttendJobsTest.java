/*
 * Robolectric tests for the attendance screen AtvAttend, run against the test server's database.
 * Each test signs a member in, seeds rows into the "attendance" table through attend(), launches
 * the screen and reads the text of its pager pages. page() fetches those pages from the adapter's
 * fragment list: index 0 is my attendances and index 1 is the ranking. The test at the end of the
 * file checks the no-data views of both pages.
 */
package com.solvira.mytrot_youngtak.atv.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.atv.vote.HomeTestBase;
import com.solvira.mytrot_youngtak.frg.attend.FrgAttend;
import com.solvira.mytrot_youngtak.frg.attend.FrgAttendMy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import backend.MemberCommands;

/** The attendance screen: my attendances and the attendance ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AttendJobsTest extends HomeTestBase {

    /** J-core-17: the two tabs; tapping one reloads its page. */
    @Test
    public void J_core_17_attendanceTabs() throws Exception {
        JsonObject m = signIn();
        AtvAttend attend = launch(AtvAttend.class);
        // The tab labels come back joined with newlines, and their order fixes the page indexes
        // that page() uses below.
        assertEquals("내 출석\n출석 랭킹\n", texts(attend._slideTab));
        FrgAttendMy my = page(attend, 0);
        assertEquals(0, my._list.getCountAll());

        // This row is inserted after the screen has loaded. It can only show up if tapping a tab
        // reloads the page, and the final check on my list going from 0 to 1 rows depends on that
        // reload.
        attend(m, 0, 1);
        tab(attend._slideTab, "출석 랭킹");
        assertEquals(1, attend._pager.getCurrentItem());
        assertTrue(texts(((FrgAttend) page(attend, 1))._list).contains("1. " + m.get("nick").getAsString() + "\n1일 연속 출석\n"));
        tab(attend._slideTab, "내 출석");
        assertEquals(1, my._list.getCountAll());
    }

    /** J-frg-03: my attendances, newest first, under the current run and the next bonus. */
    @Test
    public void J_frg_03_myAttendance() throws Exception {
        JsonObject m = signIn();
        // day runs 2, 1, 0 with combo 3 - day, so the runs are 1, 2 and today 3. Rows go in oldest
        // first, so the newest-first order comes from the screen.
        for (int day = 2; day >= 0; day--) attend(m, day, 3 - day);
        String t = texts(launch(AtvAttend.class));
        // reg_dttm's seconds are not in the shown time, today's row comes before yesterday's, and
        // each row shows its 1.0 point.
        assertTrue(t, t.contains("현재 3일 연속 출석 기록중입니다.\n10일 연속 출석하시면 5P를 보너스 지급합니다.\n"
                + "출석체크 (3일 연속)\n" + LocalDate.now() + " 09:00\n1.0 P\n출석체크 (2일 연속)\n"));
    }

    /** Scrolling at the bottom while the next page is on its way asks for it once: no row repeats. */
    @Test
    public void myAttendancePagesWithoutRepeats() throws Exception {
        JsonObject m = signIn();
        // day 35 down to 1 gives combo 36 - day: 1 for 35 days ago, up to 35 for yesterday. Every
        // message is therefore distinct.
        for (int day = 35; day >= 1; day--) attend(m, day, 36 - day);
        FrgAttendMy my = page(launch(AtvAttend.class), 0);
        assertEquals(30, my._list.getCountAll());
        // Selecting the last loaded row and then scrolling up and back down reaches the bottom
        // twice while the next page may still be loading.
        my._list.setSelection(29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        my._list.scrollListBy(-3);
        my._list.scrollListBy(3);
        settle();
        Set<String> rows = new HashSet<>();
        // The messages are unique, so a set as large as the row count (35) proves that no page was
        // appended twice.
        for (int i = 0; i < my._list.getCountAll(); i++) rows.add(my._list.getItem(i).optString("message"));
        assertEquals(35, my._list.getCountAll());
        assertEquals(35, rows.size());
    }

    /** J-frg-04: the members by their current run of days; a broken run is left out. */
    @Test
    public void J_frg_04_attendanceRanking() throws Exception {
        signIn();
        JsonObject a = MemberCommands.add(server.db, "a", "A", ""), b = MemberCommands.add(server.db, "b", "A", ""),
                c = MemberCommands.add(server.db, "c", "A", "");
        // b attended today with a run of 5 and a yesterday with 2. c's run of 9 ended three days
        // ago and must be left out even though it is the longest.
        attend(a, 1, 2);
        attend(b, 0, 5);
        attend(c, 3, 9);
        AtvAttend attend = launch(AtvAttend.class);
        tab(attend._slideTab, "출석 랭킹");
        String t = texts(((FrgAttend) page(attend, 1))._list);
        assertTrue(t, t.contains("1. " + b.get("nick").getAsString() + "\n5일 연속 출석\n2. " + a.get("nick").getAsString() + "\n2일 연속 출석\n"));
        assertTrue(t, !t.contains(c.get("nick").getAsString() + "\n"));
    }

    /** With no attendance at all, each tab says so. */
    @Test
    public void emptyListsSaySo() throws Exception {
        signIn();
        AtvAttend attend = launch(AtvAttend.class);
        FrgAttendMy my = page(attend, 0);
        assertEquals(View.VISIBLE, my._baseNoData.getVisibility());
        assertEquals("출석한 내역이 없습니다.", my._txtNoData.getText().toString());
        FrgAttend ranking = page(attend, 1);
        assertEquals(View.VISIBLE, ranking._baseNoData.getVisibility());
        assertEquals("랭킹은 잠시 후에 확인 부탁 드립니다.", ranking._txtNoData.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(AtvAttend attend, int i) {
        // The unchecked cast takes T from the caller's assignment, so asking for the wrong
        // fragment type fails at the call site.
        return (T) attend._adapter.mFragments.get(i);
    }

    /** An attendance of the member daysAgo days ago, with its run of days. */
    private void attend(JsonObject m, int daysAgo, int combo) {
        JsonObject a = new JsonObject();
        a.addProperty("member_no", m.get("member_no").getAsString());
        a.addProperty("combo", combo);
        a.addProperty("point", 1.0);
        a.addProperty("message", "출석체크 (" + combo + "일 연속)");
        // LocalDate prints as yyyy-MM-dd, and a fixed 09:00:00 is appended, so rows are always
        // dated relative to the run's own day.
        a.addProperty("reg_dttm", LocalDate.now().minusDays(daysAgo) + " 09:00:00");
        server.db.insert("attendance", a);
    }
}
