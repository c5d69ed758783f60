/*
 * Stand-in for the AppLovin MAX SDK's MaxReward (the SDK is not served): the reward of a rewarded
 * ad. The app keeps no details of it.
 */
package com.applovin.mediation;

public class MaxReward {
}
