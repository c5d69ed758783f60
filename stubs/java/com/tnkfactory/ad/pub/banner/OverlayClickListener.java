package com.tnkfactory.ad.pub.banner;

import android.view.View;

/**
 * Stand-in for the tnk ad SDK's click listener of the dimmed overlay behind an interstitial: it
 * takes the clicks so they do not reach the screen below.
 */
public final class OverlayClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
