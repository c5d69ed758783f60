/*
 * After a layout pass, checks whether the AdView2 is visible. If it is, the listeners are removed
 * before animations start; if not, nothing changes.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.ViewTreeObserver;

public final class VisibilityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AdView2 target;

    public VisibilityLayoutListener(AdView2 adView2) {
        super();
        this.target = adView2;
    }

    @Override
    public final void onGlobalLayout() {
        if (AdUtils.isViewVisible(this.target, true)) {
            this.target.removeListeners();
            this.target.startAnimations();
        }
    }
}
