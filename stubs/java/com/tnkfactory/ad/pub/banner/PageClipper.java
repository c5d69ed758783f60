package com.tnkfactory.ad.pub.banner;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Stand-in for the tnk ad SDK's round-corner outline of ad views and carousel pages.
 */
public final class PageClipper extends ViewOutlineProvider {
    public final int radius;

    public PageClipper(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
