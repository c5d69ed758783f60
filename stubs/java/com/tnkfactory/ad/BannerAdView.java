package com.tnkfactory.ad;

/**
 * Stand-in for the tnk ad SDK's banner view. Only BannerAdController names it, as a field type;
 * nothing creates one.
 */
public class BannerAdView {
}
