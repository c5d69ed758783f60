package com.tnkfactory.ad.pub.banner;

import com.tnkfactory.ad.pub.device.ContentLoader;

/**
 * Stand-in for the tnk ad SDK's page listener that starts the content loader once the ad's web
 * page has loaded.
 */
public final class ContentPageListener implements AdWebView.PageListener {
    public final ContentLoader loader;

    public ContentPageListener(ContentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
        loader.load();
    }
}
