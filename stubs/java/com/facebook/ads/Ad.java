/*
 * Stand-in for the Facebook Audience Network SDK's Ad (the SDK is not served): what a listener is
 * told about.
 */
package com.facebook.ads;

public interface Ad {
}
