package com.tnkfactory.ad.pub.model;

/**
 * Stand-in for the tnk ad SDK's video icon URLs. Only whether one exists is read, so it keeps none.
 */
public final class Vdo_iconUrls {
}
