/*
 * Makes one heart image visible by index for the third round; no hide follows, so the hearts stay
 * lit when the count appears.
 */
package com.solvira.mytrot_youngtak.util;

import android.view.View;

public class ShowImageTask3 implements Runnable {
    private final AlertAction alertAction;
    private final int index;

    public ShowImageTask3(AlertAction alertAction, int index) {
        this.alertAction = alertAction;
        this.index = index;
    }

    @Override
    public void run() {
        alertAction._imgList.get(index).setVisibility(View.VISIBLE);
    }
}
