/*
 * Closes the write screen once the success message is dismissed, setting RESULT_OK for the caller
 * whatever button value the alert reports.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Activity;
import android.content.DialogInterface;

import com.solvira.mytrot_youngtak.common.InterfaceSet;

public class PromoWriteCloseListener implements InterfaceSet.OnCloseListener
{
    public final PromoWriteHandler handler;

    public PromoWriteCloseListener(PromoWriteHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClose(DialogInterface dialog, int which)
    {
        handler.write.setResult(Activity.RESULT_OK);
        handler.write.finish();
    }
}
