/*
 * Sets all heart images of the given AlertAction invisible; startAction posts it between the
 * second and third rounds of lighting.
 */
package com.solvira.mytrot_youngtak.util;

import android.view.View;

public class HideImagesTask2 implements Runnable {
    private final AlertAction alertAction;

    public HideImagesTask2(AlertAction alertAction) {
        this.alertAction = alertAction;
    }

    @Override
    public void run() {
        for (int i = 0; i < alertAction._imgList.size(); i++) {
            alertAction._imgList.get(i).setVisibility(View.INVISIBLE);
        }
    }
}
