package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's tap target: the web view whose page event a tap sends.
 */
public final class TapTarget implements TapGestureDetector.TapCallback {
    public final AdWebView owner;

    public TapTarget(AdWebView owner) {
        this.owner = owner;
    }
}
