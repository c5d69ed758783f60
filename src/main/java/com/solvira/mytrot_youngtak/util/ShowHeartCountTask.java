/*
 * Writes the closing message into the heart dialog, with the heart count in red through HTML font
 * markup; startAction posts it last, after the third round.
 */
package com.solvira.mytrot_youngtak.util;

import android.text.Html;

public class ShowHeartCountTask implements Runnable {
    private final AlertAction alertAction;
    private final int heartCount;

    public ShowHeartCountTask(AlertAction alertAction, int heartCount) {
        this.alertAction = alertAction;
        this.heartCount = heartCount;
    }

    @Override
    public void run() {
        alertAction._txtMessage.setText(Html.fromHtml("<font color='#d4364f'>하트 " + heartCount + "개</font>가 적립 되었습니다."));
    }
}
