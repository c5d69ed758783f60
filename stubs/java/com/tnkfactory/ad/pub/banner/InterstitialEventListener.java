package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's bridge from the shown interstitial's view to the app's AdListener
 * of the slot: show, click and close reach the listener with the slot's item.
 */
public final class InterstitialEventListener implements AdListener2 {
    public final InterstitialAdController controller;

    public InterstitialEventListener(InterstitialAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onShow() {
        controller.dispatchShow(controller.item);
    }

    @Override
    public void onClick() {
        controller.dispatchClick(controller.item);
    }

    @Override
    public void onActionResult(int result) {
    }

    @Override
    public void onClose(int position) {
        if (controller.listener != null) {
            controller.listener.onClose(controller.item, position);
        }
    }
}
