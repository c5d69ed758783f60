/*
 * Play/pause toggle: checked plays the video and calls scheduleHide(700), unchecked pauses, and
 * with no player nothing happens. The clicked view must be a ToggleButton, since it is cast before
 * any check.
 */
package com.tnkfactory.ad.pub;

import android.view.View;
import android.widget.ToggleButton;

public final class PlayToggleListener implements View.OnClickListener {
    public final VideoView videoView;

    public PlayToggleListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onClick(View v) {
        VideoView videoView = this.videoView;
        ToggleButton button = (ToggleButton) v;
        if (videoView.player != null) {
            if (button.isChecked()) {
                videoView.userStarted = true;
                videoView.player.play();
                videoView.scheduleHide(700L);
                return;
            }
            videoView.pause();
        }
    }
}
