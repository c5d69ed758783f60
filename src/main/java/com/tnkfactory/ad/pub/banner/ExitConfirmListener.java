/*
 * Positive-button handler of the exit dialog that resumes the paused video. It sets keepPlaying
 * and checks the toggle button if one exists. When a layer view exists, it plays it and schedules
 * a refresh after 700 ms.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.DialogInterface;

import com.tnkfactory.ad.pub.VideoView;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {

	public final VideoView videoView;

	public ExitConfirmListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		videoView.keepPlaying = true;
		if (videoView.toggleButton != null) {
			videoView.toggleButton.setChecked(true);
		}
		if (videoView.layerView != null) {
			videoView.layerView.play();
			videoView.scheduleRefresh(700);
		}
	}

}
