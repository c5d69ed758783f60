package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's end of the animated close: what ExitAdView does at once without
 * the animation (the overlay leaves the window, the callback gets the position).
 */
public final class DelayedCloseTask implements Runnable {
    public final ExitAdView view;
    public final int position;

    public DelayedCloseTask(ExitAdView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        OverlayFrameView frame = view.findHost(view.getParent());
        if (frame != null) {
            frame.removeFromWindow();
        }
        if (view.callback != null) {
            view.callback.onClose(position);
        }
    }
}
