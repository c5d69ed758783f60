package com.solvira.mytrot_youngtak.atv.vote;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Helpers of the home screen's job tests: its pages, list rows and dialogs. */
public abstract class HomeTestBase extends AppTestBase {

    /** The home screen, entered for the second time (no prompt of the first entry). */
    protected AtvVote home() {
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", 2);
        return launch(AtvVote.class);
    }

    /** The home screen's page i (0 vote, 1 donations, ...). */
    @SuppressWarnings("unchecked")
    protected static <T> T page(AtvVote home, int i) {
        return (T) home._adapter.mFragments.get(i);
    }

    /** Taps the tab of the screen's tab strip that reads the title. */
    protected void tab(SlideTabView tabs, String title) {
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++)
            if (texts(strip.getChildAt(i)).equals(title + "\n")) {
                click(strip.getChildAt(i));
                return;
            }
        throw new AssertionError("no tab " + title);
    }

    /** The row of the list (header rows too) whose texts hold the text. */
    protected static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in:\n" + texts(list));
    }

    /** Whether a dialog on screen shows the text. */
    protected static boolean shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return true;
        return false;
    }

    /** Types the amount into the amount popup on screen and confirms it. */
    protected void amount(String value) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.edtAmount) != null) {
                ((EditText) shown.get(i).findViewById(R.id.edtAmount)).setText(value);
                click(shown.get(i).findViewById(R.id.btnConfirm));
                return;
            }
        throw new AssertionError("no amount popup");
    }

    /** Lets a second pass, as a user's next tap comes after a moment. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static View find(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        return v;
    }
}
