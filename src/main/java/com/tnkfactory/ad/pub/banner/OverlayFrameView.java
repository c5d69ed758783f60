/*
 * A full-window container for an interstitial, added and removed through WindowManager. At
 * construction it records whether the device is a tablet, and topInset holds the status bar space
 * to leave out; getViewSize turns both into the ad area.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class OverlayFrameView extends FrameLayout {

    public boolean tablet;
    public int topInset = 0;

    public OverlayFrameView(Context activity) {
        super(activity);
        tablet = AdUtils.isTablet(activity);
    }

    public final void removeFromWindow() {
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm!=null) wm.removeView(OverlayFrameView.this);
        }
        catch (Exception e) {
            Log.e("TNK_AD", "error #2014 : " + e.toString());
        }
    }

    /**
     * On tablets, a portrait area uses width min(h/2, w) and height 1.9 times that; for example,
     * 1200x1800 gives 900x1710. Landscape areas mirror this. Other devices get the full area minus
     * topInset.
     */
    public int[] getViewSize() {
        if (tablet) {
            final int _w = getWidth();
            final int _h = getHeight() - topInset;
            if (_w < _h) {
                final int adw = Math.min(_h / 2, _w);
                return new int[] { adw, (int) (adw * 1.9) };
            }
            else {
                final int adw = Math.min(_w / 2, _h);
                return new int[] { (int) (adw * 1.9), adw };
            }
        }
        else {
            return new int[] { getWidth(), getHeight() - topInset };
        }
    }

}
