/*
 * Exit ad view that closes itself through stopAnimations. If a video has started, it pauses the
 * video and asks the user through a dialog: the negative button clears videoStarted and retries
 * the close, and the positive button resumes playback through ExitConfirmListener. Otherwise it
 * cancels the pending hide and clears the host background. It then either plays loopAnimation
 * before a delayed close or removes the overlay and calls onClose at once, and fires the skip and
 * close tracking URLs. A back key press-and-release pair triggers closing, as does a layout change
 * whose orientation no longer matches the ad.
 */
package com.tnkfactory.ad.pub.banner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.tnkfactory.ad.pub.AdLayerView;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.VideoView;
import com.tnkfactory.ad.pub.tracking.EventTracker;

public final class ExitAdView extends AdView2 {

	public CloseTimerTask pendingHide = null;
	public static final int DEFAULT_FLAG = 0;
	/**
	 * Set on back key down, so that only a matching key up closes the view.
	 */
	public boolean backPressed = false;
	/**
	 * Copied from ad.priority. The back key closes with this position. When the value is negative,
	 * the back key is still consumed but does nothing.
	 */
	public int defaultPosition;

	@Override
	public final void stopAnimations(final int position, final boolean update) {
		if (videoStarted) {
			// Only a VideoView found under this key opens the dialog. Any other view falls through
			// to the normal close.
			View view = contentView.findViewByKey(Strings.decode("c77c179fed549e"));
			com.tnkfactory.ad.pub.VideoView videoView = null;
			if ((view instanceof com.tnkfactory.ad.pub.VideoView)) {
				videoView = ((com.tnkfactory.ad.pub.VideoView) view);
			}
			if (videoView != null) {
				videoView.pause();

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
				alertDialog.setTitle(Html.fromHtml(Config.getInstance().dialogTitle));
				alertDialog.setMessage(Config.getInstance().dialogMessage);
				alertDialog.setNegativeButton(Html.fromHtml(Config.getInstance().negativeButtonText), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						videoStarted = false;
						stopAnimations(position, update);
					}
				});
				alertDialog.setPositiveButton(Html.fromHtml(Config.getInstance().positiveButtonText), new ExitConfirmListener(videoView));
				// The dialog cannot be cancelled, so the video stays paused until the user picks a
				// button.
				alertDialog.setCancelable(false);
				alertDialog.create().show();
				return;
			}
		}

		super.stopAnimations(position, update);
		if (pendingHide != null) {
			handler.removeCallbacks(pendingHide);
			pendingHide = null;
		}

		View host;
		// Without an OverlayFrameView ancestor the method stops here, so neither onClose nor the
		// tracking calls run.
		if ((host = findHost(getParent())) == null) return;
		host.setBackgroundColor(Color.TRANSPARENT);

		// Position 2 never animates and always takes the immediate removal path.
		if ((update) && (loopAnimation != null) && (position != 2)) {
			for (View view : AdUtils.findChildrenOfType(this, AdLayerView.class)) {
				view.setVisibility(View.GONE);
			}
			// The view is hidden on the next frame, and DelayedCloseTask is scheduled to run after
			// the animation's duration to finish the close.
			post(new Runnable() {
				@Override
				public final void run() {
					setVisibility(View.GONE);
					postDelayed(new DelayedCloseTask(ExitAdView.this, position), loopAnimation.getDuration());
					startAnimation(loopAnimation);
				}
			});
		} else {
			OverlayFrameView frame;
			if ((frame = findHost(getParent())) != null) {
				frame.removeFromWindow();
			}
			if (callback != null) {
				callback.onClose(position);
			}
		}
		// Tracking fires on both paths as soon as a host exists, even though the animated path
		// finishes closing later.
		if (ad != null) {
			if ((ad.evtTrackUrls != null) &&
					(!ad.evtTrackUrls.skip.isEmpty())) {
				EventTracker.getInstance().track(ad.evtTrackUrls.skip);
			}
			if ((ad.evtTrackUrls != null) &&
					(!ad.evtTrackUrls.close.isEmpty())) {
				EventTracker.getInstance().track(ad.evtTrackUrls.close);
			}
		}
	}

	public ExitAdView(Context context, int position, int type, AdResponse ad) {
		super(context, position, type, ad, true);
		defaultPosition = ad.priority;
	}

	/**
	 * Walks up the parent chain recursively and returns the nearest OverlayFrameView, or null once
	 * the root is passed.
	 */
	public final OverlayFrameView findHost(ViewParent parent) {
		if (parent != null) {
			if ((parent instanceof OverlayFrameView)) {
				return (OverlayFrameView) parent;
			}
			return findHost(parent.getParent());
		}
		return null;
	}

	@Override
	public final void onReady() {
		addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Close when the layout orientation no longer matches the ad.
				int resolution = ((right - left < bottom - top)?1:0);
				// A width smaller than the height gives 1, otherwise 0. For example, 720 by 1280
				// gives 1, so an ad whose type is 0 closes with position 0 and no animation.
				if (ad.adType != resolution) {
					// videoStarted is cleared first so that this close skips the video dialog.
					videoStarted = false;
					stopAnimations(0, false);
				}
			}
		});
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backPressed = true;
			// The key down is consumed so the back press does not reach other handlers before the
			// key up.
			return true;
		}
		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (backPressed)) {
			backPressed = false;
			if (defaultPosition >= 0) {
				stopAnimations(defaultPosition, true);
			}
			return true;
		}
		return false;
	}


}
