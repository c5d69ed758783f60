package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.ad.pub.banner.AdHandler;
import com.tnkfactory.ad.pub.banner.AdSlot;

/**
 * Stand-in for the tnk ad SDK's InterstitialAdItem, the app's handle on one full-screen placement.
 * It hands load and show to the slot that AdHandler makes for it (an InterstitialAdController).
 */
public class InterstitialAdItem extends AdItem {
    public final Context context;
    public final AdSlot slot;

    /** context: the Activity the ad is shown over. */
    public InterstitialAdItem(Context context, String placementId) {
        super(placementId);
        this.context = context;
        this.slot = new AdHandler.DefaultAdHandler(this).createRequest(placementId);
    }

    public void setListener(AdListener listener) {
        slot.listener = listener;
    }

    public void load() {
        slot.load(context);
    }

    public void show() {
        slot.show(context);
    }
}
