package com.tnkfactory.ad.pub.tracking;

import java.util.List;

/**
 * Stand-in for the tnk ad SDK's tracking of ad events; no ad network is called.
 */
public final class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(List<String> urls) {
    }

    public void sendUrls(List<String> urls) {
    }
}
