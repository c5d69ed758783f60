package com.tnkfactory.ad.pub.device;

/**
 * Stand-in for the tnk ad SDK's advertising id result.
 */
public final class AdIdInfo {
    public String id;
    public boolean limited;
}
