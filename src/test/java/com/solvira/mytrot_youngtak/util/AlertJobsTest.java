/*
 * Checks on a Robolectric activity that Alert hands its close listener 1, 2 and 3 for the
 * positive, negative and neutral buttons and -1 for a cancel. It also checks that after two calls
 * to Alert.toast the newest text is the latest toast.
 */
package com.solvira.mytrot_youngtak.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

    /** J-util-16: an alert's buttons report 1, 2, 3 and a cancel -1; the one toast shows the latest text. */
    @Test
    public void J_util_16_alertButtonsAndToast() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> closes = new ArrayList<>();
        Alert alert = new Alert();
        alert._closeListener = (d, which) -> closes.add(which);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int b : buttons) {
            alert.showAlert(a, "출석하시겠습니까?", true, "확인", "바로이동", "취소");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(b).performClick();
            // Runs the main looper's queued work so the listener has been called before the next
            // dialog is shown.
            shadowOf(Looper.getMainLooper()).idle();
        }
        alert.showAlert(a, "출석하시겠습니까?", true, "확인", "취소");
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2, 3, -1), closes);

        // Clears the shared static toast so state from other tests cannot affect which text ends
        // up latest.
        Alert.mToast = null;
        Alert.toast(a, "수신된 광고가 없으나\n바로 출석 처리해 드립니다.", 2);
        Alert.toast(a, "검색어를 입력해주세요.", 1);
        assertEquals("검색어를 입력해주세요.", ShadowToast.getTextOfLatestToast());
    }
}
