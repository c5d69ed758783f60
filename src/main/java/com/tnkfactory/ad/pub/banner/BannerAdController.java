/*
 * Banner ad slot holding its BannerAdView, created without a placement key.
 */
package com.tnkfactory.ad.pub.banner;

import com.tnkfactory.ad.BannerAdView;

/**
 * 배너광고 처리 클래스
 */
public final class BannerAdController extends AdSlot {

    public BannerAdView bannerView;

    protected BannerAdController() {
        super(null);
    }

}
