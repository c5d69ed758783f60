package com.wafour.ads.sdk;

/**
 * Stand-in for the Wafour ad SDK's WErrorCode (the SDK is not served): why an interstitial failed
 * to load.
 */
public enum WErrorCode {
    NO_ACTIVITY
}
