package com.tnkfactory.ad.pub.device;

import java.util.List;

/**
 * Stand-in for the tnk ad SDK's calls of an ad's tracking URLs; no ad network is called.
 */
public final class RedirectThread extends Thread {
    public final List<String> urls;

    public RedirectThread(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
    }
}
