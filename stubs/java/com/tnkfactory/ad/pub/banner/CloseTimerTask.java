package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's auto-close of a shown interstitial after its expire time.
 */
public final class CloseTimerTask implements Runnable {
    public final ExitAdView view;

    public CloseTimerTask(ExitAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.stopAnimations(ExitAdView.DEFAULT_FLAG, true);
    }
}
