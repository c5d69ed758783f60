/*
 * Pairs a GestureDetector with a listener that records the time of the last accepted single tap
 * and, when a callback is set, posts a page event to its owner. The detector and consumeDoubleTap
 * share that timestamp: the listener writes it, and consumeDoubleTap reads and clears it.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapGestureDetector extends GestureDetector {
    public TapListener tapListener;

    public interface TapCallback {
    }

    public static final class TapListener extends GestureDetector.SimpleOnGestureListener {
        public long lastTapTime = 0L;
        public TapCallback callback = null;

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            // A new touch clears the stored time, so consumeDoubleTap returns false until a tap is
            // accepted.
            this.lastTapTime = 0L;
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            long currentTimeMillis = System.currentTimeMillis();
            // Taps closer than 1.5 seconds to the previous one are ignored
            if (currentTimeMillis - this.lastTapTime <= 1500) {
                return false;
            }
            this.lastTapTime = currentTimeMillis;
            if (this.callback == null) {
                return false;
            }
            // The callback must be a TapTarget, because any other TapCallback makes this cast
            // throw ClassCastException.
            AdWebView.postPageEvent(((TapTarget) this.callback).owner);
            return false;
        }
    }

    private TapGestureDetector(Context context, TapListener tapListener) {
        super(context, tapListener);
        this.tapListener = tapListener;
    }

    public TapGestureDetector(Context context) {
        this(context, new TapListener());
    }

    /** Returns whether a tap happened within the last 500 ms and resets the tap time. */
    public final boolean consumeDoubleTap() {
        TapListener tapListener = this.tapListener;
        tapListener.getClass();
        // For example, a tap accepted at 10,000 ms and a call at 10,300 gives 300 < 500, which
        // returns true.
        boolean recentTap = System.currentTimeMillis() - tapListener.lastTapTime < 500;
        tapListener.lastTapTime = 0L;
        return recentTap;
    }

}
