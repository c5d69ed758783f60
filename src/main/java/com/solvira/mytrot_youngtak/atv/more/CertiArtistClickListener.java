/*
 * Handles a tap on an artist row given as JSON: when the row is not null, it shows a two-choice
 * selection dialog, and the chosen index picks a type string. That type is sent with the row's
 * "no", "name" and "pic" values in an Intent that opens AtvCertification from AtvMore. A null row
 * does nothing.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.atv.etc.AtvCertification;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.util.Alert;

import org.json.JSONObject;

public class CertiArtistClickListener implements InterfaceSet.OnClickJsonListener {
    public final AtvMore atvMore;

    public CertiArtistClickListener(final AtvMore atv) {
        atvMore = atv;
    }

    @Override
    public void onClick(final View view, final int n, final JSONObject jsonObject) {
        if (jsonObject != null) {
            // The display labels and array2 are parallel arrays, so the selected index n maps
            // straight to the type; for example, choosing index 1 sends "yesterday" as
            // EXTRAS_TYPE.
            final String[] array = {"\uc624\ub298", "\uc5b4\uc81c"};
            final String[] array2 = {"today", "yesterday"};
            final Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                public void onClose(final DialogInterface dialogInterface, final int n) {
                    // The row fields are read only when the dialog closes, from the captured
                    // jsonObject. An index outside 0..1 throws here, and the exception is only
                    // printed, so no activity starts.
                    try {
                        final String s = array2[n];
                        final int integer = ViewUtil.getInteger(jsonObject, "no");
                        final String string = ViewUtil.getString(jsonObject, "name");
                        final String stringUrl = ViewUtil.getStringUrl(jsonObject, "pic");
                        final Intent intent = new Intent();
                        intent.setClass(atvMore, AtvCertification.class);
                        intent.putExtra("EXTRAS_ARTIST_NO", integer);
                        intent.putExtra("EXTRAS_ARTIST_NAME", string);
                        intent.putExtra("EXTRAS_URL", stringUrl);
                        intent.putExtra("EXTRAS_TYPE", s);
                        atvMore.startActivity(intent);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            alert.showSeletItem(atvMore, array);
        }
    }
}
