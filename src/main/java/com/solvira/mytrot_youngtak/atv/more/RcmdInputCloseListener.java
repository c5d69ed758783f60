/*
 * On a close with button index 1, reloads the member through callApi_member_get_by_no(false) and
 * hides _baseInputRcmd; any other index leaves both untouched.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;
import android.view.View;

import com.solvira.mytrot_youngtak.common.InterfaceSet;

public class RcmdInputCloseListener implements InterfaceSet.OnCloseListener {
    public final AtvMore atvMore;

    public RcmdInputCloseListener(final AtvMore atv) {
        atvMore = atv;
    }

    @Override
    public void onClose(final DialogInterface dialogInterface, final int n) {
        if (n == 1) {
            atvMore.callApi_member_get_by_no(false);
            atvMore._baseInputRcmd.setVisibility(View.GONE);
        }
    }
}
