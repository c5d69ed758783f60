package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad (the SDK is not served): what a listener is
 * told about.
 */
public interface Ad {
}
