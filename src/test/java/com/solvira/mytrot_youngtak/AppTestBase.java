package com.solvira.mytrot_youngtak;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.ad.base.Ad_AutoViewer;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.vod.AtvVod;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.util.AdFullManager;
import com.solvira.mytrot_youngtak.util.AdFullOrgManager;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Base of the job tests: a fresh backend, the app's static state reset, a signed-in member as
 * AtvIntro leaves it, and helpers that drive screens the way a user does.
 */
public abstract class AppTestBase extends ServerTestBase {
    protected Context ctx;

    @Before
    public void resetApp() {
        ctx = RuntimeEnvironment.getApplication();
        // static state the app keeps for the life of the process
        SPUtil.helper = new SPUtil();
        Constants.IS_VIEW_SEQ_AD = false;
        Constants._index_g_reward = 0;
        Constants._index_g_reward_full = 0;
        Constants.KEY_AD_REWARD = "";
        Constants.KEY_AD_REWARD_FULL = "";
        AtvBase._adFullManager = null;
        AtvBase._adFullOrgManager = null;
        AtvBase._quit_try_count = 0;
        FrgBase._adFullOrgManager = null;
        AdFullManager._onAdFullManagerListener = null;
        AdFullManager._ad_try_count = 0;
        AdFullManager._ad_view_count = 0;
        AdFullOrgManager._onAdFullManagerListener = null;
        AdFullOrgManager._ad_view_count = 0;
        Ad_AutoViewer._instance = null;
        Alert.mToast = null;
        APIClient._member_no = -1;
        AtvWeb._newspic_x = false;
        AtvWeb._newspic_no = -1;
        AtvVod.Companion.set_current_position(-1);
        AtvVod.Companion.set_enum_play_type(AtvVod.enum_play_type.none);
        AtvVod.Companion.set_enum_random_type(AtvVod.enum_random_type.none);
        try {   // a second ad end within a second of the last one is ignored (real time)
            java.lang.reflect.Field lastTab = CommonUtil.class.getDeclaredField("_lastTab");
            lastTab.setAccessible(true);
            lastTab.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new member on the server, signed in on the device as AtvIntro leaves it (config stored,
     * session written by the same SPUtil calls AtvBase.callApi_login makes). Returns the server's
     * member row, which the test may change before launching a screen.
     */
    protected JsonObject signIn() throws Exception {
        JsonObject config = server.db.rows("config").get(0).deepCopy();
        SPUtil.getInstance().setAppConfig(ctx, new JSONObject(config.toString()));
        JsonObject m = backend.MemberCommands.add(server.db, "device-" + System.nanoTime(), "A", "");
        storeSession(m);
        return m;
    }

    /** Writes the member's current server row as the device's stored session and user info. */
    protected void storeSession(JsonObject m) throws Exception {
        JSONObject j = new JSONObject(m.toString());
        SPUtil.getInstance().writeBoolean(ctx, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
        SPUtil.getInstance().writeInt(ctx, "spu.pn.sys", "SPU_K_USER_NUMBER", j.getInt("no"));
        SPUtil.getInstance().setUserInfo(ctx, j);
        SPUtil.getInstance().writeString(ctx, "spu.pn.sys", "SPU_K_USER_NO_ENC", j.getString("member_no"));
    }

    /** Starts the screen with the intent (as startActivity would) and lets it load. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent(ctx, cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, null);
    }

    /** The screen the app started last (must be of the class), launched with the app's own intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = nextStarted();
        assertNotNull("no screen was started", next);
        if (!cls.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + cls.getName());
        return launch(cls, next);
    }

    /** The next intent the app started (null when none), taken off the list. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper until no call to the backend is on its way and none has come for
     * 300 ms (or 20 s pass). OkHttp names a thread after the address while it carries a call.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 20_000;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int n = server.requests.size();
            if (n != seen || callsInFlight()) {
                seen = n;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean callsInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("OkHttp http")) return true;
        return false;
    }

    /** Taps the view (it must be shown and take clicks) and lets the app react. */
    protected void click(View v) {
        assertNotNull("no such view", v);
        if (!v.performClick()) throw new AssertionError("the view took no click: " + v);
        settle();
    }

    protected void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Every text shown (visible) under the view, one per line. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(t).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The dialog shown last, or null. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the alert or dialog shown last. */
    protected static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d.getWindow() == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** The alert shown last (progress dialogs aside). */
    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the alert shown last. */
    protected static String alertText() {
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    /** Every text of the alert shown last (title, message, buttons). */
    protected static String alertTexts() {
        return texts(alert().getWindow().getDecorView());
    }

    /** Presses a button of the alert shown last (AlertDialog.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL). */
    protected void press(int button) {
        click(alert().getButton(button));
    }

    /** Picks an item of the list alert shown last. */
    protected void pick(int item) {
        shadowOf(alert()).clickOnItem(item);
        settle();
    }

    /** The dialog shown last, still showing, that holds a view with the id. */
    protected static Dialog shown(int viewId) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && all.get(i).findViewById(viewId) != null) return all.get(i);
        throw new AssertionError("no dialog shows the view " + viewId);
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    protected void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The requests the backend took for the command, in order. */
    protected List<backend.Req> requests(String command) {
        return server.requests.stream().filter(r -> r.command.equals(command)).collect(java.util.stream.Collectors.toList());
    }

    /** The member's row on the server now. */
    protected JsonObject member(JsonObject m) {
        return server.db.member(m.get("member_no").getAsString());
    }
}
