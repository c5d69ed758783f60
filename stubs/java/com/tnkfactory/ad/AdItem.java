package com.tnkfactory.ad;

/**
 * Stand-in for the tnk ad SDK's AdItem: the base of the items an app creates, named by their
 * placement id.
 */
public abstract class AdItem {
    public final String placementId;

    public AdItem(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
