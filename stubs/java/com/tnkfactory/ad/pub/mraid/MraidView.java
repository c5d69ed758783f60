package com.tnkfactory.ad.pub.mraid;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Stand-in for the tnk ad SDK's MRAID ad view, which AdView2 hands its message handler. Nothing
 * here creates one.
 */
public class MraidView extends View {
    public Handler handler;

    public MraidView(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
