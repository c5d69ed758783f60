package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's timed layout event: after delay ms the view named target is
 * toggled (TimedActionTask). The layout builder makes them and AdView2 schedules them.
 */
public final class AdItemType {
    public final String target;
    public final long delay;

    public AdItemType(String target, long delay) {
        this.target = target;
        this.delay = delay;
    }
}
