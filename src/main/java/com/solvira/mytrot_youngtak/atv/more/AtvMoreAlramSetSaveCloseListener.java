/*
 * Closes the notification settings screen when the success alert from a save is dismissed,
 * reaching the screen through the save handler it keeps.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;

import com.solvira.mytrot_youngtak.common.InterfaceSet;

public class AtvMoreAlramSetSaveCloseListener implements InterfaceSet.OnCloseListener {
    // 부모 handler를 기억하자.
    public final AtvMoreAlramSetSaveHandler handler;

    public AtvMoreAlramSetSaveCloseListener(AtvMoreAlramSetSaveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClose(DialogInterface dialog, int which) {
        handler.alramSet.finish();
    }
}
