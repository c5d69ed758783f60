package com.solvira.mytrot_youngtak.atv.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the charge-station and proof-board tests: the way in from the More tab, dialogs, returns. */
public abstract class ChargeTestBase extends AppTestBase {
    JsonObject cfg;
    ActivityController<AtvMoreCharge> charge;
    Intent started;

    @Before
    public void config() {
        cfg = server.db.rows("config").get(0);
    }

    /** Opens the charge station from the More tab, as a user does (signs a new member in first unless one is). */
    AtvMoreCharge openCharge() throws Exception {
        if (!SPUtil.getInstance().getIsLogin(ctx)) signIn();
        click(launch(AtvMore.class), R.id.baseCharge);
        Intent intent = nextStarted();
        assertEquals(AtvMoreCharge.class.getName(), intent.getComponent().getClassName());
        charge = Robolectric.buildActivity(AtvMoreCharge.class, intent).setup();
        settle();
        return charge.get();
    }

    /** Another screen covered the charge station, and the user comes back to it. */
    void comeBack() {
        charge.pause();
        charge.resume();
        settle();
    }

    /** The screen the app started last, launched with its intent (kept for returnTo). */
    <T extends Activity> T open(Class<T> cls) {
        started = nextStarted();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return launch(cls, started);
    }

    /** The screen opened last has closed: its caller gets the result, as Android delivers it. */
    void returnTo(Activity caller, int result) {
        shadowOf(caller).receiveResult(started, result, null);
        settle();
    }

    void button(int which) {
        press(which);
    }

    void confirm() {
        button(DialogInterface.BUTTON_POSITIVE);
    }
}
