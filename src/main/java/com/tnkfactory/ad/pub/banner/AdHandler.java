/*
 * Holds an AdItem and turns it into an AdSlot for a placement id. The default subclass always
 * builds an InterstitialAdController from the stored item and the given id.
 */
package com.tnkfactory.ad.pub.banner;

import com.tnkfactory.ad.AdItem;

public abstract class AdHandler {
    public AdItem item;

    public AdHandler(AdItem adItem) {
        this.item = adItem;
    }

    public abstract AdSlot createRequest(String placementId);

    public static final class DefaultAdHandler extends AdHandler {
        public DefaultAdHandler(AdItem adItem) {
            super(adItem);
        }

        @Override
        public final AdSlot createRequest(String placementId) {
            return new InterstitialAdController(item, placementId);
        }
    }
}
