package com.tnkfactory.ad.pub.banner;

import android.view.View;

import com.tnkfactory.ad.pub.AdLayout;

/**
 * Stand-in for the tnk ad SDK's click listener of target-tagged views that are not videos: toggles
 * the view named by the clicked view's tag, as VideoActionAdapter does for videos.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final AdLayout owner;

    public ActionClickListener2(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AdLayout.toggleByTag(owner, v);
    }
}
