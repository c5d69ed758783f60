package com.tnkfactory.ad.pub.banner;

import android.view.View;

import com.tnkfactory.ad.pub.AdLayout;

/**
 * Stand-in for the tnk ad SDK's click listener of the layout's link views: sends event 8, which
 * AdView2 answers by opening the ad's extra link.
 */
public final class GroupClickListener implements View.OnClickListener {
    public final AdLayout owner;

    public GroupClickListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AdLayout.sendEvent(owner, 8);
    }
}
