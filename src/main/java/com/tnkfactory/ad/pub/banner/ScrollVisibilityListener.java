/*
 * On each scroll change, rechecks whether the VideoView is visible and passes the result, true or
 * false, to VideoView.onVisibilityChanged, so scrolling refreshes its visibility state.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.VideoView;

public final class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {

    public final VideoView host;

    public ScrollVisibilityListener(VideoView videoView) {
        super();
        this.host = videoView;
    }

    @Override
    public final void onScrollChanged() {
        boolean visible = AdUtils.isViewVisible(this.host, true);
        VideoView.onVisibilityChanged(this.host, visible);
    }
}
