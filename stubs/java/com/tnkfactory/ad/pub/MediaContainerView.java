package com.tnkfactory.ad.pub;

import android.content.Context;

/**
 * Stand-in for the tnk ad SDK's media view that the layout builder makes; it is the video view
 * that AdView2 looks up as a CarouselView. Plays nothing.
 */
public class MediaContainerView extends CarouselView {
    public final int mode;

    public MediaContainerView(Context context, int mode) {
        super(context);
        this.mode = mode;
    }
}
