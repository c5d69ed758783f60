/*
 * Handles a tap on a loaded video: it fires the click trackers, then, if there is a click-through
 * URL, opens it with a VIEW intent and pauses the video. Nothing happens without a player or
 * before loaded is set.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tnkfactory.ad.pub.tracking.EventTracker;

public final class ClickThroughListener implements View.OnClickListener {
    public final Context context;
    public final VideoView videoView;

    public ClickThroughListener(VideoView videoView, Context context) {
        this.videoView = videoView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if (videoView.player != null && videoView.loaded) {
            if (videoView.clickTrackers != null && !videoView.clickTrackers.isEmpty()) {
                EventTracker.getInstance().track(videoView.clickTrackers);
            }
            // The trackers fire even when no URL follows; only a non-empty URL pauses the video.
            if (!TextUtils.isEmpty(videoView.clickThroughUrl)) {
                VideoView target = videoView;
                Context ctx = context;
                String url = target.clickThroughUrl;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when ctx is not an Activity.
                    intent.addFlags(268435456);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.putExtra("com.android.browser.application_id", ctx.getApplicationContext().getPackageName());
                    ctx.startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                videoView.pause();
                videoView.userStarted = true;
            }
        }
    }
}
