/*
 * Pairs a banner controller with the RelativeLayout params used to place it.
 */
package com.tnkfactory.ad.pub.banner;

import android.widget.RelativeLayout;

public final class BannerLayoutHolder implements AdView2.ClickListener {
    public RelativeLayout.LayoutParams layoutParams;
    public BannerAdController bannerAd;
}
