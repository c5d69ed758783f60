package com.iab.omid.library.wafour.publisher;

/**
 * Stand-in for the Open Measurement SDK's publisher of an ad session's state to its measurement
 * script (partner build "wafour"); there is no script here, so nothing is published.
 */
public class AdSessionStatePublisher {
    /** An event, with its time. */
    public void a(String event, long timestamp) {
    }

    /** The session state, with its time. */
    public void b(String state, long timestamp) {
    }
}
