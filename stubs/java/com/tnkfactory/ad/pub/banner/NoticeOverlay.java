package com.tnkfactory.ad.pub.banner;

import android.view.ViewGroup;

/**
 * Stand-in for the tnk ad SDK's notice overlay (AdView2.overlay), into whose host container
 * AdView2 puts the button it slides in. Nothing here creates one.
 */
public final class NoticeOverlay implements AdView2.ClickListener {

    public static final class Host {
        public ViewGroup container;
    }

    public Host host;
    public ViewGroup.LayoutParams layoutParams;
}
