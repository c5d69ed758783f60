/*
 * Stand-in for the Wafour ad SDK's WErrorCode (the SDK is not served): why an interstitial failed
 * to load.
 */
package com.wafour.ads.sdk;

public enum WErrorCode {
    NO_ACTIVITY
}
