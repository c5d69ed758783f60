package com.tnkfactory.ad.pub;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the tnk ad SDK's video view that the layout builder makes; it is the VideoView
 * that AdLayout and AdView2 look up. Plays nothing.
 */
public class AdVideoView extends VideoView {
    public boolean keepRatio = true;

    public AdVideoView(Context context, int mode, boolean flag, int option) {
        super(context);
    }

    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
    }

    public void setVideoFrameLayoutParams(RelativeLayout.LayoutParams params) {
    }

    public void setVideoClipRound(int radius) {
    }
}
