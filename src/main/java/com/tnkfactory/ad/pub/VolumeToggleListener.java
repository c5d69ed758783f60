/*
 * Mute toggle for a video: the button's checked state becomes videoView.muted, the response's mute
 * or unmute tracking URLs are reported, and the player's volume is set to the opposite of muted.
 */
package com.tnkfactory.ad.pub;

import android.view.View;
import android.widget.ToggleButton;

import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.tracking.EventTracker;

public final class VolumeToggleListener implements View.OnClickListener {
    public final VideoView videoView;

    public VolumeToggleListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onClick(View v) {
        VideoView videoView = this.videoView;
        // A null view does nothing and leaves muted unchanged.
        if (v != null) {
            // A checked toggle means muted; the matching tracking URLs are reported.
            if (videoView.muted = ((ToggleButton) v).isChecked()) {
                // Reporting needs no player, only a response with a non-empty list; the mute list
                // itself must not be null, since isEmpty is called on it.
                EvtTrackUrls trackUrls = videoView.adResponse != null ? videoView.adResponse.evtTrackUrls : null;
                if (trackUrls != null && !trackUrls.mute.isEmpty()) {
                    EventTracker.getInstance().track(videoView.adResponse.evtTrackUrls.mute);
                }
            } else {
                EvtTrackUrls trackUrls = videoView.adResponse != null ? videoView.adResponse.evtTrackUrls : null;
                // The same rule applies to the unmute list.
                if (trackUrls != null && !trackUrls.unmute.isEmpty()) {
                    EventTracker.getInstance().track(videoView.adResponse.evtTrackUrls.unmute);
                }
            }
            // Volume follows muted whether or not any tracking URLs were sent, once a player exists.
            if (videoView.player != null) {
                videoView.player.setVolumeOn(!videoView.muted);
            }
        }
    }
}
