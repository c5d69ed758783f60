/*
 * On a skip tap with a loaded player, fires the response's skip trackers and sends message 0 to
 * the owning layout's event handler.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

import com.tnkfactory.ad.pub.tracking.EventTracker;

public final class SkipClickListener implements View.OnClickListener {
    public final VideoView videoView;

    public SkipClickListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onClick(View v) {
        if (videoView.player != null && videoView.loaded) {
            if (videoView.adResponse != null && !videoView.adResponse.evtTrackUrls.skip.isEmpty()) {
                EventTracker.getInstance().track(videoView.adResponse.evtTrackUrls.skip);
            }
            if (videoView.progressListener != null) {
                // The progress listener must be a VideoProgressAdapter, as AdLayout installs; a
                // null eventHandler drops the message.
                AdLayout.sendEvent(((VideoProgressAdapter) videoView.progressListener).owner, 0);
            }
        }
    }
}
