package com.tnkfactory.ad.pub.banner;

import android.view.View;

import com.tnkfactory.ad.pub.AdLayout;

/**
 * Stand-in for the tnk ad SDK's plain-click form of AdLayout's tap listener: sends the clicked
 * view's index event.
 */
public final class FallbackClickListener implements View.OnClickListener {
    public final AdLayout owner;

    public FallbackClickListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AdLayout.sendIndexEvent(owner, v);
    }
}
