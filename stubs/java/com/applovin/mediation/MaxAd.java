/*
 * Stand-in for the AppLovin MAX SDK's MaxAd (the SDK is not served): the ad a listener is told
 * about, named by its ad unit id.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + "}";
    }
}
