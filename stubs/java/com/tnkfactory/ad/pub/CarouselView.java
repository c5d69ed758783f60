package com.tnkfactory.ad.pub;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the tnk ad SDK's video (YouTube id) view. It plays nothing and reports no progress.
 */
public class CarouselView extends RelativeLayout {

    public interface ProgressCallback {
        void onProgress(int secondsLeft);
    }

    public ProgressCallback progressCallback;
    public boolean autoStart;
    public String youtubeId;

    public CarouselView(Context context) {
        super(context);
    }

    public void setVideoProgressListener(ProgressCallback callback) {
        progressCallback = callback;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setYoutubeId(String id) {
        youtubeId = id;
    }
}
