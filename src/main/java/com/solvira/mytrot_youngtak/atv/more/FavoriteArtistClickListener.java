package com.solvira.mytrot_youngtak.atv.more;

import android.view.View;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.json.JSONObject;

public class FavoriteArtistClickListener implements InterfaceSet.OnClickJsonListener {
    public final AtvMore atvMore;

    public FavoriteArtistClickListener(final AtvMore atv) {
        atvMore = atv;
    }

    @Override
    public void onClick(final View view, final int n, final JSONObject jsonObject) {
        if (jsonObject != null) {
            // A null row skips both the call and the flag writes.
            atvMore.callApi_member_update_favorite_artist(ViewUtil.getInteger(jsonObject, "no"), ViewUtil.getString(jsonObject, "name"));
            // All three preference flags are set to true together, and only after the favourite update has
            // been sent with the row's "no" and "name".
            SPUtil.getInstance().writeBoolean(atvMore, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_VOTE", true);
            SPUtil.getInstance().writeBoolean(atvMore, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_DONATE", true);
            SPUtil.getInstance().writeBoolean(atvMore, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_POPUP_ARTIST", true);
        }
    }
}
