package com.tnkfactory.ad.pub.device;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;

/**
 * Stand-in for the tnk ad SDK's loading of an ad's content on its first show; there is no ad
 * server to load from, so nothing is loaded.
 */
public final class ContentLoader {
    public final Context context;
    public final AdResponse ad;

    public ContentLoader(Context context, AdResponse ad) {
        this.context = context;
        this.ad = ad;
    }

    public void load() {
    }
}
