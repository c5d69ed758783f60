/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (the SDK is not served): the reward a
 * rewarded ad grants. The app keeps no details of it.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
