/*
 * Delayed task posted by PpobkkiListHandler that calls callApi_ppobkki_get_list on the handler's
 * activity.
 */
package com.solvira.mytrot_youngtak.atv.more;

public class PpobkkiListRunnable implements Runnable {
    private final PpobkkiListHandler parent;

    public PpobkkiListRunnable(PpobkkiListHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.atv.callApi_ppobkki_get_list();
    }
}
