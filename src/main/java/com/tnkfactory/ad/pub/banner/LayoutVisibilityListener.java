/*
 * On each global layout pass, rechecks whether the VideoView is visible and passes the result,
 * true or false, to VideoView.onVisibilityChanged, so layout changes refresh its visibility state.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.VideoView;

public final class LayoutVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final VideoView host;

    public LayoutVisibilityListener(VideoView videoView) {
        super();
        this.host = videoView;
    }

    @Override
    public final void onGlobalLayout() {
        boolean visible = AdUtils.isViewVisible(this.host, true);
        VideoView.onVisibilityChanged(this.host, visible);
    }
}
