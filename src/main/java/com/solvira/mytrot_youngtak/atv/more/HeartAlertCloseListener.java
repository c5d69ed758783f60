/*
 * Runs when the heart reward alert closes. It refreshes the activity's vote count display from the
 * member JSON and, when the heart amount is 7 or more, requests the ppobkki list.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;

import com.solvira.mytrot_youngtak.common.InterfaceSet;

import org.json.JSONObject;

public class HeartAlertCloseListener implements InterfaceSet.OnCloseListener {
    private final HeartAlertHandler parent;
    private final JSONObject jsonUser;
    private final int heartAmount;

    public HeartAlertCloseListener(HeartAlertHandler parent, JSONObject jsonUser, int heartAmount) {
        this.parent = parent;
        this.jsonUser = jsonUser;
        this.heartAmount = heartAmount;
    }

    @Override
    public void onClose(DialogInterface d, int r) {
        parent.atv.setMyVoteCountPoint(jsonUser);

        // For example, 7 or 10 triggers the list call, while 6 only refreshes the count.
        if (heartAmount >= 7) {
            parent.atv.callApi_ppobkki_get_list();
        }
    }
}
