package com.tnkfactory.ad.pub.banner;

import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Stand-in for the tnk ad SDK's listener of the slide-in of AdView2's notice button; the button is
 * already visible, so nothing is left to do.
 */
public final class RevealAnimationListener implements Animation.AnimationListener {
    public final TextView view;

    public RevealAnimationListener(TextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
