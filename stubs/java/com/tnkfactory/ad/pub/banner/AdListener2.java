package com.tnkfactory.ad.pub.banner;

/**
 * Stand-in for the tnk ad SDK's listener of an ad view's events (AdView2.callback).
 */
public interface AdListener2 {
    void onShow();

    void onClick();

    void onActionResult(int result);

    void onClose(int position);
}
