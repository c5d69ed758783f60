/*
 * Opens the detail screen for the example entry picked from the list, passing that entry as a JSON
 * string.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;
import android.content.Intent;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.common.InterfaceSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarSelectCloseListener implements InterfaceSet.OnCloseListener
{
    public final AtvMorePromoWrite write;
    public final JSONArray list;

    public StarSelectCloseListener(AtvMorePromoWrite write, JSONArray list)
    {
        this.write = write;
        this.list = list;
    }

    @Override
    public void onClose(DialogInterface dialog, int which)
    {
        // A negative position means nothing was picked. An entry that cannot be read as an object
        // is skipped by the null check below.
        if(which > -1)
        {
            JSONObject object = ViewUtil.getJSONObject(list, which);
            if(object != null)
            {
                Intent intent = new Intent();
                intent.setClass(write, AtvStarInfo.class);
                intent.putExtra("EXTRAS_JSON_STRING", object.toString());
                write.startActivity(intent);
            }
        }
    }
}
