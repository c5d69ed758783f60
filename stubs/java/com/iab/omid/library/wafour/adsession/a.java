package com.iab.omid.library.wafour.adsession;

import com.iab.omid.library.wafour.publisher.AdSessionStatePublisher;

/**
 * Stand-in for the Open Measurement SDK's ad session (partner build "wafour"): its id and the
 * publisher of its state. No session is made in this app.
 */
public abstract class a {
    public abstract String getAdSessionId();

    public abstract AdSessionStatePublisher getAdSessionStatePublisher();
}
